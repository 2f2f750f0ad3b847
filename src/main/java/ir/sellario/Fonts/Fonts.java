/*
 * Loads the Nazanin, Mitra or Compset typeface from the assets of the Context given at
 * construction. Each call creates a new Typeface with no caching, unlike the FontHelper
 * singletons, so repeated calls return distinct objects.
 */
package ir.sellario.Fonts;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
    private Context activity;
    public Fonts(Context activity) {
        this.activity = activity;
    }

    public Typeface Nazanin() {
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Nazanin.ttf");
        return myTypeface;
    }

    public Typeface Mitra() {
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mitra.ttf");
        return myTypeface;
    }

    public Typeface Compset() {
        Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Compset.ttf");
        return myTypeface;
    }
}
