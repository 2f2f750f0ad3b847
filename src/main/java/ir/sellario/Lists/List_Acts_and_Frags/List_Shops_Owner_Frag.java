/*
 * Shows the signed-in user's own shops as a paged list loaded from the server, with a header for
 * creating a new shop and a footer that reports loading, end-of-list or error status. onCreateView
 * either requests the first page or rebuilds the adapter from the saved list. A scroll listener
 * then calls Load_Shops with the current list size as the offset, and swipe-to-refresh calls
 * Refresh_List to clear the list and start again from zero. Load_Shops, the flag_loading guard and
 * the loadGeneration counter share the one ShopsModelList, so stale or overlapping responses
 * cannot append to it. Remove_Market and Toggle_Market_State post shop changes and then update
 * that same list.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ir.sellario.Coole.Shared_Usage_Preferences;
import ir.sellario.Dialog.OK_DIAL_BIG_IMG;
import ir.sellario.Entity_Market.Create.Create_Market_0_Tabbed_Frag;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Shops_Owner;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.Numb_SwipeRefreshLayout;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List_Shops_Owner_Frag extends Fragment {
    private ListView Items_Shops_ListView;
    private AnimationDrawable Anim_Shops_Loading_Image;
    private LinearLayout AddMarketFrame;
    private Numb_SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by every adapter this fragment creates: page responses append to it, Refresh_List
     * clears it, Remove_Market removes from it by index, and it is saved and restored across
     * recreation.
     */
    private ArrayList<Item_Shops_Model> ShopsModelList = new ArrayList<>();
    HashMap<String, String> Filters = new HashMap<>();
    HashMap<String, String> Sorts = new HashMap<>();
    private boolean _hasLoadedOnce = false, _hasSavedInstance = false;
    /**
     * True while a page request is in flight and also after a short or empty page arrives, which
     * stops the scroll listener from asking for more; only a full page or an error response sets
     * it back to false.
     */
    private boolean flag_loading = false;
    /**
     * Bumped by each refresh; every request captures the value at send time, and its callbacks
     * return early when it no longer matches, so replies from before a refresh never reach the
     * cleared list.
     */
    private int loadGeneration = 0;
    /**
     * Paging values are sent as strings; firstLimit is the row offset and rangeLimit the page
     * size, so with 14 rows already loaded the next request asks for offset "14", range "14".
     */
    private String firstLimit = "0";
    private String rangeLimit = "14";
    /**
     * Subtracted from the list's positions in the scroll math; nothing in this class changes it
     * from zero.
     */
    private int headItems = 0;
    /**
     * The next page is requested once the last visible row is within this many rows of the end of
     * the list, so loading starts before the user reaches the bottom.
     */
    private int earlyLoading = 7;
    /**
     * Read once in onCreateView and sent as Lat/Long with every page request.
     */
    private double MyLatitude = 0, MyLongitude = 0;
    private String Items_Shops_Connection_URL, ID_Users, Token;
    private ImageView Shops_Loading_Image;
    private TextView Footer_Text;
    private ListAdapter_Shops_Owner ItemShopsListAdapter;

    public List_Shops_Owner_Frag() {
    }


    public static List_Shops_Owner_Frag newInstance() {
        return new List_Shops_Owner_Frag();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the loaded rows lets onCreateView rebuild the list from the bundle instead of
        // refetching after recreation.
        outState.putParcelableArrayList("ShopsModelList", ShopsModelList);
        outState.putString("ID_Users", ID_Users);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = null;

        getActivity().getActionBar();

        rootView = inflater.inflate(R.layout.list_shops_owner, container, false);


        swipeRefreshLayout = (Numb_SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        Shops_Loading_Image = (ImageView) rootView.findViewById(R.id.shops_loading_circle);

        //To animate list loading circle
        Anim_Shops_Loading_Image = (AnimationDrawable) Shops_Loading_Image.getDrawable();

        // The endpoint is built from the stored server base address, and every page request posts
        // to it.
        Items_Shops_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_shops.php";

        Items_Shops_ListView = (ListView) rootView.findViewById(R.id.shops_owner_listview);

        //Footer View
        View footerView = inflater.inflate(R.layout.lists_footer, null, false);
        // The footer stays for the life of the list; Footer_Text inside it is the single status
        // line each load overwrites.
        Items_Shops_ListView.addFooterView(footerView);
        Footer_Text = (TextView) rootView.findViewById(R.id.lists_footer_text);

        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");

        //get current Latitude and Longitude of current device
        MyLatitude = Shared_Location.get_lat(getActivity());
        MyLongitude = Shared_Location.get_long(getActivity());

        // The UID filter goes to the server as part of the JSON "F" field, restricting results to
        // this user's shops.
        Filters.put("UID", ID_Users);

        //Initial Load or Fragment Restoration
        if (savedInstanceState == null) {
            // Fresh creation: request the first page (offset "0", 14 rows) at the stored location.
            Load_Shops(Shared_User.get_one(getActivity(), "ID_Users"), firstLimit,
                    rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
        } else {
            Log.d("LifeCycle", "List_Shops_Owner_Frag <-> Returned from SavedInstance");
            ID_Users = savedInstanceState.getString("ID_Users");

            // Restored creation: the saved rows are shown directly and no request is made, so the
            // first network load waits for a scroll or refresh.
            ShopsModelList = savedInstanceState.getParcelableArrayList("ShopsModelList");

            ItemShopsListAdapter = new ListAdapter_Shops_Owner(getActivity(), getContext(), ShopsModelList);
            Items_Shops_ListView.setAdapter(ItemShopsListAdapter);
            ItemShopsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        //Head View
        View headerView = (View) getActivity().getLayoutInflater().inflate(R.layout.list_shops_owner_header, null);
        Items_Shops_ListView.addHeaderView(headerView);
        ImageView Anim_Add_Market = (ImageView) headerView.findViewById(R.id.add_market_header);
        AddMarketFrame = (LinearLayout) headerView.findViewById(R.id.add_market_frame);

        AddMarketFrame.setOnClickListener(null);


        //Load More ShopsModelList On Bottom Scroll
        Items_Shops_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { //mandatory
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //The following (sroll_offset!) var is for when more than one header are defined
                //The firstVisibleItem index calculated relative to listview's first header index
                //whereas the newly added items index calculated with native indexing
                int scroll_offset = firstVisibleItem + visibleItemCount - headItems;
                int new_totalItemCount = totalItemCount - headItems;
                int current_ads_count = ShopsModelList.size();
                // Worked case: 14 shops plus header and footer gives totalItemCount 16; with first
                // visible 2 and 7 visible, scroll_offset is 9 and 16 <= 9 + 7, so the next page
                // loads; the totalItemCount check keeps an empty, unlaid-out list from triggering
                // a load.
                if (new_totalItemCount <= scroll_offset + earlyLoading && totalItemCount != 0) {
                    if (!flag_loading) {
                        // The offset is the current number of loaded rows, so it also shrinks when
                        // Remove_Market takes a row out.
                        firstLimit = String.valueOf(current_ads_count);
                        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
                        // Load_Shops sets a new adapter, which resets the scroll position, so the
                        // list is put back at the row the user was viewing.
                        Items_Shops_ListView.setSelectionFromTop(firstVisibleItem, 0);
                    }
                }
            }
        });

//Refresh itemList
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Refresh_List();
                    }
                }
        );

        AddMarketFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check Markets Max
                if (Integer.valueOf(Shared_User.get_one(getContext(), "Markets_Count")) < Integer.valueOf(Shared_User.get_one(getContext(), "Markets_Max"))) {
                    // Adding rather than replacing, with a back-stack entry, means Back returns to
                    // this list.
                    getFragmentManager().beginTransaction()
                            .add(R.id.activity_container, Create_Market_0_Tabbed_Frag.newInstance(), "Create_Market_Fragment")
                            .addToBackStack("ListShopsOwnerFrag").commit();
                } else {
                    Toast.makeText(getContext(), "بیشترین تعداد فروشگاه های مجازایجاد شده است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rootView;
    }

    //Refresh list Items
    public void Refresh_List() {
        // Clearing the list and bumping the generation first means any reply still in flight is
        // dropped, and the new first page fills an empty list.
        ShopsModelList.clear();
        loadGeneration++;
        ItemShopsListAdapter.notifyDataSetChanged();
        firstLimit = "0";
        Filters.put("UID", ID_Users);
        Load_Shops(Shared_User.get_one(getActivity(), "ID_Users"), firstLimit,
                rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
        // The swipe spinner is hidden at once; progress is shown by the loading image and footer
        // text instead.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * The parameters shadow the fields of the same names, so the request body uses the values
     * passed in at call time.
     */
    private void Load_Shops(final String ID_Users, final String firstLimit,
                             final String rangeLimit, final double MyLatitude,
                             final double MyLongitude, final Map Filters, final Map Sorts) {

        //Custom Adapter For Shops List
        ItemShopsListAdapter = new ListAdapter_Shops_Owner(getActivity(), getContext(), ShopsModelList);
        Items_Shops_ListView.setAdapter(ItemShopsListAdapter);
        Shops_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Shops_Loading_Image.start();
        Shops_Loading_Image.setEnabled(true);
        // Set before sending so scroll events during the request do not queue duplicate page
        // loads.
        flag_loading = true;
        Footer_Text.setText("در حال بارگذاری ..");
        final int generation = loadGeneration;
        // Creating volley request obj
        StringRequest Shops_Request = new StringRequest(Request.Method.POST,
                Items_Shops_Connection_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply to a request sent before the latest refresh is ignored
                        // completely, including stopping the animation.
                        if (generation != loadGeneration) return;
                        Anim_Shops_Loading_Image.stop();
                        Shops_Loading_Image.setVisibility(View.GONE);
                        Shops_Loading_Image.setEnabled(false);
                        REST rest = new REST(getContext(), response);

                        if (rest.getRES_VAL_ARRAY() != null) {
                            // Whenever a load returns rows, the guide dialog is shown unless the
                            // SUCCESSFUL_MARKET usage preference reads "1".
                            if (!Shared_Usage_Preferences.get_one(getContext(), "SUCCESSFUL_MARKET").equals("1")) {
                                OK_DIAL_BIG_IMG.newInstance(
                                        "SUCCESSFUL_MARKET",
                                        "",
                                        "راهنما",
                                        getResources().getIdentifier("hint_successful_market", "drawable", getActivity().getPackageName()),
                                        getString(R.string.dialog_successful_market),
                                        "فهمیدم",
                                        true
                                ).show(getActivity().getFragmentManager(), "ODCI");
                            }

                            JSONObject current_item;
                            try {
                                // Each JSON object becomes one model appended to the shared list;
                                // a JSONException ends the loop but keeps the rows already added.
                                for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {
                                    current_item = rest.getRES_VAL_ARRAY_OBJECT(i);

                                    Item_Shops_Model item_data = new Item_Shops_Model();

                                    item_data.setAllItems(current_item);

                                    ShopsModelList.add(item_data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            ItemShopsListAdapter.notifyDataSetChanged();
                            // A page shorter than rangeLimit marks the end: with 14 requested and
                            // 9 returned, loading stays blocked and the footer shows the end text,
                            // choosing the allowed-limit wording when the server message is
                            // OUT_OF_RANGE; a full page of 14 re-enables loading.
                            if (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) {
                                flag_loading = true;
                                if (rest.getRES_MSG().equals("OUT_OF_RANGE")) {
                                    Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                                } else {
                                    Footer_Text.setText("انتهای لیست کسب و کارها");
                                }
                            } else {
                                flag_loading = false;
                                Footer_Text.setText("");
                            }
                        } else {
                            // No row array means nothing more to show, so loading stays blocked
                            // and only the footer text is chosen from the message.
                            flag_loading = true;
                            try {
                                if (rest.getRES_MSG().equals("OUT_OF_RANGE")) {
                                    Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                                } else {

                                    Footer_Text.setText("انتهای لیست کسب و کارها");
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged even for a stale request, but only the current one updates
                // the UI; clearing flag_loading lets the next scroll retry.
                if (generation != loadGeneration) return;
                try {

                    flag_loading = false;
                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                    Shops_Loading_Image.setVisibility(View.GONE);
                    Shops_Loading_Image.setEnabled(false);
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this off the main thread, so the footer update is posted to the
                // main looper; for stale requests it does nothing beyond the default parsing.
                if (generation != loadGeneration) return super.parseNetworkError(volleyError);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                        } catch (Exception e) {

                        }
                    }
                });
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Req_Type", "OWNER");
                params.put("Lat", String.valueOf(MyLatitude)); // user latitude
                params.put("Long", String.valueOf(MyLongitude)); // user longitude
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);

                JSONObject JSON_Filters = new JSONObject(Filters);
                JSONObject JSON_Sorts = new JSONObject(Sorts);

                params.put("F", JSON_Filters.toString());
                params.put("S", JSON_Sorts.toString());

                return params;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(Shops_Request, "Load_Shops_Owner");
    }


    /**
     * position is an index into ShopsModelList, not a ListView position, and it is used only if
     * the server answers DELETED.
     */
    public void Remove_Market(String ID_Market, int position) {

        String Item_Market_Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";

        final String ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");

        Log.d("CCC", "I'm Removing:" + ID_Market);

        StringRequest sr = new StringRequest(Request.Method.POST, Item_Market_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parse the JSON object from the response
                    JSONObject jo = new JSONObject(response);
                    // A response without "Result" or one that is not JSON throws JSONException,
                    // which is only logged, so the row stays.
                    String Result = jo.getString("Result");
                    // Any other result leaves the list unchanged; network errors are only logged.
                    if (Result.equals("DELETED")) {
                        ShopsModelList.remove(position);
                        ItemShopsListAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("CCC", "Item_Shops_Owner_ListAdapter,JSON Error : " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {


            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);

            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                // ID_Market and position are captured by the anonymous request class, so they must
                // stay effectively final.
                params.put("ID_Market", ID_Market);
                params.put("Type", "Remove_Market");

                return params;
            }

        };
        Coole.getInstance().addToRequestQueue(sr, "Remove_Market");
    }

    /**
     * Sends the new state as given; on success the whole list is reloaded rather than the single
     * row at position being edited.
     */
    public void Toggle_Market_State(String ID_Market, final int position, final String New_State) {

        String Item_Market_Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";

        final String ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");

        StringRequest sr = new StringRequest(Request.Method.POST, Item_Market_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(getContext(), response);
                // Code "1" closes the shop-options dialog, if one is showing, and refreshes from
                // offset zero; "0" or any other code changes nothing.
                switch (rest.getRES_CODE()) {
                    case "1": {
                        Fragment f = getFragmentManager()
                                .findFragmentByTag("DialogFragShopsOwner");

                        if (f != null) {
                            DialogFragment df = (DialogFragment) f;
                            df.dismiss();
                        }
                        // Refresh_List discards any page still loading before it requests the
                        // first page again, so the reloaded rows reflect the new state.
                        Refresh_List();
                        break;

                    }
                    case "0": {
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {


            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);

            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Market", ID_Market);
                // The server tells the operation apart by the Type field: Remove_Market here
                // against State_Market in the delete request, both on the same endpoint.
                params.put("Type", "State_Market");
                params.put("New_State", New_State);

                return params;
            }

        };
        Coole.getInstance().addToRequestQueue(sr, "Toggle_Market_State");
    }
}
