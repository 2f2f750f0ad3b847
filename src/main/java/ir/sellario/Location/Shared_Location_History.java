/*
 * Keeps a newest-first list of at most ten location entries, each a three-string array of
 * latitude, longitude and address, serialized into one string in a private SharedPreferences file.
 * add_to_location_stack reads the list through get_history_list and drops entries with the same
 * address. It then puts the new entry at the front, trims the list to MaxHistoryLines and writes
 * it back through set_history_string. MyTools converts between the list and the string, using
 * ListSplitter between entries and ArraySplitter between the fields of one entry. Each getter
 * reads and parses the stored string again on every call.
 */
package ir.sellario.Location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ir.sellario.Tools.MyTools;

import java.util.ArrayList;

/**
 * an interface for storning a limited number of latest
 * location points and their address in SharedPreferences file
 */

public abstract class Shared_Location_History {

    private static final String History_Key2 = "Location_History";
    /**
     * Upper bound on the stored entries; older entries beyond it are removed after each insert.
     */
    private static final int MaxHistoryLines = 10;

    /**
     * The same two separators are passed to both MyTools conversions, so stored history is split
     * with the same markers that joined it.
     */
    private static final String ListSplitter = ":::";
    private static final String ArraySplitter = ">>>";


    public static void add_to_location_stack(Context context, Double latitude, Double longitude, String address) {

        MyTools tools = new MyTools();

        // The field order latitude, longitude, address is what the getters below rely on through
        // indices 0, 1 and 2. A null latitude or longitude throws NullPointerException at
        // toString().
        String[] LatestEntry = {latitude.toString(), longitude.toString(), address};


        // fill locations list
        ArrayList<String[]> historyList = get_history_list(context);


        // remove same value if exists
        for (int i = 0; i < historyList.size(); i++) {
            // Entries are matched by address text only, so a new point with the same address
            // replaces the old entry even when the coordinates differ.
            if (historyList.get(i)[2].equals(LatestEntry[2])) {
                historyList.remove(i);
                Log.d("Shared_Location_History", "Value removed from history:" + LatestEntry[2]);
            }
        }


        // add latest location to history list
        int pos = 0;
        // Index 0 holds the newest entry, which get_last_location_from_history reads.
        historyList.add(pos, LatestEntry);


        int listSize = historyList.size();
        int maxEntries = MaxHistoryLines;

        //remove oldest entries if list exceeds limit
        if (listSize > maxEntries) {
            // For example, 11 entries after the insert give ncount 1. Each remove(10) drops the
            // element just past the tenth, and the next one then shifts into index 10, so the loop
            // trims the oldest entries from the tail.
            int ncount = listSize - maxEntries;

            for (int i = 0; i < ncount; i++) {
                historyList.remove(10);
            }
        }


        String newString = tools.StringArrayList_To_String(historyList, ListSplitter, ArraySplitter);

        // The whole list is rewritten as one string on every add.
        set_history_string(context, newString);

        Log.d("FINAL STRING", newString);

    }


    public static void set_history_string(Context context, String history) {
        SharedPreferences History_File = context.getSharedPreferences(History_Key2, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = History_File.edit();

        // A null history string is not written, so the previous value stays.
        if (history != null) {
            editor.putString("Serialized_History", history);
        }
        editor.apply();
    }


    /**
     * Returns null when nothing has been stored yet; an exception while reading is printed and
     * also leaves the result null.
     */
    public static String get_history_string(Context context) {
        String history = null;

        try {
            SharedPreferences History_File = context.getSharedPreferences(History_Key2, Context.MODE_PRIVATE);
            history = History_File.getString("Serialized_History", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }


    /**
     * Parses the stored string back into entry arrays, newest first.
     */
    public static ArrayList<String[]> get_history_list(Context context) {
        MyTools tools = new MyTools();

        String Serialized_History = get_history_string(context);


        ArrayList<String[]> list = tools.String_To_ListOfStringArrays(Serialized_History, ListSplitter, ArraySplitter);

        return list;
    }


    public static String[] get_last_location_from_history(Context context) {
        ArrayList<String[]> arrayList = get_history_list(context);
        // An empty list makes get(0) throw IndexOutOfBoundsException.
        String[] last_position = arrayList.get(0);
        return last_position;
    }


    public static Double get_last_lat_from_history(Context context) {
        // last_position starts as a one-element array and is replaced by the newest entry when the
        // lookup succeeds; index 0 of an entry is the latitude.
        String[] last_position = new String[1];

        try {
            last_position = get_last_location_from_history(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Double.valueOf(last_position[0]);
    }


    public static Double get_last_long_from_history(Context context) {
        // Same lookup as get_last_lat_from_history; index 1 of an entry is the longitude.
        String[] last_position = new String[1];

        try {
            last_position = get_last_location_from_history(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Double.valueOf(last_position[1]);
    }


    /**
     * index counts from the newest entry, with 0 being the latest; an index beyond the list size
     * throws IndexOutOfBoundsException.
     */
    public static Double get_position_lat_from_history(Context context, int index) {
        ArrayList<String[]> arrayList = get_history_list(context);
        String[] positions = arrayList.get(index);

        return Double.parseDouble(positions[0]);
    }


    /**
     * Same indexing as get_position_lat_from_history, reading field 1, the longitude.
     */
    public static Double get_position_long_from_history(Context context, int index) {
        ArrayList<String[]> arrayList = get_history_list(context);
        String[] positions = arrayList.get(index);

        return Double.parseDouble(positions[1]);
    }


    /**
     * Collects field 2 of each entry, so the addresses come back newest first, in stored order.
     */
    public static String[] get_location_history_addresses(Context context) {
        ArrayList<String[]> locations = get_history_list(context);
        String[] addresses = new String[locations.size()];

        for (int i = 0; i < locations.size(); i++) {
            String[] s = locations.get(i);
            addresses[i] = s[2];
        }

        return addresses;
    }

}
