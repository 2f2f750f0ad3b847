/*
 * Binds an owner's product list to rows, each with a thumbnail, title, description, quantity and a
 * colored state label, and wires the row's buttons to open, edit, menu and quantity actions.
 * getView builds a new row and ViewHolder on every call and tags each button with the row
 * position, which the click handlers read back to find the item in the shared list. Opening hands
 * the item to Good_Main_Activity, editing pushes Edit_Product_Frag onto the support fragment back
 * stack, and the menu button shows DialogFrag_Goods_Owner. The quantity buttons post UP or DOWN to
 * the server with the user ID and token read in the constructor, then store the returned quantity
 * in the list item and redraw.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter_Goods_Owner_backup extends BaseAdapter {

    private Context mContext;
    /**
     * Item drawn by the most recent getView call; the click handlers do not read it and look items
     * up in the list by position instead.
     */
    private Item_Goods_Model IGM;
    private FragmentActivity activity;
    /**
     * Holder of the most recently built row; the Quantity_Change reply writes its label text into
     * this holder's quantity view.
     */
    private ViewHolder mHolder;
    private Vibrator vib;
    private LayoutInflater inflater;
    /**
     * Backing list, held by reference: quantity replies change its items in place and edit clicks
     * set an item's index.
     */
    private List<Item_Goods_Model> Item_Goods_Model_Items;
    private ImageLoader imageloader ;
    private DisplayImageOptions options;
    /**
     * Read once in the constructor and sent with every quantity request.
     */
    private String ID_Users,Token;

    public ListAdapter_Goods_Owner_backup(FragmentActivity activity,
                                   List<Item_Goods_Model> Item_Goods_Model_Items) {
        this.activity = activity;
        this.Item_Goods_Model_Items = Item_Goods_Model_Items;
        ID_Users=Shared_User.get_one(activity,"ID_Users");
        Token=Shared_User.get_one(activity,"Token");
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
        // Ids are plain positions, so the same item gets a different id if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Fetched on each call; the click handlers use it for a 100 ms vibration when the device
        // has a vibrator.
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (inflater == null)
            inflater = (LayoutInflater) activity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Log.d("CCC","ListAdapter mHolder. Position:"+position+" Title:"+Item_Goods_Model_Items.get(position).getTitle());

            // A new row is inflated on every call, so every row gets its own ViewHolder and
            // listeners.
            convertView = inflater.inflate(R.layout.list_goods_owner_custom, null);

        mContext=convertView.getContext();

        mHolder=new ViewHolder();
        mHolder.position=position;
        mHolder.ItemsGoodsImage=(ImageView) convertView.findViewById(R.id.item_mygoods_image);
        mHolder.Good_Title=(TextView) convertView.findViewById(R.id.item_mygoods_title);
        mHolder.Description=(TextView) convertView.findViewById(R.id.item_mygoods_desc);
        mHolder.State=(TextView) convertView.findViewById(R.id.item_mygoods_state);
        mHolder.Instant_Quantity=(TextView) convertView.findViewById(R.id.item_quantity_text);
        mHolder.home=(ImageButton) convertView.findViewById(R.id.item_btn_home);
        mHolder.item_whole_frame=(LinearLayout)convertView.findViewById(R.id.item_whole_frame);
        mHolder.item_edit_good=(ImageView)convertView.findViewById(R.id.item_edit_good);
        mHolder.item_menu_good=(ImageView)convertView.findViewById(R.id.item_menu_good);
        mHolder.item_increase_quantity=(ImageView)convertView.findViewById(R.id.item_increase_good);
        mHolder.item_decrease_quantity=(ImageView)convertView.findViewById(R.id.item_decrease_good);

        // The four action icons are drawn at 70% opacity.
        mHolder.item_edit_good.setAlpha(0.7f);
        mHolder.item_menu_good.setAlpha(0.7f);
        mHolder.item_increase_quantity.setAlpha(0.7f);
        mHolder.item_decrease_quantity.setAlpha(0.7f);

        // The tags carry the position so the menu and quantity handlers can read it back from the
        // clicked view.
        mHolder.home.setTag(position);
        mHolder.item_edit_good.setTag(position);
        mHolder.item_menu_good.setTag(position);
        mHolder.item_increase_quantity.setTag(position);
        mHolder.item_decrease_quantity.setTag(position);

        convertView.setTag(mHolder);

        // The row's views below are filled from this item; the click listeners look up their item
        // by this row's position.
        IGM = Item_Goods_Model_Items.get(position);

        // Row display options: 16 px rounded corners, disk cache, RGB_565 bitmaps, and images
        // scaled to exactly fit the view.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(16))
                .build();

        imageloader = ImageLoader.getInstance(); // Get singleton instance
        // When the loader is not yet initialised, initImageLoader also replaces options, so that
        // call draws its image with the 10 px, reset-before-loading settings instead.
        if(!imageloader.isInited())
            initImageLoader();

        String URL_Image="";
        String URL_Docs_Download = Shared_Servers.get_one(activity, "URL_Docs_Download");
        // Thumbnail names of four characters or fewer leave the URL empty, so the loader shows the
        // empty-URI drawable; a five-character name such as 'a.jpg' becomes URL_Docs_Download
        // followed by 'a.jpg'.
        if(IGM.getPic_Product_1_Thumb().length()>4) {
            URL_Image = URL_Docs_Download + IGM.getPic_Product_1_Thumb();
        }
        imageloader.displayImage(URL_Image,mHolder.ItemsGoodsImage, options);
        mHolder.Good_Title.setText(IGM.getTitle());
        mHolder.Description.setText(IGM.getDescription());

        // ----- Instant Quantity of Product
        String Quantity=IGM.getQuantity();
        // Quantity -1 and 0 are replaced by fixed labels; any other value, e.g. '7', is shown as
        // it is.
        if(Quantity.equals("-1"))
            Quantity="نامشخص";
        if(Quantity.equals("0"))
            Quantity="ناموجود";

        mHolder.Instant_Quantity.setText(Quantity);
        //-----

        try {
            // The codes and values arrays must line up index for index; an unknown code gives -1,
            // and indexing the values array with -1 throws, which the catch below absorbs.
            int index_State_Product = indexOfString(IGM.getState_Product(),mContext.getResources().getStringArray(R.array.product_state_codes));
            String State_Product_Fa = mContext.getResources().getStringArray(R.array.product_state_values)[index_State_Product];
            mHolder.State.setText("\u2B24 " + State_Product_Fa + " ");
        }catch (Exception exc){
            // Unknown state code: the state label is left unchanged
        }

        // Colors by state code: 400 and 490 keep a transparent background with different text
        // colors, 401 is white on yellow, 402 to 405 share white on coole_2, 499 is white on
        // black, and any other code is black text.
        switch (IGM.getState_Product()){
            case "400":{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.coole_1_for_text));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            break;

            case "401":{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.x_txt_yellow));
            }
            break;
            case "402":
            case "403":
            case "404":
            case "405":{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.coole_2_for_text));
            }
            break;

            case "499":{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_white));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
            }
            break;

            case "490":{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.coole_2_for_text));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            break;

            default:{
                mHolder.State.setTextColor(mContext.getResources().getColor(R.color.color_black));
                mHolder.State.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            break;
        }

        // -- Click Home Button
        mHolder.home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured position rather than the view tag; both hold the same value
                // because each row is built fresh.
                OpenProductActivity(Item_Goods_Model_Items.get(position));
            }
        });
        // ---- Click Row Item
        mHolder.item_whole_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProductActivity(Item_Goods_Model_Items.get(position));
            }
        });

        // ---- Click mHolder.item_edit_good
        mHolder.item_edit_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrate
                if (vib.hasVibrator())
                    vib.vibrate(100);

                // The index stored on the item comes from indexOf, which returns the first element
                // equal to it; Edit_Product then passes the item to the edit fragment.
                Item_Goods_Model item = Item_Goods_Model_Items.get(position);
                item.setItem_Index(String.valueOf(Item_Goods_Model_Items.indexOf(item)));
                Edit_Product(item);
            }
        });
        // ---- Click mHolder.item_menu_good
        mHolder.item_menu_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrate
                if (vib.hasVibrator())
                    vib.vibrate(100);

                // Position read from the tag set in getView.
                int PositionX = (int) v.getTag();
                String ID_Product = Item_Goods_Model_Items.get(PositionX).getIDProduct();
                String State_Product = Item_Goods_Model_Items.get(PositionX).getState_Product();
                Log.d("CCC","State_Product init:"+State_Product);
                // Shown through the framework fragment manager, while Edit_Product uses the
                // support fragment manager.
                DialogFrag_Goods_Owner.newInstance(ID_Product,PositionX,State_Product).show(activity.getFragmentManager(), "dialog");
            }
        });
        // ---- Click mHolder.item_increase_quantity
        mHolder.item_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrate
                if (vib.hasVibrator())
                    vib.vibrate(100);

                int PosX = (int) v.getTag();
                // The position comes from the clicked view's tag, and the product ID is read from
                // the list at that position.
                Quantity_Change("UP",Item_Goods_Model_Items.get(PosX).getIDProduct(),PosX);
            }
        });
        // ---- Click mHolder.item_decrease_quantity
        mHolder.item_decrease_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrate
                if (vib.hasVibrator())
                    vib.vibrate(100);
                int PosX = (int) v.getTag();
                Quantity_Change("DOWN",Item_Goods_Model_Items.get(PosX).getIDProduct(),PosX);
            }
        });
        return convertView;
    }


    /**
     * Initialises the shared loader with its default configuration from the application context,
     * then overwrites options with 10 px corners, the pr_empty drawable and a view reset before
     * each load.
     */
    private void initImageLoader() {
        imageloader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        options = new DisplayImageOptions.Builder()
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
     * The item travels as an intent extra, so Item_Goods_Model must be Parcelable, as
     * Edit_Product's putParcelable also requires; the activity starts without a transition
     * animation.
     */
    private void OpenProductActivity(Item_Goods_Model IGM){
        Intent intent = new Intent(activity, Good_Main_Activity.class);
        intent.putExtra("ItemGoodsModel", IGM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Adds Edit_Product_Frag to activity_container on top of the current content and onto the back
     * stack, with ORDER set to LIST_MARKET_PRODUCTS and the item under the key IGM.
     */
    private void Edit_Product(Item_Goods_Model IGM){
        Bundle bundle_List = new Bundle();
        bundle_List.putString ("ORDER", "LIST_MARKET_PRODUCTS");
        bundle_List.putParcelable("IGM", IGM);
        Fragment Obj = new Edit_Product_Frag();
        Obj.setArguments(bundle_List);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_container, Obj, "EditProductFrag")
                .addToBackStack(null)
                .commit();
        // Runs the committed transaction at once instead of on a later pass of the main loop.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Queues a quantity change for one product and returns an empty string at once; the result
     * only arrives later in the response listener.
     */
    private String Quantity_Change(final String Value,final String ID_Product, final int position){

        // Endpoint is the stored server base URL with item_product.php appended.
        String URL_Server = Shared_Servers.get_one(activity,"URL_Server")+"item_product.php";

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL_Server, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // Expects a JSON object with a Quantity field; a body that is not JSON or
                    // lacks the field lands in the catch and nothing changes.
                    String Quantity= obj.getString("Quantity");

                    // Label text only for the special values; the redraw shows the rest
                    String Quantity_Text="";
                    // For example, a reply of '-1' or '0' sets a fixed label, while '5' leaves the
                    // label empty until notifyDataSetChanged redraws the rows from the updated
                    // item.
                    if(Quantity.equals("-1"))
                        Quantity_Text="نامشخص";
                    if(Quantity.equals("0"))
                        Quantity_Text="ناموجود";

                    // Update Label
                    mHolder.Instant_Quantity.setText(Quantity_Text);
                    // Update IGM
                    Item_Goods_Model_Items.get(position).setQuantity(Quantity);
                    // Update UI
                    notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("CCC", "Item_Goods_Owner_ListAdapter,JSON Error : " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the list and labels stay as they
                // were.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body; Value is UP or DOWN as passed by the quantity
                // buttons.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Product", ID_Product);
                params.put("Type", "Quantity_Product");
                params.put("Value", Value);
                return params;
            }
        };

        // Sent through the app's shared request queue under the tag Quantity_Change.
        Coole.getInstance().addToRequestQueue(jsonObjReq, "Quantity_Change");
        return "";
    }

    // -------------------------------------------------------------- Index of String @ Arrays

    /**
     * -1 returns when not found
     */
    private int indexOfString(String Needle, String[] HayStack){
        // The loop runs to the end without stopping, so a repeated needle yields its last index;
        // e.g. 'b' in {a, b, b} gives 2.
        int Result = -1;
        int HayStack_n = HayStack.length;

        for(int i=0;i<HayStack_n;i++){
            if(Needle.equals(HayStack[i]))
                Result = i;
        }
        return Result;
    }

    /**
     * Row view references; getView creates one per row and stores it as the row's tag.
     */
    static class ViewHolder {
            int position;
            ImageView ItemsGoodsImage;
            TextView Good_Title,Description,Instant_Quantity;
            TextView State;
            ImageButton home;
            LinearLayout item_whole_frame;
            ImageView item_edit_good,item_menu_good,item_increase_quantity,item_decrease_quantity;
        }
}
