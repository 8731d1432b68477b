/*
 * Loads Typefaces from the app's assets by asset path and keeps them in a static Hashtable, so
 * each font is created once per process. A failed load returns null and is not cached, so it is
 * retried on the next call.
 */
package net.elteto.android.mcmep.helper.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
