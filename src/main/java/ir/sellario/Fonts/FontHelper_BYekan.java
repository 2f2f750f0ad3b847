/*
 * Lazily created, process-wide holder for the BYekan typeface from the app assets. getInstance is
 * synchronized, so concurrent first calls build a single instance, and the Context is used only on
 * that first call.
 */
package ir.sellario.Fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper_BYekan {

    private static FontHelper_BYekan instance;
    private static Typeface persianTypeface;

    private FontHelper_BYekan(Context c)
    {
        // The typeface is static, so every caller gets the same Typeface object.
        persianTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/BYekan.ttf");
    }

    public static synchronized FontHelper_BYekan getInstance(Context c)
    {
        if(instance == null)
        {
            instance = new FontHelper_BYekan(c);
        }

        return instance;
    }

    public Typeface getPersianTextTypeface()
    {
        return persianTypeface;
    }
}
