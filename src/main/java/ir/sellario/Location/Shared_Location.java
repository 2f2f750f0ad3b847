/*
 * Stores the current location's latitude, longitude, altitude, speed and address as strings in one
 * private SharedPreferences file named by Current_Key. Each value has a static setter, and most
 * have a getter. Each setter opens its own editor, writes nothing for a null argument so the
 * earlier stored value stays, and commits asynchronously with apply(). The getters parse the
 * stored string back into a value. When a key was never written they fall back to 0.0, or to an
 * empty string for the address.
 */
package ir.sellario.Location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * acts as an interface to store or retrieve
 * location and address data from shared preferenses file
 */
public abstract class Shared_Location {


    /**
     * Every method here opens the preferences file under this name, so values saved under a
     * different name would not be found by these getters.
     */
    private static final String Current_Key = "Location";

    /**
     * Writes latitude and longitude through one editor so both reach the file in a single apply().
     * Both are converted to strings before the null checks, but each string is only stored when
     * its value is non-null.
     */
    public static void set_loc(Context context, Double latitude, Double longitude) {
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        String latitude_S = String.valueOf(latitude);
        String longitude_S = String.valueOf(longitude);

        if (latitude != null) {
            editor.putString("Lat", latitude_S);
        }
        if (longitude != null) {
            editor.putString("Long", longitude_S);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get_lat call right after this already sees the new value.
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static void set_address(Context context, String address) {
        // A null address leaves any previously stored "Address" untouched rather than clearing it.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        if (address != null) {
            editor.putString("Address", address);
        }
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static void set_lat(Context context, Double latitude) {
        // Uses the same "Lat" key as set_loc, so whichever of the two runs last wins.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        if (latitude != null) {
            editor.putString("Lat", String.valueOf(latitude));
        }
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static void set_long(Context context, Double longitude) {
        // Uses the same "Long" key as set_loc.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        if (longitude != null) {
            editor.putString("Long", String.valueOf(longitude));
        }
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static void set_alt(Context context, Double alt) {
        // Altitude is kept under "Alt" and read back by get_alt.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        if (alt != null) {
            editor.putString("Alt", String.valueOf(alt));
        }
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static void set_speed(Context context, Float speed) {
        // Speed is a Float and is stored with Float's string form, e.g. 3.5f becomes "3.5".
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = Shared_Location.edit();

        if (speed != null) {
            editor.putString("Speed", String.valueOf(speed));
        }
        editor.apply();
    }


    //--------------------------------------------------------------------
    public static Double get_lat(Context context) {
        // Reads "Lat" back; values written by set_lat or set_loc round-trip exactly, because
        // Double's string form parses back to the same value, e.g. 35.7 is stored as "35.7".
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        String lat = Shared_Location.getString("Lat", null);

        if (lat != null) {
            return Double.parseDouble(lat);

        } else {
            // An unset latitude comes back as 0.0, so callers cannot tell it apart from a real
            // stored 0.0.
            return Double.valueOf(0);
        }
    }


    //--------------------------------------------------------------------
    public static Double get_long(Context context) {
        // Same scheme as get_lat for the "Long" key, with 0.0 when nothing was stored.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        String lng = Shared_Location.getString("Long", null);

        if (lng != null) {
            return Double.parseDouble(lng);

        } else {
            return Double.valueOf(0);
        }
    }


    //--------------------------------------------------------------------
    public static Double get_alt(Context context) {
        // Same scheme for "Alt", with 0.0 when nothing was stored.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        String alt = Shared_Location.getString("Alt", null);

        if (alt != null) {
            return Double.parseDouble(alt);

        } else {
            return Double.valueOf(0);
        }
    }


    //--------------------------------------------------------------------
    public static String get_address(Context context) {
        // Returns the stored address text as it is.
        SharedPreferences Shared_Location = context.getSharedPreferences(Current_Key, Context.MODE_PRIVATE);

        String address = Shared_Location.getString("Address", null);

        if (address != null) {
            return address;

        } else {
            // An empty string, not null, marks an address that was never saved.
            return "";
        }
    }


    //--------------------------------------------------------------------
}
