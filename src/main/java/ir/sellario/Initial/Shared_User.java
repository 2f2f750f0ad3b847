/*
 * Keeps the user's account values, such as User_Name, Password and Name, under the UserAccount
 * name. With DoEncryptPref set, reads, writes and deletes go through SecurePreferences with a
 * fixed passphrase and encrypted keys; otherwise plain SharedPreferences are used.
 */
package ir.sellario.Initial;

import android.content.Context;
import android.content.SharedPreferences;

import ir.sellario.Tools.SecurePreferences;

/**
 *User Info, can be encrypted.
 */

public abstract class Shared_User {

    private static String SharedPref_Entry = "UserAccount";
    /**
     * No code here changes these flags, so the SecurePreferences branches are the ones taken.
     */
    private static boolean DoEncryptPref = true;
    private static boolean EncryptKeyToo = true;
    private static String EncryptionPass = " private  static  String ";

    public static void set_one (Context context, String property, String Value){

        if (DoEncryptPref) {
            SecurePreferences s = new SecurePreferences(context, SharedPref_Entry, EncryptionPass, EncryptKeyToo);
            s.put(property,Value);
        }
        else {
            SharedPreferences.Editor editor = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE).edit();
            editor.putString(property,Value);
            editor.apply();
        }
    }


    /**
     * Both branches return an empty string, never null, for a missing value. Initialize relies on
     * this to pick the guest login.
     */
    public static String get_one(Context context,String property){

        String ret;

        if (DoEncryptPref) {
            SecurePreferences s = new SecurePreferences(context, SharedPref_Entry, EncryptionPass, EncryptKeyToo);
            ret = s.getString(property);
            if (ret != null) {
                return ret;
            }
            else {
                return "";
            }
        }
        else {
            SharedPreferences prefs = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE);
            ret = prefs.getString(property, null);
            if (ret != null) {
                return ret;
            }
            else {
                return "";
            }
        }
    }


    public static void delete_one(Context context,String property ){

        if (DoEncryptPref) {
            SecurePreferences s = new SecurePreferences(context, SharedPref_Entry, EncryptionPass, EncryptKeyToo);
            s.removeValue(property);
        }
        else {
            SharedPreferences.Editor editor = context.getSharedPreferences(SharedPref_Entry, Context.MODE_PRIVATE).edit();
            editor.remove(property);
            editor.apply();
        }
    }

    /**
     * Clears the plain preferences file named by SharedPref_Entry directly, not through
     * SecurePreferences. It uses commit, so the clear is done when the method returns.
     */
    public static void clear_all(Context context) {
        context.getSharedPreferences(SharedPref_Entry,
                Context.MODE_PRIVATE).edit().clear().commit();
    }



}
