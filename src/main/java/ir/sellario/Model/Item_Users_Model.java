/*
 * Holds one user's profile fields read from a JSON object, parcels them between Android
 * components, and turns the Fav_Subjobs text into a map and a list of job labels. setAllItems
 * fills the string fields. getFav_Subjobs_Map parses Fav_Subjobs on each call and caches the
 * result in Fav_Subjobs_Map, and getFav_Subjobs_List walks that map and looks each id up through
 * DatabaseHelper. Only the eight strings are parcelled; the map is rebuilt from Fav_Subjobs when
 * asked for.
 */
package ir.sellario.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ir.sellario.SQLite.DatabaseHelper;
import ir.sellario.Tools.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Item_Users_Model implements Parcelable {
    private String ID_Users,DateTime_Created,State_User,Name_User,Pic_Thumb,Address_Full,Address_Short,Fav_Subjobs;
    private JsonHelper JH;

    /**
     * Replaced by each successful getFav_Subjobs_Map call. For "false", it is replaced by a map
     * holding only a "0" entry.
     */
    HashMap<String,Object> Fav_Subjobs_Map = new HashMap<>();

    public Item_Users_Model() {
        JH = new JsonHelper();
    }

    /**
     * Any missing key throws JSONException, which is only logged. Fields set before that key keep
     * the new values, and the rest are left as they were. Both address fields are filled from the
     * same Add_City value.
     */
    public void setAllItems(JSONObject jSON_ob) {

        try {
            setID_Users(jSON_ob.getString("ID_Users"));

            setDateTime_Created(jSON_ob.getString("DateTime_Created"));

            setState_User(jSON_ob.getString("State_User"));

            setName_User(jSON_ob.getString("Name"));

            setPic_Thumb(jSON_ob.getString("User_Pic_Thumb"));

            setAddress_Full(jSON_ob.getString("Add_City"));

            setAddress_Short(jSON_ob.getString("Add_City"));

            setFav_Subjobs(jSON_ob.getString("Fav_Subjobs"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setID_Users(String ID_Users) {
        this.ID_Users = ID_Users;
    }
    public void setDateTime_Created(String DateTime_Created) {
        this.DateTime_Created = DateTime_Created;
    }
    public void setState_User(String State_User) {
        this.State_User = State_User;
    }
    public void setName_User(String Name_User) {
        this.Name_User = Name_User;
    }
    public void setPic_Thumb(String Pic_Thumb) {
        this.Pic_Thumb = Pic_Thumb;
    }
    public void setAddress_Full(String Address_Full) {
        this.Address_Full = Address_Full;
    }
    public void setAddress_Short(String Address_Short) {
        this.Address_Short = Address_Short;
    }
    public void setFav_Subjobs(String Fav_Subjobs) {
        this.Fav_Subjobs = Fav_Subjobs;
    }


    // ****** Get Items ****** //

    public String getID_Users() {
        return ID_Users;
    }
    public String getDateTime_Created() {
        return DateTime_Created;
    }
    public String getState_User() {
        return State_User;
    }
    public String getName_User() {
        return Name_User;
    }public String getPic_Thumb() {
        return Pic_Thumb;
    }
    public String getAddress_Full() {
        return Address_Full;
    }
    public String getAddress_Short() {
        return Address_Short;
    }
    public String getFav_Subjobs() {
        return Fav_Subjobs;
    }

    /**
     * Builds one label per favourite sub-job: the job name from the local database plus a count
     * suffix. Key "0" is skipped, so the "false" placeholder map gives an empty list. A value of
     * "1" adds nothing, while key "12" with value 3 gives the name followed by " 3x ". Keys must
     * be numeric or Long.parseLong throws, and the order follows HashMap iteration rather than the
     * stored JSON.
     */
    public List<String> getFav_Subjobs_List(Context context) throws JSONException {
        DatabaseHelper DB_Temp = DatabaseHelper.getInstance(context);

        List<String> Name_Job = new ArrayList<>();

        String C;

        for (Map.Entry<String, Object> Entry: getFav_Subjobs_Map().entrySet()){

            String Key = Entry.getKey();
            Object Value = Entry.getValue();

            if(Long.parseLong(Key) != 0){

                C = String.valueOf(Value).equals("1")?"":" " + String.valueOf(Value) + "x ";

                Name_Job.add(DB_Temp.getJob(Long.parseLong(Key)).Name_Job_fa + C );
            }

        }

        return Name_Job;
    }
    /**
     * Parses Fav_Subjobs afresh on every call. A parse failure is logged and leaves
     * SubJob_JsonObject null. The text "false" also fails parsing and is logged, then it is mapped
     * to a single "0" entry instead of being converted.
     */
    public HashMap<String,Object> getFav_Subjobs_Map() throws JSONException {
        JSONObject SubJob_JsonObject = null;

        try {
            SubJob_JsonObject = new JSONObject(Fav_Subjobs);
        } catch (Throwable tx) {
            Log.e("My App", "Could not parse malformed JSON: \"" + Fav_Subjobs + "\"");
        }
        if(!Fav_Subjobs.equals("false")) {
            Fav_Subjobs_Map = JsonHelper.toMap(SubJob_JsonObject);
        }else {
            Fav_Subjobs_Map = new HashMap<>();
            Fav_Subjobs_Map.put("0","0");
        }

        return Fav_Subjobs_Map;
    }

    // ########### Parcelable ##########//


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Eight strings in a fixed order, which the Parcel constructor reads back one for one; JH
        // and Fav_Subjobs_Map are not written.
        dest.writeString(ID_Users);

        dest.writeString(DateTime_Created);

        dest.writeString(State_User);

        dest.writeString(Name_User);
        dest.writeString(Pic_Thumb);

        dest.writeString(Address_Full);
        dest.writeString(Address_Short);

        dest.writeString(Fav_Subjobs);

    }

    private Item_Users_Model(Parcel in) {

        // Reads back in writeToParcel's order; Fav_Subjobs_Map starts empty again until
        // getFav_Subjobs_Map is called.
        ID_Users = in.readString();

        DateTime_Created = in.readString();

        State_User = in.readString();

        Name_User = in.readString();
        Pic_Thumb = in.readString();

        Address_Full = in.readString();
        Address_Short = in.readString();

        Fav_Subjobs = in.readString();

    }

    public static final Parcelable.Creator<Item_Users_Model> CREATOR = new Parcelable.Creator<Item_Users_Model>() {
        public Item_Users_Model createFromParcel(Parcel in) {
            return new Item_Users_Model(in);
        }

        public Item_Users_Model[] newArray(int size) {
            return new Item_Users_Model[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
