/*
 * Holds one message record parsed from a JSON object and carries it between Android components as
 * a Parcelable. A JSON object goes into setAllItems, which copies each named key through its
 * public setter. The creation-date and received-date setters also fill derived fields that are
 * never read from JSON: two Long stamps, a weekday name and a read state. writeToParcel and the
 * private Parcel constructor move every field, derived ones included, in one fixed order, and
 * CREATOR is how the platform rebuilds an instance from a Parcel. The MyTools instance made in the
 * public constructor is what the creation-date setters call to derive their values.
 */
package ir.sellario.Model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.sellario.Tools.MyTools;

import org.json.JSONException;
import org.json.JSONObject;

public class Item_Messages_Model implements Parcelable {

    private String Box;
    private String DateTime_Created;
    private String DateTime_Created_Jal;
    /**
     * Derived from DateTime_Created by setDateTime_Created and has no JSON key of its own, so it
     * stays null until that setter runs.
     */
    private Long DateCreated_Sticky;
    private Long DateCreated_Sticky_Jal;
    /**
     * Filled only by setDateTime_Created, from the same creation string, with the weekday rendered
     * for the "Fa" argument passed to MyTools.
     */
    private String Day_Name;
    private String DateTime_Received;
    private String DateTime_Received_Jal;
    private String Body_File;
    private String Body_Image;
    private String Body_Text;
    private String Body_Sound;
    private String Body_Subject;
    private String Deleted_Rx;
    private String Deleted_Tx;
    private String Flag_Notification;
    private String Flag_Priority;
    private String ID_Message;
    private String ID_Rx;
    private String ID_Tx;
    private String Rx_Name;
    private String Tx_Name;
    private String Tx_Type;
    private String Rx_Thumb;
    private String Tx_Thumb;
    private String Item_ID;
    private String Item_Type;
    private String Item_Name;
    private String Item_Thumb;
    private String Locked;
    private String Response_To;
    private String State_Message;
    private String Message_Type;
    private String Buttons;
    private String Value_Sent;
    private String Value_Received;
    /**
     * Never read from JSON. setDateTime_Received sets it to "0" or "1" each time it runs, and a
     * direct setRead_State call can change it afterward.
     */
    private String Read_State;


    //Other
    private MyTools MT;

    /**
     * Creates the MyTools helper that setDateTime_Created and setDateTime_Created_Jal depend on.
     * Instances built this way are the only ones where MT is assigned, because the Parcel
     * constructor does not set it.
     */
    public Item_Messages_Model() {
        MT = new MyTools();
    }

    /**
     * Copies the fixed set of keys one by one, so the derived fields are filled as a side effect
     * of the two date setters. All keys are required: getString throws on the first missing key.
     * For example, if "Body_Image" is absent, Box through Body_File keep their new values and
     * every field after it stays as it was. Read_State is already set by then, because
     * DateTime_Received comes earlier in the sequence.
     */
    public void setAllItems(JSONObject objJson) {
        try {
            this.setBox(objJson.getString("Box"));
            this.setDateTime_Created(objJson.getString("DateTime_Created"));
            this.setDateTime_Created_Jal(objJson.getString("DateTime_Created_Jal"));
            this.setDateTime_Received(objJson.getString("DateTime_Received"));
            this.setDateTime_Received_Jal(objJson.getString("DateTime_Received_Jal"));
            this.setBody_File(objJson.getString("Body_File"));
            this.setBody_Image(objJson.getString("Body_Image"));
            this.setBody_Text(objJson.getString("Body_Text"));
            this.setBody_Sound(objJson.getString("Body_Sound"));
            this.setBody_Subject(objJson.getString("Body_Subject"));
            this.setDeleted_Rx(objJson.getString("Deleted_Rx"));
            this.setDeleted_Tx(objJson.getString("Deleted_Tx"));
            this.setFlag_Notification(objJson.getString("Flag_Notification"));
            this.setFlag_Priority(objJson.getString("Flag_Priority"));
            this.setID_Message(objJson.getString("ID_Message"));
            this.setID_Rx(objJson.getString("ID_Rx"));
            this.setID_Tx(objJson.getString("ID_Tx"));
            this.setRx_Name(objJson.getString("Rx_Name"));
            this.setTx_Name(objJson.getString("Tx_Name"));
            this.setTx_Type(objJson.getString("Tx_Type"));
            this.setTx_Thumb(objJson.getString("Tx_Thumb"));
            this.setRx_Thumb(objJson.getString("Rx_Thumb"));
            this.setItem_ID(objJson.getString("Item_ID"));
            this.setItem_Type(objJson.getString("Item_Type"));
            this.setItem_Name(objJson.getString("Item_Name"));
            this.setItem_Thumb(objJson.getString("Item_Thumb"));
            this.setLocked(objJson.getString("Locked"));
            this.setResponse_To(objJson.getString("Response_To"));
            this.setState_Message(objJson.getString("State_Message"));
            this.setMessage_Type(objJson.getString("Message_Type"));
            this.setButtons(objJson.getString("Buttons"));
            this.setValue_Sent(objJson.getString("Value_Sent"));
            this.setValue_Received(objJson.getString("Value_Received"));

        } catch (JSONException e) {
            // The exception is only printed, so the caller gets no signal that parsing stopped
            // partway and may receive a partly filled object.
            e.printStackTrace();
        }

    }


    //Setter---------------------------------------------------->
    public void setBox(String value) {
        this.Box = value;
    }

    /**
     * Stores the raw string and then derives two values from it through MT. The Long stamp comes
     * from DateTime_2_DateLong. The weekday comes from first converting the string to a date
     * object and then naming its weekday. Calling this again overwrites both derived values, so
     * they always follow the latest creation string.
     */
    public void setDateTime_Created(String value) {
        this.DateTime_Created = value;

        this.setDateCreated_Sticky(MT.DateTime_2_DateLong(value));
        this.setDay_Name(MT.DateObject_2_Weekday(MT.DateTime_2_Object(value), "Fa"));
    }

    /**
     * Mirrors setDateTime_Created for the "_Jal" string, using the same DateTime_2_DateLong
     * conversion. It derives only the Long stamp, not a weekday name.
     */
    public void setDateTime_Created_Jal(String value) {
        this.DateTime_Created_Jal = value;

        this.setDateCreated_Sticky_Jal(MT.DateTime_2_DateLong(value));
    }

    /**
     * Private, so the derived stamp can only change through setDateTime_Created. That keeps it
     * consistent with DateTime_Created.
     */
    private void setDateCreated_Sticky(Long value) {
        this.DateCreated_Sticky = value;
    }

    /**
     * Private for the same reason as the stamp above, tied to setDateTime_Created_Jal.
     */
    private void setDateCreated_Sticky_Jal(Long value) {
        this.DateCreated_Sticky_Jal = value;
    }

    /**
     * Private, so the weekday name can only be set from a creation string.
     */
    private void setDay_Name(String value) {
        this.Day_Name = value;
    }

    /**
     * Derives Read_State from an exact string match, so value must not be null or equals throws.
     * Only the literal all-zero date gives "0". Any other string gives "1", including an empty one
     * or a zero date written in another format.
     */
    public void setDateTime_Received(String value) {
        this.DateTime_Received = value;

        // A zero date means the message has not been received yet
        if (value.equals("0000-00-00 00:00:00"))
            this.setRead_State("0");
        else
            this.setRead_State("1");
    }

    public void setDateTime_Received_Jal(String value) {
        this.DateTime_Received_Jal = value;
    }

    /**
     * Public, so a caller can override the derived state. Any later setDateTime_Received call
     * replaces it again.
     */
    public void setRead_State(String value) {
        this.Read_State = value;
    }

    public void setBody_File(String value) {
        this.Body_File = value;
    }

    public void setBody_Image(String value) {
        this.Body_Image = value;
    }

    public void setBody_Text(String value) {
        this.Body_Text = value;
    }

    public void setBody_Sound(String value) {
        this.Body_Sound = value;
    }

    public void setBody_Subject(String value) {
        this.Body_Subject = value;
    }

    public void setDeleted_Rx(String value) {
        this.Deleted_Rx = value;
    }

    public void setDeleted_Tx(String value) {
        this.Deleted_Tx = value;
    }

    public void setFlag_Notification(String value) {
        this.Flag_Notification = value;
    }

    public void setFlag_Priority(String value) {
        this.Flag_Priority = value;
    }

    public void setID_Message(String value) {
        this.ID_Message = value;
    }

    public void setID_Rx(String value) {
        this.ID_Rx = value;
    }

    public void setID_Tx(String value) {
        this.ID_Tx = value;
    }

    public void setRx_Name(String value) {
        this.Rx_Name= value;
    }

    public void setTx_Name(String value) {
        this.Tx_Name = value;
    }

    public void setTx_Type(String value) {
        this.Tx_Type = value;
    }

    public void setTx_Thumb(String value) {
        this.Tx_Thumb = value;
    }

    public void setRx_Thumb(String value) {
        this.Rx_Thumb = value;
    }

    public void setItem_ID(String value) {
        this.Item_ID = value;
    }

    public void setItem_Type(String value) {
        this.Item_Type = value;
    }

    public void setItem_Name(String value) {
        this.Item_Name = value;
    }

    public void setItem_Thumb(String value) {
        this.Item_Thumb = value;
    }

    public void setLocked(String value) {
        this.Locked = value;
    }

    public void setResponse_To(String value) {
        this.Response_To = value;
    }

    public void setState_Message(String value) {
        this.State_Message = value;
    }

    public void setMessage_Type(String value) {
        this.Message_Type = value;
    }

    public void setButtons(String value) {
        this.Buttons = value;
    }

    public void setValue_Sent(String value) {
        this.Value_Sent = value;
    }

    public void setValue_Received(String value) {
        this.Value_Received = value;
    }

    //Getter---------------------------------------------------->
    public String getBox() {
        return this.Box;
    }

    public String getDateTime_Created() {
        return this.DateTime_Created;
    }

    public String getDateTime_Created_Jal() {
        return this.DateTime_Created_Jal;
    }

    /**
     * Null if setDateTime_Created has never run on this instance and the object was not
     * unparcelled with a stamp.
     */
    public Long getDateCreated_Sticky() {
        return this.DateCreated_Sticky;
    }

    public Long getDateCreated_Sticky_Jal() {
        return this.DateCreated_Sticky_Jal;
    }

    /**
     * Holds the name computed at the last setDateTime_Created call. It is not recomputed on read.
     */
    public String getDay_Name() {
        return this.Day_Name;
    }

    public String getDateTime_Received() {
        return this.DateTime_Received;
    }

    public String getDateTime_Received_Jal() {
        return this.DateTime_Received_Jal;
    }
    /**
     * Returns the "0" or "1" computed by setDateTime_Received, or whatever setRead_State last
     * stored.
     */
    public String getRead_State() {
        return this.Read_State;
    }

    public String getBody_File() {
        return this.Body_File;
    }

    public String getBody_Image() {
        return this.Body_Image;
    }

    public String getBody_Text() {
        return this.Body_Text;
    }

    public String getBody_Sound() {
        return this.Body_Sound;
    }

    public String getBody_Subject() {
        return this.Body_Subject;
    }

    public String getDeleted_Rx() {
        return this.Deleted_Rx;
    }

    public String getDeleted_Tx() {
        return this.Deleted_Tx;
    }

    public String getFlag_Notification() {
        return this.Flag_Notification;
    }

    public String getFlag_Priority() {
        return this.Flag_Priority;
    }

    public String getID_Message() {
        return this.ID_Message;
    }

    public String getID_Rx() {
        return this.ID_Rx;
    }

    public String getID_Tx() {
        return this.ID_Tx;
    }

    public String getRx_Name() {
        return this.Rx_Name;
    }

    public String getTx_Name() {
        return this.Tx_Name;
    }

    public String getTx_Type() {
        return this.Tx_Type;
    }

    public String getRx_Thumb() {
        return this.Rx_Thumb;
    }

    public String getTx_Thumb() {
        return this.Tx_Thumb;
    }

    public String getItem_ID() {
        return this.Item_ID;
    }

    public String getItem_Type() {
        return this.Item_Type;
    }

    public String getItem_Name() {
        return this.Item_Name;
    }

    public String getItem_Thumb() {
        return this.Item_Thumb;
    }

    public String getLocked() {
        return this.Locked;
    }

    public String getResponse_To() {
        return this.Response_To;
    }

    public String getState_Message() {
        return this.State_Message;
    }

    public String getMessage_Type() {
        return this.Message_Type;
    }

    public String getButtons() {
        return this.Buttons;
    }

    public String getValue_Sent() {
        return this.Value_Sent;
    }

    public String getValue_Received() {
        return this.Value_Received;
    }


    /**
     * Zero tells the platform that this Parcelable contains no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. Inserting, removing or reordering a line on one side without the other shifts
        // every later value into the wrong field.
        dest.writeString(this.Box);
        dest.writeString(this.DateTime_Created);
        dest.writeString(this.DateTime_Created_Jal);
        // writeValue keeps both Long fields boxed, so DateCreated_Sticky and DateCreated_Sticky_Jal
        // may be null here. They are set only through the two creation-date setters.
        dest.writeValue(this.DateCreated_Sticky);
        dest.writeValue(this.DateCreated_Sticky_Jal);
        dest.writeString(this.Day_Name);
        dest.writeString(this.DateTime_Received);
        dest.writeString(this.DateTime_Received_Jal);
        // Read_State is written as stored rather than recomputed, so a value set through
        // setRead_State survives parcelling.
        dest.writeString(this.Read_State);
        dest.writeString(this.Body_File);
        dest.writeString(this.Body_Image);
        dest.writeString(this.Body_Text);
        dest.writeString(this.Body_Sound);
        dest.writeString(this.Body_Subject);
        dest.writeString(this.Deleted_Rx);
        dest.writeString(this.Deleted_Tx);
        dest.writeString(this.Flag_Notification);
        dest.writeString(this.Flag_Priority);
        dest.writeString(this.ID_Message);
        dest.writeString(this.ID_Rx);
        dest.writeString(this.ID_Tx);
        dest.writeString(this.Rx_Name);
        dest.writeString(this.Tx_Name);
        dest.writeString(this.Tx_Type);
        dest.writeString(this.Rx_Thumb);
        dest.writeString(this.Tx_Thumb);
        dest.writeString(this.Item_ID);
        dest.writeString(this.Item_Type);
        dest.writeString(this.Item_Name);
        dest.writeString(this.Item_Thumb);
        dest.writeString(this.Locked);
        dest.writeString(this.Response_To);
        dest.writeString(this.State_Message);
        dest.writeString(this.Message_Type);
        dest.writeString(this.Buttons);
        dest.writeString(this.Value_Sent);
        dest.writeString(this.Value_Received);
    }

    /**
     * Reads fields directly instead of calling setters, so nothing is re-derived: the stamps,
     * weekday and read state come back exactly as written. MT is left unassigned on this path.
     */
    private Item_Messages_Model(Parcel in) {
        this.Box = in.readString();
        this.DateTime_Created = in.readString();
        this.DateTime_Created_Jal= in.readString();
        // readValue gives back the boxed Long as written, so these fields are null after
        // unparcelling only if they were null when written.
        this.DateCreated_Sticky= (Long) in.readValue(Long.class.getClassLoader());
        this.DateCreated_Sticky_Jal= (Long) in.readValue(Long.class.getClassLoader());
        this.Day_Name=in.readString();
        this.DateTime_Received=in.readString();
        this.DateTime_Received_Jal=in.readString();
        this.Read_State = in.readString();
        this.Body_File = in.readString();
        this.Body_Image = in.readString();
        this.Body_Text = in.readString();
        this.Body_Sound = in.readString();
        this.Body_Subject = in.readString();
        this.Deleted_Rx = in.readString();
        this.Deleted_Tx = in.readString();
        this.Flag_Notification = in.readString();
        this.Flag_Priority = in.readString();
        this.ID_Message = in.readString();
        this.ID_Rx = in.readString();
        this.ID_Tx = in.readString();
        this.Rx_Name = in.readString();
        this.Tx_Name = in.readString();
        this.Tx_Type = in.readString();
        this.Rx_Thumb = in.readString();
        this.Tx_Thumb = in.readString();
        this.Item_ID = in.readString();
        this.Item_Type = in.readString();
        this.Item_Name = in.readString();
        this.Item_Thumb = in.readString();
        this.Locked = in.readString();
        this.Response_To = in.readString();
        this.State_Message = in.readString();
        this.Message_Type = in.readString();
        this.Buttons = in.readString();
        this.Value_Sent = in.readString();
        this.Value_Received = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel instances, so it
     * must keep that name and type.
     */
    public static final Creator<Item_Messages_Model> CREATOR = new Creator<Item_Messages_Model>() {
        @Override
        public Item_Messages_Model createFromParcel(Parcel in) {
            // Delegates to the private constructor, which consumes the Parcel in the order
            // writeToParcel produced.
            return new Item_Messages_Model(in);
        }

        @Override
        public Item_Messages_Model[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform fills when
            // unparcelling arrays of this type.
            return new Item_Messages_Model[size];
        }
    };
}
