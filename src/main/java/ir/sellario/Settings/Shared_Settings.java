/*
 * Stores string settings in two private SharedPreferences files, "UI_Settings" and "GLOBAL", each
 * with a matching setter and getter that take the key by name. Setters write one key and apply()
 * it in the background; getters return null for a key that is absent.
 */
package ir.sellario.Settings;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Shared_Settings {

    public static void set_one_UI (Context context , String obj , String val) {

        SharedPreferences UI_Settings = context.getSharedPreferences("UI_Settings", 0);
        SharedPreferences.Editor editor = UI_Settings.edit();

        // A null val removes obj from the file, so get_one_UI then returns null.
        editor.putString(obj, val);

        editor.apply();
    }

    public static String get_one_UI(Context context, String obj){
        SharedPreferences UI_Settings = context.getSharedPreferences("UI_Settings", 0);
        String value = UI_Settings.getString(obj, null);
        return value;
    }

    public static void set_one_Global (Context context , String obj , String val) {

        SharedPreferences Global = context.getSharedPreferences("GLOBAL", 0);
        SharedPreferences.Editor editor = Global.edit();

        editor.putString(obj, val);

        editor.apply();
    }

    public static String get_one_Global(Context context, String obj){
        SharedPreferences Global = context.getSharedPreferences("GLOBAL", 0);
        String value = Global.getString(obj, null);
        return value;
    }
}
