/*
 * Fills the list of the signed-in owner's shops, where each row is a swipe layout whose left-hand
 * drawer holds open, close and schedule buttons. The swipe library calls generateView for new rows
 * and fillValues on every bind. fillValues finds the row's views, sets text, thumbnail and door
 * icon from the row's Item_Shops_Model, and wires clicks to open the shop, edit it, list its
 * products or show the owner dialog. The drawer buttons change the icon at once and then call
 * ChangeOpenClose. ChangeOpenClose posts the new state and, on success, writes it into the shared
 * model list so that later binds agree with the icon.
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
import ir.sellario.Dialog.DialogFrag_Shops_Owner;
import ir.sellario.Entity_Market.Edit.Edit_Market_0_Tabbed_Frag;
import ir.sellario.Entity_Market.View.Shop_Main_Activity;
import ir.sellario.Fonts.Fonts;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.List_Goods_Owner_Act;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Frag;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this adapter we use for fill Shops_Owner Listview
 * Part of Coole project
 * view holder
 */

public class ListAdapter_Shops_Owner extends BaseSwipeAdapter {

    /**
     * Looked up lazily in fillValues and kept for later binds.
     */
    private LayoutInflater inflater;
    private List<Item_Shops_Model> Item_Shops_Model_Items;
    /**
     * Endpoint for the open/close request, rebuilt on each bind from the stored server base;
     * ChangeOpenClose reads whatever value the latest bind left here.
     */
    private String Modify_Market__URL;

    //private helper components
    private Context mContext;
    private FragmentActivity activity;
    private String IDUser;
    private Fonts fonts;
    private Vibrator vib;

    // UniversalImageLoader options
    private ImageLoader imageloader;
    private DisplayImageOptions options;

    private ListView OwnerListView;

    /**
     * The model list is held by reference, so ChangeOpenClose's updates to its items are seen by
     * every later bind.
     */
    public ListAdapter_Shops_Owner(FragmentActivity act, Context cntx, List<Item_Shops_Model> lst) {
        activity = act;
        mContext = cntx;
        Item_Shops_Model_Items = lst;
        fonts = new Fonts(act);
        IDUser = Shared_User.get_one(act, "ID_Users");
    }

    @Override
    public int getCount() {
        return Item_Shops_Model_Items.size();
    }

    @Override
    public Object getItem(int position) {
        return Item_Shops_Model_Items.get(position);
    }

    /**
     * The position is the id, so ids shift whenever items are inserted or removed ahead of a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {

        // With a null parent the layout root's layout_ attributes are not applied against the
        // list.
        return LayoutInflater.from(mContext).inflate(R.layout.list_shops_owner_custom, null);
    }


    static class ViewHolder {
        RelativeLayout relativeLayout_home;
        TextView Name_Market;
        ImageView ItemsShopsImage;
        TextView Address;
        TextView Description;
        TextView State_Shop;
        int position;
        ImageButton Btn_OpenClose;
        ImageButton Btn_Menu;
        LinearLayout Btn_Career_Open;
        LinearLayout Btn_Career_Close;
        LinearLayout Btn_Career_Schedule;
        LinearLayout edit_market;
        LinearLayout list_products;
        TextView Market_ID;
        TextView txt_list_products;


    }

    /**
     * Runs on every bind, including for recycled rows. A new ViewHolder is made each time and all
     * views are looked up again, so the tag set below is overwritten rather than read back.
     */
    @Override
    public void fillValues(final int position, final View convertView) {

        // View holder initial
        final ViewHolder holder = new ViewHolder();
        // create an Object for Vibrator
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        }


        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item);
        // PullOut moves the drawer in with the surface, and with right swipe off only the left
        // edge added next can open.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setRightSwipeEnabled(false);
        //add drag edge.(If the BottomView has 'layout_gravity' attribute, this line is unnecessary)
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, convertView.findViewById(R.id.bottom_left));

        // A recycled row keeps the one listener of its first bind; the mark sits under bottom_left,
        // as the swipe library keeps its own under the swipe layout's id.
        if (swipeLayout.getTag(R.id.bottom_left) == null) swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                //when the SurfaceView totally cover the BottomView.
                Log.d("SwipeLayout:", "onClose");

            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                //you are swiping.
                Log.d("SwipeLayout:", "onStartOpen");

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onStartClose");
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Log.d("SwipeLayout:", "onOpen");

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                Log.d("SwipeLayout:", "onHandRelease");

                // A release that leaves the drawer open gives a 300 ms vibration and slides the
                // drawer in from 20 px above over 900 ms.
                if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                    if (vib.hasVibrator()) {
                        vib.vibrate(300);
                    }
                    final AnimationSet animationSet = new AnimationSet(true);
                    Animation trInAnimation = new TranslateAnimation(0, 0, -20, 0);
                    trInAnimation.setDuration(900);
                    animationSet.addAnimation(trInAnimation);
                    layout.getCurrentBottomView().setAnimation(trInAnimation);
                }

            }
        });
        // Set only after the listener is attached, so the first bind of a row attaches it and
        // later binds of the same view skip it.
        swipeLayout.setTag(R.id.bottom_left, Boolean.TRUE);


        //Initial views and add them to the view holder
        holder.relativeLayout_home = (RelativeLayout) convertView.findViewById(R.id.market_frame);
        holder.ItemsShopsImage = (ImageView) convertView.findViewById(R.id.market_image);
        holder.Name_Market = (TextView) convertView.findViewById(R.id.market_title);
        holder.Address = (TextView) convertView.findViewById(R.id.market_address);
        holder.Description = (TextView) convertView.findViewById(R.id.market_desc);
        holder.State_Shop = (TextView) convertView.findViewById(R.id.market_status);
        holder.Market_ID = (TextView) convertView.findViewById(R.id.market_id);


        holder.list_products = (LinearLayout) convertView.findViewById(R.id.btn_edit_products);
        holder.txt_list_products = (TextView) convertView.findViewById(R.id.txt_list_products);

        holder.edit_market = (LinearLayout) convertView.findViewById(R.id.btn_edit_market);
        holder.Btn_OpenClose = (ImageButton) convertView.findViewById(R.id.btn_openclose);
        holder.Btn_Menu = (ImageButton) convertView.findViewById(R.id.btn_menu);


        holder.Btn_Career_Open = (LinearLayout) convertView.findViewById(R.id.btn_career_open);
        holder.Btn_Career_Close = (LinearLayout) convertView.findViewById(R.id.btn_career_close);
        holder.Btn_Career_Schedule = (LinearLayout) convertView.findViewById(R.id.btn_career_schedule);


        convertView.setTag(holder);

        //String Server_Address and URLs
        Modify_Market__URL = Shared_Servers.get_one(activity, "URL_Server") + "item_market.php";


        //listview binded to a variable
        OwnerListView = (ListView) convertView.findViewById(R.id.shops_owner_listview);


        //we define the item model for extracting data from it
        final Item_Shops_Model ISM = Item_Shops_Model_Items.get(position);


        //Universal Imageloader
        imageloader = ImageLoader.getInstance();
        // The image loader is an app-wide singleton, so it is initialised once and later binds
        // only rebuild the display options.
        if (!imageloader.isInited()) {
            initImageLoader();
        }
        // The display options give rounded corners of radius 10, RGB_565 decoding, a disk cache,
        // and placeholders for loading, empty-URI and failure cases.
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

        String URL_Docs = Shared_Servers.get_one(mContext, "URL_Docs_Download");
        String URL_Thumbnail = ISM.getPic_Thumbnail();
        // A stored path of more than four characters is appended to the document download base.
        // Any shorter path becomes an empty URI, so the loader shows the pr_empty placeholder
        // instead of making a request.
        if (URL_Thumbnail.length() > 4) {
            URL_Thumbnail = URL_Docs + ISM.getPic_Thumbnail();
        } else {
            URL_Thumbnail = "";
        }
        imageloader.displayImage(URL_Thumbnail, holder.ItemsShopsImage, options);


        //Show ItemsShopsModel details on the listview : Name_Market, Address, Description, ID_Market
        Address_Tools AT = new Address_Tools();


        //set data to controls
        holder.position = position;

        holder.Name_Market.setText(ISM.getName_Market());
        // The stored address goes through Address_Tools to turn its database form into display
        // text.
        holder.Address.setText(AT.convertFromDBFormated(ISM.getAddress()));
        holder.Description.setText(ISM.getDescription());

        // The market id is shown after a fixed label.
        holder.Market_ID.setText("شناسه " + ISM.getID_Market());


        // The product count is placed in parentheses after a fixed label.
        holder.txt_list_products.setText(" خدمات و محصولات (" + ISM.getProduct_Count() + ")");

        try {
            // market_state_codes and market_state_values are parallel arrays, so their order must
            // stay matched. An unknown code gives index -1 and the array access throws. A null
            // code also throws. Either way the catch clears the status text.
            int State__index = indexOfString(ISM.getState_Shop(), mContext.getResources().getStringArray(R.array.market_state_codes));
            // For example, a code at index 2 of the codes array shows the value at index 2 of the
            // values array, prefixed by the code in parentheses.
            String state__value = mContext.getResources().getStringArray(R.array.market_state_values)[State__index];

            holder.State_Shop.setText(" (" + ISM.getState_Shop() + ") " + state__value);
        } catch (Exception e) {
            holder.State_Shop.setText("");

        }

        // Captured as a string by the click listeners below and sent unchanged to the server and
        // to the next screens.
        final String IDMarket = String.valueOf(ISM.getID_Market());

        // Codes other than O, C and P clear the button's icon. A null code
        // throws, because switch on a String calls hashCode.
        switch (ISM.getCareer_OC()) {
            case "O":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_open);
                break;
            case "C":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_close);
                break;
            case "P":
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_career_days);
                break;
            default:
                holder.Btn_OpenClose.setImageDrawable(null);
                break;
        }


        // A tap on the row body opens the shop screen with the whole model.
        holder.relativeLayout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenShopActivity(ISM);
            }
        });

        holder.edit_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", ISM);
                bundle.putString("ID_Market", IDMarket);
                Edit_Market_0_Tabbed_Frag EH = new Edit_Market_0_Tabbed_Frag();
                EH.setArguments(bundle);
                // The edit fragment goes into activity_container under a fixed tag, and it is
                // added to the back stack so that Back undoes the transaction.
                // executePendingTransactions then runs the commit at once instead of on a later
                // loop pass.
                activity.getSupportFragmentManager().beginTransaction().remove(List_Shops_Owner_Frag.newInstance()).add(R.id.activity_container, EH, "Edit_Market_Tabbed_Fragment").addToBackStack(null).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        });

        holder.list_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the owner's goods list for this market, with the ORDER extra set to
                // LIST_MARKET_PRODUCTS.
                Intent intent = new Intent(convertView.getContext(), List_Goods_Owner_Act.class);
                intent.putExtra("ID_Market", IDMarket);
                intent.putExtra("ORDER", "LIST_MARKET_PRODUCTS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                convertView.getContext().startActivity(intent);
            }
        });

        holder.Btn_OpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer: it opens when fully closed, and any other state closes it
                // with animation.
                if(swipeLayout.getOpenStatus() == SwipeLayout.Status.Close)
                {
                    swipeLayout.open();

                }else
                {
                    swipeLayout.close(true);
                }
            }
        });

        holder.Btn_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(holder.Btn_Menu);


                // The id and state are read from the list at tap time through the bound position,
                // not from the model captured at bind time.
                String ID_Market = Item_Shops_Model_Items.get(position).getID_Market();
                String State_Shop = Item_Shops_Model_Items.get(position).getState_Shop();
                DialogFrag_Shops_Owner DlFraOwn = DialogFrag_Shops_Owner.newInstance(ID_Market, position, State_Shop);
                // Shown on the platform FragmentManager, not the support one used for the edit
                // screen.
                DlFraOwn.show(activity.getFragmentManager(), "DialogFragShopsOwner");

            }
        });

        holder.Btn_Career_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes before the request is sent. A refusal or an error binds the
                // rows again, which reverts it.
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_open);
                ChangeOpenClose("OPEN",IDMarket);
                swipeLayout.close(true);
            }
        });


        // Same pattern as the open button, sending CLOSE.
        holder.Btn_Career_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_door_close);
                ChangeOpenClose("CLOSE",IDMarket);
                swipeLayout.close(true);
            }
        });

        // Same pattern as the open button, sending SCHEDULED.
        holder.Btn_Career_Schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.Btn_OpenClose.setImageResource(R.drawable.icon_career_days);
                ChangeOpenClose("SCHEDULED",IDMarket);
                swipeLayout.close(true);
            }
        });



    }

    /**
     * Posts the new state for one market and keeps the model list in step with the icon. For
     * example, Status SCHEDULED is neither OPEN nor CLOSE, so a result code of 1 stores P, which
     * the switch in fillValues shows as icon_career_days. Result code 0, any other code, or a
     * network error triggers notifyDataSetChanged instead, and the error case also shows a toast.
     */
    private void ChangeOpenClose(final String Status, final String ID_Market) {

        StringRequest strReq = new StringRequest(Request.Method.POST, Modify_Market__URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // REST parses the raw response and exposes its result code as a string.
                        REST rest = new REST(mContext, response);
                        switch (rest.getRES_CODE()) {
                            case "0":
                                // Refused: the rows are bound again from their models, undoing the icon set at the tap.
                                notifyDataSetChanged();
                                break;
                            case "1":
                                // The row's model takes the new state, so a later bind shows it too.
                                for (Item_Shops_Model M : Item_Shops_Model_Items)
                                    if (M.getID_Market().equals(ID_Market)) M.setCareer_OC(Status.equals("OPEN") ? "O" : Status.equals("CLOSE") ? "C" : "P");
                                break;
                            default:
                                notifyDataSetChanged();
                                break;
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Toast.makeText(mContext, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ID_Users", Shared_User.get_one(mContext, "ID_Users"));
                params.put("Token", Shared_User.get_one(mContext, "Token"));
                params.put("ID_Market", ID_Market);
                params.put("Type", "OpenClose");
                params.put("Status", Status);

                return params;
            }

        };

        int socketTimeout = 10000; // 10 seconds
        // Timeout of 10 s with 2 retries, for up to three attempts. With the default multiplier
        // each retry adds the current timeout to itself, giving 10 s, then 20 s, then 40 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);

        // Queued on the app-wide request queue under the tag ChangeSchedule.
        Coole.getInstance().addToRequestQueue(strReq, "ChangeSchedule");


    }



    private void initImageLoader() {
        // Uses the library's default configuration, built from the application context.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageloader.init(config);
    }


    private void OpenShopActivity(Item_Shops_Model Item) {
        Intent intent = new Intent(activity, Shop_Main_Activity.class);
        intent.putExtra("ItemShopsModel", Item);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Shows a fixed toast.
     */
    private void Edit_Market() {
        Toast.makeText(activity.getApplicationContext(), "hello", Toast.LENGTH_LONG).show();
    }


    /**
     * Linear scan that returns the index of the last match, or -1 when nothing matches. For
     * example, code B in {A, B, C} gives 1. A null code throws from equals, and the caller catches
     * it.
     */
    private int indexOfString(String Spinner_Code, String[] Spinner_Codes) {
        int value = -1;
        for (int j = 0; j < Spinner_Codes.length; j++) {
            if (Spinner_Code.equals(Spinner_Codes[j])) {
                value = j;
            }
        }

        return value;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }
}
