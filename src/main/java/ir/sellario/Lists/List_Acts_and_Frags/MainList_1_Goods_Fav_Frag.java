/*
 * Shows the user's favourite goods in a grid with swipe-to-refresh, paged infinite scrolling and a
 * retry button, filling it from POST requests to the server's getdata_goods.php. Every load goes
 * through Load_Products, which shows the loading animation and sends the paging offset, location
 * and JSON-encoded filter and sort maps. On reply it appends parsed Item_Goods_Model rows to
 * GoodsModelList, the list behind the adapter. The flag_loading field gates scroll-triggered
 * pages, and loadGeneration lets a load that clears the list discard replies to earlier requests.
 * The column count cycles through 1 to 3, is stored in shared settings and is also applied to
 * MainList_4_Goods_New_Frag's static grid.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Loading_Anim_Dialog;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Settings.Shared_Settings;
import ir.sellario.Tools.Get_Icon;
import ir.sellario.Tools.Loading_Favorite;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class MainList_1_Goods_Fav_Frag extends Fragment {

    private ImageView Goods_Loading_Image;
    private String Items_Goods_Connection_URL;
    /**
     * Static, so it holds the grid of the most recently created view of this fragment, and other
     * classes can reach it through the class.
     */
    public static GridView ItemsGoodsGridView;
    private ListAdapter_Goods GoodsListAdapter;
    /**
     * The list is cleared and appended in place, so the adapter keeps seeing the same object; only
     * the restore in onCreateView replaces the list and the adapter together.
     */
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    private String ID_Users, Token;
    private Loading_Anim_Dialog LoadingAnimDialog;
    private FancyButton Retry_Button;
    private ImageButton grid_selector_image;
    private int Grid_Old,Grid_New;
    private Get_Icon GI;
    private ImageView image_fadeout;
    private LinearLayout Empty_List_Dialog;
    private AnimationDrawable Anim_Goods_Loading_Image;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean _hasLoadedOnce = false,_hasSavedInstance = false;
    /**
     * True while a request is pending or after a short or empty page; onScroll fetches more only
     * when it is false. Starting true means no scroll page loads before the first full page
     * arrives.
     */
    private boolean flag_loading = true;
    /**
     * Bumped only by loads that clear the list. Each request captures the value, and its callbacks
     * return early if it has changed, so replies to pages sent before a refresh or search are
     * dropped.
     */
    private int loadGeneration = 0;
    /**
     * Page size, sent to the server and also compared against the reply length to decide whether
     * more pages exist.
     */
    private String rangeLimit = "14";
    /**
     * headItems is subtracted from scroll positions and is zero here; earlyLoading is how many
     * items before the end the next page is requested.
     */
    private int headItems = 0, earlyLoading = 7;
    /**
     * Sent as JSON in the "F" and "S" parameters and shared by every load path;
     * Load_Products_Search can swap in caller maps.
     */
    private Map<String,String> Filters = new HashMap<String, String>();
    private Map<String, String> Sorts = new HashMap<String, String>();

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Needs Item_Goods_Model to be Parcelable; the list and both flags are read back in
        // onCreateView.
        outState.putParcelableArrayList("GoodsModelList", GoodsModelList);
        outState.putBoolean("_hasLoadedOnce",_hasLoadedOnce);
        outState.putBoolean("flag_loading",flag_loading);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored setting must parse as an integer, or Integer.valueOf throws. Reading it on
        // each resume picks up any change made while the fragment was paused. Values outside 1..3
        // still set the column count but leave the selector icon unchanged.
        Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(),"Grid_Goods"));
        Shared_Settings.set_one_UI(getContext(),"Grid_Goods",String.valueOf(Grid_Old));
        ItemsGoodsGridView.setNumColumns(Grid_Old);

        switch(Grid_Old) {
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
        // Each click re-reads the stored count and advances it cyclically: 1 becomes 2, 2 becomes
        // 3, and 3 is first reset to 0 so it becomes 1.
        grid_selector_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(),"Grid_Goods"));
                if(Grid_Old==3) Grid_Old = 0;
                Grid_New = Grid_Old+1;
                Shared_Settings.set_one_UI(getContext(),"Grid_Goods",String.valueOf(Grid_New));
                ItemsGoodsGridView.setNumColumns(Grid_New);
                // Applies the same count to the other goods list's static grid, so that fragment
                // must already have created its view when this is clicked.
                MainList_4_Goods_New_Frag.ItemsGoodsGridView.setNumColumns(Grid_New);

                switch(Grid_New) {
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _hasSavedInstance = (savedInstanceState != null);
        final View rootView = inflater.inflate(R.layout.list_goods_fav, container, false);
        GI = new Get_Icon();
        // Endpoint for every load, built once per view from the stored server base URL.
        Items_Goods_Connection_URL = Shared_Servers.get_one(getActivity(),"URL_Server") + "getdata_goods.php";
        ID_Users = Shared_User.get_one(getActivity(),"ID_Users");
        Token = Shared_User.get_one(getActivity(),"Token");

        ItemsGoodsGridView = (GridView) rootView.findViewById(R.id.goods_fav_gridview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_goods_fav);
        Retry_Button = (FancyButton)rootView.findViewById(R.id.Btn_Retry);
        GoodsListAdapter = new ListAdapter_Goods(getActivity(),GoodsModelList);
        ItemsGoodsGridView.setAdapter(GoodsListAdapter);
        image_fadeout = (ImageView)rootView.findViewById(R.id.image_fadeout);
        Empty_List_Dialog = (LinearLayout)rootView.findViewById(R.id.empty_list);
        Goods_Loading_Image = (ImageView)rootView.findViewById(R.id.goods_new_loading_circle);
        Anim_Goods_Loading_Image = (AnimationDrawable) Goods_Loading_Image.getDrawable();
        grid_selector_image = (ImageButton) rootView.findViewById(R.id.grid_selector_image);

        LinearLayout mar = (LinearLayout) rootView.findViewById(R.id.list_goods_fav_parent);

        // Only "Day" and "Trans" change the background; any other theme keeps the layout's own.
        switch (Shared_Settings.get_one_Global(getActivity(),"AppTheme")) {
            case "Day":mar.setBackgroundResource(R.color.ITEM_Pages_BG);break;
            case "Trans":mar.setBackgroundResource(R.color.transparent);break;
        }

        if(savedInstanceState != null)
        {
            // Restore the list state saved before the fragment was recreated
            Log.d("LifeCycle", "MainList_1_Goods_Fav_Frag <--> Returned from SavedInstance");
            _hasLoadedOnce = savedInstanceState.getBoolean("_hasLoadedOnce");
            flag_loading = savedInstanceState.getBoolean("flag_loading");
            // Replaces the list and adapter created above, because the restored list is a
            // different object; later loads append into this restored list.
            GoodsModelList = savedInstanceState.getParcelableArrayList("GoodsModelList");
            GoodsListAdapter = new ListAdapter_Goods(getActivity(),GoodsModelList);
            ItemsGoodsGridView.setAdapter(GoodsListAdapter);
            GoodsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        ItemsGoodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Worked example: with firstVisibleItem 5, 6 visible items and 14 in total,
                // lastInScreen is 11 and itemsLeft is 14. Since 14 <= 11 + 7, the page starting at
                // offset 14 is requested.
                int lastInScreen = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                int itemsLeft = totalItemCount - headItems;
                // The offset of the next page is the number of items already held.
                int idx = GoodsModelList.size();
                if ((itemsLeft <= (lastInScreen + earlyLoading)) && (totalItemCount != 0) && !flag_loading) {
                    // The favourites keys go into whatever maps Filters and Sorts currently point
                    // to, including maps passed to Load_Products_Search.
                    Filters.put("STT_FAV", "1");
                    Sorts.put("SRT2_FAV", "1");
                    double Latitude = Shared_Location.get_lat(getContext());
                    double Longitude = Shared_Location.get_long(getContext());
                    Load_Products(ID_Users, String.valueOf(idx), rangeLimit, Latitude, Longitude, Filters, Sorts,false);
                    // Re-selects the first visible item so the grid keeps its position while the
                    // request starts; flag_loading, set inside Load_Products, makes later scroll
                    // events skip loading until the reply arrives.
                    ItemsGoodsGridView.setSelection(firstVisibleItem);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh_List();
            }
        });

        Retry_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh_List();
            }
        });

        return rootView;
    }

    /**
     * Dismisses and forgets the dialog, so a second call, or a call when none is shown, does
     * nothing.
     */
    private void hidePDialog() {
        if (LoadingAnimDialog != null) {
            LoadingAnimDialog.dismiss();
            LoadingAnimDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    private void Refresh_List() {
        // Empties the grid at once; Load_Products with clearExisting then starts a new generation,
        // so pending replies for the old list are ignored.
        GoodsModelList.clear();
        GoodsListAdapter.notifyDataSetChanged();
        double Latitude = Shared_Location.get_lat(getContext());
        double Longitude = Shared_Location.get_long(getContext());
        Filters.put("STT_FAV", "1");
        Sorts.put("SRT2_FAV", "1");
        Load_Products(ID_Users, "0", rangeLimit, Latitude, Longitude,Filters,Sorts,true);
        // Stops the swipe spinner right away; the fragment's own loading image shows progress
        // until the reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Uses the caller's filter and sort maps in place of the favourites defaults, for the later
     * pages too.
     */
    public void Load_Products_Search(HashMap Filters,HashMap Sorts) {
        // The caller's maps are kept by reference, so the favourites keys that refresh, scroll and
        // visibility loads add also end up in them.
        this.Filters = Filters;
        this.Sorts = Sorts;
        double Latitude = Shared_Location.get_lat(getContext());
        double Longitude = Shared_Location.get_long(getContext());
        Load_Products(ID_Users, "0", rangeLimit, Latitude, Longitude,Filters,Sorts,true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is added with its view attached, so hints that
        // arrive before onCreateView load nothing.
        if (isVisible()) {
            // Loads the first time the fragment is shown to the user, and again whenever
            // Loading_Favorite's loading flag is true. The flag is cleared right after, so each
            // time it is set causes one reload.
            boolean isReload = _hasLoadedOnce && !Loading_Favorite.getIsLoadingProduct();
            if (isVisibleToUser && !isReload) {
                _hasLoadedOnce = true;
                Loading_Favorite.setIsLoadingProduct(false);
                double Latitude = Shared_Location.get_lat(getContext());
                double Longitude = Shared_Location.get_long(getContext());
                Filters.put("STT_FAV", "1");
                Sorts.put("SRT2_FAV", "1");
                Load_Products(ID_Users, "0", rangeLimit, Latitude, Longitude, Filters, Sorts, true);
            }
        }
    }

    private void Show_FadeOut_Icon(String Type_Of_Products) {
        int Gone;
        if(Type_Of_Products.toUpperCase().contains("JOB:")) {
            // Takes the digits between "JOB:" and the following ",-,": for "JOB:12,-,x" it parses
            // 12 and looks up that job's icon. The string must contain ",-," after the marker, or
            // substring throws.
            Gone = Integer.valueOf(Type_Of_Products.substring(Type_Of_Products.indexOf("JOB:") + 4, Type_Of_Products.indexOf(",-,")));
            Gone = GI.getJobIcon(Gone);
        } else {
            // Without a job marker the icon is found by its resource name at run time;
            // getIdentifier returns 0 if no such drawable exists.
            Gone = this.getActivity().getResources().getIdentifier("tab2_icon_4_on", "drawable", this.getActivity().getPackageName());
        }
        image_fadeout.setImageResource(Gone);
        fadeOutAndHideImage(image_fadeout);
    }

    /**
     * Shows the image, then fades it from full to zero opacity over one second with an
     * accelerating curve. It is set to GONE when the fade ends, so it takes no layout space
     * afterwards.
     */
    private void fadeOutAndHideImage(final ImageView img)
    {
        img.setVisibility(View.VISIBLE);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationStart(Animation animation) {
            }
        });
        img.startAnimation(fadeOut);
    }

    private void Load_Products(final String ID_Users, final String firstLimit, final String rangeLimit,double MyLatitude,double MyLongitude,Map Filters,Map Sorts,Boolean clearExisting) {

        // Every load first moves the tabbed fragment's static pager to its first page.
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(0);
        // Appended pages pass clearExisting false and keep the current rows.
        if(clearExisting && (GoodsModelList.size()!=0)) {
            GoodsModelList.clear();
            GoodsListAdapter.notifyDataSetChanged();
        }
        Retry_Button.setVisibility(View.GONE);
        // Passes no job marker, so the fade-out shows the drawable looked up by name.
        Show_FadeOut_Icon("");
        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        Anim_Goods_Loading_Image.start();
        Empty_List_Dialog.setVisibility(View.GONE);

        // Set before sending so the scroll listener cannot request another page while this one is
        // pending.
        flag_loading=true;
        if (clearExisting) loadGeneration++;
        final int generation = loadGeneration;
        StringRequest strReq = new StringRequest(Request.Method.POST,Items_Goods_Connection_URL, new Response.Listener < String > () {

            @Override
            public void onResponse(String response) {
                // A newer clearing load has started since this request was sent, so these rows
                // belong to a list that has already been emptied.
                if (generation != loadGeneration) return;
                REST RES = new REST(getContext(),response);
                // A null array from REST ends paging and leaves the list as it was, updating only
                // the empty panel and the loading image.
                if (RES.getRES_VAL_ARRAY()!=null) {
                    for (int i = 0; i < RES.getRES_VAL_ARRAY().length(); i++) {
                        try {
                            JSONObject obj = RES.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Goods_Model M = new Item_Goods_Model();
                            M.setAllItems(obj);
                            GoodsModelList.add(M);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With rangeLimit 14, a reply of 14 rows leaves paging open and a reply of 5
                    // closes it; the count includes rows that failed to parse.
                    GoodsListAdapter.notifyDataSetChanged();
                    Check_List_Is_Empty();
                    hideLoadingAnimDialog();
                    // A short page means there is nothing more to load
                    flag_loading = RES.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit);
                } else {
                    Check_List_Is_Empty();
                    hideLoadingAnimDialog();
                    flag_loading = true;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                if (generation != loadGeneration) return;
                // A failure reopens scroll paging, so the next scroll retries the same offset,
                // while the retry button reloads from the start.
                flag_loading = false;
                try{
                    Retry_Button.setVisibility(View.VISIBLE);
                    hideLoadingAnimDialog();
                }catch (Exception ex){ex.printStackTrace();}
            }
        }){
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this hook on its network thread before delivering the error, so the
                // UI changes are posted to the main looper; onErrorResponse then repeats them on
                // the main thread.
                if (generation != loadGeneration) return super.parseNetworkError(volleyError);
                flag_loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Retry_Button.setVisibility(View.VISIBLE);
                            hideLoadingAnimDialog();
                        }catch (Exception ex){ex.printStackTrace();}
                    }
                });
                // Returning the default parse passes the error on to onErrorResponse unchanged.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map < String, String > getParams() {
                // Volley calls this when it builds the request body. The filter and sort maps are
                // sent as JSON objects, for example {"STT_FAV":"1"}, and the coordinates as
                // decimal strings.
                Map < String, String > params = new HashMap < String, String > ();
                params.put("ID_Users",ID_Users);
                params.put("Token",Token);
                params.put("Req_Type","LIST");
                params.put("firstLimit",firstLimit);
                params.put("rangeLimit",rangeLimit);
                params.put("Lat",String.valueOf(MyLatitude));
                params.put("Long",String.valueOf(MyLongitude));
                JSONObject jsonFilters = new JSONObject(Filters);
                JSONObject jsonSorts = new JSONObject(Sorts);
                params.put("F",jsonFilters.toString());
                params.put("S",jsonSorts.toString());
                return params;
            }

        };
        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, "Search_Fav_Shop_Products");
    }

    /**
     * Stops the frame animation and hides and disables the loading image; the empty panel and the
     * retry button are left as they are.
     */
    private void hideLoadingAnimDialog() {
        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);
    }

    /**
     * Decides from the adapter's count, so the panel matches what the grid reports after
     * notifyDataSetChanged.
     */
    private void Check_List_Is_Empty() {
        if(GoodsListAdapter.getCount() == 0) Empty_List_Dialog.setVisibility(View.VISIBLE);
        else Empty_List_Dialog.setVisibility(View.GONE);
    }

    /**
     * Forces the empty panel on or off without looking at the adapter.
     */
    private void Check_List_Is_Empty(boolean status) {
        if(status) Empty_List_Dialog.setVisibility(View.VISIBLE);
        else Empty_List_Dialog.setVisibility(View.GONE);
    }

}
