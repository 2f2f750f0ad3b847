/*
 * Shows an admin's shop list, filtered by shop state and sorted by date, loaded page by page from
 * the server with Volley POST requests. onCreateView reads the server URL and user credentials
 * from shared storage and wires the state spinner, sort toggle, swipe refresh and retry button to
 * Refresh_List. Refresh_List rebuilds the filter and sort maps and reloads from offset 0, while
 * the scroll listener asks Load_Shops for the next page once the user nears the end.
 * ShopsModelList, flag_loading and Load_Request_Count are shared by these paths, and a response
 * from a superseded request is dropped. Remove_Market and Toggle_Market_State post single-shop
 * actions to the same server.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Shops_Admin;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.Numb_SwipeRefreshLayout;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminList_3_Shops_Frag extends Fragment {

    /*
    Special variable for listView
     */
    private ImageView Shops_Loading_Image;
    /**
     * Taken from the loading image's drawable in onCreateView; Load_Shops starts it when a request
     * is sent and the response handler stops it.
     */
    private AnimatedVectorDrawable Anim_Shops_Loading_Image;

    private ListView Items_Shops_ListView;
    private TextView Title_Text;
    /**
     * Backing list shared with whichever adapter is current: Load_Shops appends pages to it, a
     * refresh clears it, and it is saved in onSaveInstanceState and replaced on restore.
     */
    private ArrayList<Item_Shops_Model> ShopsModelList = new ArrayList<>();
    private ListAdapter_Shops_Admin ItemShopsListAdapter;
    private Numb_SwipeRefreshLayout swipeRefreshLayout;
    private FancyButton Retry_Button;
    private TextView Footer_Text;
    private String[] Shop_States_Array;
    private String[] Shop_States_Strings;
    private Spinner Spinner_Shop_States;
    private ToggleButton Toggle_Sort;
    /**
     * Holds one key, STT, set to the shop-state code at the spinner's position; it is serialized
     * to JSON and sent as parameter F.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    /**
     * Holds SRT_NEW and SRT_OLD, one "1" and the other "0" according to the toggle; it is
     * serialized to JSON and sent as parameter S.
     */
    private HashMap<String, String> Sorts = new HashMap<>();
    private boolean _hasLoadedOnce = false;
    private boolean _hasSavedInstance = false;
    /**
     * True while a page request is in flight, and left true after the last page or a failure, so
     * the scroll listener requests nothing more; only a full page clears it.
     */
    private boolean flag_loading = false;
    /**
     * Incremented by each Load_Shops call; each response compares it with the number it captured
     * to tell whether a newer load has started since.
     */
    private int Load_Request_Count = 0;

    /**
     * Page size, kept as a String because it goes out as a POST parameter; it is parsed back with
     * Integer.parseInt to detect a short final page.
     */
    private String rangeLimit = "14";
    /**
     * Count of leading rows subtracted from scroll positions; 0 means position 0 is the first
     * shop.
     */
    private int headItems = 0;
    /**
     * Number of rows before the end at which the next page is requested. With 14 rows loaded, the
     * next load starts once the last visible row is the 7th or later.
     */
    private int earlyLoading = 7;
    /**
     * Starts at -1, so the spinner's first selection at position 0 loads the list.
     */
    private int Spinner_Selected_Item = -1;
    /*
     * Link of the Items_Shops Connection
     */
    private String Items_Shops_Connection_URL;

    /**
     * Sent as Lat and Long through String.valueOf, so their initial values go out as "0.0".
     */
    private double MyLatitude = 0, MyLongitude = 0;

    /**
     * Read from Shared_User in onCreateView and sent with every list request; ID_Users is also
     * saved and restored across recreation.
     */
    private String ID_Users, Token;

    public static AdminList_3_Shops_Frag newInstance() {
        return new AdminList_3_Shops_Frag();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Item_Shops_Model must be Parcelable for this call; onCreateView reads the list back
        // under the same key.
        saveInstanceState.putParcelableArrayList("ShopsModelList", ShopsModelList);
        saveInstanceState.putString("ID_Users", ID_Users);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getActionBar();

        /*
        Init the View
         */
        View view = inflater.inflate(R.layout.list_shops_admin, container, false);
        // The casts require these ids in list_shops_admin to be those exact widget types, or
        // inflation fails with ClassCastException.
        swipeRefreshLayout = (Numb_SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        Shops_Loading_Image = (ImageView) view.findViewById(R.id.shops_loading_circle);
        Anim_Shops_Loading_Image = (AnimatedVectorDrawable) Shops_Loading_Image.getDrawable();
        Items_Shops_ListView = (ListView) view.findViewById(R.id.shops_owner_listview);
        Title_Text = (TextView) view.findViewById(R.id.text_users_title);
        Spinner_Shop_States = (Spinner) view.findViewById(R.id.spinner_shops_state);
        Toggle_Sort = (ToggleButton) view.findViewById(R.id.toggle_shops_date);
        Retry_Button = (FancyButton) view.findViewById(R.id.Btn_Retry);

        /*
        Add Footer to listView
         */
        View footerView = inflater.inflate(R.layout.lists_footer, null, false);
        // The footer counts in the ListView's total, so the scroll arithmetic below includes this
        // extra row.
        Items_Shops_ListView.addFooterView(footerView);
        Footer_Text = (TextView) view.findViewById(R.id.lists_footer_text);

        /*
        Setting the URL 
         */
        Items_Shops_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_shops.php";

        /**
         * Set User_ID
         */
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        // Shop requests send this field, while Remove_Market and Toggle_Market_State read the
        // token again from shared storage on each call.
        Token = Shared_User.get_one(getActivity(), "Token");
        Shared_Location.get_lat(getActivity());
        Shared_Location.get_long(getActivity());

        /*
        Setting the filters
        */
        Filters.put("STT", "301");


        // Sets the first sort flags from the toggle's state at creation; Refresh_List and the
        // scroll listener rebuild them before each request.
        if (Toggle_Sort.isChecked()) {
            Sorts.remove("SRT_OLD");
            Sorts.put("SRT_NEW", "1");
            Sorts.put("SRT_OLD", "0");
        } else {
            Sorts.remove("SRT_NEW");
            Sorts.put("SRT_OLD", "1");
            Sorts.put("SRT_NEW", "0");
        }


        /*
        Loading shop state codes and their labels
         */


        Shop_States_Array = getResources().getStringArray(R.array.market_state_codes);
        // Labels parallel to the state-code array: the same spinner position indexes both, so the
        // two resource arrays must have equal length and matching order.
        Shop_States_Strings = getResources().getStringArray(R.array.market_state_values);

        /**
         * Setting the Adapter
         */
        ItemShopsListAdapter = new ListAdapter_Shops_Admin(getActivity(), getContext(), ShopsModelList);


        /**
         * Mechanism for rotating screen preserving
         */
        if (savedInstanceState != null) {

            Log.d("LifeCycle", "AdminList_3_Shops_Frag <--> Returned from SavedInstance");
            // Restoring replaces ShopsModelList with a new list object, so a new adapter is built
            // around it; the one made just above would still point at the discarded list.
            ID_Users = savedInstanceState.getString("ID_Users");
            ShopsModelList = savedInstanceState.getParcelableArrayList("ShopsModelList");
            ItemShopsListAdapter = new ListAdapter_Shops_Admin(getActivity(), getContext(), ShopsModelList);
            Items_Shops_ListView.setAdapter(ItemShopsListAdapter);
            ItemShopsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }

        /*
        Setting on scrollListener
         */
        Items_Shops_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int start, int visible, int total) {

                // One-based count of rows through the last visible one. With start 3 and visible 5
                // it is 3+1+5-1-0 = 8, and with total 14 the check 14 <= 8+7 succeeds and a load
                // fires.
                int truly_lastVisiblePosition = start + 1 + visible - 1 - headItems;
                int truly_total = total - headItems;
                int CurrentList_Size = ShopsModelList.size();


                // total != 0 keeps an empty layout pass from firing a load, and flag_loading stops
                // repeated scroll callbacks from sending duplicate requests.
                if ((truly_total <= truly_lastVisiblePosition + earlyLoading) && (total != 0) && (!flag_loading)) {

                    // Filter and sort are rebuilt from the current widgets so each appended page
                    // matches what the list was refreshed with.
                    String spin_find = Shop_States_Array[Spinner_Shop_States.getSelectedItemPosition()];
                    Filters.remove("STT");
                    Filters.put("STT", spin_find);

                    if (Toggle_Sort.isChecked()) {
                        Sorts.remove("SRT_OLD");
                        Sorts.put("SRT_NEW", "1");
                        Sorts.put("SRT_OLD", "0");
                    } else {
                        Sorts.remove("SRT_NEW");
                        Sorts.put("SRT_OLD", "1");
                        Sorts.put("SRT_NEW", "0");
                    }

                    // The offset is the number of shops already held. After one page of 14,
                    // firstLimit is "14" and the server is asked for the next 14 without clearing.
                    Load_Shops(ID_Users, String.valueOf(CurrentList_Size), rangeLimit, MyLatitude, MyLongitude, Filters, Sorts, false);

                    // Load_Shops installs a new adapter, and setAdapter resets the ListView's
                    // scroll position; this puts the row that was first visible back at the top.
                    Items_Shops_ListView.setSelectionFromTop(start, 0);
                }
            }
        });

        /*
        Setting on refresh mechanism
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("CCC", "Shops_Refresh: onSwipeRefresh");
                // A swipe reloads from offset 0 with the current spinner state and toggle.
                Refresh_List();
            }
        });
        /*
        Setting Retry Button
         */
        Retry_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh_List();
            }
        });

        /**
         * Set spinner Listener
         */

        Spinner_Shop_States.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Spinner_Selected_Item != i) {
                    Spinner_Selected_Item = i;
                    // The title comes from the labels array at the same position as the state code
                    // Refresh_List will send.
                    Title_Text.setText(Shop_States_Strings[Spinner_Shop_States.getSelectedItemPosition()]);
                    Log.d("CCC", "Shops_Refresh: Spinners onClick");
                    Refresh_List();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        /**
         * Set ToggleButton SetListener to send Sort Codes
         */
        Toggle_Sort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("CCC", "Shops_Refresh: ToggleButton onClick");
                // Both branches only refresh; the new sort direction is read inside Refresh_List
                // through Toggle_Sort.isChecked().
                if (b) {
                    Refresh_List();
                } else {
                    Refresh_List();
                }
            }
        });

        return view;
    }

    /**
     * Public entry point for a full reload: it rebuilds filter and sort maps, loads from offset 0
     * with clearing, and stops the swipe indicator at once, since Load_Shops shows its own loading
     * image.
     */
    public void Refresh_List() {
        String spin_find = Shop_States_Array[Spinner_Shop_States.getSelectedItemPosition()];
        Filters.remove("STT");
        Filters.put("STT", spin_find);

        if (Toggle_Sort.isChecked()) {
            // Both keys are removed before either is set, so the map always ends with exactly
            // SRT_NEW and SRT_OLD.
            Sorts.remove("SRT_NEW");
            Sorts.remove("SRT_OLD");
            Sorts.put("SRT_NEW", "1");
            Sorts.put("SRT_OLD", "0");
        } else {
            Sorts.remove("SRT_NEW");
            Sorts.remove("SRT_OLD");
            Sorts.put("SRT_OLD", "1");
            Sorts.put("SRT_NEW", "0");
        }
        Load_Shops(ID_Users, "0", rangeLimit, MyLatitude, MyLongitude, Filters, Sorts, true);
        swipeRefreshLayout.setRefreshing(false);
    }


    /*
    Function to get a page of the Shops list starting at firstLimit
    */
    private void Load_Shops(final String ID_Users, final String firstLimit, final String rangeLimit,
                            final double MyLatitude, final double MyLongitude, final HashMap Filters, final HashMap Sorts, Boolean Remove) {

        /*
        Hiding Retry Button
         */
        Retry_Button.setVisibility(View.GONE);

        /**
         * Selected to remove list and restart the connection.
         */
        if ((Remove) && (ShopsModelList.size() > 0)) {
            // Clearing happens before the new adapter is built, so a refresh never shows old rows
            // beside the first new page.
            ShopsModelList.clear();
            ItemShopsListAdapter.notifyDataSetChanged();
        }
        // A fresh adapter is made on every call, appends included; it wraps the same
        // ShopsModelList, so rows already loaded still appear.
        ItemShopsListAdapter = new ListAdapter_Shops_Admin(getActivity(), getContext(), ShopsModelList);
        Items_Shops_ListView.setAdapter(ItemShopsListAdapter);

        /*
        Show the Loading drawable
         */
        Shops_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Shops_Loading_Image.start();
        Shops_Loading_Image.setEnabled(true);

        // Set before the request is queued so scroll callbacks arriving meanwhile are ignored.
        flag_loading = true;
        Footer_Text.setText("در حال بارگذاری ..");
        // Captured by the callbacks. If a page load got number 3 and a refresh then got 4, the
        // late response for 3 returns early and cannot append to the refreshed list.
        final int Request_Number = ++Load_Request_Count;

        StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, Items_Shops_Connection_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (Request_Number != Load_Request_Count) {
                            return;
                        }
                        Anim_Shops_Loading_Image.stop();
                        Shops_Loading_Image.setVisibility(View.GONE);
                        Shops_Loading_Image.setEnabled(false);


                        // REST wraps the raw response; a null value array is handled as no more
                        // data.
                        REST shops_content = new REST(getContext(), response);

                        if (shops_content.getRES_VAL_ARRAY() != null) {
                            try {
                                // Each JSON object becomes one model appended to the list. A
                                // JSONException ends the loop early, but the objects added before
                                // it stay and are still shown.
                                for (int i = 0; i < shops_content.getRES_VAL_ARRAY().length(); i++) {
                                    JSONObject Data_Array_JSON = shops_content.getRES_VAL_ARRAY_OBJECT(i);
                                    Item_Shops_Model item_shops_model = new Item_Shops_Model();

                                    item_shops_model.setAllItems(Data_Array_JSON);

                                    ShopsModelList.add(item_shops_model);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ItemShopsListAdapter.notifyDataSetChanged();

                            // A short page marks the end. With rangeLimit 14, a reply of 9 shops
                            // leaves flag_loading true, so scrolling stops requesting until a
                            // refresh, and RES_MSG picks which end text the footer shows.
                            if (shops_content.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) {
                                flag_loading = true;
                                if (shops_content.getRES_MSG().equals("OUT_OF_RANGE")) {
                                    Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                                } else {
                                    Footer_Text.setText("انتهای لیست کسب و کارها");
                                }
                            } else {
                                // Only a full page re-enables scroll loading and clears the footer
                                // text.
                                flag_loading = false;
                                Footer_Text.setText("");
                            }
                        } else {
                            // No array at all is handled as the end of the list, with the same
                            // footer choice by RES_MSG.
                            flag_loading = true;
                            if (shops_content.getRES_MSG().equals("OUT_OF_RANGE")) {
                                Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                            } else {
                                Footer_Text.setText("انتهای لیست کسب و کارها");
                            }
                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the retry button and error text but leaves flag_loading true, so scrolling
                // cannot re-request; Retry goes through Refresh_List and reloads from offset 0.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                try {
                    Shops_Loading_Image.setVisibility(View.GONE);
                    Shops_Loading_Image.setEnabled(false);

                    Retry_Button.setVisibility(View.VISIBLE);
                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls parseNetworkError on its network thread, so the view changes are
                // posted to the main looper, where Android requires UI updates to run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Retry_Button.setVisibility(View.VISIBLE);
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Returning the parent's result lets the error still reach onErrorResponse above.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> param = new HashMap<String, String>();
                // Form parameters for the list page; F and S carry the maps as JSON text, for
                // example F as {"STT":"<code>"} and S as {"SRT_NEW":"1","SRT_OLD":"0"}.
                param.put("ID_Users", ID_Users);
                param.put("Token", Token);
                param.put("Req_Type", "AGENT");
                param.put("Lat", String.valueOf(MyLatitude));
                param.put("Long", String.valueOf(MyLongitude));
                param.put("firstLimit", firstLimit);
                param.put("rangeLimit", rangeLimit);
                JSONObject FilterObj = new JSONObject(Filters);
                JSONObject SortObj = new JSONObject(Sorts);
                param.put("F", FilterObj.toString());
                param.put("S", SortObj.toString());
                return param;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(jsonObjRequest, "Load_Shops_Admin");


    }

    /**
     * Asks the server to delete one shop, and on a "DELETED" Result removes the row at position
     * from ShopsModelList. Position must be that shop's current index in the list; any other
     * Result leaves the list unchanged.
     */
    public void Remove_Market(final String ID_Market , final int position) {
        // URL and credentials are read again from shared storage on each call instead of from the
        // fragment's fields.
        String URL_Market = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";
        final String ID_User = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");
        Log.d("CCC", "I'm Removing:" + ID_Market);

        StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, URL_Market,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject Data_Array_JSON = new JSONObject(response);

                            // A reply without a Result key throws JSONException, which the catch
                            // below logs, so the list is left unchanged.
                            if (Data_Array_JSON.getString("Result").equals("DELETED")) {

                                // Removing by index shifts every later shop down by one, so
                                // positions held for other rows go stale after this.
                                ShopsModelList.remove(position);
                                ItemShopsListAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("CCC", "Item_Shops_Owner_ListAdapter,JSON Error : " + e);
                        }


                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the row stays in the list and the user gets no notice.
                VolleyLog.d("TAG", "Error: " + error.getMessage());

            }
        }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> param = new HashMap<String, String>();
                param.put("ID_Users", ID_User);
                param.put("Token", Token);
                param.put("ID_Market", ID_Market);
                param.put("Type", "Remove_Market");
                return param;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(jsonObjRequest, "Remove_Market");
    }

    /**
     * Sends a shop's new state to the server. The local list is not updated here: only a RES_CODE
     * of "1" gives feedback, a short toast, and "0" or any other code does nothing.
     */
    public void Toggle_Market_State(final String ID_Market, final int position, final String New_State) {
        String URL_Market = Shared_Servers.get_one(getContext(), "URL_Server") + "item_market.php";
        final String ID_User = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");
        StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, URL_Market,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // REST parses the reply, and the switch compares its code as a String, so
                        // only the exact texts "0" and "1" match.
                        REST REST_Resp = new REST(getContext(), response);
                        switch (REST_Resp.getRES_CODE()) {


                            case "0":
                                break;


                            case "1":
                                Toast.makeText(getContext(), "State Changed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed state change is only logged; nothing on screen shows it.
                VolleyLog.d("TAG", "Error: " + error.getMessage());

            }
        }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> param = new HashMap<String, String>();
                param.put("ID_Users", ID_User);
                param.put("Token", Token);
                param.put("ID_Market", ID_Market);
                param.put("Type", "State_Market");
                // New_State is sent exactly as given by the caller, with no check against the
                // state codes used by the spinner.
                param.put("New_State", New_State);
                return param;
            }
        };

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(jsonObjRequest, "Toggle_Market_State");
    }

}
