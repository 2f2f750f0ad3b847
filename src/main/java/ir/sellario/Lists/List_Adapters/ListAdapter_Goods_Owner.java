/*
 * Binds the current user's goods into list rows and wires up each row's actions. Each row shows a
 * thumbnail, title, description, quantity with its unit, and a coloured state label. The user id
 * and token are read once, in the constructor, and sent with every quantity-change POST. When the
 * server answers, its quantity is written into the matching models and the list is redrawn through
 * notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the row's tag, and it
 * stamps the row position into each button's tag so the click handlers can read it back.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Goods_Owner;
import ir.sellario.Entity_Product.Edit.Edit_Product_Frag;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Goods_Model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter_Goods_Owner extends BaseAdapter {

    /**
     * Caches the child views of one inflated row, so recycled rows skip findViewById. The position
     * field records the position this holder was last bound to.
     */
    static
    class ViewHolder{
        ImageView ItemsGoodsImage;
        TextView Good_Title;
        TextView Description;
        TextView State;
        TextView Instant_Quantity;
        ImageButton home;
        ImageView item_edit_good;
        ImageView item_menu_good;
        ImageView item_increase_quantity;
        ImageView item_decrease_quantity;
        LinearLayout item_whole_frame;
        int position;
    }

    /**
     * Used for system services, resources, starting activities and support fragment transactions,
     * so it must stay a live FragmentActivity for as long as the adapter is in use.
     */
    private FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Reassigned from the row view on every bind. It is used for the state label's strings and
     * colours.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so changes the caller makes show up after
     * notifyDataSetChanged. Quantity updates from the server also write straight into these
     * models.
     */
    private List<Item_Goods_Model> Item_Goods_Model_Items;

    /**
     * The shared Universal Image Loader singleton, fetched again on each bind.
     */
    private ImageLoader imageloader;
    /**
     * Rebuilt on every bind and also overwritten by initImageLoader.
     */
    private DisplayImageOptions options;
    /**
     * Fetched on each bind and shared by every click listener that vibrates.
     */
    private Vibrator vib;

    /**
     * Read once from saved user data. If the stored login changes later, this adapter keeps
     * sending the old values until it is recreated.
     */
    private String ID_Users;
    private String Token;

    public ListAdapter_Goods_Owner(FragmentActivity activity, List<Item_Goods_Model> item_goods_list) {
        this.activity = activity;
        Item_Goods_Model_Items = item_goods_list;
        ID_Users=Shared_User.get_one(activity,"ID_Users");
        Token=Shared_User.get_one(activity,"Token");
    }

    @Override
    public int getCount() {
        return Item_Goods_Model_Items.size();
    }

    @Override
    public Object getItem(int position) {
        return Item_Goods_Model_Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // The inflater is created once, on the first bind, and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.list_goods_owner_custom, null);

            viewHolder = new ViewHolder();
            viewHolder.ItemsGoodsImage = (ImageView) convertView.findViewById(R.id.item_mygoods_image);
            viewHolder.Good_Title = (TextView) convertView.findViewById(R.id.item_mygoods_title);
            viewHolder.Description = (TextView) convertView.findViewById(R.id.item_mygoods_desc);
            viewHolder.State = (TextView) convertView.findViewById(R.id.item_mygoods_state);
            viewHolder.Instant_Quantity = (TextView) convertView.findViewById(R.id.item_quantity_text);
            viewHolder.home = (ImageButton) convertView.findViewById(R.id.item_btn_home);
            viewHolder.item_whole_frame = (LinearLayout) convertView.findViewById(R.id.item_whole_frame);
            viewHolder.item_edit_good = (ImageView) convertView.findViewById(R.id.item_edit_good);
            viewHolder.item_menu_good = (ImageView) convertView.findViewById(R.id.item_menu_good);
            viewHolder.item_increase_quantity = (ImageView) convertView.findViewById(R.id.item_increase_good);
            viewHolder.item_decrease_quantity = (ImageView) convertView.findViewById(R.id.item_decrease_good);

            // The holder lives in the row's tag, so the else branch can reuse it when the ListView
            // hands back a recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mContext = convertView.getContext();

        viewHolder.item_edit_good.setAlpha(0.7f);
        viewHolder.item_menu_good.setAlpha(0.7f);
        viewHolder.item_increase_quantity.setAlpha(0.7f);
        viewHolder.item_decrease_quantity.setAlpha(0.7f);

        // Tags are set on every bind, not only when inflating, because a recycled row's buttons
        // would otherwise keep the previous item's position. The menu, increase and decrease
        // handlers read this value back.
        viewHolder.home.setTag(position);
        viewHolder.item_edit_good.setTag(position);
        viewHolder.item_menu_good.setTag(position);
        viewHolder.item_increase_quantity.setTag(position);
        viewHolder.item_decrease_quantity.setTag(position);
        viewHolder.position = position;

        final Item_Goods_Model IGM = Item_Goods_Model_Items.get(position);

        // On a bind where the loader is not yet initialised, initImageLoader replaces these
        // options before displayImage runs. That first bind therefore uses the empty-image
        // drawable and corner radius set there; later binds use the ones set here.
        options =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.pr_empty6)
                        .showImageOnLoading(R.drawable.anim_loading_pr)
                        .showImageOnFail(R.drawable.pr_error)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(16))
                        .build();
        imageloader = ImageLoader.getInstance();

        if (! imageloader.isInited()) {
            Log.d("CCC","Universal ImageLoader Initialized!");
            initImageLoader();
        }
        String Url = Shared_Servers.get_one(activity, "URL_Docs_Download");
        String pic;
        // Only a thumbnail path longer than four characters is appended to the download base URL.
        // For example, "a.jpg" (5 chars) becomes Url + "a.jpg", while "x.jp" or null gives "". The
        // empty URI makes the loader show the showImageForEmptyUri drawable.
        pic = (IGM.getPic_Product_1_Thumb() != null &&
                    IGM.getPic_Product_1_Thumb().length() > 4) ?
                        Url + IGM.getPic_Product_1_Thumb() : "";
        imageloader.displayImage(pic, viewHolder.ItemsGoodsImage, options);

        viewHolder.Good_Title.setText(IGM.getTitle());
        viewHolder.Description.setText(IGM.getDescription());

        // This writes "-1" into the model itself, so the change persists in the shared list item.
        if (IGM.getQuantity() == null) IGM.setQuantity("-1");

        String Instant_Quantity = IGM.getQuantity();
        String Instant_QuantityUnit = "";

        // The two checks run in sequence, and the second one sees the output of the first. Neither
        // label equals "0", so "-1" and "0" are each replaced by their own fixed label, and other
        // values pass through unchanged.
        Instant_Quantity=Instant_Quantity.equals("-1") ? "نامشخص" : Instant_Quantity;
        Instant_Quantity=Instant_Quantity.equals("0") ? "ناموجود" : Instant_Quantity;

        // The product type must be non-null, since a switch on a null String throws. An unknown unit
        // gives index -1; like the state lookup below, it then leaves the unit empty.
        try {
        switch (IGM.getProduct_Type()){
            case "P":{
                // Each _values array must run parallel to its display array. If the unit is at
                // index 2 of product_unit_spinner_values, element 2 of product_unit_spinner is
                // shown. Types "A" and "N" match no case, so their unit stays empty.
                int index = Arrays
                        .asList(activity.getResources().getStringArray(R.array.product_unit_spinner_values))
                        .indexOf(IGM.getUnit());
                Instant_QuantityUnit = activity.getResources().getStringArray(R.array.product_unit_spinner)[index];
                break;
            }
            case "S":{
                int index = Arrays
                        .asList(activity.getResources().getStringArray(R.array.service_unit_spinner_values))
                        .indexOf(IGM.getUnit());
                Instant_QuantityUnit = activity.getResources().getStringArray(R.array.service_unit_spinner)[index];
                break;
            }
            case "C":{
                int index = Arrays
                        .asList(activity.getResources().getStringArray(R.array.currency_unit_spinner_values))
                        .indexOf(IGM.getUnit());
                Instant_QuantityUnit = activity.getResources().getStringArray(R.array.currency_unit_spinner)[index];
                break;
            }
            case "E":{
                // for Employment
                int index = Arrays
                        .asList(activity.getResources().getStringArray(R.array.employment_unit_spinner_values))
                        .indexOf(IGM.getUnit());
                Instant_QuantityUnit = activity.getResources().getStringArray(R.array.employment_unit_spinner)[index];
                break;
            }
        }
        } catch (Exception err) {
        }
        // The text is the quantity or label, a slash, then the unit. If no unit was found, it ends
        // in a bare "/".
        viewHolder.Instant_Quantity.setText(Instant_Quantity + "/" + Instant_QuantityUnit);

        // Change quantity buttons visibility
        switch (IGM.getProduct_Type()){
            // Types P, S, C and A show the quantity controls. E and N hide them with INVISIBLE, so
            // they still take up space. Any other type leaves whatever visibility the recycled row
            // already had. This switch is outside any try, so a null product type throws
            // NullPointerException here.
            case "P":{
                viewHolder.item_increase_quantity.setVisibility(View.VISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.VISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.VISIBLE);
                break;
            }
            case "S":{
                viewHolder.item_increase_quantity.setVisibility(View.VISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.VISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.VISIBLE);
                break;
            }
            case "C":{
                viewHolder.item_increase_quantity.setVisibility(View.VISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.VISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.VISIBLE);
                break;
            }
            case "A":{
                viewHolder.item_increase_quantity.setVisibility(View.VISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.VISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.VISIBLE);
                break;
            }
            case "E":{
                // for Employment
                viewHolder.item_increase_quantity.setVisibility(View.INVISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.INVISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.INVISIBLE);
                break;
            }
            case "N":{
                viewHolder.item_increase_quantity.setVisibility(View.INVISIBLE);
                viewHolder.item_decrease_quantity.setVisibility(View.INVISIBLE);
                viewHolder.Instant_Quantity.setVisibility(View.INVISIBLE);
                break;
            }
        }

        // An unknown state code gives index -1, and the array read then throws. The exception is
        // ignored and the state label is left empty on this bind.
        viewHolder.State.setText("");
        try{
            // The codes array and the values array must be in the same order. indexOfString maps a
            // code to its position, and that position then picks the display text.
            int index=indexOfString(IGM.getState_Product(),mContext.getResources().getStringArray(R.array.product_state_codes));
            // The Instant_Quantity local is reused here to hold the state label text; the quantity
            // text has already been set.
            Instant_Quantity=mContext.getResources().getStringArray(R.array.product_state_values)[index];
            viewHolder.State.setText("⬤ " + Instant_Quantity + " ");
        } catch (Exception err){
        }

        // Every branch sets both the text colour and the background, so a recycled row never keeps
        // the previous item's colours. This switch is outside the try, so a null state code throws
        // NullPointerException here even though the lookup above swallowed it.
        switch (IGM.getState_Product()) {
            case "400":{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.coole_1_for_text));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            }
            case "401":{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.x_txt_yellow));
                break;
            }
            case "402":
            case "403":
            case "404":
            case "405":{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.coole_2_for_text));
                break;
            }
            case "490":{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.coole_2_for_text));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            }
            case "499":{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                break;
            }
            default:{
                viewHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_black));
                viewHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            }
        }

        // The home button and the whole row both open the product screen for this row's model.
        viewHolder.home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProductActivity(IGM);
            }
        });

        viewHolder.item_whole_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProductActivity(IGM);
            }
        });

        viewHolder.item_edit_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vib.hasVibrator()) vib.vibrate(100);
                YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .playOn(viewHolder.item_edit_good);
                // The stored index is the first element of the list that is equal to IGM, found by
                // List.indexOf, rather than the bound position. It is written onto the model
                // before the model is handed to the editor.
                IGM.setItem_Index(String.valueOf(Item_Goods_Model_Items.indexOf(IGM)));
                Edit_Product(position,IGM);
            }
        });

        viewHolder.item_menu_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vib.hasVibrator()) vib.vibrate(100);
                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(viewHolder.item_menu_good);

                // This shadows the outer position with the value stored in the tag at bind time.
                int position = (int) v.getTag();
                String ID_Product = Item_Goods_Model_Items.get(position).getIDProduct();
                String State_Product = Item_Goods_Model_Items.get(position).getState_Product();
                Log.d("CCC","State_Product init:" + State_Product);

                // The dialog gets the product id, the position and the current state code. It is
                // shown through the framework FragmentManager, while Edit_Product uses the support
                // manager.
                DialogFrag_Goods_Owner dialogFrag = DialogFrag_Goods_Owner.newInstance(ID_Product,position,State_Product);
                dialogFrag.show(activity.getFragmentManager(), "DialogFragGoodsOwner");
            }
        });

        // Returning false leaves the long click unconsumed, so after the vibration any other
        // long-click handling, such as the ListView's, still runs.
        viewHolder.item_whole_frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (vib.hasVibrator()) vib.vibrate(100);
                return false;
            }
        });

        viewHolder.item_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vib.hasVibrator()) vib.vibrate(100);
                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(viewHolder.item_increase_quantity);

                int position = (int) v.getTag();
                // The product id comes from the model captured at bind time. The shown count does
                // not change until the server replies in Quantity_Change.
                String ID_Product = IGM.getIDProduct();

                Quantity_Change("UP",ID_Product,position);
            }
        });
        viewHolder.item_decrease_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vib.hasVibrator()) vib.vibrate(100);
                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(viewHolder.item_decrease_quantity);

                // As with increase, only the direction sent differs, here "DOWN". The server
                // decides the resulting quantity.
                int position = (int) v.getTag();
                String ID_Product = IGM.getIDProduct();

                Quantity_Change("DOWN",ID_Product,position);
            }
        });

        return convertView;
    }

    /**
     * Initialises the singleton with the default configuration from the application context, so
     * the loader does not hold this activity. It also replaces the options field, which the first
     * bind's displayImage then uses.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config =
                ImageLoaderConfiguration.createDefault(activity.getApplicationContext());

        imageloader.init(config);

        options =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.pr_empty)
                        .showImageOnLoading(R.drawable.anim_loading_pr)
                        .showImageOnFail(R.drawable.pr_error)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(10))
                        .build();
    }

    /**
     * The model goes into the Intent as a Parcelable extra, the same way Edit_Product puts it into
     * a Bundle. FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
     */
    private void OpenProductActivity(Item_Goods_Model IGM) {
        Intent intent = new Intent(activity, Good_Main_Activity.class);
        intent.putExtra("ItemGoodsModel", IGM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * The editor receives the model, the clicked position and an ORDER tag through its arguments
     * Bundle. It is added rather than replaced, so the list stays underneath and pressing back
     * removes the editor.
     */
    private void Edit_Product(int position,Item_Goods_Model IGM){
        Bundle bundle = new Bundle();
        bundle.putString("ORDER","LIST_MARKET_PRODUCTS");
        bundle.putParcelable("IGM",IGM);
        bundle.putInt("CLICKED_PRODUCT_POSITION",position);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        Fragment mFragment = new Edit_Product_Frag();
        mFragment.setArguments(bundle);

        // Add the fragment on top of the activity container and keep it on the back stack
        transaction.add(R.id.activity_container, mFragment,"EditProductFrag");
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
        // This forces the committed transaction to run now instead of on a later loop pass, so the
        // fragment exists when the click handler returns.
        activity.getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * Posts a quantity change to URL_Server plus "item_product.php" and returns "" straight away,
     * because the request runs asynchronously. The list is only updated in onResponse. Errors are
     * only logged, so a failed request leaves the shown quantity as it was.
     */
    private String Quantity_Change(String Value, String ID_Product,final int position) {

        String URL = Shared_Servers.get_one(activity, "URL_Server");
        URL += "item_product.php";

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URL,
                new Response.Listener<String>() { // (+) Json Process
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString also returns a numeric JSON value as text, so a reply of
                            // {"Quantity":7} stores "7".
                            String Quantity = jsonObject.getString("Quantity");

                            // The server's quantity replaces the local one rather than being
                            // incremented locally, on the item whose product id was sent. A
                            // response without a "Quantity" key throws JSONException, which is
                            // logged, and the list stays unchanged.
                            for (Item_Goods_Model Item : Item_Goods_Model_Items) {
                                // Every item with this product id is updated, not just the tapped
                                // row, so duplicate entries stay in sync.
                                if (ID_Product.equals(Item.getIDProduct())) {
                                    Item.setQuantity(Quantity);
                                }
                            }
                            // Redraws the visible rows, and getView then turns the new value into
                            // the quantity text, for example "0" becomes its fixed label.
                            notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("CCC", "Item_Goods_Owner_ListAdapter,JSON Error : " + e);
                        }
                    }
                },
                new Response.ErrorListener() { // (+) Handle error
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only logged through VolleyLog. Nothing is shown to the user, and no
                        // local state changes.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }
        ) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // Passes the error through unchanged to the ErrorListener above.
                return super.parseNetworkError(volleyError);
            }


            // Volley calls this when building the POST body and form-encodes the map. The product
            // id and direction come from the method arguments; the user id and token come from the
            // fields set in the constructor.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Product", ID_Product);
                params.put("Type", "Quantity_Product");
                params.put("Value", Value);

                return params;
            }
        };
        // The request is queued on the application's shared queue under the tag "Quantity_Change".
        Coole.getInstance().addToRequestQueue(stringRequest, "Quantity_Change");
        return "";
    }
    /**
     * A linear scan with no break, so with duplicate codes the last match wins. For example, "400"
     * in {"400","401","400"} gives 2. It returns -1 when nothing matches, and a null state code
     * throws NullPointerException, which getView's try catches.
     */
    private int indexOfString(String state_product, String[] states) {
        int index = -1;
        for (int k=0;k<states.length;k++){
            if(state_product.equals(states[k])){
                index=k;
            }
        }
        return index;
    }
}
