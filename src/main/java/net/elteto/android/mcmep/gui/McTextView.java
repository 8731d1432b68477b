/*
 * TextView that loads its typeface straight from an asset file named by the customFont attribute
 * in layout XML. The XML-inflation constructors read that attribute and always pass it on to the
 * public setCustomFont, even when it is null. setCustomFont builds the typeface with
 * Typeface.createFromAsset. Any exception that raises is logged and turned into false, leaving the
 * current font in place.
 */
package net.elteto.android.mcmep.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import net.elteto.android.mcmep.R;

/**
 * Custom TextView to set a default font
 */
public class McTextView extends AppCompatTextView {

    private static final String TAG = "TextView";


    /**
     * Reads no XML attributes, so no custom font is applied here.
     */
    public McTextView(Context context) {
        super(context);
    }

    public McTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public McTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // The font is null when not set in XML.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.McTextView);
        String customFont = ta.getString(R.styleable.McTextView_customFont);
        // Unlike McButton, this calls through without a null check. A missing attribute ends in
        // the exception branch below, not in a skipped call.
        setCustomFont(ctx, customFont);
        ta.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: "+e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
