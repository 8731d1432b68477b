/*
 * Button that can take its typeface from a customFont attribute in layout XML. The two
 * XML-inflation constructors read that attribute and pass it to the public setCustomFont, which
 * asks FontCache for the typeface. The public method can also be called later in code with a font
 * asset name. It returns false and keeps the current typeface when FontCache yields null.
 */
package net.elteto.android.mcmep.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.helper.font.FontCache;

public class McButton extends AppCompatButton {

    /**
     * The code-only constructor reads no attributes, so the button keeps the default font until
     * setCustomFont is called.
     */
    public McButton(Context context) {
        super(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // getString returns null when the attribute is absent from the XML, and the default
        // typeface then stays.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.McButton);
        String customFont = ta.getString(R.styleable.McButton_customFont);
        if (customFont != null) {
            setCustomFont(ctx, customFont);
        }
        // Recycled after the string is read, since the TypedArray must not be used after recycle.
        ta.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = FontCache.get(asset, ctx);
        Log.w(this.getClass().toString(), "Setting custom Button font: " + asset);
        // A null typeface is logged and reported as false, and setTypeface is not called, so the
        // button keeps its previous font.
        if (typeface == null) {
            Log.e("McButton", "Could not get typeface: " + asset);
            return false;
        }
        setTypeface(typeface);
        return true;
    }

}
