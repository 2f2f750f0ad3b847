/*
 * Shows a shop admin's products in a paged grid that is loaded from the server by POST requests
 * and can be filtered by product state and sorted by date. Any change of the state spinner, the
 * sort toggle, a swipe refresh or the retry button calls Refresh_List. That empties GoodsModelList
 * and requests the first page, and scrolling near the end appends further pages through the same
 * Search_Goods request. Search_Goods keeps two pieces of state: flag_loading decides whether
 * scrolling may start another page, and requestGeneration lets responses from before the last
 * refresh be dropped. The public add, remove, toggle-state and update methods edit GoodsModelList
 * in place and notify the adapter, and they rely on onCreateView having built the views and
 * adapter first.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods_Admin;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminList_2_Goods_Frag extends Fragment {

    private GridView ItemsGoodsGridView;
    private ListAdapter_Goods_Admin ItemGoodsListAdapter;
    /**
     * The list the grid adapter is built on; every change is followed by notifyDataSetChanged, and
     * it is saved and restored with the instance state.
     */
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    /**
     * ID_Users and IDUser are both read from the same "ID_Users" preference;
     * products_item_each_shop_URL is the paged search endpoint.
     */
    private String ID_Users, Main_Server , products_item_each_shop_URL,ID_Market,IDUser,Token;
    /**
     * Reused across searches: Search_Goods rewrites the state code in Filters and the date flags
     * in Sorts before each request, and both are sent as JSON in the "F" and "S" parameters.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();
    private boolean _hasLoadedOnce = false, _hasSavedInstance = false;
    /**
     * True blocks scroll paging. It starts true so no page is requested before the first refresh,
     * is set true while a request is in flight and after a short or empty page, and is set false
     * after a full page or a network error.
     */
    private boolean flag_loading = true;
    /**
     * Raised by each request that clears the list; responses from requests of an earlier value are
     * ignored.
     */
    private int requestGeneration = 0;
    /**
     * Page size, kept as a string because it is sent as a request parameter; the response handler
     * parses it with Integer.parseInt, so it must stay numeric.
     */
    private String rangeLimit = "14";
    /**
     * Number of leading grid positions that are not goods; it is subtracted from scroll positions,
     * and with 0 they are used as they are.
     */
    private int headItems = 0;
    /**
     * How many items before the end of the list the next page is requested.
     */
    private int earlyLoading = 7;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView Goods_Loading_Image;
    private AnimatedVectorDrawable Anim_Goods_Loading_Image;
    private Spinner Spinner_Good_States;
    private ToggleButton Toggle_Sort;
    private FancyButton Retry_Button;
    /**
     * -1 matches no spinner position, so the first selection the spinner reports always counts as
     * a change.
     */
    private int Spinner_Selected_Item = -1;
    private String[] Good_States_Array, Good_States_Strings;
    private TextView Title_Text;
    private ImageButton Corner_Edit;
    private LinearLayout AddProductFrame;

    public AdminList_2_Goods_Frag() {
        // An empty argument bundle makes getArguments() non-null, so a fresh onCreateView takes
        // the new-instance branch rather than the restore branch.
        setArguments(new Bundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreateView when the fragment is recreated, so the restored grid needs no
        // reload.
        savedInstanceState.putParcelableArrayList("GoodsModelList", GoodsModelList);
        savedInstanceState.putString("ID_Market", ID_Market);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MyView = inflater.inflate(R.layout.list_goods_admin, container, false);
        ItemsGoodsGridView = (GridView) MyView.findViewById(R.id.goods_admin_gridview);
        Corner_Edit = (ImageButton) MyView.findViewById(R.id.item_edit_good);
        swipeRefreshLayout = (SwipeRefreshLayout) MyView.findViewById(R.id.swipe_refresh_layout_ll);
        Spinner_Good_States = (Spinner) MyView.findViewById(R.id.spinner_goods_state);
        Retry_Button = (FancyButton) MyView.findViewById(R.id.Btn_Retry);
        Title_Text = (TextView) MyView.findViewById(R.id.text_goods_title);
        Toggle_Sort = (ToggleButton) MyView.findViewById(R.id.toggle_goods_date);
        Goods_Loading_Image = (ImageView) MyView.findViewById(R.id.goods_loading_circle);
        Anim_Goods_Loading_Image = (AnimatedVectorDrawable) Goods_Loading_Image.getDrawable();
        // The adapter is created here over the current (empty) list; the restore branch below
        // replaces both the list and the adapter.
        ItemGoodsListAdapter = new ListAdapter_Goods_Admin(getActivity(), GoodsModelList);
        ItemsGoodsGridView.setAdapter(ItemGoodsListAdapter);
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Main_Server = Shared_Servers.get_one(getActivity(), "URL_Server");
        products_item_each_shop_URL = Main_Server + "getdata_goods.php";
        IDUser = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");

        // A fresh instance loads nothing here; its first page comes from the spinner's initial
        // selection callback.
        if (getArguments() != null && savedInstanceState == null) {
            Log.d("CCC", "Created New Instance");
            switch ("LIST_MARKET_PRODUCTS") {
                case "LIST_MARKET_PRODUCTS":
                    break;
            }
        } else {
            Log.d("LifeCycle", "AdminList_2_Goods_Frag <--> Returned from SavedInstance");
            // On restore, GoodsModelList is replaced by the saved list, so a new adapter has to be
            // built and set over it, because the one above was built on the old list.
            ID_Market = savedInstanceState.getString("ID_Market");
            GoodsModelList = savedInstanceState.getParcelableArrayList("GoodsModelList");
            ItemGoodsListAdapter = new ListAdapter_Goods_Admin(getActivity(), GoodsModelList);
            ItemsGoodsGridView.setAdapter(ItemGoodsListAdapter);
            ItemGoodsListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }

        Spinner_Good_States.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // The string array is indexed by spinner position, so it must have as many entries
                // as the spinner.
                Good_States_Strings = getResources().getStringArray(R.array.product_state_values);
                // Spinner_Selected_Item starts at -1, so the spinner's first selection of position
                // 0 loads the list. After that only a real change of state refreshes.
                if (Spinner_Selected_Item != position) {
                    Spinner_Selected_Item = position;
                    Title_Text.setText(Good_States_Strings[position]);
                    Log.d("CCC", "Goods_Refresh: Spinners onClick");
                    Refresh_List();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Both states refresh the same way; Search_Goods reads isChecked itself to choose the sort
        // order.
        Toggle_Sort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("CCC", "Goods_Refresh: ToggleButton onClick");
                if (isChecked) {
                    Refresh_List();
                } else {
                    Refresh_List();
                }
            }
        });

        ItemsGoodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The expression works out to firstVisibleItem + visibleItemCount, one past the
                // last visible index. Example: firstVisibleItem 18, visibleItemCount 6,
                // totalItemCount 30 and headItems 0 give 24; 30 <= 24 + 7, so the next page is
                // loaded from offset 30.
                int lastItemGrded = firstVisibleItem + 1 + visibleItemCount - 1;
                lastItemGrded -= headItems;
                int listItemCount = totalItemCount - headItems;
                int Count = GoodsModelList.size();
                // Load the next page a few items before the end is reached
                if ((listItemCount <= lastItemGrded + earlyLoading) && (totalItemCount != 0) && !flag_loading) {
                    // Location is sent only with scroll pages; Refresh_List sends 0, 0.
                    double MyLatitude = (double) Shared_Location.get_lat(getContext());
                    double MyLongitude = (double) Shared_Location.get_long(getContext());
                    // The current list size is the offset of the next page, and ClearList false
                    // appends to the list instead of replacing it.
                    Search_Goods(ID_Users, String.valueOf(Count), rangeLimit, MyLatitude, MyLongitude, "SEARCH", Filters, Sorts, false);
                    // Keeps the grid at the same first item while more items are appended.
                    ItemsGoodsGridView.setSelection(firstVisibleItem);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("CCC", "Goods_Refresh: onSwipeRefresh");
                Refresh_List();
            }
        });

        Retry_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Refresh_List();
            }
        });

        return MyView;
    }

    /**
     * Always starts from offset 0 and clears the list. The swipe indicator is turned off right
     * after enqueuing because Goods_Loading_Image shows progress instead.
     */
    private void Refresh_List() {
        Search_Goods(ID_Users, "0", rangeLimit, 0, 0, "SEARCH", Filters, Sorts, true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The parameters ID_Users, rangeLimit, Filters and Sorts shadow the fields of the same names;
     * both callers pass the fields, so the shared maps are changed in place.
     */
    private void Search_Goods(final String ID_Users, final String firstLimit, final String rangeLimit, final double MyLatitude, final double MyLongitude, final String Used_For, final HashMap<String, String> Filters, final HashMap<String, String> Sorts, Boolean ClearList) {
        Retry_Button.setVisibility(View.GONE);
        // Clearing happens before the request is sent, so the grid is empty while the first page
        // loads.
        if (ClearList && GoodsModelList.size() > 0) {
            GoodsModelList.clear();
            ItemGoodsListAdapter.notifyDataSetChanged();
        }

        Good_States_Array = getResources().getStringArray(R.array.product_state_codes);
        Good_States_Strings = getResources().getStringArray(R.array.product_state_values);
        // The spinner position indexes product_state_codes, so that array must line up with the
        // spinner entries; the chosen code is sent as STT_CODE.
        String Temp_Value = Good_States_Array[Spinner_Good_States.getSelectedItemPosition()];
        Filters.remove("STT_CODE");
        Filters.put("STT_CODE", Temp_Value);
        // Checked sends SRT2_NEW "1" and SRT2_OLD "0"; unchecked sends the reverse.
        if (Toggle_Sort.isChecked()) {
            Sorts.remove("SRT2_OLD");
            Sorts.remove("SRT2_NEW");
            Sorts.put("SRT2_OLD", "0");
            Sorts.put("SRT2_NEW", "1");
        } else {
            Sorts.remove("SRT2_OLD");
            Sorts.remove("SRT2_NEW");
            Sorts.put("SRT2_OLD", "1");
            Sorts.put("SRT2_NEW", "0");
        }

        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Anim_Goods_Loading_Image.start();
        }
        // Set before the request so no scroll page starts while this one is pending.
        flag_loading = true;
        // Only clearing requests advance the generation. A page request still pending when a
        // refresh starts then carries an older number, and its response is dropped instead of
        // appending old rows to the new list.
        if (ClearList) requestGeneration++;
        final int generation = requestGeneration;

        StringRequest PostReq = new StringRequest(Request.Method.POST, products_item_each_shop_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String Result) {
                // Stale response from before the latest refresh: it is ignored without touching
                // the list or the loader.
                if (generation != requestGeneration) return;
                REST resultJSON = new REST(getContext(), Result);
                if (resultJSON.getRES_VAL_ARRAY() != null) {
                    JSONObject jsonObject;
                    // Each object becomes one model; an object that fails to parse is skipped and
                    // the rest are still added.
                    for (int i = 0; i < resultJSON.getRES_VAL_ARRAY().length(); i++) {
                        try {
                            jsonObject = resultJSON.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Goods_Model New_GoodItem = new Item_Goods_Model();
                            New_GoodItem.setAllItems(jsonObject);
                            GoodsModelList.add(New_GoodItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ItemGoodsListAdapter.notifyDataSetChanged();
                    hideLoadingAnimDialog();
                    // A full page leaves paging open and a short one ends it. With rangeLimit 14,
                    // 14 items set the flag false and 9 items set it true, so no more pages load
                    // until the next refresh.
                    flag_loading = resultJSON.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit) ? true:false;
                }
                else {
                    // Any exception from showing the toast is swallowed so the loader is still
                    // hidden and paging stopped.
                    try {
                        Toast.makeText(getActivity(),"محصولی موجود نیست",Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {

                    }
                    hideLoadingAnimDialog();
                    // With no result array the list is treated as finished, so scrolling requests
                    // nothing more.
                    flag_loading = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Errors are logged before the generation check, so stale failures are logged too
                // but change nothing on screen.
                if (generation != requestGeneration) return;
                // Cleared so that scrolling may try the next page again; the retry button offers a
                // full refresh.
                flag_loading = false;
                try {
                    Retry_Button.setVisibility(View.VISIBLE);
                    hideLoadingAnimDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley builds the body from these parameters when the request is sent. The F and
                // S JSON therefore reflects the shared Filters and Sorts maps at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Req_Type","AGENT");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));
                params.put("Used_For", Used_For);
                JSONObject jsonObject_Filters = new JSONObject(Filters);
                JSONObject jsonObject_Sorts = new JSONObject(Sorts);
                params.put("F", jsonObject_Filters.toString());
                params.put("S", jsonObject_Sorts.toString());
                return params;
            }

        };

        //Adding request to the queue
        Coole.getInstance().addToRequestQueue(PostReq, "Search_Goods");
    }

    /**
     * Reverses the three steps Search_Goods takes to show the loading image.
     */
    private void hideLoadingAnimDialog() {
        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);
    }

    /**
     * NewPosition must lie between 0 and the current list size; the server is not contacted, only
     * the local list and grid change.
     */
    public void Add_Product_To_List(int NewPosition, JSONObject product_details) {

        if (product_details == null) return;

        Item_Goods_Model New_GoodItem = new Item_Goods_Model();
        New_GoodItem.setAllItems(product_details);
        GoodsModelList.add(NewPosition,New_GoodItem);
        ItemGoodsListAdapter.notifyDataSetChanged();

    }

    /**
     * Sends a Remove_Product request for ID_Product. position is the index at call time and is
     * removed as-is only when the reply's "Result" is "DELETED". Other replies, JSON errors and
     * network errors leave the list unchanged.
     */
    public void Remove_Product(final String ID_Product, final int position) {
        String Server_Url = Shared_Servers.get_one(getContext(), "URL_Server");
        String Item_Product_URL = Server_Url + "item_product.php";
        final String ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");

        StringRequest PostReq = new StringRequest(Request.Method.POST, Item_Product_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String Result) {
                try {
                    JSONObject ResultJSON = new JSONObject(Result);
                    String ResultMessage = ResultJSON.getString("Result");
                    if (ResultMessage.equals("DELETED")) {
                        GoodsModelList.remove(position);
                        ItemGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("CCC", "Item_Goods_Owner_ListAdapter,JSON Error : " + e);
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
                // Passes network errors through unchanged to the error listener.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Product", ID_Product);
                params.put("Type", "Remove_Product");
                return params;
            }

        };
        Coole.getInstance().addToRequestQueue(PostReq, "Remove_Product");
    }

    /**
     * On result code "1", replaces the item at position with the first returned object and closes
     * the dialog tagged "DialogFragGoodsAdmin"; code "0" changes nothing.
     */
    public void Toggle_Product_State(final String ID_Product, final int position, final String New_State) {
        String Server_Url = Shared_Servers.get_one(getContext(), "URL_Server");
        String Item_Product_URL = Server_Url + "item_product.php";
        final String ID_Users = Shared_User.get_one(getContext(), "ID_Users");
        final String Token = Shared_User.get_one(getContext(), "Token");

        StringRequest PostReq = new StringRequest(Request.Method.POST, Item_Product_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String Result) {
                REST resultJSON = new REST(getContext(), Result);
                // Result codes other than "1" and "0" fall through the switch and are ignored,
                // like "0".
                switch (resultJSON.getRES_CODE()) {
                    case "1":
                        // The first array entry must be a product object; if it is null nothing is
                        // updated, but the dialog below is still closed.
                        if (!resultJSON.getRES_VAL_ARRAY().isNull(0)) {
                            try {
                                JSONObject product_details = resultJSON.getRES_VAL_ARRAY_OBJECT(0);
                                Update_Product_in_List(position, product_details);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("JSON_Object", "RES_VAL_ARRAY(0) is NULL!");
                        }
                        // The dialog is looked up in the activity's android.app fragment manager,
                        // not the support one, so it must have been shown through that manager
                        // under this tag. A detached fragment skips the dismissal.
                        android.app.Fragment frag = getActivity() == null ? null : getActivity().getFragmentManager().findFragmentByTag("DialogFragGoodsAdmin");
                        if (frag != null) {
                            ((DialogFragment) frag).dismiss();
                        }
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

                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Product", ID_Product);
                params.put("Type", "State_Product");
                params.put("New_State", New_State);
                return params;
            }

        };
        Coole.getInstance().addToRequestQueue(PostReq, "Toggle_Product_State");
    }

    /**
     * Updates the existing model in place rather than replacing it. position must be a valid
     * index. The log line reads "Title", so a product without one throws JSONException before any
     * change; Toggle_Product_State catches that.
     */
    public void Update_Product_in_List(int position, JSONObject product_details) throws JSONException {
        if (product_details == null) return;
        Log.d("CCC", "Position:"+String.valueOf(position) + " Title:"+product_details.getString("Title"));
        GoodsModelList.get(position).setAllItems(product_details);
        ItemGoodsListAdapter.notifyDataSetChanged();
    }
}
