package ir.sellario.Coole;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage flags such as "don't show again" of the help dialogs ("1"/"0" under each dialog's key).
 */
public abstract class Shared_Usage_Preferences {

    private static String SharedPref_Entry = "Usage";

    /**
     * Returns "" for a missing key, so callers may call equals on the result.
     */
    public static String get_one(Context context, String property) {

        SharedPreferences prefs = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE);
        return prefs.getString(property, "");

    }

    public static void set_one(Context context, String property, String Value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE).edit();

        editor.putString(property, Value);
        editor.apply();

    }

}
