/*
 * Shows the goods of one market to its owner in a grid with one header row, loading them from the
 * server page by page. onCreateView either reads an ORDER from the arguments and sends the first
 * request, or on restore rebuilds the list from saved state without a request. Search_Owner_Goods
 * posts offset, page size, location and JSON filter and sort maps, appends the parsed items to
 * GoodsModelList and sets flag_loading, which the scroll listener checks before asking for the
 * next page. requestGeneration goes up on each refresh, so replies from before the refresh can be
 * dropped. Other public methods add, update, remove or change the state of single items by
 * position, the last two after a server reply.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Entity_Product.Create.Create_Product_Frag;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods_Owner;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Tools.REST;
import ir.sellario.materialshowcaseview.MaterialShowcaseSequence;
import ir.sellario.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class List_Goods_Owner_Frag extends Fragment {

    private GridViewWithHeaderAndFooter ItemsGoodsGridView;
    private ImageButton Corner_Edit;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton FAB_ADD;
    /**
     * The one list that every adapter built in this fragment wraps, so adding to it and calling
     * notifyDataSetChanged is how results reach the grid; on restore it is replaced by the saved
     * list.
     */
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    private ListAdapter_Goods_Owner GoodsListAdapter;
    private String ID_Users, ID_Market, Token;
    /**
     * True while a request is in flight or after the server returned a short or empty page; the
     * scroll listener asks for more only when it is false. It starts true, so no paging happens
     * before the first load.
     */
    private boolean flag_loading = true;
    /**
     * Page size, kept as a String because it is sent as a request parameter, and parsed back to 14
     * when deciding whether more pages exist.
     */
    private String rangeLimit = "14";
    /**
     * Number of header views added to the grid, the add-product header, which the scroll counts
     * leave out.
     */
    private int headItems = 1;
    /**
     * How many items before the end of the list the next page is requested.
     */
    private int earlyLoading = 7;
    private double MyLatitude, MyLongitude;
    private String products_item_each_shop_URL;
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();
    private ImageView Goods_Loading_Image;
    private AnimationDrawable Anim_Goods_Loading_Image;
    private TextView Page_BG_Message;
    private LinearLayout AddProductFrame;
    /**
     * Counter raised on each refresh; each request keeps its value so that replies from before a
     * refresh can be ignored.
     */
    private int requestGeneration = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("LifeCycle","onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("LifeCycle","onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Saves the loaded items and the market so the restore branch of onCreateView can show
        // them again without a request; filters and sorts are not saved but rebuilt there from
        // ID_Market.
        outState.putParcelableArrayList("GoodsModelList", GoodsModelList);
        outState.putString("ID_Market", ID_Market);

    }


    @Override
    public void onAttach(Context context) {
        Log.d("LifeCycle","onAttach");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Log.d("LifeCycle","onDetach");
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("LifeCycle","OnCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the arguments with an empty bundle, so getArguments returns a bundle even when the
     * caller adds no values to it.
     */
    public List_Goods_Owner_Frag() {
        Bundle args = new Bundle();
        setArguments(args);
    } //Constructor


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle","OnCreateView");

        View Main_View = inflater.inflate(R.layout.list_goods_owner, container, false);

        ItemsGoodsGridView = (GridViewWithHeaderAndFooter) Main_View.findViewById(R.id.goods_owner_gridview);
        Corner_Edit = (ImageButton) Main_View.findViewById(R.id.item_edit_good);
        swipeRefreshLayout = (SwipeRefreshLayout) Main_View.findViewById(R.id.swipe_refresh_layout);
        FAB_ADD = (FloatingActionButton) Main_View.findViewById(R.id.fab_add_product);
        Goods_Loading_Image = (ImageView) Main_View.findViewById(R.id.goods_loading_circle);
        // The image's drawable in the layout must be an AnimationDrawable, or this cast throws.
        Anim_Goods_Loading_Image = (AnimationDrawable) Goods_Loading_Image.getDrawable();
        Page_BG_Message = (TextView) Main_View.findViewById(R.id.txt_page_message);

        View HeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.list_goods_owner_header, null);
        // This is the single header that headItems accounts for in the scroll math.
        ItemsGoodsGridView.addHeaderView(HeaderView);
        ImageView AddProductHeaderImage = (ImageView) HeaderView.findViewById(R.id.add_product_header);
        AddProductFrame = (LinearLayout) HeaderView.findViewById(R.id.add_product_frame);

        // Server base URL and user credentials come from stored settings; the location read here
        // is sent only by paging requests, while first loads and refreshes send zero coordinates.
        products_item_each_shop_URL  = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_goods.php";
        ID_Users  =  Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");
        MyLatitude = Shared_Location.get_lat(getContext());
        MyLongitude = Shared_Location.get_long(getContext());

        final Bundle Frag_Push_Bundle = getArguments();
        if (Frag_Push_Bundle == null ) Log.d("CCC","bundle null");
        if (savedInstanceState == null ) Log.d("CCC","savedInstanceState null");

        /******** CASE FIRST CREATED --> NEW INSTANCE (Process "Bundle" GETs) ******************************/

        //GoodsModels will put in GoodsModelList and attach to adapter
        //ID_Users and Token come from the stored user settings
        //ID_Market comes from the pushed arguments bundle
        //Flag_loading = true will mentions that system is currently in refreshing !
        if (savedInstanceState == null) {       //First Creation
            if (Frag_Push_Bundle != null) {
                String Frag_Push_Bundle_ORDER="";
                // A missing ORDER becomes an empty string, so the switch below matches no case and
                // no request is sent.
                if (Frag_Push_Bundle.getString("ORDER")!=null) Frag_Push_Bundle_ORDER=Frag_Push_Bundle.getString("ORDER");//Push Value "ORDER"
                Log.d("CCC","ORDER is "+Frag_Push_Bundle_ORDER);
                // Both orders set the same MID filter and newest-first sort and fetch the first
                // page from offset 0.
                switch (Frag_Push_Bundle_ORDER) {
                    case "SEARCH_MARKET_PRODUCTS" : {
                        //***** (TWO) SEARCH_MARKET_PRODUCTS *****
                        ID_Market = Frag_Push_Bundle.getString("ID_Market");
                        final String Search_Barcode = Frag_Push_Bundle.getString("Barcode");

                        //**************** Set Search Filters ****************
                        Filters.put("MID",ID_Market);
                        Sorts.put("SRT2_NEW","1");

                        //**************************************
                        Log.d("CCC","TWO");
                        // First page: offset 0, 14 items, no refresh, coordinates sent as 0.
                        Search_Owner_Goods(ID_Users,"0",rangeLimit,0,0,"SEARCH",Filters,Sorts,false);
                        // Clearing the arguments means a later onCreateView with no saved state
                        // finds no ORDER and does not send the first-page request again.
                        Frag_Push_Bundle.clear();
                    }
                    break;
                    case "LIST_MARKET_PRODUCTS" : {
                        //***** (TWO) LIST_MARKET_PRODUCTS *****
                        ID_Market = Frag_Push_Bundle.getString("ID_Market");
                        //**************** Set Search Filters ****************
                        Filters.put("MID",ID_Market);
                        Sorts.put("SRT2_NEW","1");
                        //**************************************
                        Log.d("CCC","TWO");
                        Search_Owner_Goods(ID_Users,"0",rangeLimit,0,0,"SEARCH",Filters,Sorts,false);
                        Frag_Push_Bundle.clear();
                    }
                    break;
                }
            }

        /******** CASE RESTORE (Process "SavedInstance" GETs) ******************************/

        //Attach Adapter with the stored GoodsModelList
        //ID_Market is restored from SavedInstance
        }else {     //Restore
            Log.d("LifeCycle", "List_Goods_Owner_Frag <--> Returned from SavedInstance");
            // Filters and sorts are rebuilt from the restored ID_Market so later page requests use
            // the same filter as the first load.
            ID_Market = savedInstanceState.getString("ID_Market");
            Filters.put("MID",ID_Market);
            Sorts.put("SRT2_NEW","1");
            GoodsModelList = savedInstanceState.getParcelableArrayList("GoodsModelList");
            // The restore path sends no request, so paging is turned on for the next scroll.
            flag_loading = false;
            // The adapter is built here because Search_Owner_Goods, which normally creates it, is
            // not called on this path.
            GoodsListAdapter = new ListAdapter_Goods_Owner(getActivity(), GoodsModelList);
            ItemsGoodsGridView.setAdapter(GoodsListAdapter);
            GoodsListAdapter.notifyDataSetChanged();

            swipeRefreshLayout.setRefreshing(false);

        }

        /******** Main Listener Gestures ******************************/
        ItemsGoodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
                public void onScroll ( final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                // Index of the last visible data item with the header left out: for
                // firstVisibleItem 10 and visibleItemCount 6, enditem is 10 + 1 + 6 - 1 - 1 = 15.
                int enditem = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                int listEndItem = totalItemCount - headItems;
                int Current_GoodsModelList_Size = GoodsModelList.size();

                // With 23 total rows, listEndItem is 22 and 22 <= 15 + 7, so the next page is
                // asked for. A totalItemCount of 0 means the grid has no rows yet, and
                // flag_loading blocks repeats while a request runs or after the last page.
                if (listEndItem <= (enditem + earlyLoading) && totalItemCount != 0 && !flag_loading) { //Earlyload without scroll detection.
                    //Request the next items
                    Search_Owner_Goods(ID_Users, String.valueOf(Current_GoodsModelList_Size), rangeLimit, MyLatitude, MyLongitude, "SEARCH", Filters, Sorts, false);
                    // Search_Owner_Goods has just set a new adapter on the grid; selecting
                    // firstVisibleItem keeps the rows the user was looking at in view.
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

            // The header frame and the floating button open the product creation screen for this
            // market in the same way, passing ID_Market in its arguments.
            AddProductFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Go to Create_Product_Frag for this market
                    Bundle ToCreateFragBundle=new Bundle();
                    ToCreateFragBundle.putString("ID_Market",ID_Market);
                    Fragment AddProductFrag = new Create_Product_Frag();
                    AddProductFrag.setArguments(ToCreateFragBundle);
                    // add keeps this fragment under the new one and addToBackStack lets back
                    // return to it; executePendingTransactions runs the transaction at once
                    // instead of at a later point on the main thread.
                    getFragmentManager().beginTransaction()
                            .add(R.id.activity_container, AddProductFrag, "CreateProductFrag")
                            .addToBackStack("ListGoodsOwnerFrag").commit();
                    getFragmentManager().executePendingTransactions();
                }
            });
            FAB_ADD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Go to Create_Product_Frag for this market
                    Bundle ToCreateFragBundle=new Bundle();
                    ToCreateFragBundle.putString("ID_Market",ID_Market);
                    Fragment AddProductFrag = new Create_Product_Frag();
                    AddProductFrag.setArguments(ToCreateFragBundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.activity_container, AddProductFrag, "CreateProductFrag")
                            .addToBackStack("ListGoodsOwnerFrag").commit();
                    getFragmentManager().executePendingTransactions();
                }
            });


        return Main_View;
    } //END onCreateView


    /**
     * Restarts paging from offset 0 with the refresh flag, which clears the list and invalidates
     * replies to earlier requests. The swipe spinner is hidden at once, and the loading image
     * shows progress instead.
     */
    public void Refresh_List() {
        //Reload the list from the first item
            Search_Owner_Goods(ID_Users, "0", rangeLimit, 0, 0, "SEARCH", Filters, Sorts,true);
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends one page request and appends its items to GoodsModelList. The parameters shadow the
     * fields of the same names, so the values passed in are the ones sent and used, and Filters
     * and Sorts are turned into JSON only when the request body is built. Callers pass firstLimit
     * as the number of items already held, so each page continues where the list ends.
     */
    public void Search_Owner_Goods(
            final String ID_Users, final String firstLimit, final String rangeLimit,
            final double MyLatitude, final double MyLongitude, final String Used_For, HashMap Filters, HashMap Sorts, Boolean Flag_Refresh) {

        // Prepare_Adapter
        GoodsListAdapter = new ListAdapter_Goods_Owner(getActivity(), GoodsModelList);
        // A new adapter over the same list is set on every call, so items already in the list stay
        // shown.
        ItemsGoodsGridView.setAdapter(GoodsListAdapter);

        if (Flag_Refresh) {
            // Raising the counter before clearing makes any reply still pending for the old list
            // fail its generation check.
            requestGeneration++;
            GoodsModelList.clear();
            GoodsListAdapter.notifyDataSetChanged();
        }

        // Start animation Should go before flag_loading

        Goods_Loading_Image.setVisibility(View.VISIBLE);
        Goods_Loading_Image.setEnabled(true);
        Anim_Goods_Loading_Image.start();
        // Placeholder text shown while loading, cleared when items arrive.
        Page_BG_Message.setText("در حال بارگذاری آگهی های شما ..");

        // Process of Last query is not complete
        this.flag_loading = true;
        // Kept for this request only; the listeners compare it with the field when the reply
        // comes.
        final int generation = requestGeneration;

        // REST  --> Launch query_code and push answer to received

        StringRequest REQUEST_Order = new StringRequest(Request.Method.POST, products_item_each_shop_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String SERVER_Respond) {
                // Drops replies that belong to a list cleared by a later refresh, so old pages are
                // not appended to the new one.
                if (generation != requestGeneration) return;
                REST received = new REST(getContext(), SERVER_Respond);
                // A null value array is taken as no items and handled in the else branch below.
                if (received.getRES_VAL_ARRAY() != null) {

                    Page_BG_Message.setText("");

                    // An element that fails to parse is logged and skipped; the others are still
                    // added.
                    for (int i = 0; i < received.getRES_VAL_ARRAY().length(); i++) {
                        try {
                        JSONObject each_JSON_val = received.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Goods_Model each_GoodsModel = new Item_Goods_Model();
                            each_GoodsModel.setAllItems(each_JSON_val);
                            GoodsModelList.add(each_GoodsModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                    // Stop animation; a short page means there is nothing more to load

                    GoodsListAdapter.notifyDataSetChanged();
                    hideLoadingAnimDialog();
                    // Paging stays on only after a full page: 14 items gives false, so the next
                    // scroll loads from offset 14, while 9 items gives true and paging stops.
                    flag_loading = (received.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) ? true : false;

                } else {
                    // With no items, the no-products message is shown and paging stays off; any
                    // exception from setting the text is ignored.
                    try { Page_BG_Message.setText("کسب و کار شما آگهی محصولات و خدمات ندارد\nبرای معرفی آنها آگهی ایجاد کنید"); } catch (Exception e){}
                    hideLoadingAnimDialog();
                    flag_loading = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged before the generation check, so an error from before a
                // refresh is logged but changes nothing else.
                if (generation != requestGeneration) return;
                Page_BG_Message.setText("خطای بارگذاری آگهی ، مجددا سعی نمایید");
                hideLoadingAnimDialog();
                // Paging is turned back on so the next scroll retries the same offset, since
                // nothing was added to the list.
                flag_loading = false;
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> parametersMap = new HashMap<>();
                parametersMap.put("ID_Users", ID_Users); //string
                parametersMap.put("Token", Token); //string
                parametersMap.put("Req_Type", "OWNER");
                parametersMap.put("firstLimit", firstLimit); //string
                parametersMap.put("rangeLimit", rangeLimit); //string
                // Zero coordinates are sent as the text 0.0.
                parametersMap.put("Lat", String.valueOf(MyLatitude)); // DOUBLE
                parametersMap.put("Long", String.valueOf(MyLongitude)); // DOUBLE
                parametersMap.put("Used_For", Used_For);
                // A JSONObject built from a map takes its entries as keys and values, so F becomes
                // an object with the single key MID holding the market ID, and S becomes
                // {"SRT2_NEW":"1"}.
                JSONObject obj_Filters = new JSONObject(Filters);
                JSONObject obj_Sorts = new JSONObject(Sorts);
                parametersMap.put("F", obj_Filters.toString());
                parametersMap.put("S", obj_Sorts.toString());
                return parametersMap;
            }
        };

        // Queued with the tag Search_Owner_Goods; the reply is handled later in the listeners
        // above.
        Coole.getInstance().addToRequestQueue(REQUEST_Order, "Search_Owner_Goods");


    }

    /**
     * Undoes the loading state set at the start of Search_Owner_Goods by stopping the frames and
     * hiding the image.
     */
    private void hideLoadingAnimDialog() {
        Anim_Goods_Loading_Image.stop();
        Goods_Loading_Image.setVisibility(View.GONE);
        Goods_Loading_Image.setEnabled(false);
    }


    /**
     * Builds a one-step showcase anchored on an image looked up in the activity rather than in
     * this fragment's view; the sequence is keyed by the string passed to its constructor, and the
     * dismiss button and mask use the colours set below.
     */
    private void Show_Help() {
        ImageView Anchor_Img = (ImageView) getActivity().findViewById(R.id.grid_selector_image);
        ShowcaseConfig Show_Config = new ShowcaseConfig();
        Show_Config.setDelay(500); // half second between each showcase view
        Show_Config.setFadeDuration(500);
        Show_Config.setButtonBGColor(Color.parseColor("#FFFFFF"));
        Show_Config.setDismissTextColor(Color.parseColor("#308080"));
        Show_Config.setMaskColor(Color.parseColor("#CC113355"));
        MaterialShowcaseSequence Show_Sequence = new MaterialShowcaseSequence(getActivity(), "List_Goods_Owner6");
        Show_Sequence.setConfig(Show_Config);
        Show_Sequence.addSequenceItem(Anchor_Img, getString(R.string.Help_Jobs_Left_Sidebar), getString(R.string.Help_OK_Button), R.drawable.demo_edit_product2);
        Show_Sequence.start();
    }

    /**
     * Inserts a new item at Position built from the given JSON; a null object is ignored. Position
     * must be from 0 to the list size, or ArrayList.add throws, and 0 places the item first, right
     * under the header.
     */
    public void Add_Product_To_List(int Position, JSONObject NewJObject) {
        if (NewJObject == null) return ;
        Item_Goods_Model newItem = new Item_Goods_Model();
        newItem.setAllItems(NewJObject);
        GoodsModelList.add(Position,newItem);
        GoodsListAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to delete the product and removes the row at the given position only when
     * the reply's Result is DELETED. Any other Result leaves the list as it is, and a reply that
     * is not JSON or has no Result is logged by the catch.
     */
    public void Remove_Product(String Product_ID, final int position) {
        String Product_Remove_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_product.php";

        final String Users_ID = Shared_User.get_one(getContext(), "ID_Users");
        final String User_Token = Shared_User.get_one(getContext(), "Token");

        StringRequest Remove_Request = new StringRequest(Request.Method.POST, Product_Remove_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (resJson.getString("Result").equals("DELETED")) {
                        GoodsModelList.remove(position);
                        GoodsListAdapter.notifyDataSetChanged();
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
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parametersMap = new HashMap<>();
                parametersMap.put("ID_Users", Users_ID);
                parametersMap.put("Token", User_Token);
                parametersMap.put("ID_Product", Product_ID);
                parametersMap.put("Type", "Remove_Product");
                return parametersMap;
            }
        };

        Coole.getInstance().addToRequestQueue(Remove_Request, "Remove_Product");
    }

    /**
     * Sends the new state for a product. On result code 1, the first returned object replaces the
     * fields of the item at position and the dialog tagged DialogFragGoodsOwner is dismissed; code
     * 0 changes nothing.
     */
    public void Toggle_Product_State(String Product_ID, final int position, final String New_State) {
        String Toggle_Request_URL = Shared_Servers.get_one(getContext(), "URL_Server") + "item_product.php";

        final String Users_ID = Shared_User.get_one(getContext(), "ID_Users");
        final String User_Token = Shared_User.get_one(getContext(), "Token");

        StringRequest Status_Request = new StringRequest(Request.Method.POST, Toggle_Request_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String server_response) {
                REST SERVER_RESPONDS = new REST(getContext(), server_response);
                switch (SERVER_RESPONDS.getRES_CODE()) {
                    case "1": {
                        // A null first element skips the update but still dismisses the dialog.
                        if (!SERVER_RESPONDS.getRES_VAL_ARRAY().isNull(0)) {
                            try {
                                JSONObject Item_JSON_OBJECT = (JSONObject) SERVER_RESPONDS.getRES_VAL_ARRAY_OBJECT(0);
                                Update_Product_in_List(position, Item_JSON_OBJECT);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("JSON_Object", "RES_VAL_ARRAY(0) is NULL!");
                        }
                        // A reply that arrives after the fragment is detached has no activity, so
                        // the dialog lookup is skipped.
                        if (getActivity() == null) break;
                        // The dialog is looked up in the platform fragment manager, not in the
                        // support one this fragment uses, so it is found only if it was shown
                        // through that manager.
                        android.app.Fragment MyDialogFrag = getActivity().getFragmentManager().findFragmentByTag("DialogFragGoodsOwner");
                        if (MyDialogFrag != null) {
                            android.app.DialogFragment DF = (android.app.DialogFragment) MyDialogFrag;
                            DF.dismiss();
                        }
                    }
                    break;
                    case "0": {

                    } break;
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
                Map<String, String> parametersMap = new HashMap<>();
                parametersMap.put("ID_Users", Users_ID);
                parametersMap.put("Token", User_Token);
                parametersMap.put("ID_Product", Product_ID);
                parametersMap.put("Type", "State_Product");
                parametersMap.put("New_State", New_State);
                return parametersMap;
            }
        };

        Coole.getInstance().addToRequestQueue(Status_Request, "Toggle_Product_State");
    }

    /**
     * Overwrites the fields of the item at Position in place rather than replacing the item. The
     * log line reads Title with getString, so an object without Title throws JSONException before
     * the item changes, and Toggle_Product_State catches it.
     */
    public void Update_Product_in_List(int Position, JSONObject NewJObject) throws JSONException {
        if (NewJObject == null) return ;
        Log.d("CCC", "Position:" + String.valueOf(Position) + " Title:" + NewJObject.getString("Title"));
        GoodsModelList.get(Position).setAllItems(NewJObject);
        GoodsListAdapter.notifyDataSetChanged();
    }


}
