/*
 * Shows the user's favorite shops as a paged list, loading each page by POST from a server script
 * with the filter STS_FAVT set to 1. The first load runs when the fragment becomes visible.
 * Swipe-to-refresh and the retry button reload from the start, and scrolling near the end asks for
 * the next page at an offset equal to the current item count. Load_Shops increments a generation
 * counter before each request, so only the latest request's callbacks change the list or footer.
 * flag_loading stops scroll paging while a request is pending and after the last page; the list
 * and flags survive recreation through the saved-state bundle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Loading_Anim_Dialog;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Shops;
import ir.sellario.Model.Item_Shops_Model;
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

public class MainList_2_Shops_Fav_Frag extends Fragment
{

    /**
     * Sent as JSON in the "F" parameter; STS_FAVT is put to "1" before every refresh and paging
     * load, and Load_Shops_Search swaps in the caller's map.
     */
    private HashMap <String, String> Filters = new HashMap<String, String>();
    private HashMap<String, String> Sorts = new HashMap<String, String>();
    /**
     * The adapter reads this list directly, so each add or clear is followed by
     * notifyDataSetChanged; it is saved to the bundle as parcelables.
     */
    private ArrayList<Item_Shops_Model> ShopsModelList = new ArrayList<>();

    private AnimationDrawable Anim_Shops_Loading_Image;
    private ListAdapter_Shops ShopsListAdapter;

    private TextView Footer_Text;
    private ListView Items_Shops_ListView;
    private ImageView Shops_Loading_Image;
    private ImageView image_fadeout;
    private LinearLayout Empty_List_Dialog;

    /**
     * Set on the first load after becoming visible, so later visibility changes do not reload
     * unless Loading_Favorite reports a pending shop reload.
     */
    private boolean _hasLoadedOnce= false;
    private boolean _hasSavedInstance= false;
    /**
     * True while a request is pending and after the server signals the end; while true, scrolling
     * requests nothing.
     */
    private boolean flag_loading = false;
    /**
     * Each Load_Shops call captures the incremented value, and callbacks whose captured value no
     * longer matches return early, so a slow older response cannot append to a newer list.
     */
    private int Load_Generation = 0;

    private int CounterLocation = 0;
    private int CounterAdapter;
    /**
     * Page size, kept as a string because it is posted as-is; it is parsed back to an int to
     * compare with the page length returned.
     */
    private String rangeLimit = "14";
    /**
     * The list has one footer view, which totalItemCount includes and the paging check subtracts.
     */
    private int head_and_foot_Items = 1;
    /**
     * The next page is requested once the last visible row is within this many rows of the end.
     */
    private int earlyLoading= 7;

    private FancyButton Retry_Button;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String Items_Shops_Connection_URL;

    private String ID_Users;
    private String Token;

    private static final String TAG = MainActivity.class.getSimpleName();
    private Loading_Anim_Dialog pDialog;
    private Get_Icon GI;

    /**
     * Posted as Lat and Long with every request.
     */
    private double MyLatitude = 0 ;
    private double MyLongitude = 0;

    /**
     * Saves the loaded items and the two flags so onCreateView can restore the list without a new
     * request.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putParcelableArrayList("ShopsModelList", ShopsModelList);
        savedInstanceState.putBoolean("_hasLoadedOnce", _hasLoadedOnce);
        savedInstanceState.putBoolean("flag_loading", flag_loading);
        super.onSaveInstanceState(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        _hasSavedInstance= (savedInstanceState!=null);
        GI = new Get_Icon();
        final View view = inflater.inflate(R.layout.list_shops_fav,
                container, false);

        // Script URL made from the stored server base address plus the shops script name.
        Items_Shops_Connection_URL = Shared_Servers.get_one(getActivity(),
                "URL_Server")+ "getdata_shops.php";

        ID_Users   =  Shared_User.get_one(getActivity(), "ID_Users");
        Token      =  Shared_User.get_one(getActivity(), "Token");

        Empty_List_Dialog           = (LinearLayout) view.findViewById(R.id.empty_list);
        Shops_Loading_Image         = (ImageView) view.findViewById(R.id.shops_loading_circle);
        // The loading image's drawable must be an AnimationDrawable for this cast to succeed; it
        // is started and stopped around each request.
        Anim_Shops_Loading_Image    =(AnimationDrawable) Shops_Loading_Image.getDrawable();
        Items_Shops_ListView        = (ListView) view.findViewById(R.id.shops_fav_listview);
        swipeRefreshLayout          = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_fav_shop);
        Retry_Button                = (FancyButton) view.findViewById((R.id.Btn_Retry));

        // The adapter wraps the same list instance held in ShopsModelList, which is why adding to
        // the field is enough to show new rows.
        ShopsListAdapter            = new ListAdapter_Shops(getActivity(),
                ShopsModelList);

        Items_Shops_ListView.setAdapter(ShopsListAdapter);
        View footerView = inflater.inflate(R.layout.lists_footer,
                null, false);
        Items_Shops_ListView.addFooterView(footerView);
        Footer_Text = (TextView) view.findViewById(R.id.lists_footer_text);

        image_fadeout= (ImageView) view.findViewById(R.id.image_fadeout);

        LinearLayout list         = (LinearLayout) view.findViewById(R.id.list_shops_fav_parent);
        // Any other theme value leaves the layout's own background.
        switch (Shared_Settings.get_one_Global(getActivity(),"AppTheme")){
            case "Trans":list.setBackgroundResource(R.color.transparent);break;
            case "Day":list.setBackgroundResource(R.color.ITEM_Pages_BG);break;
        }
        if(savedInstanceState != null){
            Log.d("LifeCycle","MainList_2_Shops_Fav_Frag <--> Returned from SavedInstance");
            _hasLoadedOnce= savedInstanceState.getBoolean("_hasLoadedOnce");
            // A request pending before recreation is lost, so paging is allowed again.
            flag_loading= false;

            // The restored list is a new instance, so a new adapter is built over it; the adapter
            // made above would still point at the old, empty list.
            ShopsModelList= savedInstanceState.getParcelableArrayList("ShopsModelList");
            ShopsListAdapter= new ListAdapter_Shops(getActivity(), ShopsModelList);
            Items_Shops_ListView.setAdapter(ShopsListAdapter);
            ShopsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        Items_Shops_ListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // Example: firstVisibleItem 0, visibleItemCount 8, totalItemCount 15 (14 shops
                // plus footer) gives lastItem 7 and adjTotal 14; 14 <= 7 + 7 and 14 > 0, so the
                // next page loads from offset 14. The adjTotal > 0 check keeps an empty list from
                // paging before the first load.
                final int lastItem = firstVisibleItem + 1 + visibleItemCount - 1- head_and_foot_Items;
                final int adjTotal = totalItemCount - head_and_foot_Items;
                if (adjTotal <= (lastItem + earlyLoading) && adjTotal > 0)
                {
                    if (!flag_loading)
                    {
                        int Counter= ShopsModelList.size();
                        Filters.put("STS_FAVT", "1");
                        Load_Shops(ID_Users , String.valueOf(Counter), rangeLimit, MyLatitude, MyLongitude , Filters , Sorts , false);
                        // Keeps the first visible row in place while the request starts.
                        Items_Shops_ListView.setSelectionFromTop(firstVisibleItem, 0);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                Refresh_List();
            }
        });

        Retry_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Refresh_List();
            }
        });
        return view;
    }
    /**
     * Dismisses the dialog if there is one and drops the reference, so a second call does nothing.
     */
    private void hidePDialog()
    {
        if (pDialog != null)
        {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        hidePDialog();
    }

    /**
     * Acts only when the fragment's view is shown. On the first visible call, or when
     * Loading_Favorite says favorites changed, it clears that signal, empties the list and loads
     * the first page with the favorite filter and no sorts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible())
        {
            boolean Flag_Refresh= !_hasLoadedOnce || Loading_Favorite.getIsLoadingShop();
            if (isVisibleToUser  && Flag_Refresh)
            {
                _hasLoadedOnce= true;
                Loading_Favorite.setIsLoadingShop(false);
                if(ShopsModelList.size() != 0)
                {
                    ShopsModelList.clear();
                    ShopsListAdapter.notifyDataSetChanged();
                }
                Filters.put("STS_FAVT", "1");
                Sorts.clear();
                Load_Shops(ID_Users,"0",rangeLimit, MyLatitude, MyLongitude , Filters , Sorts , true);
            }
        }
    }

    /**
     * The icon chosen here is shown briefly over the list each time a load starts, then faded out.
     */
    private void Show_FadeOut_Icon(Map Filters)
    {
        // A "JOB" entry (the search form sends it as text) must be a number. With no JOB filter,
        // a fixed drawable is shown instead.
        Integer IF_JOB = Filters.get("JOB") == null ? null : Integer.valueOf(Filters.get("JOB").toString()) ;
        int JID;
        if(IF_JOB != null){
            Log.d("CCC","Filter: JOB="+IF_JOB);
            JID= GI.getJobIcon(IF_JOB);
        } else {
            JID= getActivity().getResources().getIdentifier("tab2_icon_3_on", "drawable", getActivity().getPackageName());
        }
        image_fadeout.setImageResource(JID);
        fadeOutAndHideImage(image_fadeout);
    }

    /**
     * Makes the image visible first, so a call during an earlier fade shows it again; it fades
     * over 1000 ms with an accelerating curve and is set GONE when the animation ends.
     */
    private void fadeOutAndHideImage(final ImageView img)
    {
        img.setVisibility(View.VISIBLE);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {
            }
        });
        img.startAnimation(fadeOut);
    }

    /**
     * Reloads from offset 0 with the favorite filter and cleared sorts. The swipe spinner is
     * stopped at once, because the loading image shows progress instead.
     */
    private void Refresh_List()
    {

        Filters.put("STS_FAVT", "1");
        Sorts.clear();
        Load_Shops(ID_Users, "0", rangeLimit, MyLatitude, MyLongitude, Filters, Sorts, true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Starts one page request: firstLimit is the item offset and rangeLimit the page size, and
     * refresh true empties the list first. Loading visuals are shown and flag_loading is set
     * before the request is queued; the response and error callbacks undo them.
     */
    private void Load_Shops(final String IDUsers,
                            final String firstLimit,
                            final String rangeLimit,
                            final double MyLatitude,
                            final double MyLongitude,
                            final HashMap Filters,
                            final HashMap Sorts,
                            final Boolean refresh)
    {  final int generation = ++Load_Generation;
        // Load_Shops_Search has already emptied the list, so its call skips this clear.
        if(refresh && ShopsModelList.size() != 0)
        {
            ShopsModelList.clear();
            ShopsListAdapter.notifyDataSetChanged();
        }

        Retry_Button.setVisibility(View.GONE);
        Show_FadeOut_Icon(Filters);
        Shops_Loading_Image.setVisibility(View.VISIBLE);

        Anim_Shops_Loading_Image.start();
        Shops_Loading_Image.setEnabled(true);
        // Set before queuing, so scroll events during the request cannot start a second page at
        // the same offset.
        flag_loading = true;
        Footer_Text.setText("در حال بارگذاری ..");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Items_Shops_Connection_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String Response)
            {
                // A newer Load_Shops call has started since this request was sent, so this
                // response is dropped and the newer request's UI state is left alone.
                if (generation != Load_Generation)
                {
                    return;
                }
                Anim_Shops_Loading_Image.stop();
                Shops_Loading_Image.setVisibility(View.GONE);
                Shops_Loading_Image.setEnabled(false);
                CounterAdapter= ShopsListAdapter.getCount();
                // REST wraps the raw response; its result array and message decide the branch
                // below.
                REST rs = new REST(getContext(),Response);

                if(rs.getRES_VAL_ARRAY() != null)
                {
                    // A JSONException ends the loop early; rows already added stay, and the notify
                    // below still shows them.
                    try
                    {
                        for(int i= 0; i< rs.getRES_VAL_ARRAY().length();i++)
                        {
                            JSONObject  jobj  = rs.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Shops_Model sim = new Item_Shops_Model();
                            sim.setAllItems(jobj);
                            ShopsModelList.add(sim);
                        }
                    } catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    ShopsListAdapter.notifyDataSetChanged();
                    // Fewer items than requested means the end of the list was reached
                    if(rs.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit))
                    {
                        // Example: 14 requested and 9 returned, so 9 < 14; paging stays blocked
                        // and the footer shows one of two end texts, picked by whether the message
                        // is OUT_OF_RANGE.
                        flag_loading = true;
                        if(rs.getRES_MSG().equals("OUT_OF_RANGE"))
                        {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        }
                        else
                        {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    }
                    else
                    {
                        // A full page means more may follow, so scroll paging is allowed again and
                        // the footer is blanked.
                        flag_loading = false;
                        Footer_Text.setText("");
                    }

                }
                else
                {
                    // With no result array, the list is treated as ended; the catch keeps a
                    // failure while reading the message from reaching the listener.
                    flag_loading = true;

                    try
                    {
                        if(rs.getRES_MSG().equals("OUT_OF_RANGE"))
                        {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        }
                        else
                        {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged even for stale requests, but only the latest request changes
                // the UI.
                if (generation != Load_Generation)
                {
                    return;
                }
                // Cleared so a later scroll or the retry button can request again.
                flag_loading = false;
                try
                {
                    Retry_Button.setVisibility(View.VISIBLE);
                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this off the main thread, so flag_loading is set here but the view
                // changes are posted to the main looper.
                if (generation != Load_Generation)
                {
                    return super.parseNetworkError(volleyError);
                }
                flag_loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Retry_Button.setVisibility(View.VISIBLE);
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                return super.parseNetworkError(volleyError);
            }

            // Builds the POST form: user id and token, request type LIST, paging bounds, position,
            // and the filters and sorts each serialized as one JSON object.
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to shops url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", IDUsers);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));
                JSONObject JO_filters = new JSONObject(Filters);
                JSONObject JO_sorts = new JSONObject(Sorts);
                params.put("F", JO_filters.toString());
                params.put("S", JO_sorts.toString());
                return params;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, "Load_Shops");
    }

    /**
     * Replaces the list with the first page for the given filters and sorts, which later scroll
     * paging keeps using.
     */
    public void Load_Shops_Search(HashMap Filters, HashMap Sorts)
    {
        // The caller's maps are kept by reference, so later paging puts STS_FAVT into the caller's
        // filter map and Refresh_List clears the caller's sort map.
        this.Filters = Filters;
        this.Sorts = Sorts;
        // The list is emptied here before the load starts.
        ShopsModelList.clear();
        ShopsListAdapter.notifyDataSetChanged();
        CounterLocation = 0;
        Load_Shops(ID_Users,"0",rangeLimit, MyLatitude, MyLongitude , Filters , Sorts ,true);
    }

}
