/*
 * Shows a paged grid of goods loaded by POST requests to the server's getdata_goods.php script,
 * with the offset and page size sent as firstLimit and rangeLimit. The first page is requested the
 * first time the fragment becomes visible to the user. Further pages come from the scroll listener
 * near the end of the grid, with the offset set to the current list size. Pull-to-refresh, the
 * retry button and a search started from another screen clear the list and raise Load_Generation,
 * so answers to earlier requests are dropped. flag_loading gates paging, and the list, filters,
 * sorts and header are kept across recreation through the saved-instance bundle.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class MainList_4_Goods_New_Frag extends Fragment {
    /**
     * Public and static, so the last created instance's grid is the one other code sees; the
     * column toggle in onResume also changes the favourites fragment's static grid.
     */
    public static GridView ItemsGoodsGridView;
    /**
     * Static, so every instance shares the last location read from Shared_Location.
     */
    private static double MyLatitude, MyLongitude;
    private int CounterAdapter;
    private ListAdapter_Goods GoodsListAdapter;
    private Get_Icon GI;
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<Item_Goods_Model>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private String Head_Title;
    /**
     * flag_loading being true blocks scroll paging; it is set while a request is in flight and
     * after a page shorter than rangeLimit, and cleared after a full page or a network error.
     */
    private boolean _hasLoadedOnce = false, _hasSavedInstance = false, flag_loading = true;
    /**
     * Kept as strings because they go straight into the POST parameters; rangeLimit is also parsed
     * back to decide whether more pages exist.
     */
    private String firstLimit = "0", rangeLimit = "14";
    private String New_Goods_Connection_URL, ID_Users, Token;
    /**
     * headItems is subtracted from the grid counts in onScroll; earlyLoading is how many items
     * before the end the next page is requested.
     */
    private int headItems = 0, earlyLoading = 7;
    private TextView Title_Header;
    private ImageButton GridButton1, GridButton2, GridButton3, grid_selector_image;
    private AnimationDrawable Anim_Goods_Loading_Image;
    private ImageView Goods_Loading_Image, image_fadeout;
    private HashMap<String, String> Filters = new HashMap<String, String>();
    private HashMap<String, String> Sorts = new HashMap<String, String>();
    private LinearLayout Empty_List_Dialog;
    private FancyButton Retry_Button;
    private Loading_Anim_Dialog LoadingAnimDialog;
    /**
     * Column counts for the grid selector: Grid_Old is read from settings and Grid_New is the next
     * value in the 1 to 3 cycle.
     */
    private int Grid_Old, Grid_New;
    /**
     * Raised whenever the list is cleared for a new query, so responses of earlier queries are
     * dropped.
     */
    private int Load_Generation = 0;


    public MainList_4_Goods_New_Frag() {
    }

    /**
     * Saves the loaded items and query state so onCreate can restore them and onCreateView can
     * show them without a new request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("_hasLoadedOnce", _hasLoadedOnce);
        outState.putBoolean("flag_loading", flag_loading);
        outState.putString("Head_Title", Head_Title);
        outState.putDouble("MyLatitude", MyLatitude);
        outState.putDouble("MyLongitude", MyLongitude);
        outState.putString("ID_Users", ID_Users);
        outState.putString("Token", Token);
        outState.putSerializable("Filters", Filters);
        outState.putSerializable("Sorts", Sorts);
        outState.putParcelableArrayList("GoodsModelList", GoodsModelList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Applies the stored column count on every resume and binds the selector button, whose icon
     * must match the current count.
     */
    @Override
    public void onResume() {
        super.onResume();

        // خواندن آیکن لی اوت لیست
        Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(), "Grid_Goods"));
        // نوشتن در مموری
        Shared_Settings.set_one_UI(getContext(), "Grid_Goods", String.valueOf(Grid_Old));
        // Integer.valueOf in the line above throws NumberFormatException if the stored setting is
        // not a number.
        ItemsGoodsGridView.setNumColumns(Grid_Old);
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
                // Cycles the count 1 to 2 to 3 and back to 1; a stored 3 is turned into 0 so
                // adding one gives 1.
                Grid_Old = Integer.valueOf(Shared_Settings.get_one_UI(getContext(), "Grid_Goods"));
                if (Grid_Old == 3) Grid_Old = 0;
                Grid_New = Grid_Old + 1;
                Shared_Settings.set_one_UI(getContext(), "Grid_Goods", String.valueOf(Grid_New));
                ItemsGoodsGridView.setNumColumns(Grid_New);
                // Keeps the favourites grid's column count in step with this one.
                MainList_1_Goods_Fav_Frag.ItemsGoodsGridView.setNumColumns(Grid_New);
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

    /**
     * Restores only what onSaveInstanceState wrote; on a fresh start the field initialisers stay
     * in effect, so _hasLoadedOnce is false and the first visible hint triggers a load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _hasSavedInstance = savedInstanceState != null;
        if (_hasSavedInstance) {
            _hasLoadedOnce = savedInstanceState.getBoolean("_hasLoadedOnce");
            flag_loading = savedInstanceState.getBoolean("flag_loading");
            Head_Title = savedInstanceState.getString("Head_Title");
            MyLatitude = savedInstanceState.getDouble("MyLatitude");
            MyLongitude = savedInstanceState.getDouble("MyLongitude");
            ID_Users = savedInstanceState.getString("ID_Users");
            Token = savedInstanceState.getString("Token");
            Filters = (HashMap<String, String>) savedInstanceState.getSerializable("Filters");
            Sorts = (HashMap<String, String>) savedInstanceState.getSerializable("Sorts");
            GoodsModelList = savedInstanceState.getParcelableArrayList("GoodsModelList");
        }
    }

    /**
     * Reads location, server address and user credentials from stored preferences, binds the views
     * and listeners, and rebuilds the adapter over a restored list when state was saved.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        _hasSavedInstance = savedInstanceState != null;
        // Inflating the Layout
        final View rootView = inflater.inflate(R.layout.list_goods_new, container, false);

        // For Getting Icon From Code
        GI = new Get_Icon();

        // فراخوانی موقعیت موقت موبایل از مموری
        MyLatitude = Shared_Location.get_lat(rootView.getContext());
        MyLongitude = Shared_Location.get_long(rootView.getContext());

        // کانکشن جهت گرفتن لیست محصولات
        New_Goods_Connection_URL = Shared_Servers.get_one(this.getActivity(), "URL_Server") + "getdata_goods.php";

        // ID Users
        ID_Users = Shared_User.get_one(this.getActivity(), "ID_Users");

        // Token
        Token = Shared_User.get_one(this.getActivity(), "Token");

        // Title Header
        Title_Header = (TextView) rootView.findViewById(R.id.products_title_header);

        // لیست محصولات
        ItemsGoodsGridView = (GridView) rootView.findViewById(R.id.goods_new_gridview);

        // لیست برای رفرش شدن
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_goods_new);

        grid_selector_image = (ImageButton) rootView.findViewById(R.id.grid_selector_image);

        // آداپتور
        GoodsListAdapter = new ListAdapter_Goods(this.getActivity(), GoodsModelList);

        // ست کردن آداپتور
        ItemsGoodsGridView.setAdapter(GoodsListAdapter);

        // Loading View
        Goods_Loading_Image = (ImageView) rootView.findViewById(R.id.goods_new_loading_circle);
        // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
        Anim_Goods_Loading_Image = (AnimationDrawable) Goods_Loading_Image.getDrawable();

        // Empty List
        Empty_List_Dialog = (LinearLayout) rootView.findViewById(R.id.empty_list);

        // آخرین حرکت برای نشان دادن آیکن فید اوت در حین کار کردن عمل جست و جو
        image_fadeout = (ImageView) rootView.findViewById(R.id.image_fadeout);

        // دکمه تلاش مجدد در صورت خطا
        Retry_Button = (FancyButton) rootView.findViewById(R.id.Btn_Retry);

        // Parent Layout
        LinearLayout list_parent = (LinearLayout) rootView.findViewById(R.id.list_parent);

        // Theme
        switch (Shared_Settings.get_one_Global(this.getActivity(), "AppTheme")) {
            case "Night":
                break;
            case "Sky":
                break;
            case "Day":
                list_parent.setBackgroundResource(R.color.ITEM_Pages_BG);
                break;
            case "Trans":
                list_parent.setBackgroundResource(R.color.transparent);
                break;
        }

        // After recreation the restored list is shown as is, and no request is sent here.
        if (_hasSavedInstance) {
            // The fragment has been paused, restore it.
            Log.d("LifeCycle", "MainList_4_Goods_New_Frag <--> Returned from SavedInstance");

            //مقداردهی هدر لیست محصولات
            Title_Header.setText(Head_Title);

            // Set Adapter
            GoodsListAdapter = new ListAdapter_Goods(this.getActivity(), GoodsModelList);

            ItemsGoodsGridView.setAdapter(GoodsListAdapter);

            //Notify About Changes
            GoodsListAdapter.notifyDataSetChanged();

            // Stop the refresh indicator
            swipeRefreshLayout.setRefreshing(false);
        }


        // Loading Data when Scroll to end of List
        ItemsGoodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Requests the next page once the end is within earlyLoading items, unless a request
            // is running or the last page was short.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load More
                int lastInScreen = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                // Example with headItems 0: firstVisibleItem 4, visibleItemCount 6 and
                // totalItemCount 14 give lastInScreen 10 and itemsPerPage 14; since 14 <= 10 + 7,
                // a load starts if flag_loading is false.
                int itemsPerPage = totalItemCount - headItems;

                final ArrayList<Item_Goods_Model> CheckedGoodsModelList = GoodsModelList;
                // The offset for the next page is the number of items already held, so with 14
                // loaded the request asks from 14 onward.
                final int CounterAdapter = CheckedGoodsModelList.size();

                if ((itemsPerPage <= (lastInScreen + earlyLoading))) {
                    // totalItemCount != 0 stops an empty grid from paging before the first page
                    // has arrived.
                    if (totalItemCount != 0 && flag_loading == false) {
                        firstLimit = String.valueOf(CounterAdapter);
                        MyLatitude = Shared_Location.get_lat(rootView.getContext());
                        MyLongitude = Shared_Location.get_long(rootView.getContext());
                        // Load_Products sets flag_loading true at once, so the scroll callbacks
                        // that follow do not send duplicate requests.
                        Load_Products(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
                        // ست کردن اسکرول
                        ItemsGoodsGridView.setSelection(firstVisibleItem);
                    }
                }

            }
        });

        // Refresh List
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Refresh_List();
                    }
                }
        );

        // Retry Button
        Retry_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh_List();
            }
        });

        // لانگ کلیک
        ItemsGoodsGridView.setLongClickable(true);

        // لانگ کلیک
        ItemsGoodsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Long clicks are consumed by returning true, and only the position is logged.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("CCC", "Long Click Position: " + position);

                return true;
            }

        });


        // Grid Button
        GridButton1 = (ImageButton) rootView.findViewById(R.id.btn_grid1);
        GridButton2 = (ImageButton) rootView.findViewById(R.id.btn_grid2);
        GridButton3 = (ImageButton) rootView.findViewById(R.id.btn_grid3);

        // These three buttons set the column count directly without saving it, so onResume puts
        // back the stored count.
        GridButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemsGoodsGridView.setNumColumns(1);
            }
        });

        GridButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemsGoodsGridView.setNumColumns(2);
            }
        });

        GridButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemsGoodsGridView.setNumColumns(3);
            }
        });

        return rootView;
    }

    /**
     * Stops the loading animation so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hide Loading Image
        hideLoadingAnimDialog();
    }

    /**
     * isVisible() is false until the view is attached, so a hint that arrives before onCreateView
     * loads nothing; after one load _hasLoadedOnce blocks every later first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            if (isVisibleToUser && !_hasLoadedOnce) {
                // براست اولین بار
                _hasLoadedOnce = true;
                firstLimit = "0";
                // The first page is asked for with the suggestion sort flag, the same as a
                // refresh.
                Sorts.put("SRT2_SUGGEST", "1");
                Load_Products(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
            }
        }
    }

    /**
     * A key containing JOB: has the number between JOB: and ,-, mapped to a job icon; any other
     * key, such as the empty one Load_Products passes, uses the tab2_icon_1_on drawable.
     */
    private void Show_FadeOut_Icon(String MainKey) {
        int JobID = -1;
        if (MainKey.toUpperCase().contains("JOB:")) {
            String JOB_ID = MainKey.substring(MainKey.indexOf("JOB:") + 4, MainKey.indexOf(",-,"));
            JobID = Integer.valueOf(JOB_ID);
            // تعیین مقدار عکس ایکون مربوطه به شغل:
            JobID = GI.getJobIcon(JobID);
        } else {
            JobID = getActivity().getResources().getIdentifier
                    ("tab2_icon_1_on", "drawable", getActivity().getPackageName());
        }

        // فراخوانی تصویر فید اوت
        image_fadeout.setImageResource(JobID);

        // فراخوانی انیمیشن
        fadeOutAndHideImage(image_fadeout);
    }

    /**
     * Fades the icon out over one second and then hides it; nothing happens once the list holds
     * items, so only an empty list shows it.
     */
    private void fadeOutAndHideImage(final ImageView img) {
        if (GoodsModelList.size() != 0) return;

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

    /**
     * Resets to the default suggested query: clears the items, filters and sorts, rereads the
     * location and loads from offset 0.
     */
    private void Refresh_List() {
        Head_Title = "آگهی های پیشنهادی";
        Title_Header.setText(Head_Title);

        // حذف داده های آداپتر قبلی
        GoodsModelList.clear();
        // Raised right after clearing, so a page still in flight for the old query cannot be
        // appended to the new list.
        Load_Generation++;

        //Notify About Changes
        GoodsListAdapter.notifyDataSetChanged();

        // فراخوانی موقعیت موقت موبایل از مموری
        Filters.clear();
        Sorts.clear();
        Sorts.put("SRT2_SUGGEST", "1");
        firstLimit = "0";
        MyLatitude = Shared_Location.get_lat(getContext());
        MyLongitude = Shared_Location.get_long(getContext());
        Load_Products(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

        // Hides the swipe spinner at once, because progress is shown by the loading image instead.
        swipeRefreshLayout.setRefreshing(false);
    }

    // فراخوانی در مین فعالیت زمانی که کاربر دکمه جست و جو را فشار داده
    public void Load_Products_Search(HashMap F, HashMap S) {
        // لیست محصولات را خالی میکنیم
        GoodsModelList.clear();
        // Drops any answer still pending for the previous query.
        Load_Generation++;

        firstLimit = "0";
        rangeLimit = "14";
        // Scroll paging goes on with the search's maps
        Filters = F;
        // The caller's maps are stored, not copied, so later scroll pages send whatever those maps
        // hold then.
        Sorts = S;

        // Uses the location last stored in the static fields; unlike a refresh, the location is
        // not reread here.
        Load_Products(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, F, S);
        Head_Title = "نتیجه جستجوی آگهی ها";
        Title_Header.setText(Head_Title);
    }

    /**
     * The parameters shadow the fields of the same names, so the request sends the values passed
     * in; only Token and the URL come from fields.
     */
    private void Load_Products(final String ID_Users, final String firstLimit, final String rangeLimit, final double MyLatitude, final double MyLongitude, final HashMap Filters, final HashMap Sorts) {
        // فراخوانی تب فعلی
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(3);

        // مخفی کردن تلاش مجدد
        Retry_Button.setVisibility(View.GONE);

        // Show Empty Gif like Jobs
        Show_FadeOut_Icon("");

        // ساخت و نمایش انیمیشن
        LoadingAnimDialog = new Loading_Anim_Dialog(getActivity());
        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        Anim_Goods_Loading_Image.start();

        // مخفی کردن لیست خالی از قبل
        Empty_List_Dialog.setVisibility(View.GONE);

        // Set before the request is queued; the response sets it again from the page size and a
        // network error clears it, so scrolling can try again.
        flag_loading = true;
        // Tag used to cancel the request
        String tag_string_req = "Load_New_Products";
        // Captures the generation at send time; a refresh or search that raises Load_Generation
        // makes this request's callbacks return without touching the list.
        final int Request_Generation = Load_Generation;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                New_Goods_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Answers from an earlier query are ignored, and the loading image stays up until
                // the current request finishes.
                if (Request_Generation != Load_Generation) return;
                // Parsing REST
                REST Rest = new REST(getContext(), response);

                if (Rest.getRES_VAL_ARRAY() != null) {
                    // Parsing JSON Array Of Items and put into array
                    for (int i = 0; i < Rest.getRES_VAL_ARRAY().length(); ++i) {
                        JSONObject rows = null;
                        // A row that throws JSONException is logged and skipped, and the remaining
                        // rows are still added.
                        try {
                            rows = Rest.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Goods_Model ItemGoods = new Item_Goods_Model();
                            ItemGoods.setAllItems(rows);
                            GoodsModelList.add(ItemGoods);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    //Notify About Changes
                    GoodsListAdapter.notifyDataSetChanged();

                    // Show Empty list dialog
                    Check_List_Is_Empty();

                    // Hide Loading Image
                    hideLoadingAnimDialog();

                    // محاسبه لیست مربوطه
                    flag_loading = Rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit) ? true : false;
                } else {
                    // Show Empty list dialog
                    Check_List_Is_Empty();

                    // Hide Loading Image
                    hideLoadingAnimDialog();

                    // No result array counts as the end of the results, so scrolling sends nothing
                    // more.
                    flag_loading = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors of superseded requests are ignored too, so the retry button reflects only
                // the current query.
                if (Request_Generation != Load_Generation) return;
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                // مشکل فقدان اینترنت - رفع خطا
                flag_loading = false;

                // Hide Loading Image
                try {
                    // نمایش تلاش مجدد
                    Retry_Button.setVisibility(View.VISIBLE);

                    hideLoadingAnimDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Volley calls this on its network thread before delivering the error. The button is
            // shown on the main thread.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // مشکل فقدان اینترنت - رفع خطا
                flag_loading = false;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // نمایش تلاش مجدد
                            Retry_Button.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return super.parseNetworkError(volleyError);
            }

            @Override
            protected HashMap<String, String> getParams() {
                // Posting parameters to post url
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));

                JSONObject jsF = new JSONObject(Filters);
                JSONObject jsS = new JSONObject(Sorts);

                params.put("F", jsF.toString());
                params.put("S", jsS.toString());

                return params;
            }

        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Also called from onDestroy and from both callbacks; the null check makes a second call
     * harmless.
     */
    private void hideLoadingAnimDialog() {
        // Hide Loading Image
        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);
        if (LoadingAnimDialog != null) {
            LoadingAnimDialog.dismiss();
            LoadingAnimDialog = null;
        }
    }

    /**
     * Uses the adapter's count, so it must run after notifyDataSetChanged for the grid to match
     * the list.
     */
    private void Check_List_Is_Empty() {
        if (GoodsListAdapter.getCount() == 0) {
            // Show Empty list dialog
            Empty_List_Dialog.setVisibility(View.VISIBLE);
        } else {
            Empty_List_Dialog.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the empty-list view from the flag given, without looking at the adapter.
     */
    private void Check_List_Is_Empty(boolean bb) {
        if (bb == true) {
            Empty_List_Dialog.setVisibility(View.VISIBLE);
        } else {
            Empty_List_Dialog.setVisibility(View.GONE);
        }
    }
}
