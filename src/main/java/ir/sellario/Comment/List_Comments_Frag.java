/*
 * Shows the current user's own shops as a paged list loaded from the server by POST, with
 * pull-to-refresh, loading on scroll, an add-market header, and remove and state-toggle actions
 * that take a list position. onCreateView reads the user id, token, server URL and location from
 * Shared_User, Shared_Location and Shared_Servers, then either loads the first page or restores a
 * saved list, and wires the scroll, refresh and add-market listeners. Load_Shops appends parsed
 * rows to ShopsModelList, the one list that the adapter, Refresh_List, Remove_Market and the
 * scroll listener all read or change. flag_loading gates paging: it is set when a request starts
 * or the end of data is reached, and cleared only when a full page arrives or the request fails.
 */
package ir.sellario.Comment;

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

public class List_Comments_Frag extends android.support.v4.app.Fragment {

    /**
     * Takes no arguments; all state is read from shared storage and the saved bundle in
     * onCreateView.
     */
    public static List_Comments_Frag newInstance() {
        return new List_Comments_Frag();
    }

    private Numb_SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout AddMarketFrame;

    private ImageView Shops_Loading_Image;
    private AnimationDrawable Anim_Shops_Loading_Image;

    private String Items_Shops_Connection_URL;

    private String ID_Users;
    private String Token;

    private ListView Items_Shops_ListView;
    private TextView Footer_Text;

    /**
     * Every adapter built here wraps this same list instance, so adding or removing items and then
     * calling notifyDataSetChanged is enough to update the rows on screen.
     */
    private ArrayList<Item_Shops_Model> ShopsModelList = new ArrayList<Item_Shops_Model>();
    private ListAdapter_Shops_Owner ItemShopsListAdapter;

    /**
     * Sent to the server as the JSON string "F", with "UID" set to the user id. Sorts is sent as
     * "S" and, as shown, stays an empty map, which serializes to "{}".
     */
    HashMap<String,String> Filters = new HashMap<String,String>();
    HashMap<String,String> Sorts = new HashMap<String,String>();

    private boolean _hasLoadedOnce = false;
    private boolean _hasSavedInstance = false;

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the parsed list and user id lets a recreated view rebuild its rows without a
        // network call. putParcelableArrayList only compiles because Item_Shops_Model is
        // Parcelable.
        outState.putParcelableArrayList("ShopsModelList", ShopsModelList);
        outState.putString("ID_Users", ID_Users);
    }

    /**
     * True while a request is running or once the last page has been seen. The scroll listener
     * loads nothing while it is true.
     */
    private boolean flag_loading = false;

    /**
     * Offset and page size sent as firstLimit and rangeLimit. rangeLimit is also parsed as an int
     * to detect a short, final page.
     */
    private String firstLimit = "0";
    private String rangeLimit = "14";

    /**
     * headItems is subtracted from the list counts in onScroll. earlyLoading is how many rows
     * before the end the next page is requested.
     */
    private int headItems = 0;
    private int earlyLoading = 7;

    private double MyLatitude = 0.0;
    private double MyLongitude = 0.0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getActionBar();
        final View V = inflater.inflate(R.layout.list_shops_owner, container, false);

        swipeRefreshLayout = (Numb_SwipeRefreshLayout) V.findViewById(R.id.swipe_refresh_layout);
        Shops_Loading_Image = (ImageView) V.findViewById(R.id.shops_loading_circle);
        // The cast needs the image's drawable to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown here.
        Anim_Shops_Loading_Image = (AnimationDrawable) Shops_Loading_Image.getDrawable();
        // Endpoint for the shop list, formed by appending the script name to the stored server
        // base URL.
        Items_Shops_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_shops.php";

        Items_Shops_ListView = (ListView) V.findViewById(R.id.shops_owner_listview);

        LayoutInflater inf = inflater;
        View footerView = inf.inflate(R.layout.lists_footer, null, false);
        Items_Shops_ListView.addFooterView(footerView);
        Footer_Text = (TextView) V.findViewById(R.id.lists_footer_text);

        ID_Users = Shared_User.get_one(getActivity(),"ID_Users");
        Token = Shared_User.get_one(getActivity(),"Token");

        MyLatitude = Shared_Location.get_lat(getActivity());
        MyLongitude = Shared_Location.get_long(getActivity());

        //Set Filters
        Filters.put("UID",ID_Users);

        //Load Prepare Loading for Fresh Start
        if (savedInstanceState == null) {
            // Fresh start: the first page is requested at offset "0" with the default page size of
            // 14.
            Load_Shops(Shared_User.get_one(getActivity(),"ID_Users"),firstLimit,rangeLimit,MyLatitude,MyLongitude,Filters,Sorts);
        } else {
            Log.d("LifeCycle","List_Shops_Owner_Frag <-> Returned from SavedInstance");
            //Recover from Saved Instance
            ID_Users = savedInstanceState.getString("ID_Users");
            // Replaces the field's list with the restored one, so the adapter built next wraps the
            // restored rows instead of the empty initial list.
            ShopsModelList = savedInstanceState.getParcelableArrayList("ShopsModelList");

            //Bind Listview with Adapter and Data
            ItemShopsListAdapter = new ListAdapter_Shops_Owner(getActivity(),getContext(),ShopsModelList);
            Items_Shops_ListView.setAdapter(ItemShopsListAdapter);
            ItemShopsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        //Add Header
        LayoutInflater Inflater = getActivity().getLayoutInflater();
        final View HeaderView = Inflater.inflate(R.layout.list_shops_owner_header, null);
        Items_Shops_ListView.addHeaderView(HeaderView);

        ImageView AddMarketIMG = (ImageView) HeaderView.findViewById(R.id.add_market_header);
        AddMarketFrame = (LinearLayout) HeaderView.findViewById(R.id.add_market_frame);
        // Clears any click listener; the real one is attached further down, after the list
        // listeners.
        AddMarketFrame.setOnClickListener(null);

        //Listener for Scrolling
        Items_Shops_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Position of the last visible row, counted from 1. Example: firstVisibleItem 3
                // and visibleItemCount 10 with headItems 0 give 3+1+10-1-0 = 13.
                int lastInScreen = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;

                // totalItemCount counts every row the ListView has, including its header and
                // footer views.
                int totalWithoutHeaders = totalItemCount - headItems;

                int loadedItems = ShopsModelList.size();

                //Load the next page when close to the end of the list
                if ((totalWithoutHeaders <= (lastInScreen + earlyLoading)) && totalItemCount != 0 && flag_loading == false) {
                    // The next offset is the number of rows already parsed, e.g. "14" after one
                    // full page.
                    firstLimit = String.valueOf(loadedItems);

                    Load_Shops(ID_Users,firstLimit,rangeLimit,MyLatitude,MyLongitude,Filters,Sorts);
                    // Load_Shops sets a new adapter, which puts the list back at the top.
                    // Re-selecting firstVisibleItem keeps the user at the same place.
                    Items_Shops_ListView.setSelectionFromTop(firstVisibleItem, 0); // works without animation
                    return;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });



        //Listener for Refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh_List();
            }
        });

        //Listener for Add Market
        AddMarketFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counts are stored as strings. Integer.valueOf throws NumberFormatException
                // if either one is missing or not numeric.
                Integer AMNumber = Integer.valueOf(Shared_User.get_one(getContext(),"Markets_Count"));
                Integer AMMax = Integer.valueOf(Shared_User.get_one(getContext(),"Markets_Max"));

                if (AMNumber < AMMax) {
                    // Adds the create screen on top of this one in the same container and puts it
                    // on the back stack, so Back returns to this list.
                    getFragmentManager().beginTransaction()
                            .add(R.id.activity_container, Create_Market_0_Tabbed_Frag.newInstance(),"Create_Market_Fragment")
                            .addToBackStack("ListShopsOwnerFrag")
                            .commit();
                }
                else {
                    // Shown when the user already has the allowed number of markets, so no create
                    // screen opens.
                    Toast.makeText(getContext(), "بیشترین تعداد فروشگاه های مجازایجاد شده است", Toast.LENGTH_SHORT).show();
                }


            }
        });

        return V;
    }


    /**
     * Empties the shared list, resets the offset to 0 and requests the first page again. It needs
     * ItemShopsListAdapter to be set already, which onCreateView does on both the fresh and the
     * restored path. The swipe spinner is stopped at once; Load_Shops shows its own loading image
     * instead.
     */
    public void Refresh_List() {
        //A method to clear the cache and recall for Remote Data
        ShopsModelList.clear();
        ItemShopsListAdapter.notifyDataSetChanged();

        firstLimit = "0";
        Filters.put("UID",ID_Users);
        Load_Shops(Shared_User.get_one(getActivity(),"ID_Users"),firstLimit,rangeLimit,MyLatitude,MyLongitude,Filters,Sorts);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The parameters shadow the fields of the same names, so the request and its callbacks use the
     * values passed at call time. Later changes to the fields do not affect a request that is
     * already queued.
     */
    private void Load_Shops(final String ID_Users, final String firstLimit, final String rangeLimit, final double MyLatitude, final double MyLongitude, final Map Filters , final Map Sorts) {
        //Bind Listview with Adapter
        ItemShopsListAdapter = new ListAdapter_Shops_Owner(getActivity(),getContext(),ShopsModelList);
        Items_Shops_ListView.setAdapter(ItemShopsListAdapter);

        //Start Running Image
        Shops_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Shops_Loading_Image.start();
        Shops_Loading_Image.setEnabled(true);
        // Blocks further scroll-triggered loads until this request's response or error sets the
        // flag again.
        flag_loading = true;
        Footer_Text.setText("در حال بارگذاری ..");

        // Initialize a new StringRequest
        StringRequest Connect_Request = new StringRequest(Request.Method.POST,Items_Shops_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String REST_RES_HEADER) {
                //Stop Running Image
                Anim_Shops_Loading_Image.stop();
                Shops_Loading_Image.setVisibility(View.GONE);
                Shops_Loading_Image.setEnabled(false);

                REST REST_Res_H_Obj = new REST(getContext(), REST_RES_HEADER);

                //If there is the ValArray in Response
                if(REST_Res_H_Obj.getRES_VAL_ARRAY() != null) {
                    try {
                        // If parsing throws a JSONException, the loop stops, but rows already
                        // added stay in the list and are shown by the notify that follows.
                        for(int x=0;x<REST_Res_H_Obj.getRES_VAL_ARRAY().length();x++) {

                            JSONObject REST_Res_H_Val = REST_Res_H_Obj.getRES_VAL_ARRAY_OBJECT(x);

                            Item_Shops_Model Shop_Model = new Item_Shops_Model();
                            Shop_Model.setAllItems(REST_Res_H_Val);

                            ShopsModelList.add(Shop_Model);

                        }

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    ItemShopsListAdapter.notifyDataSetChanged();

                    //Detect the End of List
                    if (REST_Res_H_Obj.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit) ) {

                        flag_loading = true;

                        // RES_MSG "OUT_OF_RANGE" picks one end-of-list footer text; any other
                        // message picks the other.
                        if ( REST_Res_H_Obj.getRES_MSG().equals("OUT_OF_RANGE") ) {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        } else {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }


                    } else {
                        flag_loading = false;
                        Footer_Text.setText("");
                    }

                }
                else {
                    //If there is NOT a ValArray in Response
                    // Notify about the REST Errors
                    flag_loading = true;
                    // getRES_MSG may return null, and equals on null would throw. The Throwable
                    // catch keeps that from crashing the callback.
                    try {
                        if ( REST_Res_H_Obj.getRES_MSG().equals("OUT_OF_RANGE") ) {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        } else {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    } catch (Throwable t) { t.printStackTrace(); }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                try{
                    // Clearing the flag lets the next scroll retry the same offset, because
                    // nothing was added to the list.
                    flag_loading = false;
                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                    //Stop Running Image
                    Shops_Loading_Image.setVisibility(View.GONE);
                    Shops_Loading_Image.setEnabled(false);
                }
                catch(Exception e) {}
            }
        }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls parseNetworkError on its network thread, so the footer text change
                // is posted to the main looper before it touches the view.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                        } catch(Exception e) {}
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
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);

                // The filter and sort maps are turned into JSON text and sent as ordinary form
                // fields, next to the paging, location and credential values.
                JSONObject jsonOBJ_FILTERS = new JSONObject(Filters);
                JSONObject jsonOBJ_SORTS = new JSONObject(Sorts);


                params.put("F",jsonOBJ_FILTERS.toString());
                params.put("S",jsonOBJ_SORTS.toString());

                return params;
            }

        };

        // Queued through the application's request queue with the tag "Load_Shops_Owner".
        Coole.getInstance().addToRequestQueue(Connect_Request,"Load_Shops_Owner");


    }

    /**
     * Deletes a market on the server. position is the row's index in ShopsModelList, and that row
     * is removed locally only when the response's Result is "DELETED"; any other result leaves the
     * list unchanged. JSON errors and network errors are only logged.
     */
    public void Remove_Market(String ID_Market, final int position) {

        String Update_Items_Shops_Market_Connection_URL;

        //Initialization
        Update_Items_Shops_Market_Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";
        // Credentials are read from Shared_User again here rather than taken from the fields set
        // in onCreateView.
        final String ID_UsersF = Shared_User.get_one(getContext(), "ID_Users");
        final String TokenF = Shared_User.get_one(getContext(), "Token");

        //Converted to final for use in Listener
        final String ID_MarketF = ID_Market;

        Log.d("CCC", "I'm Removing:" + ID_Market);

        // Initialize a new StringRequest
        StringRequest Connect_Request = new StringRequest(Request.Method.POST, Update_Items_Shops_Market_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    //Called when the post request and response come back
                    JSONObject jsonOBJ_Response = new JSONObject(response);

                    if (jsonOBJ_Response.getString("Result").equals("DELETED")) {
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
                params.put("ID_Users", ID_UsersF);
                params.put("Token", TokenF);
                params.put("ID_Market", ID_MarketF);
                // The same item_market.php endpoint handles several operations; Type selects the
                // remove operation.
                params.put("Type", "Remove_Market");

                return params;
            }
        };

        Coole.getInstance().addToRequestQueue(Connect_Request, "Remove_Market");

    }

    /**
     * Sets a market's state on the server to New_State. position is accepted but not read in this
     * method.
     */
    public void Toggle_Market_State(String ID_Market, final int position, final String New_State) {

        String Update_Items_Shops_Market_Connection_URL;

        //Initialization
        Update_Items_Shops_Market_Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";
        final String ID_UsersF = Shared_User.get_one(getContext(), "ID_Users");
        final String TokenF = Shared_User.get_one(getContext(), "Token");

        //Converted to final for use in Listener
        final String ID_MarketF = ID_Market;

        // Initialize a new StringRequest
        StringRequest Connect_Request = new StringRequest(Request.Method.POST, Update_Items_Shops_Market_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                REST A_Res = new REST(getContext(), response);

                // Only code "1" changes anything: it closes the dialog tagged
                // "DialogFragShopsOwner" if one is showing and reloads the whole list from offset
                // 0. Code "0" and any other code leave the screen as it is.
                switch (A_Res.getRES_CODE()) {
                    case "1":

                        //Close the Dialog Frag and Update The List
                        Fragment fragment = getFragmentManager().findFragmentByTag("DialogFragShopsOwner");
                        if (fragment != null) {
                            ((DialogFragment) fragment).dismiss();
                        }
                        // A full reload is used instead of patching the single row, so the row
                        // shows the state as the server now has it.
                        Refresh_List();

                        break;

                    case "0":

                        break;
                    default:

                        break;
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
                params.put("ID_Users", ID_UsersF);
                params.put("Token", TokenF);
                params.put("ID_Market", ID_MarketF);
                // Selects the state-change operation on the shared endpoint, with New_State as its
                // value.
                params.put("Type", "State_Market");
                params.put("New_State", New_State);

                return params;
            }
        };

        Coole.getInstance().addToRequestQueue(Connect_Request, "Toggle_Market_State");

    }



}
