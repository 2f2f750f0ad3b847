/*
 * Holds one product listing plus its market's name and pictures as strings, fills them from a
 * server JSON object in setAllItems, and passes them between Android components as a Parcelable.
 * Some setters derive display strings while storing a value. setPrice fills Price_Viewable and
 * setQuantity fills Quantity_Viewable. setDiscount fills Discount_Viewable and the discounted
 * Price_Discount_Viewable from the already stored Price, so setPrice has to run before
 * setDiscount. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR connects that constructor to the Parcelable framework.
 */
package ir.sellario.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Model class for items on market
 * implements Parcelable so the object can be written to and read from a Parcel
 * */

public class Item_Goods_Model implements Parcelable {

    /**
     * setAllItems does not fill this field; only setItem_Index sets it, and it still travels
     * through the Parcel.
     */
    private String Item_Index;
    private String IDProduct;
    private String DateTime_Created;
    private String DateTime_Modified;
    private String DateTime_Edited;
    private String Archive_Barcode;
    private String Archive_Hits;
    private String Archive_Value;
    private String Archive_Copiable;
    private String Archive_Copied_From;
    private String State_Product;
    private String Title;
    private String Description;
    private String Used_State;
    private String Pic_Product_1;
    private String Pic_Product_2;
    private String Pic_Product_3;
    private String Pic_Product_1_Thumb;
    private String Pic_Product_2_Thumb;
    private String Pic_Product_3_Thumb;
    private String Product_Type;
    private String Price;
    /**
     * Derived by setPrice and restored from a Parcel; it has no public setter.
     */
    private String Price_Viewable;
    private String Unit;
    private String Unit_Viewable;
    private String Quantity;
    private String Quantity_Viewable;
    private String Discount;
    private String Discount_Viewable;
    /**
     * Discounted price text, derived in setDiscount from Price and Discount.
     */
    private String Price_Discount_Viewable;
    private String Warranty_Issuer;
    private String Warranty_Duration;
    private String Payback_Duration;
    private String Auto_Expire;
    private String Selected_Expire;
    private String IDMarket;
    private String IDUser;
    /**
     * Holds the text "null" when the JSON field is missing or JSON null, because setAllItems maps
     * it that way.
     */
    private String FavIDProduct;

    //market info
    private String Name_Market;
    private String Pic_Market;
    private String Pic_Market_Thumbnail;


    /**
     * Leaves every field null until setAllItems or the setters fill them.
     */
    public Item_Goods_Model() {
    }

    /**
     * Maps JSON keys onto fields, several under other names, e.g. ID_Product to IDProduct,
     * Description_Product to Description and Feature_Warranty to Warranty_Duration. A missing key
     * throws JSONException, which is caught and printed, so fields after the failing key keep
     * their earlier values. NumberFormatException from the deriving setters is not a JSONException
     * and propagates to the caller.
     */
    public void setAllItems(JSONObject jsonObject) {
        try {
            this.setDateTime_Created(jsonObject.getString("DateTime_Created"));
            this.setDateTime_Modified(jsonObject.getString("DateTime_Modified"));
            this.setDateTime_Edited(jsonObject.getString("DateTime_Edited"));
            this.setArchive_Barcode(jsonObject.getString("Archive_Barcode"));
            this.setArchive_Hits(jsonObject.getString("Archive_Hits"));
            this.setArchive_Value(jsonObject.getString("Archive_Value"));
            this.setArchive_Copiable(jsonObject.getString("Archive_Copiable"));
            // isNull is true for a missing key and for JSON null, and either becomes the text
            // "null" instead of throwing.
            this.setArchive_Copied_From(jsonObject.isNull("Archive_Copied_From") ? "null" : jsonObject.getString("Archive_Copied_From"));
            this.setIDProduct(jsonObject.getString("ID_Product"));
            this.setState_Product(jsonObject.getString("State_Product"));
            this.setTitle(jsonObject.getString("Title"));
            this.setDescription(jsonObject.getString("Description_Product"));
            this.setUsed_State(jsonObject.getString("Used_State"));
            this.setPic_Product_1(jsonObject.getString("Pic1"));
            this.setPic_Product_2(jsonObject.getString("Pic2"));
            this.setPic_Product_3(jsonObject.getString("Pic3"));
            this.setPic_Product_1_Thumb(jsonObject.getString("Pic1_Thumb"));
            this.setPic_Product_2_Thumb(jsonObject.getString("Pic2_Thumb"));
            this.setPic_Product_3_Thumb(jsonObject.getString("Pic3_Thumb"));
            this.setProduct_Type(jsonObject.getString("Type"));
            // Price has to be set before Discount because setDiscount parses the stored Price.
            this.setPrice(jsonObject.getString("Price"));
            this.setUnit(jsonObject.getString("Unit"));
            this.setQuantity(jsonObject.getString("Quantity"));
            this.setDiscount(jsonObject.getString("Discount"));
            this.setWarranty_Issuer(jsonObject.getString("Warranty_Issuer"));
            this.setWarranty_Duration(jsonObject.getString("Feature_Warranty"));
            this.setPayback_Duration(jsonObject.getString("Feature_Payback"));
            this.setAuto_Expire(jsonObject.getString("Auto_Expire"));
            this.setSelected_Expire(jsonObject.getString("Selected_Expire"));
            this.setIDMarket(jsonObject.getString("ID_Market"));
            this.setIDUser(jsonObject.getString("ID_Users"));
            // Same null handling as Archive_Copied_From.
            this.setFavIDProduct(jsonObject.isNull("Fav_ID_Product") ? "null" : jsonObject.getString("Fav_ID_Product"));

            //market info
            this.setName_Market(jsonObject.getString("Name_Market"));
            this.setPic_Market(jsonObject.getString("Pic_Market"));
            this.setPic_Market_Thumbnail(jsonObject.getString("Pic_Market_Thumb"));

        } catch (JSONException e) {
            // Only JSON errors land here; the item stays partly filled.
            e.printStackTrace();
        }

    }

    //Setters
    public void setItem_Index(String item_Index) {
        Item_Index = item_Index;
    }

    public void setDateTime_Created(String dateTime_Created) {
        DateTime_Created = dateTime_Created;
    }

    public void setDateTime_Modified(String dateTime_Modified) {
        DateTime_Modified = dateTime_Modified;
    }

    public void setDateTime_Edited(String dateTime_Edited) {
        DateTime_Edited = dateTime_Edited;
    }

    public void setArchive_Barcode(String archive_Barcode) {
        Archive_Barcode = archive_Barcode;
    }

    public void setArchive_Hits(String archive_Hits) {
        Archive_Hits = archive_Hits;
    }

    public void setArchive_Value(String archive_Value) {
        Archive_Value = archive_Value;
    }

    public void setArchive_Copiable(String archive_Copiable) {
        Archive_Copiable = archive_Copiable;
    }

    /**
     * A null argument is stored as an empty string; setAllItems passes the text "null" rather than
     * null.
     */
    public void setArchive_Copied_From(String archive_Copied_From) {
        if (archive_Copied_From == null) {
            Archive_Copied_From = "";
        } else {
            Archive_Copied_From = archive_Copied_From;
        }
    }

    public void setState_Product(String state_Product) {
        State_Product = state_Product;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setUsed_State(String used_State) {
        Used_State = used_State;
    }

    public void setPic_Product_1(String pic_Product_1) {
        Pic_Product_1 = pic_Product_1;
    }

    public void setPic_Product_2(String pic_Product_2) {
        Pic_Product_2 = pic_Product_2;
    }

    public void setPic_Product_3(String pic_Product_3) {
        Pic_Product_3 = pic_Product_3;
    }

    public void setPic_Product_1_Thumb(String pic_Product_1_Thumb) {
        Pic_Product_1_Thumb = pic_Product_1_Thumb;
    }

    public void setPic_Product_2_Thumb(String pic_Product_2_Thumb) {
        Pic_Product_2_Thumb = pic_Product_2_Thumb;
    }

    public void setPic_Product_3_Thumb(String pic_Product_3_Thumb) {
        Pic_Product_3_Thumb = pic_Product_3_Thumb;
    }

    public void setProduct_Type(String product_Type) {
        Product_Type = product_Type;
    }

    /**
     * An empty price sets Price but leaves Price_Viewable unchanged. Otherwise the sign picks the
     * text: a negative price gets one fixed label and zero another. A positive price is formatted
     * with grouping separators and no decimals, followed by the currency word; e.g. "1234567"
     * becomes "1,234,567" in a locale that groups with commas.
     */
    public void setPrice(String price) {
        Price = price;
        if (Price.length() > 0) {
            // Non-numeric text makes parseDouble throw NumberFormatException; a fractional value
            // such as "1234.5" is rounded to "1,235" by the %.0f format.
            Double tempprice = Double.parseDouble(Price);
            if (tempprice < 0) {
                setPrice_Viewable("نامشخص");
            }
            if (tempprice == 0) {
                setPrice_Viewable("رایگان");
            }
            if (tempprice > 0) {
                setPrice_Viewable(String.format("%,.0f", tempprice) + " تومان");
            }
        }
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * Quantity keeps the raw text, even when it is empty.
     */
    public void setQuantity(String quantity) {
        Quantity = quantity;
        if (quantity.equals("")) {
            // Only the local copy becomes "-1", so an empty quantity shows the same label as a
            // negative one.
            quantity = "-1";
        }
        // Integer parsing rejects decimals, so "2.0" throws NumberFormatException.
        int qnt = Integer.parseInt(quantity);
        if (qnt == 0) {
            setQuantity_Viewable("موجود نیست");
        }
        if (qnt < 0) {
            setQuantity_Viewable("نامشخص");
        }
        if (qnt > 0) {
            // A positive quantity is shown as its own text, e.g. "5" stays "5".
            setQuantity_Viewable(quantity);
        }
    }

    /**
     * Private, so this display value changes only through setQuantity or the Parcel constructor.
     */
    private void setQuantity_Viewable(String quantity_Viewable) {
        Quantity_Viewable = quantity_Viewable;
    }

    /**
     * Discount is a percentage of Price. With Price "200000" and Discount "10", the discounted
     * price is 200000 - (10 * 200000) / 100 = 180000, shown as "180,000" followed by the currency
     * word.
     */
    public void setDiscount(String discount) {
        Discount = discount;
        double disc = Double.parseDouble(Discount);
        // Relies on setPrice having run already; parsing a null Price throws NullPointerException.
        double pric = Double.parseDouble(Price);
        if (pric > 0) {
            setPrice_Discount_Viewable(String.format("%,.0f", (pric - (disc * pric) / 100)) + " تومان");
        }
        // Zero and negative prices get the same labels here as in setPrice, whatever the discount.
        if (pric == 0) {
            setPrice_Discount_Viewable("رایگان");
        }
        if (pric < 0) {
            setPrice_Discount_Viewable("نامشخص");
        }
        String discountViewable = discount;
        // Only values containing a dot are trimmed and get the percent sign: "12.50" becomes
        // "12.5%" and "10.00" becomes "10%", while "10" is kept as "10".
        if (discount.contains(".")) {
            // strip trailing zeros and a trailing dot
            discountViewable = discount.replaceAll("0*$", "").replaceAll("\\.$", "") + "%";
        }
        setDiscount_Viewable(discountViewable);
    }

    private void setDiscount_Viewable(String discount_Viewable) {
        Discount_Viewable = discount_Viewable;
    }

    private void setPrice_Discount_Viewable(String price_Discount_Viewable) {
        Price_Discount_Viewable = price_Discount_Viewable;
    }

    private void setPrice_Viewable(String price_Viewable) {
        Price_Viewable = price_Viewable;
    }

    public void setWarranty_Issuer(String warranty_Issuer) {
        Warranty_Issuer = warranty_Issuer;
    }

    public void setWarranty_Duration(String warranty_Duration) {
        Warranty_Duration = warranty_Duration;
    }

    public void setPayback_Duration(String payback_Duration) {
        Payback_Duration = payback_Duration;
    }

    public void setAuto_Expire(String auto_Expire) {
        Auto_Expire = auto_Expire;
    }

    public void setSelected_Expire(String selected_Expire) {
        Selected_Expire = selected_Expire;
    }

    public void setName_Market(String name_Market) {
        Name_Market = name_Market;
    }

    public void setIDProduct(String IDProduct) {
        this.IDProduct = IDProduct;
    }

    public void setIDMarket(String IDMarket) {
        this.IDMarket = IDMarket;
    }

    public void setIDUser(String IDUser) {
        this.IDUser = IDUser;
    }

    public void setFavIDProduct(String FavIDProduct) {
        this.FavIDProduct = FavIDProduct;
    }

    public void setPic_Market(String pic_Market) {
        Pic_Market = pic_Market;
    }

    public void setPic_Market_Thumbnail(String pic_Market_Thumbnail) {
        Pic_Market_Thumbnail = pic_Market_Thumbnail;
    }

    //Getters------------------------------------------------------------------
    public String getItem_Index() {
        return Item_Index;
    }

    public String getDateTime_Created() {
        return DateTime_Created;
    }

    public String getDateTime_Modified() {
        return DateTime_Modified;
    }

    public String getDateTime_Edited() {
        return DateTime_Edited;
    }

    /**
     * org.json's getString returns the text "null" for a JSON null, and this getter turns that
     * text into an empty string.
     */
    public String getArchive_Barcode() {
        if (Archive_Barcode.equals("null")) {
            return "";
        } else {
            return Archive_Barcode;
        }
    }

    public String getArchive_Hits() {
        return Archive_Hits;
    }

    public String getArchive_Value() {
        return Archive_Value;
    }

    public String getArchive_Copiable() {
        return Archive_Copiable;
    }

    public String getArchive_Copied_From() {
        return Archive_Copied_From;
    }

    public String getState_Product() {
        return State_Product;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getUsed_State() {
        return Used_State;
    }

    public String getPic_Product_1() {
        return Pic_Product_1;
    }

    public String getPic_Product_2() {
        return Pic_Product_2;
    }

    public String getPic_Product_3() {
        return Pic_Product_3;
    }

    public String getPic_Product_1_Thumb() {
        return Pic_Product_1_Thumb;
    }

    public String getPic_Product_2_Thumb() {
        return Pic_Product_2_Thumb;
    }

    public String getPic_Product_3_Thumb() {
        return Pic_Product_3_Thumb;
    }

    public String getProduct_Type() {
        return Product_Type;
    }

    public String getPrice() {
        return Price;
    }

    public String getUnit() {
        return Unit;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getQuantity_Viewable() {
        return Quantity_Viewable;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getDiscount_Viewable() {
        return Discount_Viewable;
    }

    public String getPrice_Discount_Viewable() {
        return Price_Discount_Viewable;
    }

    public String getPrice_Viewable() {
        return Price_Viewable;
    }

    public String getWarranty_Issuer() {
        return Warranty_Issuer;
    }

    public String getWarranty_Duration() {
        return Warranty_Duration;
    }

    public String getPayback_Duration() {
        return Payback_Duration;
    }

    public String getAuto_Expire() {
        return Auto_Expire;
    }

    public String getSelected_Expire() {
        return Selected_Expire;
    }

    public String getName_Market() {
        return Name_Market;
    }

    public String getIDProduct() {
        return IDProduct;
    }

    public String getIDMarket() {
        return IDMarket;
    }

    public String getIDUser() {
        return IDUser;
    }

    public String getFavIDProduct() {
        return FavIDProduct;
    }

    public String getPic_Market() {
        return Pic_Market;
    }

    public String getPic_Market_Thumbnail() {
        return Pic_Market_Thumbnail;
    }

    //-----------------------------------------------------------------------------

    //*************************************************************************
    //Constructor inplementation of parcelable interface
    private Item_Goods_Model(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. A new field must be
        // added at the same position in both methods, or every later field would be read into the
        // wrong member. The derived display strings are restored directly instead of being
        // recomputed by the setters.
        Item_Index = in.readString();
        DateTime_Created = in.readString();
        DateTime_Modified = in.readString();
        DateTime_Edited = in.readString();
        Archive_Barcode = in.readString();
        Archive_Hits = in.readString();
        Archive_Value = in.readString();
        Archive_Copiable = in.readString();
        Archive_Copied_From = in.readString();
        State_Product = in.readString();
        Title = in.readString();
        Description = in.readString();
        Used_State = in.readString();
        Pic_Product_1 = in.readString();
        Pic_Product_2 = in.readString();
        Pic_Product_3 = in.readString();
        Pic_Product_1_Thumb = in.readString();
        Pic_Product_2_Thumb = in.readString();
        Pic_Product_3_Thumb = in.readString();
        Product_Type = in.readString();
        Price = in.readString();
        Unit = in.readString();
        Unit_Viewable = in.readString();
        Quantity = in.readString();
        Quantity_Viewable = in.readString();
        Discount = in.readString();
        Discount_Viewable = in.readString();
        Price_Discount_Viewable = in.readString();
        Price_Viewable = in.readString();
        Warranty_Issuer = in.readString();
        Warranty_Duration = in.readString();
        Payback_Duration = in.readString();
        Auto_Expire = in.readString();
        Selected_Expire = in.readString();
        Name_Market = in.readString();
        IDProduct = in.readString();
        IDMarket = in.readString();
        IDUser = in.readString();
        FavIDProduct = in.readString();
        Pic_Market = in.readString();
        Pic_Market_Thumbnail = in.readString();

    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor.
        dest.writeString(Item_Index);
        dest.writeString(DateTime_Created);
        dest.writeString(DateTime_Modified);
        dest.writeString(DateTime_Edited);
        dest.writeString(Archive_Barcode);
        dest.writeString(Archive_Hits);
        dest.writeString(Archive_Value);
        dest.writeString(Archive_Copiable);
        dest.writeString(Archive_Copied_From);
        dest.writeString(State_Product);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeString(Used_State);
        dest.writeString(Pic_Product_1);
        dest.writeString(Pic_Product_2);
        dest.writeString(Pic_Product_3);
        dest.writeString(Pic_Product_1_Thumb);
        dest.writeString(Pic_Product_2_Thumb);
        dest.writeString(Pic_Product_3_Thumb);
        dest.writeString(Product_Type);
        dest.writeString(Price);
        dest.writeString(Unit);
        dest.writeString(Unit_Viewable);
        dest.writeString(Quantity);
        dest.writeString(Quantity_Viewable);
        dest.writeString(Discount);
        dest.writeString(Discount_Viewable);
        dest.writeString(Price_Discount_Viewable);
        dest.writeString(Price_Viewable);
        dest.writeString(Warranty_Issuer);
        dest.writeString(Warranty_Duration);
        dest.writeString(Payback_Duration);
        dest.writeString(Auto_Expire);
        dest.writeString(Selected_Expire);
        dest.writeString(Name_Market);
        dest.writeString(IDProduct);
        dest.writeString(IDMarket);
        dest.writeString(IDUser);
        dest.writeString(FavIDProduct);
        dest.writeString(Pic_Market);
        dest.writeString(Pic_Market_Thumbnail);
    }

    /**
     * Parcelable needs a public static CREATOR; the framework calls createFromParcel to rebuild an
     * item and newArray to allocate typed arrays.
     */
    public static final Creator<Item_Goods_Model> CREATOR = new Creator<Item_Goods_Model>() {
        @Override
        public Item_Goods_Model createFromParcel(Parcel in) {
            return new Item_Goods_Model(in);
        }

        @Override
        public Item_Goods_Model[] newArray(int size) {
            return new Item_Goods_Model[size];
        }
    };
}
