/*
 * Holds one shop's details as read from a JSON object and carries them between Android components
 * as a Parcelable. setAllItems copies each key into its field through the setters, and two kinds
 * of setter also derive extra state. setDistance rounds the metre distance into a coarse kilometre
 * bucket. The two date setters store a converted display date beside the raw value, using the
 * converter made in the no-arg constructor. writeToParcel and the private Parcel constructor move
 * every field except that converter in one fixed order, so the two must always change together.
 */
package ir.sellario.Model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.sellario.Tools.DateTime_Converter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Item_Shops_Model implements Parcelable {
    /**
     * Text fields, ids included, are stored as the server strings arrive; setEmail is the only
     * setter that rewrites its input.
     */
    private String Address, Name_Market, Pic_Market,Description,Tell,Mobile,Fax,Name,Family_Name,User_Pic,
            User_Pic_Thumb,Website,Email,Fav_ID_Market,ID_Market,ID_Users,OpenClose,Career_OC,Pic_Thumbnail;
    private String Features,Payment_Types,Sub_Job,Job,Days,Hour,DateTime_Created,DateTime_Created_Viewable,DateTime_Edited,DateTime_Edited_Viewable;
    /**
     * Distance is in metres as read from distance_in_metters; Rate and ID_Sub_Job come from the
     * R_AVG and Job keys through getInt.
     */
    private int Rate,ID_Sub_Job,Distance,Product_Count,Ads;
    /**
     * Boxed, so it stays null until setDistance runs; writeToParcel writes 0 in that case.
     */
    private Long Distance_Sticky;
    private double Latitude,Longitude;

    private String Rates, RatesU,Trusted,Market_Type,State_Shop,URLs;
    private String Delivery_Policy_1,Delivery_Policy_2,Delivery_Policy_3,Delivery_Policy_4;


    /**
     * Converter used by the two date setters; only the public constructor creates it, and the
     * Parcel constructor leaves it unset.
     */
    private DateTime_Converter DC;

    public Item_Shops_Model() {
        DC = new DateTime_Converter();
    }

    /**
     * Fills the model from one server object in a fixed key order. The keys before URLs are
     * required: the first one that is missing or not convertible throws JSONException, which is
     * only logged, and every setter after it is skipped. Fields set before it keep the new values,
     * and later ones keep whatever they held before (null or 0 on a fresh object). Days and
     * Family_Name are never read here.
     */
    public void setAllItems(JSONObject ShopObject){
        try {

            setName_Market(ShopObject.getString("Name_Market"));
            setPic_Market(ShopObject.getString("Pic_Market"));
            // getInt turns a numeric average into an int by dropping any fraction, so an R_AVG of
            // 3.7 is stored as 3.
            setRate(ShopObject.getInt("R_AVG"));
            setRates(ShopObject.getString("Rates"));
            setRatesU(ShopObject.getString("RatesU"));
            setID_Market(ShopObject.getString("ID_Market"));
            setID_Users(ShopObject.getString("ID_Users"));
            // The numeric sub-job id comes from the "Job" key, while the job's display text comes
            // from "Job_name" further down.
            setID_Sub_Job(ShopObject.getInt("Job"));
            setAddress(ShopObject.getString("Address"));
            setDescription(ShopObject.getString("Description"));
            setTell(ShopObject.getString("Tell"));
            setMobile(ShopObject.getString("Mobile"));
            setFax(ShopObject.getString("Fax"));
            setName(ShopObject.getString("Name"));
            setUserPic(ShopObject.getString("User_Pic"));
            setUserPicThumb(ShopObject.getString("User_Pic_Thumb"));
            setWebsite(ShopObject.getString("WebSite"));
            setEmail(ShopObject.getString("Email"));
            setFav_ID_Market(ShopObject.getString("Fav_ID_Market"));
            setLatitude(ShopObject.getDouble("Latitude"));
            setLongitude(ShopObject.getDouble("Longitude"));
            // This call also fills Distance_Sticky.
            setDistance(ShopObject.getInt("distance_in_metters"));
            setFeatures(ShopObject.getString("Features"));
            setPayment_Types(ShopObject.getString("Payment_Types"));
            setSub_Job(ShopObject.getString("Sub_Job"));
            setJob(ShopObject.getString("Job_name"));
            setHour(ShopObject.getString("Career_Hours"));
            setProduct_Count(ShopObject.getInt("Products_Count"));
            setOpenClose(ShopObject.getString("OpenClose"));
            setCareer_OC(ShopObject.getString("Career_OC"));
            setAds(ShopObject.getInt("Ad_Status"));
            setPic_Thumbnail(ShopObject.getString("Pic_Market_Thumb"));
            // These two calls also compute the display dates; a missing key here ends parsing
            // before Market_Type, Trusted and State_Shop.
            setDateTime_Created(ShopObject.getString("DateTime_Created"));
            setDateTime_Edited(ShopObject.getString("DateTime_Edited"));
            setMarket_Type(ShopObject.getString("Market_Type"));
            setTrusted(ShopObject.getString("Trusted"));
            setState_Shop(ShopObject.getString("State_Shop"));

            // URLs is optional: a missing key is logged here and parsing continues with the
            // delivery policies.
            try {
                setURLs(ShopObject.getString("URLs"));
            }catch (Exception e){
                e.printStackTrace();
            }
            // The four policies share one try, so if policy 2 is missing, policies 3 and 4 are
            // skipped as well, while policy 1 is kept.
            try {
                setDelivery_Policy_1(ShopObject.getString("Delivery_Policy_1"));
                setDelivery_Policy_2(ShopObject.getString("Delivery_Policy_2"));
                setDelivery_Policy_3(ShopObject.getString("Delivery_Policy_3"));
                setDelivery_Policy_4(ShopObject.getString("Delivery_Policy_4"));
            }catch (Exception e){
                e.printStackTrace();
            }



        } catch (JSONException e) {
            // The exception is only logged; the caller gets a partly filled object and no signal
            // of the failure.
            e.printStackTrace();
        }
    }

    public String getDays() {
        return Days;
    }

    public void setAddress(String address) {
        Address = address;
    }
    public void setFeatures(String features) {
        Features = features;
    }
    public void setPayment_Types(String payment_Types) {
        Payment_Types = payment_Types;
    }

    public void setName_Market(String name_Market) {
        Name_Market = name_Market;
    }

    public void setPic_Market(String pic_Market) {
        Pic_Market = pic_Market;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setOpenClose(String OpenClose) {
        this.OpenClose = OpenClose;
    }
    public void setCareer_OC(String Career_OC) {
        this.Career_OC = Career_OC;
    }

    /**
     * Stores the raw timestamp and at once refreshes the display form, so the pair stays in step.
     * Only the text before the first space is converted: a value of the form "date time" hands
     * just "date" to GetDate_Jalali, and a value with no space is passed whole.
     */
    public void setDateTime_Created(String DateTime_Created) {
        this.DateTime_Created = DateTime_Created;

        setDateTime_Created_Viewable(DC.GetDate_Jalali(DateTime_Created.split(" ") [0]));
    }
    /**
     * Private, so the display date can only change through setDateTime_Created and never on its
     * own.
     */
    private void setDateTime_Created_Viewable(String DateTime_Created_Viewable) {
        this.DateTime_Created_Viewable = DateTime_Created_Viewable;
    }

    /**
     * Same pattern as setDateTime_Created: the raw value is stored, and the part before the first
     * space is converted for display.
     */
    public void setDateTime_Edited(String DateTime_Edited) {
        this.DateTime_Edited = DateTime_Edited;

        setDateTime_Edited_Viewable(DC.GetDate_Jalali(DateTime_Edited.split(" ") [0]));
    }
    private void setDateTime_Edited_Viewable(String DateTime_Edited_Viewable) {
        this.DateTime_Edited_Viewable = DateTime_Edited_Viewable;
    }


    public void setAds(int Ads) {
        this.Ads = Ads;
    }

    public void setPic_Thumbnail(String pic_Thumbnail) {
        Pic_Thumbnail = pic_Thumbnail;
    }

    public void setJob(String job) {
        Job = job;
    }

    public void setSub_Job(String sub_Job) {
        Sub_Job = sub_Job;
    }

    public void setDays(String days) {
        Days = days;
    }

    public void setHour(String hour) {
        Hour = hour;
    }

    public void setProduct_Count(int product_Count) {
        Product_Count = product_Count;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public void setID_Market(String ID_Market) {
        this.ID_Market = ID_Market;
    }

    public void setID_Users(String ID_Users) {
        this.ID_Users = ID_Users;
    }

    public void setID_Sub_Job(int ID_Sub_Job) {
        this.ID_Sub_Job = ID_Sub_Job;
    }
    public void setTell(String tell) {
        Tell = tell;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Keeps the exact metre distance and also files it into a coarse kilometre bucket. Within each
     * power-of-ten band, the whole kilometres are rounded down to that band's leading digit.
     */
    public void setDistance(int Distance) {
        this.Distance = Distance;
        // Convert To KM
        int SetD = Distance/1000;
        // Stays 0 when SetD is negative or 10000 or more, so any negative distance and any
        // distance of 10000 km or more gives bucket 0.
        int Stiky_i=0;
        // [0 - 10]
        if (SetD>=0 && SetD<10){
            // Under 10 km the bucket is the whole kilometre count itself: 4500 m gives SetD 4 and
            // bucket 4, because integer division already dropped the remainder.
            Stiky_i = SetD;
        }
        // [10 - 100]
        if (SetD>=10 && SetD<100){
            // For example, 23500 m gives SetD 23, and 23/10*10 = 20.
            Stiky_i = (SetD/10)*10;
        }
        // [100 - 1000]
        if (SetD>=100 && SetD<1000){
            // For example, 345000 m gives SetD 345, and 345/100*100 = 300.
            Stiky_i = (SetD/100)*100;
        }
        // [1000 - 10000]
        if (SetD>=1000 && SetD<10000){
            // For example, 2500000 m gives SetD 2500, and 2500/1000*1000 = 2000.
            Stiky_i = (SetD/1000)*1000;
        }
        setDistance_Sticky((long) Stiky_i );

    }

    private void setDistance_Sticky(Long Stiky_i) {
        this.Distance_Sticky =  Stiky_i ;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setFamily_Name(String Family_Name) {
        this.Family_Name = Family_Name;
    }

    public void setUserPic(String userPic) {
        User_Pic = userPic;
    }

    public void setUserPicThumb(String userPicThumb) {
        User_Pic_Thumb = userPicThumb;
    }

    public void setWebsite(String webSite) {
        Website = webSite;
    }

    /**
     * A null argument or the literal text "null" is stored as an empty string, so getEmail returns
     * no null once this setter has run.
     */
    public void setEmail(String email) {
        if(email==null||email.equals("null"))
            email = "";
        Email = email;
    }

    public void setFav_ID_Market(String fav_ID_Market) {
        Fav_ID_Market = fav_ID_Market;
    }



    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }




    public void setRates(String Rates) {
        this.Rates = Rates;
    }
    public void setRatesU(String RatesU) {
        this.RatesU = RatesU;
    }

    public void setTrusted(String Trusted) {
        this.Trusted = Trusted;
    }

    public void setMarket_Type(String Market_Type) {
        this.Market_Type = Market_Type;
    }

    public void setState_Shop(String State_Shop) {
        this.State_Shop = State_Shop;
    }


    public void setURLs(String URLs) {
        this.URLs = URLs;
    }
    public void setDelivery_Policy_1(String Delivery_Policy_1) {
        this.Delivery_Policy_1 = Delivery_Policy_1;
    }
    public void setDelivery_Policy_2(String Delivery_Policy_2) {
        this.Delivery_Policy_2 = Delivery_Policy_2;
    }
    public void setDelivery_Policy_3(String Delivery_Policy_3) {
        this.Delivery_Policy_3 = Delivery_Policy_3;
    }
    public void setDelivery_Policy_4(String Delivery_Policy_4) {
        this.Delivery_Policy_4 = Delivery_Policy_4;
    }



    public String getAddress() {
        return Address;
    }
    public String getFeatures() {
        return Features;
    }
    public String getPayment_Types() {
        return Payment_Types;
    }

    public String getName_Market() {
        return Name_Market;
    }

    public String getPic_Market() {
        return Pic_Market;
    }

    public String getDescription() {
        return Description;
    }

    public String getOpenClose() {
        return OpenClose;
    }

    public String getCareer_OC() {
        return Career_OC;
    }

    public String getDateTime_Created() {
        return DateTime_Created;
    }
    public String getDateTime_Created_Viewable() {
        return DateTime_Created_Viewable;
    }

    public String getDateTime_Edited() {
        return DateTime_Edited;
    }
    public String getDateTime_Edited_Viewable() {
        return DateTime_Edited_Viewable;
    }

    public int getAds() {
        return Ads;
    }

    public String getPic_Thumbnail() {
        return Pic_Thumbnail;
    }

    public String getJob() {
        return Job;
    }

    public String getSub_Job() {
        return Sub_Job;
    }

    public int getProduct_Count() {
        return Product_Count;
    }

    public String getHour() {
        return Hour;
    }

    public int getRate() {
        return Rate;
    }

    public String getID_Market() {
        return ID_Market;
    }

    public String getID_Users() {
        return ID_Users;
    }

    public int getID_Sub_Job() {
        return ID_Sub_Job;
    }
    public String getTell() {
        return Tell;
    }

    public String getMobile() {
        return Mobile;
    }

    public int getDistance() {
        return Distance;
    }

    /**
     * Null until setDistance has run on this object; an object rebuilt from a parcel always gets a
     * number, which is 0 if the sender had none.
     */
    public Long getDistance_Sticky() {
        return Distance_Sticky;
    }

    public String getFax() {
        return Fax;
    }

    public String getName() {
        return Name;
    }
    public String getUserPic() {
        return User_Pic;
    }
    public String getUserPicThumb() {
        return User_Pic_Thumb;
    }

    public String getFamily_Name() {
        return Family_Name;
    }

    public String getWebsite() {
        return Website;
    }

    public String getEmail() {
        return Email;
    }

    public String getFav_ID_Market() {
        return Fav_ID_Market;
    }


    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }



    public String getRates() {
        return Rates;
    }
    public String getRatesU() {
        return RatesU;
    }
    public String getTrusted() {
        return Trusted;
    }
    public String getMarket_Type() {
        return Market_Type;
    }
    public String getState_Shop() {
        return State_Shop;
    }

    public String getURLs() {
        return URLs;
    }
    public String getDelivery_Policy_1() {
        return Delivery_Policy_1;
    }
    public String getDelivery_Policy_2() {
        return Delivery_Policy_2;
    }
    public String getDelivery_Policy_3() {
        return Delivery_Policy_3;
    }
    public String getDelivery_Policy_4() {
        return Delivery_Policy_4;
    }

    // *********** Parcelable ************** //
    private Item_Shops_Model(Parcel in) {

        // Address,Name_Market,Pic_Market,Description,Tell,Mobile,Fax,Name,
        // Family_Name,User_Pic,User_Pic_Thumb,Website,Email,Fav_ID_Market,
        Address = in.readString();
        // Every read here mirrors writeToParcel line for line; reading a type or field out of turn
        // shifts all the later values.
        Name_Market = in.readString();
        Pic_Market = in.readString();
        Description = in.readString();
        Tell = in.readString();
        Mobile = in.readString();
        Fax = in.readString();
        Name = in.readString();

        Family_Name = in.readString();
        User_Pic = in.readString();
        User_Pic_Thumb = in.readString();
        Website = in.readString();
        Email = in.readString();
        Fav_ID_Market = in.readString();

        // Rate, ID_Market, ID_Users, ID_Sub_Job,
        Rate = in.readInt();
        ID_Market = in.readString();
        ID_Users = in.readString();

        ID_Sub_Job = in.readInt();

        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Distance = in.readInt();
        // Always a long, since the writer substitutes 0 for a null Distance_Sticky.
        Distance_Sticky = in.readLong();

        Features = in.readString();
        Payment_Types = in.readString();

        // Sub_Job, Job, Days, Hour,
        Sub_Job = in.readString();
        Job = in.readString();
        // Days is carried even though setAllItems never fills it, so it may travel as null.
        Days = in.readString();
        Hour = in.readString();

        Product_Count = in.readInt();
        OpenClose = in.readString();
        Career_OC = in.readString();
        Ads = in.readInt();

        Pic_Thumbnail = in.readString();
        DateTime_Created = in.readString();
        // The display dates are carried as the sender computed them rather than rebuilt, so no
        // converter is needed on this side.
        DateTime_Created_Viewable = in.readString();
        DateTime_Edited = in.readString();
        DateTime_Edited_Viewable = in.readString();
        // Rates, RatesU, Trusted, Market_Type, State_Shop
        Rates = in.readString();
        RatesU = in.readString();
        Trusted = in.readString();
        Market_Type = in.readString();
        State_Shop = in.readString();
        // URLs, Delivery_Policy_1,Delivery_Policy_2,Delivery_Policy_3,Delivery_Policy_4,
        URLs = in.readString();
        Delivery_Policy_1 = in.readString();
        Delivery_Policy_2 = in.readString();
        Delivery_Policy_3 = in.readString();
        Delivery_Policy_4 = in.readString();
    }

    /**
     * Writes every field except DC in the exact sequence the Parcel constructor reads them back.
     * Adding, removing or reordering a field must be done on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Address);
        dest.writeString(Name_Market);
        dest.writeString(Pic_Market);
        dest.writeString(Description);
        dest.writeString(Tell);
        dest.writeString(Mobile);
        dest.writeString(Fax);
        dest.writeString(Name);

        dest.writeString(Family_Name);
        dest.writeString(User_Pic);
        dest.writeString(User_Pic_Thumb);
        dest.writeString(Website);
        dest.writeString(Email);
        dest.writeString(Fav_ID_Market);

        dest.writeInt(Rate);
        dest.writeString(ID_Market);
        dest.writeString(ID_Users);

        dest.writeInt(ID_Sub_Job);

        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeInt(Distance);
        try {
            // Always write a long so the reading side stays aligned
            dest.writeLong(Distance_Sticky != null ? Distance_Sticky : 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dest.writeString(Features);
        dest.writeString(Payment_Types);

        dest.writeString(Sub_Job);
        dest.writeString(Job);
        dest.writeString(Days);
        dest.writeString(Hour);

        dest.writeInt(Product_Count);
        dest.writeString(OpenClose);
        dest.writeString(Career_OC);
        dest.writeInt(Ads);

        dest.writeString(Pic_Thumbnail);
        dest.writeString(DateTime_Created);
        dest.writeString(DateTime_Created_Viewable);
        dest.writeString(DateTime_Edited);
        dest.writeString(DateTime_Edited_Viewable);

        dest.writeString(Rates);
        dest.writeString(RatesU);
        dest.writeString(Trusted);
        dest.writeString(Market_Type);
        dest.writeString(State_Shop);

        dest.writeString(URLs);
        dest.writeString(Delivery_Policy_1);
        dest.writeString(Delivery_Policy_2);
        dest.writeString(Delivery_Policy_3);
        dest.writeString(Delivery_Policy_4);
    }

    /**
     * 0 because none of the fields written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single objects and arrays of this type from a Parcel; createFromParcel
     * delegates to the private reading constructor.
     */
    public static final Parcelable.Creator<Item_Shops_Model> CREATOR = new Parcelable.Creator<Item_Shops_Model>() {
        public Item_Shops_Model createFromParcel(Parcel in) {
            return new Item_Shops_Model(in);
        }

        public Item_Shops_Model[] newArray(int size) {
            return new Item_Shops_Model[size];
        }
    };
}
