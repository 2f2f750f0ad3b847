/*
 * Binds a list of Item_Goods_Model products into admin rows that show a thumbnail, title,
 * description, quantity and a colored state label, and wires up each row's buttons. Tapping the
 * row or the home button opens Good_Main_Activity with the item. The edit button adds
 * Edit_Product_Frag over activity_container, and the menu button opens DialogFrag_Goods_Admin with
 * the product id, position and state. The plus and minus buttons post a quantity change to the
 * server. The reply is written into the shared list, and notifyDataSetChanged then redraws the
 * rows.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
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
import ir.sellario.Dialog.DialogFrag_Goods_Admin;
import ir.sellario.Entity_Product.Edit.Edit_Product_Frag;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Goods_Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter_Goods_Admin extends BaseAdapter {

    /**
     * Used for system services, stored settings, starting activities and both fragment managers.
     */
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private Context mContext;
    private Vibrator vib;

    /**
     * Both imageloader and options are reassigned on every bind, so whatever was built last is
     * what the next display call uses.
     */
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    /**
     * Read once in the constructor and sent with every quantity request, so a later change to the
     * stored values is not seen by this adapter instance.
     */
    private String ID_Users, Token;

    /**
     * The caller's list is held, not copied. Row counts and binds index into it, and the quantity
     * reply changes its items in place.
     */
    private List<Item_Goods_Model> Item_Goods_Model_Items;


    public ListAdapter_Goods_Admin(FragmentActivity activity, List<Item_Goods_Model> Item_Goods_Model_Items) {
        this.activity = activity;
        this.Item_Goods_Model_Items = Item_Goods_Model_Items;

        ID_Users = Shared_User.get_one( this.activity, "ID_Users");
        Token   =  Shared_User.get_one(this.activity, "Token");
    }


    @Override
    public int getCount() {
        return Item_Goods_Model_Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Item_Goods_Model_Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched again on every bind; the click handlers read this field when they fire.
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // The inflater is created on the first bind and reused for the rest.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // view's tag so that recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_goods_owner_custom, null);
            holder = new ViewHolder();

            holder.ItemsGoodsImage = (ImageView) convertView.findViewById(R.id.item_mygoods_image);
            holder.Good_Title = (TextView) convertView.findViewById(R.id.item_mygoods_title);
            holder.Description = (TextView) convertView.findViewById(R.id.item_mygoods_desc);
            holder.State = (TextView) convertView.findViewById(R.id.item_mygoods_state);
            holder.Instant_Quantity = (TextView) convertView.findViewById(R.id.item_quantity_text);
            holder.home = (ImageButton) convertView.findViewById(R.id.item_btn_home);
            holder.item_whole_frame = (LinearLayout) convertView.findViewById(R.id.item_whole_frame);
            holder.item_edit_good = (ImageView) convertView.findViewById(R.id.item_edit_good);
            holder.item_menu_good = (ImageView) convertView.findViewById(R.id.item_menu_good);
            holder.item_increase_quantity = (ImageView) convertView.findViewById(R.id.item_increase_good);
            holder.item_decrease_quantity = (ImageView) convertView.findViewById(R.id.item_decrease_good);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Taken from the row view and used below for the state arrays and colors.
        mContext = convertView.getContext();

        // Alpha is set on every bind, so a recycled row always starts with the same look.
        holder.item_edit_good.setAlpha(.7f);
        holder.item_menu_good.setAlpha(.7f);
        holder.item_increase_quantity.setAlpha(.7f);
        holder.item_decrease_quantity.setAlpha(.7f);
        /**
         * Setting Item Tags
         * */
        holder.home.setTag(position);
        // The position tags let the menu and quantity handlers read this row's index from the
        // clicked view.
        holder.item_edit_good.setTag(position);
        holder.item_menu_good.setTag(position);
        holder.item_increase_quantity.setTag(position);
        holder.item_decrease_quantity.setTag(position);
        holder.position = position;

        // Captured as final so the handlers created below act on this bind's item. They are
        // replaced on every bind, so a recycled row never keeps an older item's handlers.
        final Item_Goods_Model IGM = Item_Goods_Model_Items.get(position);

        /**
         * Setting Picture
         * */
        DisplayImageOptions.Builder options_Builder_For_Pics = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error);

        // Rebuilt on every bind with a corner radius of 16. If the loader is not yet initialised,
        // initImageLoader overwrites these options, so that bind displays with its settings
        // instead.
        options = options_Builder_For_Pics
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(16))
                .build();

        imageloader = ImageLoader.getInstance();
        if (!imageloader.isInited()) {
            initImageLoader();
        }

        // Server prefix for images, read from stored server settings.
        String URL_Download_Server = Shared_Servers.get_one(activity, "URL_Docs_Download");
        String Product_Pic_URL = "";

        // Only a thumb path longer than four characters is joined to the prefix; a path such as
        // "ab.j" (4 characters) leaves the URL empty, and the loader then shows the empty-URI
        // placeholder of the options in use.
        if (IGM.getPic_Product_1_Thumb().length() > 4){
            Product_Pic_URL = URL_Download_Server + IGM.getPic_Product_1_Thumb();
        }

        imageloader.displayImage(Product_Pic_URL, holder.ItemsGoodsImage, options);

        holder.Good_Title.setText(IGM.getTitle());
        holder.Description.setText(IGM.getDescription());

        // Only "-1" and "0" are swapped for fixed text labels; any other value, such as "12", is
        // shown as it is.
        String Quantity_Temp = IGM.getQuantity();
        if (Quantity_Temp.equals("-1")) {//Nameshkhas
            Quantity_Temp = "نامشخص";
        }
        if (Quantity_Temp.equals("0")) {//Namojood
            Quantity_Temp = "ناموجود";
        }
        holder.Instant_Quantity.setText(Quantity_Temp);

        // Both resource arrays must have the same length and order, with value i naming code i. An
        // unknown code gives index -1. The exception is swallowed and the label is cleared.
        try {
            String[] Product_State_Codes = mContext.getResources().getStringArray(R.array.product_state_codes);
            int State_Index = indexOfString(IGM.getState_Product(), Product_State_Codes);

            String[] Product_State_Values = mContext.getResources().getStringArray(R.array.product_state_values);
            String State = Product_State_Values[State_Index];

            holder.State.setText("⬤ " + State + " ");

        }catch (Exception Ex){
            //State code not found in the resource arrays
            holder.State.setText("");
        }

        // The color is chosen apart from the label text, so an unknown code whose label was
        // cleared still gets the default black on transparent. Codes "402" to "405" share one
        // style.
        switch (IGM.getState_Product()) {

            case "400":
                holder.State.setTextColor(mContext.getResources().getColor(R.color.coole_1_for_text));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;

            case "401":
                holder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.x_txt_yellow));
                break;

            case "402":
            case "403":
            case "404":
            case "405":
                holder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.coole_2_for_text));
                break;

            case "490":
                holder.State.setTextColor(mContext.getResources().getColor(R.color.coole_2_for_text));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;

            case "499":
                holder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                break;

            default:
                holder.State.setTextColor(mContext.getResources().getColor(R.color.color_black));
                holder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
        }

        /**
         * Btn Home Is Main
         * */

        holder.home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button and the whole-row tap both lead to the same product screen.
                OpenProductActivity(IGM);
            }
        });
/**
 * Open Product Main
 * */
        holder.item_whole_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenProductActivity(IGM);
            }
        });

        /**
         * Edit Item
         * */
        holder.item_edit_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }

                YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .playOn(holder.item_edit_good);

                // Item_Index comes from indexOf, which matches by equals and takes the first
                // match. The bind position is passed separately.
                IGM.setItem_Index(String.valueOf(Item_Goods_Model_Items.indexOf(IGM)));

                Edit_Product(position, IGM);
            }
        });

        /**
         * item_menu_good
         * */
        holder.item_menu_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }

                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(holder.item_menu_good);

                // The index comes from the view's tag, and the id and state are read again from
                // the list at that index instead of from the captured item.
                int Position = (int) view.getTag();

                String Clicked_Item_Code = Item_Goods_Model_Items.get(Position).getIDProduct();

                String State_Product = Item_Goods_Model_Items.get(Position).getState_Product();
                Log.d("CCC", "State_Product init:" + State_Product);

                // Shown through the framework fragment manager, while Edit_Product uses the
                // support manager.
                DialogFrag_Goods_Admin.newInstance(Clicked_Item_Code,Position,State_Product)
                        .show(activity.getFragmentManager(), "DialogFragGoodsAdmin");

            }
        });

        /**
         * When Long CLick Is Fired
         * */
        holder.item_whole_frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                // Returning false leaves the long press unconsumed, so the frame's click handler
                // still runs on release and opens the product screen after the vibration.
                return false;
            }
        });

        /**
         * Increase & Decrease Quantity Of Each Product
         * */
        holder.item_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }

                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(holder.item_increase_quantity);

                int position = (int) view.getTag();
                // The product id and the position both come from the same bind. The reply writes
                // the new quantity back to the item with that product id.
                Quantity_Change("UP",IGM.getIDProduct(),position);

            }

        });

        holder.item_decrease_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }

                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(holder.item_decrease_quantity);

                int position = (int) view.getTag();
                // Same flow as the increase button, but sends "DOWN".
                Quantity_Change("DOWN",IGM.getIDProduct(),position);

            }
        });


        return convertView;
    }

    /**
     * Initialises the process-wide ImageLoader singleton with the default configuration. The
     * isInited check in getView keeps this to the first bind. It also sets options with a corner
     * radius of 10 that reset the view before loading.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageloader.init(config);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10));
        options = builder.build();
    }


    /**
     * Caches a row's child views so that a recycled row is rebound without new lookups.
     */
    static class ViewHolder {
        ImageButton home;
        ImageView ItemsGoodsImage;
        TextView Good_Title;
        TextView Description;
        TextView State;
        TextView Instant_Quantity;
        LinearLayout item_whole_frame;
        ImageView item_edit_good, item_menu_good, item_increase_quantity, item_decrease_quantity;
        int position;

    }

    /**
     * Passes the whole item as the "ItemGoodsModel" extra and suppresses the transition animation.
     */
    private void OpenProductActivity(Item_Goods_Model IGM) {

        Intent intent = null;
        intent = new Intent(activity, Good_Main_Activity.class);

        intent.putExtra("ItemGoodsModel", IGM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * The editor receives the item, its bind position and the fixed order tag
     * "LIST_MARKET_PRODUCTS".
     */
    private void Edit_Product(int position, Item_Goods_Model IGM) {

        Bundle bundle = new Bundle();
        bundle.putString("ORDER", "LIST_MARKET_PRODUCTS");
        bundle.putParcelable("IGM", IGM);
        bundle.putInt("CLICKED_PRODUCT_POSITION",position);

        Edit_Product_Frag Fragment = new Edit_Product_Frag();
        Fragment.setArguments(bundle);
        // The fragment is added rather than replaced, so the list stays underneath it. Because the
        // transaction is on the back stack, Back removes the editor.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.activity_container, Fragment, "EditProductFrag").addToBackStack(null).commit();
        // Runs the commit at once, so the fragment is attached before this method returns.
        activity.getSupportFragmentManager().executePendingTransactions();

    }

    /*WEB_REQUESTS*/
    private String Quantity_Change(String Value , final String ID_Product, final int Int_Position) {
        // Endpoint built from the stored server base plus "item_product.php".
        String URL = Shared_Servers.get_one(activity, "URL_Server") + "item_product.php";

        StringRequest Quantity_Request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // A reply without "Quantity", or one that is not JSON, throws JSONException.
                    // The error is caught and logged and the list stays unchanged.
                    String Temp_Quantity = jsonObj.getString("Quantity");

                    // The reply's "Quantity" is written to the item whose product id was sent, so
                    // a list reordered or shortened since the click is still handled.
                    for (Item_Goods_Model Item : Item_Goods_Model_Items) {
                        // Every item with a matching id is updated, duplicates included. If none
                        // match, nothing changes, but the rows are still redrawn.
                        if (ID_Product.equals(Item.getIDProduct())) {
                            Item.setQuantity(Temp_Quantity);
                        }
                    }
                    notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("CCC", "Item_Goods_Owner_ListAdapter,JSON Error : " + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the shown quantity stays as it was.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                // Form fields for the POST; Value is the "UP" or "DOWN" passed by the quantity
                // buttons.
                Map<String, String> params = new HashMap<>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Product", ID_Product);
                params.put("Type", "Quantity_Product");
                params.put("Value", Value);

                return params;
            }
        };
        // Queued on the app-wide queue from Coole.getInstance(), tagged "Quantity_Change".
        Coole.getInstance().addToRequestQueue(Quantity_Request, "Quantity_Change");
        // The request runs asynchronously, so this always returns an empty string before any reply
        // arrives.
        return "";
    }

    /**
     * Scans the whole array and keeps the last match, or -1 if there is none. For example, "401"
     * in {"400","401"} gives 1. A null str throws, which getView's state try block catches.
     */
    private int indexOfString(String str, String[] array) {
        int Returned_Pos = -1;
        for (int i = 0; i < array.length; i++)
            if (str.equals(array[i])){
                Returned_Pos = i;
            }
        return Returned_Pos;
    }

}
