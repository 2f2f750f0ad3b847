/*
 * Shows admins a paged list of user records from the server, filtered by a user-state code chosen
 * in a spinner and ordered newest-first or oldest-first by a toggle. The spinner, toggle,
 * swipe-to-refresh and retry button all call Refresh_List, which rebuilds the filter and sort maps
 * and asks Load_Users for the first page with a reset. The scroll listener asks for the next page,
 * starting at the current list size. Load_Users posts the session, paging bounds and both maps,
 * appends returned rows to UsersModelList and sets the footer text. Remove_User and
 * Toggle_User_State post single-user actions to a separate endpoint.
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
import ir.sellario.Lists.List_Adapters.ListAdapter_Users_Admin;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Users_Model;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminList_1_Users_Frag extends Fragment {

    /**
     * Backing list shared by every adapter this fragment creates; pages are appended to it, and it
     * is saved in onSaveInstanceState so a recreated view can show rows again.
     */
    private ArrayList<Item_Users_Model> UsersModelList = new ArrayList<>();
    /**
     * Holds only the "STT" user-state code and is sent to the server as the JSON string "F".
     */
    private HashMap<String, String> Filters = new HashMap<String, String>();
    /**
     * Always holds both SRT_NEW and SRT_OLD, one set to "1" and the other to "0", and is sent as
     * the JSON string "S".
     */
    private HashMap<String, String> Sorts = new HashMap<String, String>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private String ID_Users, Token;
    private ListAdapter_Users_Admin ItemUsersListAdapter;
    private ListView Items_Users_ListView;
    private String Items_Users_Connection_URL;
    private TextView Footer_Text, Title_Text;
    /**
     * Both arrays are indexed by spinner position: the first gives the state code sent to the
     * server, the second gives the title shown.
     */
    private String[] User_States_Array, User_States_Strings;
    private boolean _hasLoadedOnce = false, _hasSavedInstance = false;
    /**
     * True while a page request is in flight, after the last page, and after a failed load. The
     * scroll listener only fetches when it is false, so after an error only Refresh_List can load
     * again.
     */
    private boolean flag_loading = false;
    /**
     * Raised only by reset loads; each request captures it so callbacks from an older reset are
     * dropped once a newer one starts. Paging loads share the current value.
     */
    private int requestGeneration = 0;
    /**
     * Page size sent as rangeLimit; a response with fewer rows than this marks the end of the
     * list.
     */
    private String rangeLimit = "14";
    /**
     * headItems is subtracted from scroll positions to skip header rows. earlyLoading is how many
     * rows before the end the next page is requested.
     */
    private int headItems = 0, earlyLoading = 7;
    /**
     * Sent as Lat and Long with every list request.
     */
    private double MyLatitude = 0.0, MyLongitude = 0.0;
    private ToggleButton Toggle_Sort;

    private Spinner Spinner_User_States;
    private ImageView Users_Loading_Image;
    private AnimatedVectorDrawable Anim_Users_Loading_Image;
    /**
     * -1 means no spinner selection has been handled yet.
     */
    private int Spinner_Selected_Item = -1;
    private FancyButton Retry_Button;


    public AdminList_1_Users_Frag() {
    }

    public static AdminList_1_Users_Frag newInstance() {
        return new AdminList_1_Users_Frag();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Item_Users_Model must be Parcelable for this to work; the saved rows are read back in
        // onCreateView.
        outState.putParcelableArrayList("UsersModelList", UsersModelList);
        outState.putString("ID_Users", ID_Users);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getActionBar();

        View view = inflater.inflate(R.layout.list_users_admin, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_3);

        Users_Loading_Image = (ImageView) view.findViewById(R.id.users_loading_circle);
        Anim_Users_Loading_Image = (AnimatedVectorDrawable) Users_Loading_Image.getDrawable();

        Items_Users_ListView = (ListView) view.findViewById(R.id.users_admin_listview);
        Title_Text = (TextView) view.findViewById(R.id.text_users_title);
        Spinner_User_States = (Spinner) view.findViewById(R.id.spinner_users_state);
        Toggle_Sort = (ToggleButton) view.findViewById(R.id.toggle_users_date);
        Retry_Button = (FancyButton) view.findViewById(R.id.Btn_Retry);

        View footer_view;
        // The footer is added before any setAdapter call, which ListView requires on API levels
        // below 19.
        footer_view = inflater.inflate(R.layout.lists_footer, null, false);
        Items_Users_ListView.addFooterView(footer_view);
        Footer_Text= (TextView) view.findViewById(R.id.lists_footer_text);
        // The list endpoint is built from the server base URL kept in shared storage.
        Items_Users_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_users.php";

        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");

        Shared_Location.get_lat(getActivity());
        Shared_Location.get_long(getActivity());

        // Default state code used until the spinner is read; Refresh_List and the scroll listener
        // replace it with the selected code.
        Filters.put("STT", "301");
        // Starts the sort map in step with the toggle's initial checked state.
        if (Toggle_Sort.isChecked()) {
            Sorts.remove("SRT_OLD");
            Sorts.put("SRT_NEW", "1");
            Sorts.put("SRT_OLD", "0");
        } else {
            Sorts.remove("SRT_NEW");
            Sorts.put("SRT_OLD", "1");
            Sorts.put("SRT_NEW", "0");
        }
        User_States_Array = getResources().getStringArray(R.array.user_state_codes);
        User_States_Strings = getResources().getStringArray(R.array.user_state_values_fa);
        // This adapter is only attached on the restore path; Load_Users attaches a fresh one on
        // every load.
        ItemUsersListAdapter = new ListAdapter_Users_Admin(getActivity(), getContext(), UsersModelList);

        // Restore path: the saved list replaces the empty one, and a new adapter shows it at once.
        if (savedInstanceState != null) {
            Log.d("LifeCycle", "AdminList_1_Users_Frag <--> Returned from SavedInstance");
            ID_Users = savedInstanceState.getString("ID_Users");
            UsersModelList = savedInstanceState.getParcelableArrayList("UsersModelList");
            ItemUsersListAdapter = new ListAdapter_Users_Admin(getActivity(), getContext(), UsersModelList);
            Items_Users_ListView.setAdapter(ItemUsersListAdapter);
            ItemUsersListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        Items_Users_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // StartPosition is the 1-based position of the last visible row. For example,
                // firstVisibleItem 5 and visibleItemCount 6 give 5+1+6-1 = 11. totalItemCount 15,
                // which includes the footer, gives lastItem 15, and 15 <= 11+7 triggers a load.
                int StartPosition = (firstVisibleItem + 1) + visibleItemCount - 1 - headItems;
                int lastItem = totalItemCount - headItems;
                // The current row count becomes firstLimit, so the next page starts right after
                // the rows already held.
                int listSize = UsersModelList.size();
                // Load the next page shortly before the end of the list is reached
                if (lastItem <= (StartPosition + earlyLoading) && totalItemCount != 0 && !flag_loading) {
                    //Check filters and sorts
                    String SelectedState = User_States_Array[Spinner_User_States.getSelectedItemPosition()];
                    Filters.remove("STT");
                    Filters.put("STT", SelectedState);

                    if (Toggle_Sort.isChecked()) {
                        Sorts.remove("SRT_OLD");
                        Sorts.put("SRT_NEW", "1");
                        Sorts.put("SRT_OLD", "0");
                    } else {
                        Sorts.remove("SRT_NEW");
                        Sorts.put("SRT_OLD", "1");
                        Sorts.put("SRT_NEW", "0");
                    }
                    // Paging load without reset: rows are appended, and Load_Users sets
                    // flag_loading at once, so later scroll events don't fire duplicate requests.
                    Load_Users(ID_Users, String.valueOf(listSize), rangeLimit, MyLatitude, MyLongitude, Filters, Sorts, false);
                    // Load_Users attaches a new adapter, which resets the scroll position; this
                    // puts the first visible row back at the top.
                    Items_Users_ListView.setSelectionFromTop(firstVisibleItem, 0);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.d("CCC", "Users_Refresh: onSwipeRefresh");
                // The swipe indicator is cleared inside Refresh_List right after the request is
                // queued.
                Refresh_List();

            }
        });
        Retry_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Needed after a failed load, because flag_loading stays true and scrolling cannot
                // trigger a load.
                Refresh_List();
            }
        });
        Spinner_User_States.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Spinner_Selected_Item starts at -1, so the first selection (position 0) loads the
                // list. After that only a change to another position reloads it.
                if (Spinner_Selected_Item != position) {
                    Spinner_Selected_Item = position;
                    // The title comes from the same spinner index as the state code that
                    // Refresh_List will send.
                    Title_Text.setText(User_States_Strings[Spinner_User_States.getSelectedItemPosition()]);
                    Log.d("CCC", "Users_Refresh: Spinners onClick");
                    Refresh_List();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        Toggle_Sort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("CCC", "Users_Refresh: ToggleButton onClick");
                // Both branches reload; Refresh_List reads isChecked itself to choose the sort
                // keys.
                if (isChecked) {
                    Refresh_List();
                } else {
                    Refresh_List();
                }
            }
        });

        return view;
    }

    /**
     * Posts a Remove_User action for ID_User. On a "DELETED" result it removes the row at position
     * from UsersModelList as the list stands when the response arrives.
     */
    public void Remove_User(String ID_User, final int position) {
        String Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_user.php";
        // These locals shadow the fields and are re-read from shared storage for this request.
        final String ID_Users, Token;
        ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        Token = Shared_User.get_one(getContext(), "Token");
        Log.d("CCC", "I'm Removing:" + ID_Users);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Result;
                try {
                    JSONObject json_response = new JSONObject(response);
                    Result = json_response.getString("Result");
                    // Any Result other than "DELETED" leaves the list unchanged.
                    switch (Result) {
                        case "DELETED":
                            UsersModelList.remove(position);
                            ItemUsersListAdapter.notifyDataSetChanged();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("CCC", "Item_Users_Owner_ListAdapter,JSON Error : " + e);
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

                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("ID_Users", ID_Users);
                postParam.put("Token", Token);
                postParam.put("ID_User", ID_User);
                postParam.put("Type", "Remove_User");
                return postParam;
            }
        };
        Coole.getInstance().addToRequestQueue(postRequest, "Remove_User");
    }

    /**
     * Posts a State_User action with New_State for ID_User. RES_CODE "1" shows a toast and any
     * other code does nothing; the local list row is not updated here.
     */
    public void Toggle_User_State(String ID_User, final int position, final String New_State) {
        String Connection_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_user.php";
        final String ID_Users, Token;
        ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        Token = Shared_User.get_one(getContext(), "Token");

        StringRequest postRequest = new StringRequest(Request.Method.POST, Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String RES_CODE;
                REST rest = new REST(getContext(), response);
                // The response code is read through the REST wrapper rather than parsed directly.
                RES_CODE = rest.getRES_CODE();
                switch (RES_CODE) {
                    case "1":
                        Toast.makeText(getContext(), "State Changed", Toast.LENGTH_SHORT).show();
                        break;
                    case "0":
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

                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("ID_Users", ID_Users);
                postParam.put("Token", Token);
                postParam.put("ID_User", ID_User);
                postParam.put("Type", "State_User");
                postParam.put("New_State", New_State);
                return postParam;
            }
        };
        Coole.getInstance().addToRequestQueue(postRequest, "Toggle_User_State");
    }

    /**
     * Reads the spinner position and toggle state at call time, so the request always matches what
     * is on screen. It then loads from offset "0" with reset.
     */
    public void Refresh_List() {
        //Check filters and sorts
        String SelectedState = User_States_Array[Spinner_User_States.getSelectedItemPosition()];
        Filters.remove("STT");
        Filters.put("STT", SelectedState);
        if (Toggle_Sort.isChecked()) {
            // Both keys are removed before being re-put, so the map always ends with exactly one
            // "1" and one "0".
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
        Load_Users(ID_Users, "0", rangeLimit, MyLatitude, MyLongitude, Filters, Sorts, true);
        // Runs right after the request is queued, so the swipe indicator hides at once; the
        // loading image shows progress instead.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * The parameters shadow the fields of the same names, so getParams sends the values passed in.
     * Filters and Sorts are raw maps turned into JSON in getParams.
     */
    private void Load_Users(String ID_Users, String firstLimit, String rangeLimit, final double MyLatitude, final double MyLongitude, HashMap Filters, HashMap Sorts, Boolean reset) {
        Retry_Button.setVisibility(View.GONE);
        // A reset empties the shared list before the new first page arrives, so old rows are not
        // mixed with the new filter.
        if (reset) {
            if (UsersModelList.size() > 0) {
                UsersModelList.clear();
                ItemUsersListAdapter.notifyDataSetChanged();
            }
        }
        // Each call attaches a new adapter over the same UsersModelList, which is why the scroll
        // listener restores the position afterwards.
        ItemUsersListAdapter = new ListAdapter_Users_Admin(getActivity(), getContext(), UsersModelList);
        Items_Users_ListView.setAdapter(ItemUsersListAdapter);
        Users_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Users_Loading_Image.start();
        Users_Loading_Image.setEnabled(true);
        flag_loading = true;
        // Only a reset starts a new generation. The captured value lets the callbacks below tell
        // whether a newer reset has replaced this request.
        if (reset) requestGeneration++;
        final int generation = requestGeneration;
        Footer_Text.setText("در حال بارگذاری ..");
        StringRequest postRequest = new StringRequest(Request.Method.POST, Items_Users_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response to a superseded reset is ignored entirely, including the
                // loading-image update.
                if (generation != requestGeneration) return;
                Anim_Users_Loading_Image.stop();
                Users_Loading_Image.setVisibility(View.GONE);
                Users_Loading_Image.setEnabled(false);
                REST rest = new REST(getContext(), response);
                // A non-null value array is treated as success; a null one means no rows and goes
                // to the end-of-list branch.
                if (rest.getRES_VAL_ARRAY() != null) {//load success
                    //Load limited result
                    try {
                        for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {
                            JSONObject jsonobject = rest.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Users_Model obj = new Item_Users_Model();
                            obj.setAllItems(jsonobject);
                            UsersModelList.add(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ItemUsersListAdapter.notifyDataSetChanged();
                    //checking end of list
                    if (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) {//Here is the end
                        flag_loading = true;
                        // RES_MSG "OUT_OF_RANGE" chooses the message for hitting the allowed
                        // viewing limit instead of the plain end-of-list message.
                        if (rest.getRES_MSG().equals("OUT_OF_RANGE")) {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        } else {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    } else {
                        flag_loading = false;
                        Footer_Text.setText("");
                    }
                } else {//empty array
                    // With no rows, paging stays blocked until a Refresh_List.
                    flag_loading = true;
                    if (rest.getRES_MSG().equals("OUT_OF_RANGE")) {
                        Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                    } else {
                        Footer_Text.setText("انتهای لیست کسب و کارها");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged even for a superseded request, but the UI is only changed
                // for the current generation.
                if (generation != requestGeneration) return;
                try {
                    // Exceptions from these view updates are caught and printed rather than thrown
                    // from the callback.
                    Users_Loading_Image.setVisibility(View.GONE);
                    Users_Loading_Image.setEnabled(false);
                    Retry_Button.setVisibility(View.VISIBLE);
                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls parseNetworkError on its network thread, so the view changes below
                // are posted to the main looper. Either way, the error is returned for the normal
                // error listener.
                if (generation != requestGeneration) return super.parseNetworkError(volleyError);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Retry_Button.setVisibility(View.VISIBLE);
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> postParam = new HashMap<String, String>();
                // Session id and token identify the caller; Req_Type is fixed to "AGENT" for this
                // list.
                postParam.put("ID_Users", ID_Users);
                postParam.put("Token", Token);
                postParam.put("Req_Type", "AGENT");
                postParam.put("Lat", String.valueOf(MyLatitude));
                postParam.put("Long", String.valueOf(MyLongitude));
                postParam.put("firstLimit", firstLimit);
                postParam.put("rangeLimit", rangeLimit);
                // JSONObject(Map) turns each map into a JSON object, e.g. {"STT":"301"} and
                // {"SRT_NEW":"0","SRT_OLD":"1"}. Key order follows the HashMap and is not fixed.
                JSONObject F = new JSONObject(Filters);
                JSONObject S = new JSONObject(Sorts);
                postParam.put("F", F.toString());
                postParam.put("S", S.toString());
                return postParam;
            }
        };
        // Queued on the app-wide request queue under the tag "Load_Users_Admin".
        Coole.getInstance().addToRequestQueue(postRequest, "Load_Users_Admin");
    }

}
