/*
 * Persists search-screen values as strings in three private SharedPreferences files, one per tab:
 * "Search_Market", "Search_Product" and "Search_User". Each set_all method fills its file with a
 * fixed group of keys through one editor and one apply(), while the set_one and get_one methods
 * write or read a single key by name in the matching file. Callers must use the same key strings
 * the set_all methods wrote, or get_one returns null. Writes go through apply(), so the in-memory
 * values change at once and the disk write happens in the background.
 */
package ir.sellario.Search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Abstract with only static methods, so it is used without creating an instance; every method
 * takes the Context it needs to open the preferences file.
 */
public abstract class Shared_Search {

    //***************************************************************************************
    // Arrange all shared attrs in Market tab
    public static void set_all_market (Context context ,
                                       String Search_Text , String Job , String Sub_Job , String Status_1 , String Status_2 , String Status_3 ,
                                       String Status_4 , String Status_5 , String Features_1 , String Features_2 , String Features_3 , String Features_4 ,
                                       String Features_5 , String Features_6 , String Sort_1 , String Sort_2 , String Sort_3 , String Sort_4 ,
                                       String Sort_5 , String Sort_6 , String Sort_7 , String Distance_1 , String Distance_2 ,
                                       String Distance_3 , String Distance_4)
    {
        // Mode 0 is Context.MODE_PRIVATE; get_one_market and set_one_market open the same file
        // name, so they see these keys.
        SharedPreferences Search_Market = context.getSharedPreferences("Search_Market", 0);
        SharedPreferences.Editor editor = Search_Market.edit();
        // The search text is stored under "SText", not under its parameter name, so readers must
        // ask get_one_market for "SText".
        editor.putString("SText" , Search_Text);
        editor.putString("Job" , Job);
        editor.putString("Sub_Job" , Sub_Job);
        // A null argument makes the editor remove that key instead of storing a value, so a later
        // get_one_market for it returns null.
        editor.putString("Status_1" , Status_1);
        editor.putString("Status_2" , Status_2);
        editor.putString("Status_3" , Status_3);
        editor.putString("Status_4" , Status_4);
        editor.putString("Status_5" , Status_5);
        editor.putString("Features_1" , Features_1);
        editor.putString("Features_2" , Features_2);
        editor.putString("Features_3" , Features_3);
        editor.putString("Features_4" , Features_4);
        editor.putString("Features_5" , Features_5);
        editor.putString("Features_6" , Features_6);
        editor.putString("Sort_1" , Sort_1);
        editor.putString("Sort_2" , Sort_2);
        editor.putString("Sort_3" , Sort_3);
        editor.putString("Sort_4" , Sort_4);
        editor.putString("Sort_5" , Sort_5);
        editor.putString("Sort_6" , Sort_6);
        editor.putString("Sort_7" , Sort_7);
        editor.putString("Distance_1" , Distance_1);
        editor.putString("Distance_2" , Distance_2);
        editor.putString("Distance_3" , Distance_3);
        editor.putString("Distance_4" , Distance_4);

        // One apply() commits all 25 puts together, so readers of "Search_Market" see the whole
        // group at once; apply() reports no failure, unlike commit().
        editor.apply();
    }



    //***************************************************************************************
    // Arrange all shared attrs in Product Tab
    public static void set_all_product (Context context , String URL_Server , String URL_Storage , String URL_Proj_Site ,
                                        String URL_Corp_Site , String URL_Pay_Gate ,
                                        String URL_Docs_Download , String URL_Docs_Upload ,
                                        String URL_Ads , String SMS_Line1 , String SMS_Line2 , String SMS_Line3 ,
                                        String Android_My_Ver , String Jobs_My_Ver , String Android_Last_Ver , String Jobs_Last_Ver
    )
    {
        // Despite the local name, this opens "Search_Product"; get_one_product and set_one_product
        // use the same file.
        SharedPreferences Search_Market = context.getSharedPreferences("Search_Product", 0);
        SharedPreferences.Editor editor = Search_Market.edit();

        // These fifteen keys are stored exactly as given; nothing here checks or formats them.
        editor.putString("URL_Server" , URL_Server);
        editor.putString("URL_Storage" , URL_Storage);
        editor.putString("URL_Proj_Site" , URL_Proj_Site);
        editor.putString("URL_Corp_Site" , URL_Corp_Site);
        editor.putString("URL_Pay_Gate" , URL_Pay_Gate);
        editor.putString("URL_Docs_Download" , URL_Docs_Download);
        editor.putString("URL_Docs_Upload" , URL_Docs_Upload);
        editor.putString("URL_Ads" , URL_Ads);
        editor.putString("SMS_Line1" , SMS_Line1);
        editor.putString("SMS_Line2" , SMS_Line2);
        editor.putString("SMS_Line3" , SMS_Line3);
        editor.putString("Android_My_Ver" , Android_My_Ver);
        editor.putString("Jobs_My_Ver" , Jobs_My_Ver);
        editor.putString("Android_Last_Ver" , Android_Last_Ver);
        editor.putString("Jobs_Last_Ver" , Jobs_Last_Ver);
        editor.apply();
    }

    //***************************************************************************************
    // Arrange all shared attrs in User Tab
    public static void set_all_user (Context context , String URL_Server , String URL_Storage , String URL_Proj_Site ,
                                     String URL_Corp_Site , String URL_Pay_Gate ,
                                     String URL_Orders_Download , String URL_Docs_Download , String URL_Docs_Upload ,
                                     String URL_Ads , String SMS_Line1 , String SMS_Line2 , String SMS_Line3 ,
                                     String Android_My_Ver , String Jobs_My_Ver , String Android_Last_Ver , String Jobs_Last_Ver
    )
    {
        // Writes to "Search_User"; the keys match set_all_product plus "URL_Orders_Download", and
        // the two tabs keep separate copies of the keys they share.
        SharedPreferences Search_Market = context.getSharedPreferences("Search_User", 0);
        SharedPreferences.Editor editor = Search_Market.edit();

        editor.putString("URL_Server" , URL_Server);
        editor.putString("URL_Storage" , URL_Storage);
        editor.putString("URL_Proj_Site" , URL_Proj_Site);
        editor.putString("URL_Corp_Site" , URL_Corp_Site);
        editor.putString("URL_Pay_Gate" , URL_Pay_Gate);
        editor.putString("URL_Orders_Download" , URL_Orders_Download);
        editor.putString("URL_Docs_Download" , URL_Docs_Download);
        editor.putString("URL_Docs_Upload" , URL_Docs_Upload);
        editor.putString("URL_Ads" , URL_Ads);
        editor.putString("SMS_Line1" , SMS_Line1);
        editor.putString("SMS_Line2" , SMS_Line2);
        editor.putString("SMS_Line3" , SMS_Line3);
        editor.putString("Android_My_Ver" , Android_My_Ver);
        editor.putString("Jobs_My_Ver" , Jobs_My_Ver);
        editor.putString("Android_Last_Ver" , Android_Last_Ver);
        editor.putString("Jobs_Last_Ver" , Jobs_Last_Ver);
        editor.apply();
    }

    //***************************************************************************************
    // Get simple data
    public static String get_one_market( Context context, String name ){
        SharedPreferences Search_Market = context.getSharedPreferences("Search_Market", 0);
        // Returns null when the key was never written or was removed; a key holding a non-string
        // value makes getString throw ClassCastException.
        String value = Search_Market.getString(name, null);
        return value;
    }

    public static String get_one_product( Context context, String name ){
        SharedPreferences Search_Product = context.getSharedPreferences("Search_Product", 0);
        // Same lookup as get_one_market but against "Search_Product"; the same key name in another
        // tab's file is a separate value.
        String value = Search_Product.getString(name, null);
        return value;
    }

    public static String get_one_user( Context context, String name ){
        SharedPreferences Search_User = context.getSharedPreferences("Search_User", 0);
        // Reads "Search_User", with null as the default for a missing key.
        String value = Search_User.getString(name, null);
        return value;
    }

    //***************************************************************************************
    // Give One
    public static void set_one_market(Context context, String name, String value){
        SharedPreferences Search_Market = context.getSharedPreferences("Search_Market", 0);
        SharedPreferences.Editor editor = Search_Market.edit();
        // Any key name is accepted, including ones set_all_market never writes; a null value
        // removes the key.
        editor.putString(name, value);
        editor.apply();
    }

    public static void set_one_product(Context context, String name, String value){
        SharedPreferences Search_Product = context.getSharedPreferences("Search_Product", 0);
        SharedPreferences.Editor editor = Search_Product.edit();
        // Writes one key to "Search_Product" without touching the other keys in that file.
        editor.putString(name, value);
        editor.apply();
    }

    public static void set_one_user(Context context, String name, String value){
        SharedPreferences Search_User = context.getSharedPreferences("Search_User", 0);
        SharedPreferences.Editor editor = Search_User.edit();
        // Single-key write to "Search_User", queued to disk by apply().
        editor.putString(name, value);
        editor.apply();
    }

}
