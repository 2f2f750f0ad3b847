/*
 * Shows a dialog listing goods that match a scanned barcode and are marked copiable, fetched from
 * the server page by page with Volley. The barcode arrives through the arguments set by
 * newInstance and is read in onCreate. onCreateView turns it into a filter, starts the first page
 * load, and wires infinite scrolling and swipe refresh. Load_Copiable_Goods appends results to
 * GoodsModelList, the same list the adapter displays. flag_loading and loadGeneration decide which
 * responses may add rows and whether scrolling may ask for more.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods_Copiable;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFrag_Goods_Copiable extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    // VALIABLES
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    /**
     * Built in onCreateView over GoodsModelList itself, so rows change by adding to or clearing
     * that list and then calling notifyDataSetChanged.
     */
    private ListAdapter_Goods_Copiable GoodsListAdapter;
    private String Goods_URL;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging gate: true while a request is in flight or after the server returned a short page,
     * false when another page may be requested. It starts true so scrolling cannot trigger a load
     * before the first one is sent.
     */
    private boolean flag_loading = true;
    /**
     * Page size sent to the server. It is kept as a String because it is posted as a parameter,
     * and it is parsed back with Integer.parseInt to detect the last page.
     */
    private String rangeLimit = "14";
    /**
     * Rows subtracted from the ListView counts before they are compared in onScroll.
     */
    private int headItems = 1;
    /**
     * How many rows before the end the next page is requested, so loading starts before the user
     * reaches the bottom.
     */
    private int earlyLoading = 7;
    private Context mContext;
    /**
     * Filters and Sorts are filled in onCreateView and reused for every page and refresh. Each
     * request serializes them to JSON.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();
    private String ID_Users, Token, Barcode;
    private double MyLatitude, MyLongitude;
    /**
     * Incremented on each clearing load. A response whose captured generation differs is dropped,
     * so a late page from before a refresh cannot be appended to the new list.
     */
    private int loadGeneration = 0;

    // LOADING
    private AnimationDrawable Anim_Goods_Loading_Image;
    private ListView GoodsListView;
    private TextView Text_Information;
    private ImageView Goods_Loading_Image;
    private FancyButton Cancel_Copy_Btn;
    private int Position;

    public DialogFrag_Goods_Copiable() {
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDetach() {
        Log.d("LifeCycle", "onDetach");
        super.onDetach();
    }


    /**
     * Sizing happens here, after super.onResume, because the dialog window exists by now. The
     * window is the screen size less 50 pixels of width and 100 of height; for example, 1080x1920
     * gives 1030x1820.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Size the dialog window relative to the screen
        Window window = getDialog().getWindow();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Set the width and height for the layout parameters
        window.setLayout(width - 50, height - 100);
    }

    /**
     * Stores the barcode in the arguments Bundle rather than in a field, so it survives the
     * fragment being recreated; onCreate reads it back.
     */
    public static DialogFrag_Goods_Copiable newInstance(String Barcode) {

        DialogFrag_Goods_Copiable frag = new DialogFrag_Goods_Copiable();

        Bundle args = new Bundle();
        args.putString("Barcode", Barcode);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Get Arguments
            Barcode = getArguments().getString("Barcode");

            Log.d("CCC", "Barcode: " + Barcode);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_goods_copiable, container, false);
        // Context of the inflated view, later passed to Shared_Location and REST.
        mContext = view.getContext();

        // LISTVIEW
        GoodsListView = (ListView) view.findViewById(R.id.goods_copiable_listview);

        // WIDGETS
        Goods_Loading_Image = (ImageView) view.findViewById(R.id.image_barcode_anim);
        // Show Loading Anim Image
        Anim_Goods_Loading_Image = (AnimationDrawable) Goods_Loading_Image.getDrawable();

        // Text Information
        Text_Information = (TextView) view.findViewById(R.id.text_information);

        Cancel_Copy_Btn = (FancyButton) view.findViewById(R.id.cancel_copy_btn);
        Cancel_Copy_Btn.setOnClickListener(this);

        // ListAdapter
        GoodsListAdapter = new ListAdapter_Goods_Copiable(getActivity(), GoodsModelList);
        GoodsListView.setAdapter(GoodsListAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // URL
        Goods_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_goods.php";

        // USER CRIDENTIALS
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");

        // GET LOCATION
        MyLatitude = Shared_Location.get_lat(mContext);
        // The location is read once here and sent unchanged with every page request.
        MyLongitude = Shared_Location.get_long(mContext);

        Bundle bundle = getArguments();


        // The barcode filter is combined with COPIABLE set to "1" and the sort key SRT2_A_VAL.
        // These keys and values reach the server inside the F and S parameters.
        Filters.put("BARCODE", Barcode);
        Filters.put("COPIABLE", "1");
        Sorts.put("SRT2_A_VAL", "1");


        // Load Goods
        Load_Copiable_Goods(ID_Users, "0", rangeLimit, MyLatitude, MyLongitude, "SEARCH", Filters, Sorts, false);

        // EVENTS LISTENERS
        GoodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This reduces to firstVisibleItem + visibleItemCount - headItems. With headItems
                // 1, first 0, visible 7 and total 14, this gives last 6 and list total 13. Since
                // 13 <= 6 + 7, the next page is requested at an offset equal to the number of
                // goods already loaded.
                int mlastVisibleItem = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                int mTotalItemList = totalItemCount - headItems;
                int mlistRowCount = GoodsModelList.size();

                // totalItemCount != 0 keeps an empty list from triggering a load. flag_loading
                // blocks duplicate requests while one is pending and after the last page.
                if (mTotalItemList <= mlastVisibleItem + earlyLoading && totalItemCount != 0 && !flag_loading) {
                    Load_Copiable_Goods(ID_Users, String.valueOf(mlistRowCount), rangeLimit, MyLatitude, MyLongitude, "SEARCH", Filters, Sorts, false);

                    // Scroll Listview to old position
                    GoodsListView.setSelection(firstVisibleItem);
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh_List();

            }
        });

        return view;
    }

    /**
     * Restarts from offset 0 with clearList true, which empties the list and advances
     * loadGeneration. The swipe indicator is stopped at once, and the loading image shows progress
     * until the response arrives.
     */
    public void Refresh_List() {

        // Load Availible Goods
        Load_Copiable_Goods(ID_Users, "0", rangeLimit, MyLatitude, MyLongitude, "SEARCH", Filters, Sorts, true);

        // Swipe Refresher
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Appends one page starting at firstLimit to GoodsModelList, first emptying the list when
     * clearList is true. The parameters shadow the same-named fields, so the request uses the
     * passed values, while Token and Goods_URL come from fields. It must run after onCreateView,
     * which creates the adapter and views it touches.
     */
    public void Load_Copiable_Goods(final String ID_Users, final String firstLimit, final String rangeLimit, final double MyLatitude, final double MyLongitude, final String Used_For, final HashMap Filters, final HashMap Sorts, Boolean clearList) {
        if (clearList) {
            loadGeneration++;
            GoodsModelList.clear();
            GoodsListAdapter.notifyDataSetChanged();
        }

        // Anim Start
        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        Anim_Goods_Loading_Image.start();

        Text_Information.setText("درحال جستجو ..");

        // Flag Loading
        flag_loading = true;
        // Captured for this request and compared with loadGeneration in both callbacks.
        final int generation = loadGeneration;

        StringRequest GoodsRequest = new StringRequest(Request.Method.POST, Goods_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops responses from requests made before the latest clearing load.
                if (generation != loadGeneration) return;

                REST rest = new REST(mContext, response);
                // A null result array is treated as no goods: loading stops and a toast is shown.
                if (rest.getRES_VAL_ARRAY() != null) {
                    for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {
                        try {
                            JSONObject JSOBJ = rest.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Goods_Model GoodsModel = new Item_Goods_Model();
                            GoodsModel.setAllItems(JSOBJ);
                            GoodsModelList.add(GoodsModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Notify Data Change
                    GoodsListAdapter.notifyDataSetChanged();

                    hideLoadingAnimDialog();

                    // Flag Loading
                    flag_loading = (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) ? true : false;
                } else {
                    try {
                        // Exceptions from showing the toast, such as when the fragment is no
                        // longer attached to an activity, are caught and ignored.
                        Toast.makeText(getActivity(), "محصولی موجود نیست", Toast.LENGTH_LONG).show();
                    } catch (Exception ks) {
                    }

                    hideLoadingAnimDialog();
                    flag_loading = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged even for stale requests; only current requests touch the UI.
                if (generation != loadGeneration) return;
                hideLoadingAnimDialog();
                // Clearing the flag after an error lets the next scroll retry the same offset.
                flag_loading = false;
            }
        }) {

            @Override
            protected HashMap<String, String> getParams() {
                // Called by Volley when it builds the POST body. The Filters and Sorts maps are
                // converted to JSON text and sent as F and S alongside the credentials and paging
                // values.
                HashMap<String, String> Params = new HashMap<String, String>();

                Params.put("ID_Users", ID_Users);
                Params.put("Token", Token);
                Params.put("Req_Type", "LIST_ARCHIVE");
                Params.put("firstLimit", firstLimit);
                Params.put("rangeLimit", rangeLimit);
                Params.put("Lat", String.valueOf(MyLatitude));
                Params.put("Long", String.valueOf(MyLongitude));
                Params.put("Used_For", Used_For);

                JSONObject JSOBJ_Filter = new JSONObject(Filters);
                JSONObject JSOBJ_Sorts = new JSONObject(Sorts);
                Params.put("F", JSOBJ_Filter.toString());
                Params.put("S", JSOBJ_Sorts.toString());
                return Params;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(GoodsRequest, "Search_Owner_Goods");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

        // VIBRATION IF DEVICE HAS A VIBRATOR
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        if (vibrator.hasVibrator())
            vibrator.vibrate(100);


        // Every click vibrates first; only the cancel button has an action, which closes the
        // dialog.
        switch (v.getId()) {

            case R.id.cancel_copy_btn:
                dismiss();
                break;
        }
    }

    /**
     * Shared by the success, empty and error paths. It stops the animation, hides the image, and
     * picks one of two fixed messages depending on whether GoodsModelList holds any goods.
     */
    private void hideLoadingAnimDialog() {
        // STOP ANIMATION
        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);

        if (GoodsModelList.size() > 0) {
            Text_Information.setText("لطفا مورد دلخواه خود را از لیست انتخاب نمایید تا اطلاعات و تصاویر آن به آگهی شما کپی شود. به امتیاز کاربران و میزان انتخاب آنها نیز توجه کنید");
        } else {
            Text_Information.setText("متاسفانه محصولی با بارکد اسکن شده یافت نشد و یا مجوز استفاده از آگهی توسط ایجاد کننده آن اعطا نشده . لطفا اطلاعات محصول خود را بصورت دستی وارد نمایید");
        }
    }

    //LONG CLICK
    @Override
    public boolean onLongClick(View v) {

        // VIBRATION IF DEVICE HAS A VIBRATOR
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        if (vibrator.hasVibrator())
            vibrator.vibrate(100);

        switch (v.getId()) {
        }

        // Returning false leaves the long click unconsumed, so the view's default handling still
        // runs.
        return false;
    }

}
