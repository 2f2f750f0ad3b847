/*
 * Binds a list of shop models into swipeable admin rows. generateView inflates an empty row, and
 * fillValues, which runs on each bind, fills the row's texts and thumbnail and wires its buttons.
 * Tapping a row opens the shop screen, the edit area swaps in the tabbed edit fragment, and the
 * products area opens the owner's goods list. Pulling a row from its left edge, or tapping its
 * door button, reveals the open, close and schedule buttons. Each of these sets the door icon at
 * once and posts the change through ChangeOpenClose, whose reply either writes the new state into
 * the matching models or rebinds every row. fillValues also sets the post URL that ChangeOpenClose
 * uses, so a row must be bound before its buttons can post.
 */
package ir.sellario.Lists.List_Adapters;

import android.app.DialogFragment;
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Shops_Admin;
import ir.sellario.Entity_Market.Edit.Edit_Market_0_Tabbed_Frag;
import ir.sellario.Entity_Market.View.Shop_Main_Activity;
import ir.sellario.Fonts.Fonts;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.AdminList_3_Shops_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.List_Goods_Owner_Act;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the caller's models in place and uses the activity for system services, fragment
 * managers, the image loader setup and starting screens.
 */
public class ListAdapter_Shops_Admin extends BaseSwipeAdapter  {

    private FragmentActivity activity;
    private LayoutInflater inflater;
    private Vibrator vib;

    private DisplayImageOptions options;

    private Fonts fonts;
    private ImageLoader imageloader;

    /**
     * Kept as given, not copied, so getCount, getItem and the reply handler all read and change
     * the caller's own models.
     */
    private List<Item_Shops_Model> Item_Shops_Model_Items;
    private Context mContext;

    /**
     * Read once in the constructor, whereas the status request reads ID_Users again from the same
     * store each time it posts.
     */
    private String IDUser;
    private ListView OwnerListView;


    /**
     * A new holder is made on each bind and stored as the row's tag, and position records which
     * list entry the row shows.
     */
    static class ViewHolder {
        RelativeLayout relativeLayout_home;
        ImageView ItemsShopsImage;
        TextView Market_ID;
        TextView Name_Market;
        TextView Address;
        TextView Description;
        TextView State_Shop;
        LinearLayout list_products;
        TextView txt_list_products;
        LinearLayout edit_market;
        ImageButton Btn_OpenClose;
        ImageButton Btn_Menu;

        LinearLayout Btn_Career_Open;
        LinearLayout Btn_Career_Close;
        LinearLayout Btn_Career_Schedule;

        int position;
    }

    /**
     * activity2 supplies services, fragment managers and the user id, while context is used to
     * inflate rows, read resources and image paths, parse replies and show toasts.
     */
    public ListAdapter_Shops_Admin(FragmentActivity activity2, Context context,
                             List<Item_Shops_Model> ItemJobs_Model) {
        this.activity = activity2;
        this.mContext = context;
        this.Item_Shops_Model_Items = ItemJobs_Model;
        this.fonts = new Fonts(activity2);
        IDUser = Shared_User.get_one(activity, "ID_Users");
    }


    @Override
    public int getCount() {
        return Item_Shops_Model_Items.size();
    }

    @Override
    public Object getItem(int i) {
        return Item_Shops_Model_Items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and shift when entries are
        // added or removed.
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe adapter which view inside each row is the swipe layout that it opens and
        // closes.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Only inflates the row, with no parent, because all data and listeners are set in
        // fillValues, which runs again on every bind of a recycled view.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_shops_admin_custom, null);


        return view;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        // The holder is rebuilt on each bind, so its views are looked up again every time rather
        // than read from a stored tag.
        final ViewHolder holder = new ViewHolder();

        // vib is a shared field replaced on each bind, and the listeners read it when they fire,
        // not when they are created.
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (inflater == null)
            inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById
                (R.id.swipe_item);

        // Pull-out mode with right swipe disabled means only the left edge drags, and dragging it
        // reveals the bottom_left view.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, convertView.findViewById(R.id.bottom_left));

        // Sets the Listener captures the events of closing, opening,and so on. A recycled row keeps
        // the one listener of its first bind; the mark sits under bottom_left, as the swipe
        // library keeps its own under the swipe layout's id.
        if (swipeLayout.getTag(R.id.bottom_left) == null) swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onClose");
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onStartOpen");
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onOpen");
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onStartClose");
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                Log.d("SwipeLayout:", "onHandRelease");
                // Acts only when the finger is lifted with the row fully open, giving a 300 ms
                // buzz and a 900 ms slide of the revealed view from 20 pixels above into place.
                if (layout.getOpenStatus() == SwipeLayout.Status.Open){

                    if (vib.hasVibrator())
                        vib.vibrate(300);
                    //Making Animation...
                    AnimationSet set = new AnimationSet(true);

                    Animation animation = new TranslateAnimation(0,0,-20,0);
                    animation.setDuration(900);
                    set.addAnimation(animation);

                    View currentBottomView = layout.getCurrentBottomView();

                    currentBottomView.setAnimation(animation);

                }
            }

        });
        swipeLayout.setTag(R.id.bottom_left, Boolean.TRUE);

        holder.relativeLayout_home = (RelativeLayout) convertView.findViewById(
                R.id.market_frame);


        holder.ItemsShopsImage = (ImageView) convertView.findViewById(
                R.id.market_image);
        holder.Name_Market = (TextView) convertView.findViewById(R.id.market_title);
        holder.Address = (TextView) convertView.findViewById(R.id.market_address);
        holder.Description = (TextView) convertView.findViewById(R.id.market_desc);
        holder.State_Shop = (TextView) convertView.findViewById(R.id.market_status);


        holder.Market_ID = (TextView) convertView.findViewById(R.id.market_id);

        holder.list_products = (LinearLayout)convertView.findViewById(R
                .id.btn_edit_products);
        holder.txt_list_products = (TextView)convertView.findViewById(R.id.txt_list_products);

        holder.edit_market = (LinearLayout) convertView.findViewById(R
                .id.btn_edit_market);

        holder.Btn_OpenClose = (ImageButton) convertView.findViewById(R
                .id.btn_openclose);

        holder.Btn_Menu = (ImageButton) convertView.findViewById(R.id.btn_menu);

        holder.Btn_Career_Open = (LinearLayout) convertView
                .findViewById(R.id.btn_career_open);

        holder.Btn_Career_Close = (LinearLayout) convertView
                .findViewById(R.id.btn_career_close);

        holder.Btn_Career_Schedule = (LinearLayout) convertView
                .findViewById(R.id.btn_career_schedule);

        convertView.setTag(holder);

        // Stored in a shared field on every bind, and ChangeOpenClose posts to it, so at least one
        // bind must happen before any status change is sent.
        Modify_Market__URL = Shared_Servers.get_one(activity, "URL_Server") +
                "item_market.php";


        OwnerListView = (ListView) convertView.findViewById(R.id
                .shops_owner_listview);



        final Item_Shops_Model ISM = Item_Shops_Model_Items.get(position);

        // The loader is a process-wide singleton, so it is configured with defaults only the first
        // time any row binds.
        imageloader = ImageLoader.getInstance();
        if (!imageloader.isInited()) {
            initImageLoader();
        }


        // Rebuilt on every bind with the same settings: a placeholder while loading or for an
        // empty path, an error image on failure, caching on disk, and corners rounded by 10.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty)
                .showImageOnLoading(R.drawable.pr_empty)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();



        String imgPath = Shared_Servers.get_one(mContext, "URL_Docs_Download");
        // A thumbnail name of five or more characters is appended to the download base, so a
        // 5-character name gives base plus name. Four or fewer characters give an empty path,
        // which shows the empty placeholder.
        if (ISM.getPic_Thumbnail().length() > 4)
            imgPath += ISM.getPic_Thumbnail();
        else imgPath = "";

        imageloader.displayImage(imgPath,
                holder.ItemsShopsImage, options);

        Address_Tools address_tools = new Address_Tools();

        holder.position = position;
        holder.Name_Market.setText(ISM.getName_Market());
        holder.Address.setText(address_tools.convertFromDBFormated(ISM.getAddress()));
        holder.Description.setText(ISM.getDescription());

        holder.Market_ID.setText(ISM.getID_Market());

        // The product count sits between a fixed label and a trailing space.
        holder.txt_list_products.setText("محصولات "+ISM.getProduct_Count()+" ");


        try {
            // The code array and the value array are matched by index, so both must stay in the
            // same order and length. A code found at index 2 shows value 2, prefixed by the code
            // in parentheses.
            String[] state_codes = mContext.getResources().getStringArray(R
                    .array.market_state_codes);
            String[] state_values = mContext.getResources().getStringArray(R
                    .array.market_state_values);


            // An unknown code gives index -1. The resulting exception is caught below and the
            // status text is cleared.
            int index = indexOfString(ISM.getState_Shop(), state_codes);

            String state = state_values[index];
            holder.State_Shop.setText(" (" + ISM.getState_Shop() + ") " + state);
        }catch (Exception ignored){
            holder.State_Shop.setText("");
        }


        final String IDMarket = String.valueOf(ISM.getID_Market());

        String career_OC = ISM.getCareer_OC();

        // Any value other than C, O or P clears the icon.
        switch (career_OC){
            case "C":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_close);
                break;
            case "O":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_open);
                break;
            case "P":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_career_days);
                break;
            default:
                holder.Btn_OpenClose.setImageDrawable(null);
                break;
        }





        // Tapping the row body opens the shop page, passing the whole model in the intent.
        holder.relativeLayout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenShopActivity(ISM);
            }
        });

        holder.edit_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Show Edit Fragment

                Bundle argument = new Bundle();
                // The edit fragment receives the whole model as a parcelable plus the market id as
                // a string.
                argument.putParcelable("data", ISM);
                argument.putString("ID_Market", IDMarket);

                Fragment mFragment = new Edit_Market_0_Tabbed_Frag();
                mFragment.setArguments(argument);


                FragmentTransaction ft = activity.getSupportFragmentManager()
                        .beginTransaction();
                // Removes the fragment that newInstance returns and adds the edit fragment to
                // activity_container. The back-stack entry lets Back undo both steps, and
                // executePendingTransactions applies the change before the click returns.
                ft.remove(AdminList_3_Shops_Frag.newInstance()).add(R.id
                        .activity_container, mFragment,
                        "Edit_Market_Tabbed_Fragment").addToBackStack(null)
                        .commit();

                activity.getSupportFragmentManager().executePendingTransactions();
            }

        });

        holder.list_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(convertView.getContext(),
                        List_Goods_Owner_Act.class);
                // The goods list gets this market's id and a fixed ORDER value in its extras.
                intent.putExtra("ID_Market", IDMarket);
                intent.putExtra("ORDER","LIST_MARKET_PRODUCTS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                convertView.getContext().startActivity(intent);
            }
        });



        holder.Btn_OpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Works as a toggle: a closed row opens, and any other state, open or mid-drag,
                // closes with animation.
                if(swipeLayout.getOpenStatus().equals(SwipeLayout.Status.Close)){
                    swipeLayout.open();
                }else{
                    swipeLayout.close(true);
                }
            }
        });


        holder.Btn_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vib.hasVibrator())
                    vib.vibrate(100);

                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(holder.Btn_Menu);

                // Reads the model at the bound position when tapped. The dialog then gets the
                // market id, that position and the shop's state code.
                String ID = Item_Shops_Model_Items.get(position).getID_Market();
                String cOC = Item_Shops_Model_Items.get(position).getState_Shop();


                DialogFragment dialog = DialogFrag_Shops_Admin.newInstance(ID,position, cOC);
                // The dialog is a platform DialogFragment, so it goes to the activity's platform
                // fragment manager, not the support one.
                dialog.show(activity.getFragmentManager(),
                        "DialogFragShopsOwner");


            }
        });


        holder.Btn_Career_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon changes right away, before the request completes. A refusal or an error
                // binds the rows again, which reverts it.
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_open);

                ChangeOpenClose("OPEN", IDMarket);

                // Closing the row hides the three status buttons while the request is still
                // running.
                swipeLayout.close(true);
            }
        });

        holder.Btn_Career_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the open button, using the closed-door icon and the CLOSE
                // status.
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_close);

                ChangeOpenClose("CLOSE", IDMarket);

                swipeLayout.close(true);
            }
        });

        holder.Btn_Career_Schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern again, using the schedule icon and the SCHEDULED status, which a
                // success reply stores as P.
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_career_days);

                ChangeOpenClose("SCHEDULED", IDMarket);

                swipeLayout.close(true);
            }
        });


    }



    private String Modify_Market__URL;

    /**
     * Posts a status change for one market to the URL set during binding, with Status one of OPEN,
     * CLOSE or SCHEDULED. On success, every model with that id takes O, C or P, so SCHEDULED
     * becomes P. A refusal or a network error rebinds all rows, while any other reply code leaves
     * the icon that was set at the tap unchanged.
     */
    private void ChangeOpenClose(final String Status,
                                         final String ID_Market){


        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Modify_Market__URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // REST parses the raw reply text, and only its result code is read here.
                REST rs = new REST(mContext, response);

                String res_code = rs.getRES_CODE();

                switch (res_code) {
                    case "0":
                        // Refused: the rows are bound again from their models, undoing the icon set at the tap.
                        notifyDataSetChanged();
                        break;

                    case "1":
                        // The row's model takes the new state, so a later bind shows it too.
                        for (Item_Shops_Model M : Item_Shops_Model_Items)
                            if (M.getID_Market().equals(ID_Market)) M.setCareer_OC(Status.equals("OPEN") ? "O" : Status.equals("CLOSE") ? "C" : "P");
                        break;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // After logging, the user sees a long toast and all rows rebind, so each door icon
                // returns to its model's state.
                Toast.makeText(mContext, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                // Credentials are read from the shared user store at send time, and Type marks
                // this post as an open/close change.
                Map<String, String> params = new HashMap<String, String>();

                params.put("ID_Users", Shared_User.get_one(mContext, "ID_Users"));
                params.put("Token", Shared_User.get_one(mContext, "Token"));
                params.put("ID_Market", ID_Market);
                params.put("Type", "OpenClose");
                params.put("Status", Status);

                return params;
            }
        };


        //This is for Retry Policy if You Needed

        int socketTimeout = 10000;
        // A 10-second first timeout and up to 2 retries with Volley's default multiplier of 1,
        // which doubles the timeout on each retry: 10, 20, then 40 seconds, for three tries at
        // most.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // Queued through the app singleton under the tag ChangeSchedule.
        Coole.getInstance().addToRequestQueue(strReq, "ChangeSchedule");
    }




    private void initImageLoader() {
        // Builds the default configuration from the application context and initialises the shared
        // loader with it.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault
                (activity
                        .getApplicationContext());
        imageloader.init(config);
    }

    private void OpenShopActivity(final Item_Shops_Model ISM) {


        Intent intent = new Intent(activity,
                Shop_Main_Activity.class);
        // The whole model travels as an extra, and NO_ANIMATION suppresses the screen transition.
        intent.putExtra("ItemShopsModel", ISM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);

    }

    private void Edit_Market(){
        Toast.makeText(activity.getApplicationContext(), "hello", Toast
                .LENGTH_LONG).show();
    }

    /**
     * Scans the whole array and keeps the last match, returning -1 when nothing matches. For
     * example, key B in {A, B, C} gives 1, and key D gives -1.
     */
    private int indexOfString(final String key, final String[] array){

        int index = -1;

        for (int i=0; i<array.length; i++){

            String str = array[i];

            if (key.equals(str)) index = i;
        }

        return index;
    }


}
