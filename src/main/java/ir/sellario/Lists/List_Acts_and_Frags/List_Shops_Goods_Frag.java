/*
 * Shows one shop's goods in a grid, loaded from the server by POST in pages of rangeLimit items.
 * onCreateView reads the shop model and market ID from the arguments and requests the first page.
 * It then wires scroll-to-load-more and swipe-to-refresh, and both go back through Load_Products,
 * which appends the parsed items to GoodsModelList. flag_loading gates paging: it is true while a
 * request is pending and stays true after a short or empty page. loadGeneration lets a refresh
 * drop replies from requests sent before it. onResume restores the column count from settings and
 * makes the grid button cycle it from 1 to 3.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_PutProduct;
import ir.sellario.Dialog.Loading_Anim_Dialog;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Settings.Shared_Settings;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List_Shops_Goods_Frag extends Fragment {
    // Declare variables
    private GridView ItemsGoodsGridView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list shared by every adapter that Load_Products creates; items pile up across pages
     * and only a swipe refresh clears them.
     */
    private List<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    private ListAdapter_Goods GoodsListAdapter;
    private Loading_Anim_Dialog LoadingAnimDialog;
    private TextView Shop_Title, Page_BG_Message;

    private ImageButton grid_selector_image;
    /**
     * Column counts from 1 to 3, read from and written to the "Grid_Goods" UI setting.
     */
    private int Grid_Old, Grid_New;


    /**
     * Turned into JSON and sent as the "F" and "S" params; "MID" limits results to this market,
     * and "SRT2_NEW" is set to "1" before each load.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();

    /**
     * ID_Users and Token come from the stored user, and ID_Market comes from the fragment
     * arguments.
     */
    private String products_item_each_shop_URL, ID_Users, Token, ID_Market;

    private boolean _hasLoadedOnce = false;
    private boolean _hasSavedInstance = false;

    /**
     * Starts true so onScroll cannot start a page load before the first request has set its own
     * state.
     */
    private boolean flag_loading = true; //loading flag boolean
    /**
     * Each swipe refresh increments this, and each request keeps the value it had when sent. A
     * reply whose value no longer matches is ignored, so a page from before a refresh is never
     * appended to the cleared list.
     */
    private int loadGeneration = 0;
    /**
     * Kept as strings because they go straight into the POST params: firstLimit is the offset and
     * rangeLimit is the page size, 14.
     */
    private String firstLimit = "0", rangeLimit = "14";
    /**
     * headItems is subtracted from scroll positions for header rows and is 0 here; earlyLoading is
     * how many items before the end the next page is requested.
     */
    private int headItems = 0, earlyLoading = 7;

    /**
     * Static, so every instance of this fragment shares them; each scroll or refresh load reads
     * them again from Shared_Location.
     */
    private static double MyLongitude, MyLatitude;
    private ImageView Goods_Loading_Image;
    private AnimationDrawable Anim_Goods_Loading_Image;

    /**
     * Shop passed in the arguments; its product count and owner ID choose the message shown when
     * no goods come back.
     */
    private Item_Shops_Model ISM;

    @Override
    public void onResume() {
        super.onResume();

        // Integer.valueOf throws NumberFormatException if the stored setting is not an integer.
        Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(), "Grid_Goods"));

        Shared_Settings.set_one_UI(getContext(), "Grid_Goods", String.valueOf(Grid_Old));
        ItemsGoodsGridView.setNumColumns(Grid_Old);

        // A value outside 1 to 3 leaves the button icon unchanged.
        switch (Grid_Old) {
            case 1:
                grid_selector_image.setImageResource(R.drawable.grid1);
                break;
            case 2:
                grid_selector_image.setImageResource(R.drawable.grid2);
                break;
            case 3:
                grid_selector_image.setImageResource(R.drawable.grid3);
                break;
        }

        grid_selector_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(), "Grid_Goods"));
                // Cycles 1→2→3→1: a stored 3 becomes 0 here and then 1 below, and a stored 2
                // becomes 3.
                if (Grid_Old == 3) Grid_Old = 0;
                Grid_New = Grid_Old + 1;

                Shared_Settings.set_one_UI(getContext(), "Grid_Goods",
                        String.valueOf(Grid_New));

                //Set Main Activity Fragments GridView's columnNUm :
                ItemsGoodsGridView.setNumColumns(Grid_New);
                // These are static fields of the other goods fragments, so their grids change to
                // the new column count without a reference to those instances.
                MainList_1_Goods_Fav_Frag.ItemsGoodsGridView.setNumColumns(Grid_New);
                MainList_4_Goods_New_Frag.ItemsGoodsGridView.setNumColumns(Grid_New);

                switch (Grid_New) {
                    case 1:
                        grid_selector_image.setImageResource(R.drawable.grid1);
                        break;
                    case 2:
                        grid_selector_image.setImageResource(R.drawable.grid2);
                        break;
                    case 3:
                        grid_selector_image.setImageResource(R.drawable.grid3);
                        break;
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_goods_of_shop, container, false);

        ItemsGoodsGridView = (GridView) rootView.findViewById(R.id.shops_list_activity);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        grid_selector_image = (ImageButton) (rootView).findViewById(R.id.grid_selector_image);
        Page_BG_Message = (TextView) (rootView).findViewById(R.id.txt_page_message);

        // Endpoint is the stored server base URL with the goods script name appended.
        products_item_each_shop_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_goods.php";


        Shop_Title = (TextView) (rootView).findViewById(R.id.shop_title_in_products);
        Goods_Loading_Image = (ImageView) (rootView).findViewById(R.id.goods_loading_circle);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        Anim_Goods_Loading_Image = (AnimationDrawable) Goods_Loading_Image.getDrawable();

        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");


        Bundle bundle = getArguments();

        //Passed Each shop Object Model
        if (bundle != null) {
            ISM = (Item_Shops_Model) bundle.getParcelable("data");
            ID_Market = bundle.getString("ID_Market");

            // The first page uses offset 0 and latitude and longitude 0.0, not the stored location
            // that later loads send.
            Filters.put("MID", ID_Market);

            Sorts.put("SRT2_NEW", "1");

            Load_Products(ID_Users, firstLimit, rangeLimit,
                    0.0, 0.0, "SEARCH", Filters, Sorts);
        }

        // Reads the same "data" shop from the arguments again to fill the title.
        Item_Shops_Model shop_detail = bundle.getParcelable("data");
        Shop_Title.setText(shop_detail.getName_Market());

        //*************** Itemsline OnScroll Listener ***********************
        ItemsGoodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This reduces to firstVisibleItem + visibleItemCount - headItems, the count up to
                // the last visible row. Example: first 10, visible 6, total 21 gives 16, and 21 <=
                // 16 + 7 triggers a load.
                int pLastVisibleItem = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                int pTotalItemCount = totalItemCount - headItems;

                // The next offset is the number of items already held, for example 28 after two
                // full pages of 14.
                int itemCount = GoodsModelList.size();

                // totalItemCount != 0 stops an empty grid from loading, and !flag_loading blocks a
                // second request while one is pending or after the last page.
                if (pTotalItemCount <= pLastVisibleItem + earlyLoading && totalItemCount != 0 && !flag_loading) {

                    firstLimit = String.valueOf(itemCount);

                    // Filters & Sorts again:
                    Filters.put("MID", ID_Market);
                    Sorts.put("SRT2_NEW", "1");

                    MyLatitude = Shared_Location.get_lat(rootView.getContext());
                    MyLongitude = Shared_Location.get_long(rootView.getContext());

                    Load_Products(ID_Users, firstLimit, rangeLimit,
                            MyLatitude, MyLongitude, "SEARCH", Filters, Sorts);

                    // Load_Products sets a new adapter on the grid, so this puts the grid back at
                    // the row the user was viewing.
                    ItemsGoodsGridView.setSelection(firstVisibleItem);

                }
            }
        });
        //*************** end of Itemsline OnScroll Listener ***********************

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GoodsModelList.clear();
                // Clearing the list and bumping the generation before the new request makes any
                // earlier pending reply drop itself.
                loadGeneration++;
                GoodsListAdapter.notifyDataSetChanged();


                // Filters & Sorts again:
                Filters.put("MID", ID_Market);
                Sorts.put("SRT2_NEW", "1");

                // Sets the field read by onScroll; Load_Products gets the value as a parameter.
                firstLimit = "0"; // reset the First Limit & Refresh the list

                MyLatitude = Shared_Location.get_lat(rootView.getContext());
                MyLongitude = Shared_Location.get_long(rootView.getContext());

                // refresh list :
                Load_Products(ID_Users, firstLimit, rangeLimit,
                        MyLatitude, MyLongitude, "SEARCH", Filters, Sorts);

                // Hides the swipe spinner at once; the inline loading image started in
                // Load_Products shows progress from here on.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        return rootView;
    }

    /**
     * Sends one page request and appends the reply to GoodsModelList. The parameters shadow the
     * same-named fields, so getParams sends the values passed in. The passed maps are the Filters
     * and Sorts fields themselves. Each call wraps the same list in a fresh adapter and sets it on
     * the grid.
     */
    private void Load_Products(final String ID_Users,
                               final String firstLimit, final String rangeLimit,
                               final double MyLatitude, final double MyLongitude,
                               final String Used_For, final Map Filters, final Map Sorts) {

        // Shows a loading message, cleared only when a non-empty result arrives.
        Page_BG_Message.setText("در حال بارگذاری آگهی ها..");
        GoodsListAdapter = new ListAdapter_Goods(getActivity(), GoodsModelList);
        ItemsGoodsGridView.setAdapter(GoodsListAdapter);
        // A fresh dialog is created each call but not shown here; hideLoadingAnimDialog dismisses
        // it.
        LoadingAnimDialog = new Loading_Anim_Dialog(getActivity());

        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        Anim_Goods_Loading_Image.start();

        // Blocks further scroll loads until this reply or an error is handled.
        flag_loading = true;
        final int generation = loadGeneration;
        // Creating volley request obj
        StringRequest request = new StringRequest(Request.Method.POST, products_item_each_shop_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (generation != loadGeneration) return;

                        REST rest = new REST(getContext(), response);

                        // A null result array takes the else branch, which explains why nothing is
                        // listed.
                        if (rest.getRES_VAL_ARRAY() != null) {
                            Page_BG_Message.setText("");

                            for (int i = 0; i < (rest.getRES_VAL_ARRAY()).length(); i++) {
                                // A malformed entry is logged and skipped, and the rest of the
                                // page is still added.
                                try {
                                    JSONObject obj = rest.getRES_VAL_ARRAY_OBJECT(i);

                                    Item_Goods_Model item_goods_model = new Item_Goods_Model();

                                    item_goods_model.setAllItems(obj);

                                    GoodsModelList.add(item_goods_model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            GoodsListAdapter.notifyDataSetChanged();
                            hideLoadingAnimDialog();
                            // A page shorter than rangeLimit is the last one. For example, 9 < 14
                            // keeps paging off, while a full page of 14 sets it false so the next
                            // scroll loads more.
                            flag_loading = (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) ? true : false;

                        } else {
                            // getContext is null once the fragment is detached, and then no
                            // message is built.
                            if (getContext() != null) {
                                String message;

                                // If the shop reports products but none came back, the text
                                // differs for the owner (ID_Users equals the shop's) and for
                                // everyone else. With no products, the owner is also offered the
                                // put-product dialog.
                                if (ISM.getProduct_Count() > 0) {
                                    if (ID_Users.equals(ISM.getID_Users()))
                                        message = "متاسفانه آگهی های کسب و کار شما\nغیرفعال بوده ویا تایید نشده اند!";
                                    else
                                        message = "متاسفانه آگهی های این کسب و کار\nفعلا قابل مشاهده نمی باشند!";

                                } else {
                                    message = "این کسب و کار هنوز آگهی محصول ندارد";
                                    if (ID_Users.equals(ISM.getID_Users())) {
                                        DialogFrag_PutProduct.newInstance(ISM.getID_Market())
                                                .show(getActivity().getFragmentManager(), "DialogFragPutProduct");
                                    }
                                }
                                Page_BG_Message.setText(message);
                            }

                            hideLoadingAnimDialog();
                            // No result means no further pages, so paging stays off.
                            flag_loading = true;
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        // The error is logged even for stale requests, and only then ignored.
                        if (generation != loadGeneration) return;
                        // Turns paging back on so the next scroll retries the same offset.
                        flag_loading = false;
                        Page_BG_Message.setText("خطای بارگذاری . مجددا سعی نمایید");

                        hideLoadingAnimDialog();
                    }
                }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // A stale request skips the flag and message changes but still passes the error on
                // to Volley.
                if (generation != loadGeneration) return super.parseNetworkError(volleyError);
                // Runs on Volley's network thread before the error listener; it also leaves paging
                // enabled for a retry. The message is set on the main thread.
                flag_loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Page_BG_Message.setText("خطای شبکه . مجددا سعی نمایید");
                    }
                });

                return super.parseNetworkError(volleyError);
            }

            // Volley calls this while building the request body, so Filters and Sorts are turned
            // into JSON at that moment. Because they are shared fields, their contents at that
            // time are what gets sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);

                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);

                // String.valueOf on a double gives text such as "0.0" for the first page.
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));
                params.put("Used_For", Used_For);

                JSONObject jsonFilters = new JSONObject(Filters);
                JSONObject jsonSorts = new JSONObject(Sorts);

                params.put("F", jsonFilters.toString());
                params.put("S", jsonSorts.toString());

                return params;
            }
        };

        // Adding request to volley request queue
        Coole.getInstance().addToRequestQueue(request, "Load_Products");

    }

    /**
     * Stops and hides the inline loading image and dismisses the dialog if there is one; setting
     * it to null makes later calls skip the dismissal.
     */
    private void hideLoadingAnimDialog() {

        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);

        if (LoadingAnimDialog != null) {
            LoadingAnimDialog.dismiss();
            LoadingAnimDialog = null;

        }
    }
}
