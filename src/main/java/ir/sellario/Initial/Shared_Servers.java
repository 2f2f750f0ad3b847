/*
 * Keeps the server addresses, SMS numbers and version strings fetched at startup as plain strings
 * in the private preferences file Servers, each under its own name. set_all writes all fifteen
 * values in one edit, set_one changes a single key such as Jobs_My_Ver, and get_one reads any key
 * back. A key never written reads as null, which callers use to tell a first run from one with
 * cached constants.
 */
package ir.sellario.Initial;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Shared_Servers {

    private static String SharedPref_Entry = "Servers";

    public static void set_all(Context context,String URL_Server, String URL_Storage,
                               String URL_Proj_Site, String URL_Corp_Site,
                               String URL_Pay_Gate,String URL_Docs_Download, String URL_Docs_Upload,
                               String URL_Ads,String SMS_Line1, String SMS_Line2, String SMS_Line3,
                               String Android_My_Ver, String Jobs_My_Ver,String Android_Last_Ver,
                               String Jobs_Last_Ver ) {

        // Putting all keys into one editor makes them appear together. apply updates the in-memory
        // values at once and writes them to disk in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE).edit();

        editor.putString("URL_Server", URL_Server);
        editor.putString("URL_Storage", URL_Storage );
        editor.putString("URL_Proj_Site", URL_Proj_Site );
        editor.putString("URL_Corp_Site", URL_Corp_Site );
        editor.putString("URL_Pay_Gate", URL_Pay_Gate );
        editor.putString("URL_Docs_Download", URL_Docs_Download );
        editor.putString("URL_Docs_Upload", URL_Docs_Upload );
        editor.putString("URL_Ads", URL_Ads );
        editor.putString("SMS_Line1", SMS_Line1 );
        editor.putString("SMS_Line2", SMS_Line2 );
        editor.putString("SMS_Line3", SMS_Line3 );
        editor.putString("Android_My_Ver", Android_My_Ver );
        editor.putString("Jobs_My_Ver", Jobs_My_Ver );
        editor.putString("Android_Last_Ver", Android_Last_Ver );
        editor.putString("Jobs_Last_Ver", Jobs_Last_Ver );

        editor.apply();

    }

    /**
     * Returns properties via tags
     *
     * 1-URL_Server
     * 2-URL_Storage
     * 3-URL_Proj_Site
     * 4-URL_Corp_Site
     * 5-URL_Pay_Gate
     * 6-URL_Docs_Download
     * 7-URL_Docs_Upload
     * 8-URL_Ads
     *
     * 9-SMS_Line1
     * 10-SMS_Line2
     * 11-SMS_Line3
     *
     * 12-Jobs_Last_Ver
     * 13-Jobs_My_Ver
     *
     * 14-Android_Last_Ver
     * 15-Android_My_Ver
     *
     * @param context gets context
     * @param property property name, check above
     * @return property value
     */
    public static  String get_one(Context context,String property ) {

        SharedPreferences prefs = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE);
        // Returns null for a missing key, not an empty string as Shared_User.get_one does.
        return prefs.getString(property, null);

    }

    public static void set_one (Context context,String property,String Value){

        SharedPreferences.Editor editor = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE).edit();

        editor.putString(property,Value);
        // The disk write is asynchronous, but the next get_one already sees the new value.
        editor.apply();

    }

    /**
     * Gives the same result as get_one with the URL_Server key.
     */
    public static String get_URL_Server(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE);
        return prefs.getString("URL_Server", null);

    }

}
