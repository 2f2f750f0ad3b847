/*
 * Shows shops near a chosen position as a paged list, plus a Google Map in a sliding-up panel that
 * marks each loaded shop. On each start, Map_And_Location_Method reads a GPS fix or falls back to
 * the last saved history position. It then fills the panel with either the map layout or a
 * location-error layout and asks Load_Shops for the first page. Scrolling near the end asks for
 * further pages, using the current row count as the offset. Load_Shops posts a Volley request and
 * appends the parsed rows to ShopsModelList, which the list adapter shares; setUpMap places
 * markers only for rows from CounterLocation onward. Position, titles, filters, sorts, loaded rows
 * and the GPS status number are saved in the instance state and restored in onCreate before the
 * views are built.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Coole.Shared_Usage_Preferences;
import ir.sellario.Dialog.Dialog_General_User_Guest;
import ir.sellario.Dialog.Loading_Anim_Dialog;
import ir.sellario.Dialog.OK_DIAL_CHECKBOX;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Shops;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Location.GPSTracker;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Location.Shared_Location_History;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Settings.Shared_Settings;
import ir.sellario.Tools.Get_Icon;
import ir.sellario.Tools.REST;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the map-ready, map-click and Play services connection callbacks. The fragment's own
 * onMapClick and onMapLongClick only log; onMapReady installs a separate click listener on the
 * map, and that listener is what picks a new position.
 */
public class MainList_3_Shops_New_Frag extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once, in onCreateView, and reused when the view is created again.
     * Map_And_Location_Method connects it on each start, and onStop disconnects it when it is
     * connected.
     */
    private GoogleApiClient mGoogleApiClient = null;

    /**
     * Static, so the address label is shared by every instance. It shows either geocoded text, a
     * status message or the restored address.
     */
    private static TextView gpsAddress;
    /**
     * Public and static. Within this class it is expanded when no location is available and
     * collapsed once a position is chosen or GPS comes back on.
     */
    public static SlidingUpPanelLayout SlidingUpPanel;
    private ViewGroup LayoutSlidingUp;
    /**
     * Comes from inflate with a parent, so it holds the panel's FrameLayout itself and
     * findViewById on it searches whatever layouts were added. It is null until the first inflate
     * and again after onDestroyView; Refresh_List inflates the map layout when it is null.
     */
    private View SlidingUpView;
    /**
     * Null until onMapReady delivers the map. It is set back to null in onDestroyView and by the
     * settings button when the map fragment is removed, which makes SelectLocationFromMap and
     * setUpMapIfNeeded request it again.
     */
    private GoogleMap mMap;
    private View rootView;
    private View headerView;
    /**
     * Pixel size of the scaled position-marker bitmaps. The detected-position marker subtracts 10
     * on each side, giving 80 by 80.
     */
    private int marker_height = 90;
    private int marker_width = 90;

    private TextView StickyHeader_Text1;
    private TextView Footer_Text;
    private TextView Title_Header;
    private TextView Item_Counter;
    private ListAdapter_Shops ShopsListAdapter;
    public static StickyListHeadersListView Items_Shops_ListView;
    /**
     * Rows shown by the list. The adapter is built over this same object in onCreateView, so rows
     * are added or cleared in place and each change is followed by notifyDataSetChanged. Only
     * onCreate replaces the object, with the restored list, and it does so before the adapter
     * exists.
     */
    private ArrayList<Item_Shops_Model> ShopsModelList = new ArrayList<>();
    /**
     * Markers for the shop rows, in row order. removeMarkers both takes them off the map and
     * empties this list, and every caller also sets CounterLocation back to 0 so the two stay in
     * step.
     */
    private List<Marker> Shops_Markers_List = new ArrayList<>();
    /**
     * Position used for every list request and for the marker distances. These fields are static,
     * so all instances share them; they are also saved in the instance state. A GPS fix, the
     * history, a map click or a history choice sets them.
     */
    public static double MyLatitude;
    public static double MyLongitude;

    private Marker infoWindowMarker;
    Marker Detected_Marker_1 = null;
    /**
     * Marker for the detected position, added in onMapReady at the coordinates held when the map
     * arrives.
     */
    Marker Detected_Marker_2 = null;
    /**
     * Marker for the last position picked by a map click. At most one exists, because the previous
     * one is removed before a new one is added. It is not in Shops_Markers_List, so removeMarkers
     * leaves it on the map.
     */
    Marker Selected_Marker = null;

    private Get_Icon GI;
    private Address_Tools AT;
    private GPSTracker GT;
    /**
     * Last fused-provider location, stored by onConnected. Only the my-place button reads it, and
     * that button shows a message while it is null.
     */
    private static Location current_location;

    private Dialog_General_User_Guest Dialog_User_Guest;
    private String Items_Shops_Connection_URL;
    /**
     * The user id and token are read from Shared_User in onCreateView and, on restore, in
     * onCreate; getParams sends both with every list request.
     */
    private String ID_Users;
    private String Token;
    /**
     * Offset of the next page, kept as a string. A value of "0" means a fresh list, which also
     * makes Load_Shops play the fade-out filter icon. The scroll listener sets it to the current
     * row count before asking for more rows.
     */
    private String firstLimit = "0";
    /**
     * Page size, kept as a string and parsed in the reply handler. A reply with fewer rows than
     * this, for example 9 rows when 14 were asked for, ends paging.
     */
    private String rangeLimit = "14";
    private FancyButton Retry_Button;
    /**
     * One header view and one footer view are added to the list. The scroll listener subtracts
     * these 2 from positions and counts so that only shop rows are measured.
     */
    private int head_and_foot_Items = 2;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private int earlyLoading = 7;
    /**
     * Adapter count captured when a reply arrives, before the new rows are appended.
     */
    private int CounterAdapter;
    /**
     * Filter and sort maps, sent as JSON with every request. Load_Shops replaces these fields with
     * the maps it is given, so later pages and refreshes reuse the last search's maps.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();

    private String Head_Title;
    private String Empty_Title;
    private String Empty_Desc;

    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean _hasLoadedOnce = false;
    /**
     * True when onCreate received a bundle. In that case the restored filters and sorts are kept
     * instead of cleared.
     */
    private boolean _hasSavedInstance = false;
    /**
     * Stops the scroll listener from starting another page. It is true while a request is in
     * flight and stays true after a short or empty page has ended the list. Errors set it back to
     * false so that scrolling can retry.
     */
    private boolean flag_loading = false;
    /**
     * Incremented by each Load_Shops call. Each request remembers its own number, and a reply
     * whose number is no longer current is ignored.
     */
    private int loadGeneration = 0;

    private LinearLayout Map_Btn_Settings;
    private LinearLayout Map_Btn_Satellite;
    private LinearLayout Map_Btn_Relocate;
    private LinearLayout Map_Btn_MyPlace;
    private LinearLayout Map_Btn_ZoomOut;
    private LinearLayout Map_Btn_ZoomIn;
    private ImageView Select_Position_Button;
    private ImageView Setting_Location_Button;
    private ImageView Select_View_Button;

    private Spinner Spinner_Location_History;
    private LinearLayout Ok_Button_Location;
    private LinearLayout Cancel_Button_Location;
    private LinearLayout TurnOn_Button_Location;
    private LinearLayout Select_From_Map_Button;
    /**
     * Set when the user is asked to tap the map, either because GPS is unavailable or because
     * relocate was pressed. A non-guest map click clears it after taking the new position.
     */
    private boolean Flag_select_From_Map = false;
    private AnimationDrawable Anim_Select_Position;
    /**
     * Number of rows in ShopsModelList that already have markers. setUpMap starts from this row
     * and then sets it to the list size, so appending a page marks only the new rows. It is reset
     * to 0 whenever the list or the markers are cleared.
     */
    private int CounterLocation = 0;
    /**
     * Saved and restored with the instance state; static, so all instances share them.
     */
    private static double MyRealLatitude, MyRealLongitude;
    /**
     * Read by Map_And_Location_Method on each start: 0 not yet captured, 1 captured, 2
     * unavailable. It is saved and restored, so a re-created fragment takes the restored branch
     * instead of reloading the list.
     */
    private int KnowGpsStatus = 0;
    /**
     * Distance label built by setUpMap. It is overwritten for each row, so it holds the last
     * marker's label, and it is saved in the instance state.
     */
    private String FinalDistance;
    /**
     * Address text for the current position. It is saved in the instance state and shown again in
     * gpsAddress on restore.
     */
    private String LocationAddress;
    private ImageButton Btn_Search_Address;
    private EditText Searched_Address;
    private ImageView Selected_Location_Image;
    private ImageView image_fadeout;
    private LinearLayout Empty_Shops_List;
    /**
     * Dismissed and cleared in onDestroy through hidePDialog.
     */
    private Loading_Anim_Dialog pDialog;
    private ImageView Shops_Loading_Image;
    private AnimationDrawable Anim_Shops_Loading_Image;

    private Vibrator vib;
    /**
     * Matches location-provider changes, so that receiver_Location runs when GPS is turned on or
     * off.
     */
    private IntentFilter intentFilterGPS;
    private TextView Empty_Title_TextView;
    private TextView Empty_Desc_TextView;
    private WebView Ad_box;
    private int click_klid;

    public MainList_3_Shops_New_Frag() {
        // Required empty public constructor
    }

    /**
     * Saves the rows, flags, positions, texts and the filter and sort maps. onCreate reads them
     * all back except ID_Users and Token, which it takes from Shared_User instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // The whole row list goes into the bundle, so a restored fragment shows it again without a
        // new request; the RESTORED path does not reload.
        outState.putParcelableArrayList("ShopsModelList", ShopsModelList);
        outState.putBoolean("_hasLoadedOnce", _hasLoadedOnce);
        outState.putBoolean("flag_loading", flag_loading);
        outState.putInt("KnowGpsStatus", KnowGpsStatus);

        outState.putDouble("MyLatitude", MyLatitude);
        outState.putDouble("MyLongitude", MyLongitude);
        outState.putDouble("MyRealLatitude", MyRealLatitude);
        outState.putDouble("MyRealLongitude", MyRealLongitude);
        outState.putString("FinalDistance", FinalDistance);

        outState.putString("ID_Users", ID_Users);
        outState.putString("Token", Token);
        outState.putString("LocationAddress", LocationAddress);
        outState.putString("Head_Title", Head_Title);
        outState.putString("Empty_Title", Empty_Title);
        outState.putString("Empty_Desc", Empty_Desc);

        outState.putSerializable("Filters", Filters);
        outState.putSerializable("Sorts", Sorts);
    }

    @Override
    public void onPause() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onPause");
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onCreate");
        super.onCreate(savedInstanceState);

        // When the bundle is present, the restored values, including the rows, replace the field
        // defaults before onCreateView builds the adapter over ShopsModelList.
        _hasSavedInstance = savedInstanceState != null;
        if (_hasSavedInstance) {
            _hasLoadedOnce = savedInstanceState.getBoolean("_hasLoadedOnce");
            flag_loading = savedInstanceState.getBoolean("flag_loading");
            KnowGpsStatus = savedInstanceState.getInt("KnowGpsStatus");
            MyLatitude = savedInstanceState.getDouble("MyLatitude");
            MyLongitude = savedInstanceState.getDouble("MyLongitude");
            MyRealLatitude = savedInstanceState.getDouble("MyRealLatitude");
            MyRealLongitude = savedInstanceState.getDouble("MyRealLongitude");
            FinalDistance = savedInstanceState.getString("FinalDistance");

            // The user id and token come from Shared_User, not the bundle, so the stored session
            // values win over the saved ones.
            ID_Users = Shared_User.get_one(getContext(), "ID_Users");
            Token = Shared_User.get_one(getContext(), "Token");
            LocationAddress = savedInstanceState.getString("LocationAddress");
            Head_Title = savedInstanceState.getString("Head_Title");
            Empty_Title = savedInstanceState.getString("Empty_Title");
            Empty_Desc = savedInstanceState.getString("Empty_Desc");

            // Unchecked casts; the bundle holds the same HashMap types that onSaveInstanceState
            // stored.
            Filters = (HashMap<String, String>) savedInstanceState.getSerializable("Filters");
            Sorts = (HashMap<String, String>) savedInstanceState.getSerializable("Sorts");
            // The restored list object replaces the field. The adapter is created later, in
            // onCreateView, so it wraps this restored list.
            ShopsModelList = savedInstanceState.getParcelableArrayList("ShopsModelList");

            Log.d("KnowGpsStatus", String.valueOf(KnowGpsStatus));
        }

        GI = new Get_Icon();
        AT = new Address_Tools();
        GT = new GPSTracker();
        GT.getLocation(getActivity());

        // The filters and sorts just restored from the bundle are kept for the later pages.
        if (!_hasSavedInstance) {
            Filters.clear();
            Sorts.clear();
        }

        click_klid = 0;

        // Used for the 200 ms vibration when the map is tapped, and only if the device reports a
        // vibrator.
        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onCreateView");
        rootView = inflater.inflate(R.layout.list_shops_around, container, false);
        // The client is built only once per fragment instance; when the view is created again it
        // keeps the existing client and its listeners.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(rootView.getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        Items_Shops_ListView = (StickyListHeadersListView) rootView.findViewById(R.id.shops_new_listview);

        StickyHeader_Text1 = (TextView) rootView.findViewById(R.id.stickyheader_text);
        headerView = inflater.inflate(R.layout.list_shops_around_header, null);
        // The header added here and the footer added below are the two views that
        // head_and_foot_Items removes from the scroll arithmetic.
        Items_Shops_ListView.addHeaderView(headerView);

        Items_Shops_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        View footerView = inflater.inflate(R.layout.lists_footer, null, false);
        Items_Shops_ListView.addFooterView(footerView);
        Footer_Text = (TextView) rootView.findViewById(R.id.lists_footer_text);
        // The adapter keeps a reference to ShopsModelList, which already holds any restored rows
        // at this point.
        ShopsListAdapter = new ListAdapter_Shops(getActivity(), ShopsModelList);
        Items_Shops_ListView.setAdapter(ShopsListAdapter);
        Retry_Button = (FancyButton) rootView.findViewById(R.id.Btn_Retry);

        Selected_Location_Image = (ImageView) rootView.findViewById(R.id.selected_location_type_image);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        SlidingUpPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.shops_sliding_layout);
        Shops_Loading_Image = (ImageView) rootView.findViewById(R.id.shops_loading_circle);
        Anim_Shops_Loading_Image = (AnimationDrawable) Shops_Loading_Image.getDrawable();
        image_fadeout = (ImageView) rootView.findViewById(R.id.image_fadeout);
        Title_Header = (TextView) rootView.findViewById(R.id.txt_header_title);
        Item_Counter = (TextView) rootView.findViewById(R.id.Item_Counter);
        Empty_Shops_List = (LinearLayout) rootView.findViewById(R.id.empty_shops_list);
        Empty_Title_TextView = (TextView) rootView.findViewById(R.id.empty_title);
        Empty_Desc_TextView = (TextView) rootView.findViewById(R.id.empty_description);


        gpsAddress = (TextView) rootView.findViewById(R.id.dialog_status_text);
        //Initialize Connection URL
        Items_Shops_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_shops.php";
        //Initialize User Session
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");
        Dialog_User_Guest = new Dialog_General_User_Guest(getActivity());
        LinearLayout list_parent = (LinearLayout) rootView.findViewById(R.id.list_parent);

        String theme = Shared_Settings.get_one_Global(getActivity(), "AppTheme");
        // Only the Day and Trans themes change the list background; Sky, Night and any other value
        // keep the layout's own background.
        switch (theme) {
            case "Day":

                list_parent.setBackgroundResource(R.color.ITEM_Pages_BG);
                break;
            case "Sky":

                break;
            case "Night":

                break;
            case "Trans":

                list_parent.setBackgroundResource(R.color.transparent);
                break;
            default:
                break;
        }
        // On restore, the texts that onCreate read back are shown before any request runs.
        if (savedInstanceState != null) {
            gpsAddress.setText(LocationAddress);
            Title_Header.setText(Head_Title);
            Empty_Title_TextView.setText(Empty_Title);
            Empty_Desc_TextView.setText(Empty_Desc);
        }
        String HTML_FILE = "";
        String userType = Shared_User.get_one(getContext(), "UserType");
        // Any other user type leaves HTML_FILE empty, so the remote page is the ads base URL by
        // itself.
        switch (userType) {
            case "SELLER":
                HTML_FILE = "main_header/index_seller.html";
                break;

            case "BUYER":
                HTML_FILE = "main_header/index_buyer.html";
                break;

            case "GUEST":
                HTML_FILE = "main_header/index_guest.html";
                break;

        }
        Ad_box = (WebView) rootView.findViewById(R.id.full_webview);

        // A transparent background and software rendering let the layout behind show through the
        // ad box; overview mode together with a wide viewport fits the page to the box width.
        Ad_box.setBackgroundColor(0x00000000);
        Ad_box.getSettings().setLoadWithOverviewMode(true);
        Ad_box.getSettings().setUseWideViewPort(true);
        Ad_box.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        String html_default = "default_ad.html";
        // The bundled default page is requested first, and the remote page for the user type is
        // requested right after in the same WebView.
        Ad_box.loadUrl("file:///android_asset/" + html_default);

        String url = Shared_Servers.get_one(rootView.getContext(), "URL_Ads") + HTML_FILE;
        Ad_box.loadUrl(url);
        final ImageView MapOpenClose = (ImageView) rootView.findViewById(R.id.dialog_status_map_close);

        // Swaps the handle icon for the panel state. Expanding the panel also places any shop
        // markers not yet placed, through setUpMapIfNeeded.
        SlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                MapOpenClose.setImageResource(R.drawable.btn_pull_up3);
            }

            @Override
            public void onPanelExpanded(View panel) {
                MapOpenClose.setImageResource(R.drawable.btn_pull_down3);
                setUpMapIfNeeded();
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });

        Items_Shops_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Example: firstVisibleItem 5 with 6 visible gives lastInScreen 11 and visible 8.
                // A totalItemCount of 16 gives total 14. Since 14 is at most 8 + 7 and above 0,
                // the next page is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                int visible = lastInScreen - 1 - head_and_foot_Items;
                int total = totalItemCount - head_and_foot_Items;

                // The check total > 0 stops a load while the list holds only the header and the
                // footer; the first page comes from the location setup or a refresh instead.
                if (total <= visible + earlyLoading && total > 0) {


                    // flag_loading stops repeat requests, because onScroll fires many times while
                    // one page is still in flight or after the list has ended.
                    if (!flag_loading) {
                        // The offset is the number of rows already loaded. For example, with 14
                        // rows the next request starts at 14 and asks for 14 more.
                        int rangeLimit_Int = ShopsModelList.size();
                        firstLimit = String.valueOf(rangeLimit_Int);

                        Log.d("Method_Run", "Safely Remove Load4");
                        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

                        //Keep scrolled position
                        Items_Shops_ListView.setSelectionFromTop(firstVisibleItem, 0);

                    }
                }
            }
        });


        // Pull-to-refresh and the retry button both run Refresh_List, which also clears filters
        // and sorts.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh Your List
                Refresh_List();
            }
        });


        Retry_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Refresh_List();
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onStop");
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Pairs with the registerReceiver call in Map_And_Location_Method, which runs on every
        // start.
        getActivity().unregisterReceiver(receiver_Location);
        GT.stopUpdates(getActivity());
    }

    @Override
    public void onResume() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onDestroyView");
        super.onDestroyView();
        // The panel's map is inflated into the activity's fragment manager: it leaves with this
        // view, so that onStart inflates the panel again and setUpMap marks the shops on the new map.
        Fragment Map_Fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.shop_list_map);
        if (Map_Fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(Map_Fragment).commitAllowingStateLoss();
        }
        // With the view gone, the old panel content, map and markers are dropped and
        // CounterLocation goes back to 0. The next setUpMap therefore marks every row on the new
        // map.
        SlidingUpView = null;
        mMap = null;
        Shops_Markers_List.clear();
        CounterLocation = 0;
    }

    @Override
    public void onDestroy() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onDestroy");
        super.onDestroy();
        // Closes the loading dialog if one is still showing, so it does not outlive the fragment.
        hidePDialog();
    }

    @Override
    public void onStart() {
        Log.d("LifeCycle", "MainList_3_Shops_New_Frag --- onStart");
        super.onStart();

        // Every start re-runs the location and panel setup. Any exception there is printed, and
        // the fragment carries on without it.
        try {
            Map_And_Location_Method();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Map Methods Begins
    @Override
    public void onMapClick(LatLng point) {
        Log.d("Method_Run", "onMapClick");
    }

    @Override
    public void onMapLongClick(LatLng point) {
        Log.d("Method_Run", "onMapLongClick");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("Method_Run", "onMapReady");
        mMap = googleMap;
        try {
            // Applies the raw JSON style. A style that fails to parse or cannot be found is only
            // logged, and the map keeps its default look.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(rootView.getContext(), R.raw.map_style_json));
            if (!success) {
                Log.e("MapsActivityRaw", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapsActivityRaw", "Can't find style.", e);
        }
        //Add My location
        LatLng location_me = new LatLng(MyLatitude, MyLongitude);
        // Marks the position held when the map arrives. The marker is 10 pixels smaller on each
        // side than the selected-position marker.
        MarkerOptions marker_me = new MarkerOptions()
                .position(location_me)
                .title("\u200E- موقعیت شناسایی شده -")
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("marker_my_location_green", marker_width - 10, marker_height - 10)));
        Detected_Marker_2 = mMap.addMarker(marker_me);
        // This listener replaces the fragment's own onMapClick for this map. Any non-guest tap
        // picks a new position, whether or not Flag_select_From_Map is set.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng point) {

                // The vibration, message and manual-location icon appear for guests too. Only the
                // change of position is limited to non-guest users.
                if (vib.hasVibrator()) {
                    vib.vibrate(200);
                }
                Toast.makeText(getActivity(), "موقعیت جدید انتخاب شد", Toast.LENGTH_SHORT).show();

                Selected_Location_Image.setImageResource(R.drawable.icon_location_manual);

                if (Shared_User.get_one(getContext(), "UserType").equals("GUEST")) {
                    Dialog_User_Guest.show();
                } else {


                    // The tapped point becomes the position for requests, distances and the
                    // history entry.
                    MyLatitude = point.latitude;
                    MyLongitude = point.longitude;

                    MarkerOptions marker = new MarkerOptions()
                            .position(point)
                            .title("\u200Eموقعیت انتخاب شده")
                            .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("marker_my_location2", marker_width, marker_height)));
                    // The previous pick is removed first, so at most one selected marker exists.
                    if (Selected_Marker != null) {
                        Selected_Marker.remove();
                    }
                    Selected_Marker = mMap.addMarker(marker);

                    // Shows again any markers that the relocate button hid.
                    VisibleMarkers();

                    // The address is geocoded in Persian ("fa") and shown in the panel label.
                    LocationAddress = AT.getStrAddressStr(rootView.getContext(), MyLatitude, MyLongitude, "fa");
                    gpsAddress.setText(LocationAddress);


                    try {
                        // A failure to save the history entry is only printed; the reload below
                        // still runs.
                        Shared_Location_History.add_to_location_stack(getContext(), MyLatitude, MyLongitude, LocationAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    Select_Position_Button.setImageResource(R.drawable.icon_map_travel_w);


                    // Clears the rows, the markers and CounterLocation together and sets the
                    // offset back to "0", so the reload starts a new list and a new set of
                    // markers.
                    if (ShopsModelList.size() != 0) {
                        ShopsModelList.clear();
                        ShopsListAdapter.notifyDataSetChanged();
                    }
                    CounterLocation = 0;
                    removeMarkers();
                    firstLimit = "0";

                    // These titles are applied by Load_Shops before the request is sent.
                    Head_Title = "مشاغل نزدیک به مکان انتخاب شده";
                    Empty_Title = "موردی یافت نشد";
                    Empty_Desc = "لطفا موقعیت و یا صنف انتخاب شده را تصحیح نمایید";

                    Log.d("Method_Run", "Safely Remove Load1");
                    Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

                    Flag_select_From_Map = false;


                }
            }
        });
    }

    /**
     * Binds the map layout's controls from SlidingUpView, requests the map when none is held,
     * applies the status and attaches the button handlers. "TRUE" reloads page 0 around the
     * current position, "FALSE" asks the user to tap the map, and "RESTORED" only refreshes the
     * label. SlidingUpView must hold the map layout, because the lookups below expect its views.
     */
    private void SelectLocationFromMap(final FrameLayout SlidingUpPanel_Child, String status) {


        Btn_Search_Address = (ImageButton) SlidingUpView.findViewById(R.id.btn_search_address);
        Searched_Address = (EditText) SlidingUpView.findViewById(R.id.edittext_serached_address);
        Select_Position_Button = (ImageView) SlidingUpView.findViewById(R.id.map_point_location);
        Setting_Location_Button = (ImageView) SlidingUpView.findViewById(R.id.map_settings);
        Select_View_Button = (ImageView) SlidingUpView.findViewById(R.id.map_view);
        Map_Btn_Settings = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_settings);
        Map_Btn_Satellite = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_satellite);
        Map_Btn_Relocate = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_relocate);
        Map_Btn_MyPlace = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_myplace);
        Map_Btn_ZoomOut = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_zoomout);
        Map_Btn_ZoomIn = (LinearLayout) SlidingUpView.findViewById(R.id.map_btn_zoomin);

        // With no map held, the map is requested asynchronously. If neither location permission is
        // granted, the method returns here, before the status is applied or any button handler is
        // attached.
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.shop_list_map);
            mapFragment.getMapAsync(this);
            try {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        switch (status) {
            case "TRUE":
                // set lines when GPS is ON

                if (ShopsModelList.size() != 0) {
                    ShopsModelList.clear();
                    ShopsListAdapter.notifyDataSetChanged();
                }
                CounterLocation = 0;
                removeMarkers();
                firstLimit = "0";

                Head_Title = "کسب و کارهای اطراف شما";
                Empty_Title = "هیچ موردی یافت نشد";
                Empty_Desc = "خطای قطعی ارتباط و یا دسترسی غیرمجاز می باشد. لطفا برنامه را کاملا بسته و مجدد اجرا نمایید";
                Log.d("Method_Run", "Safely Remove Load2");
                Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

                break;
            case "FALSE":
                // set lines when GPS is not available
                Flag_select_From_Map = true;

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Only when the map is already held: the camera jumps to a fixed point at zoom 9,
                // then animates out to zoom 6 over 2000 ms.
                if (mMap != null) {
                    mMap.setMyLocationEnabled(false);
                    LatLng Ironhill = new LatLng(35.539596, 51.5887798);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Ironhill, 9));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(6f), 2000, null);
                }
                Toast.makeText(getActivity(), "روی موقعیت دلخواه اشاره کنید", Toast.LENGTH_LONG).show();
                break;
            // Nothing is reloaded: the restored rows stay, and only the label and the refresh
            // spinner are updated.
            case "RESTORED":
                // set lines when the panel is restored
                Log.d("LifeCycle", "MainList_3_Shops_New_Frag <--> Returned from SavedInstance");
                gpsAddress.setText(LocationAddress);
                swipeRefreshLayout.setRefreshing(false);
                break;

            default:
                break;
        }


        Btn_Search_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or unknown address makes Go_To_Address show its error message and leave
                // the camera where it is.
                String search_text = Searched_Address.getText().toString();
                Go_To_Address(search_text);

                // The guide dialog shows on every search until the usage preference
                // "AFTER_RELOCATE_BY_ADDRESS" holds "1".
                if (!Shared_Usage_Preferences.get_one(getContext(), "AFTER_RELOCATE_BY_ADDRESS").equals("1")) {
                    OK_DIAL_CHECKBOX ODC = OK_DIAL_CHECKBOX.newInstance("AFTER_RELOCATE_BY_ADDRESS", "", "راهنما", "پس از بارگذاری نقشه ، روی نقطه مورد نظر اشاره کنید تا جابجایی انجام شود", "فهمیدم");
                    ODC.show(getActivity().getFragmentManager(), "ODC");
                }


            }
        });

        Searched_Address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and take their default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    String search_text = Searched_Address.getText().toString();
                    Go_To_Address(search_text);
                    return true;
                }
                return false;
            }
        });

        Map_Btn_Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the panel to the error layout. The map fragment is removed and mMap is
                // cleared, so a later SelectLocationFromMap requests a new map.
                SlidingUpPanel_Child.removeAllViews();
                Fragment fragment = (Fragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.shop_list_map);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
                mMap = null;
                SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_status_err_location, SlidingUpPanel_Child);

                try {
                    ErrorLocation(SlidingUpPanel_Child);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map_Btn_Satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read once, before either branch. After the first branch switches to
                // satellite, the second test still sees normal, so one press toggles only once.
                // Map types other than normal and satellite are left unchanged.
                int map_type = mMap.getMapType();
                if (map_type == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    Select_View_Button.setImageResource(R.drawable.icon_map_view_building_w);

                }
                if (map_type == GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    Select_View_Button.setImageResource(R.drawable.icon_map_view_normal_w);

                }
            }
        });

        Map_Btn_Relocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests get the sign-up dialog and the map stays as it is.
                if (Shared_User.get_one(getContext(), "UserType").equals("GUEST")) {
                    Dialog_User_Guest.show();
                } else {

                    // Both branches start the select animation and hide the markers. The else
                    // branch also sets the flag, and a later non-guest map click shows the markers
                    // again.
                    if (Flag_select_From_Map) {
                        Toast.makeText(getActivity(), "لطفا با کلیک برروی نقشه نقطه دلخواه را انتخاب کنید", Toast.LENGTH_LONG).show();
                        Select_Position_Button.setImageResource(R.drawable.anim_map_point_select);
                        Anim_Select_Position = (AnimationDrawable) Select_Position_Button.getDrawable();
                        Anim_Select_Position.start();

                        InvisibleMarkers();
                    } else {
                        Toast.makeText(getActivity(), "موقعیت جدید را در نقشه انتخاب کنید", Toast.LENGTH_LONG).show();
                        Select_Position_Button.setImageResource(R.drawable.anim_map_point_select);
                        Anim_Select_Position = (AnimationDrawable) Select_Position_Button.getDrawable();
                        Anim_Select_Position.start();
                        Flag_select_From_Map = true;

                        InvisibleMarkers();
                    }
                }
            }
        });

        Map_Btn_MyPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from onConnected. Without a fix, only a message is shown.
                if (current_location != null) {
                    LatLng location = new LatLng(current_location.getLatitude(), current_location.getLongitude());
                    CameraPosition currentCamera = mMap.getCameraPosition();
                    float current_zoom = currentCamera.zoom;
                    LatLng current_target = currentCamera.target;
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    // Zooms in to at least 17 without zooming out. For example, a zoom of 12
                    // becomes 17, while 18.5 is kept.
                    if (current_zoom < 17) {
                        builder.zoom(17);
                    } else {
                        builder.zoom(current_zoom);
                    }
                    builder.target(location);
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                } else {
                    Toast.makeText(rootView.getContext(), "موقعیت فعلی شما مشخص نیست", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Map_Btn_ZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });

        Map_Btn_ZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    private void removeMarkers() {
        // Removes the markers from the map and empties the list. Every caller also resets
        // CounterLocation so the next setUpMap marks from row 0.
        for (Marker marker : Shops_Markers_List) {
            marker.remove();
        }
        Shops_Markers_List.clear();
    }

    private void InvisibleMarkers() {
        // Hides the markers without removing them, so VisibleMarkers can show the same markers
        // again.
        for (Marker marker : Shops_Markers_List) {
            marker.setVisible(false);
        }
        if (Selected_Marker != null) {
            Selected_Marker.setVisible(false);
        }

    }

    private void VisibleMarkers() {
        for (Marker marker : Shops_Markers_List) {
            marker.setVisible(true);
        }
        if (Selected_Marker != null) {
            Selected_Marker.setVisible(true);
        }

    }

    /**
     * With a map held, markers are placed at once. Otherwise the map is requested through
     * getMapAsync, and setUpMap runs only if mMap is set by the time the try block ends;
     * onMapReady itself places no shop markers.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.

            try {
                SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.shop_list_map);
                mapFragment.getMapAsync(this);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);


                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        } else {
            setUpMap();
        }
    }

    /**
     * Runs on every start and when GPS is turned on. It replaces GT, registers the
     * providers-changed receiver, then moves KnowGpsStatus from 0 to 1 or 2, from 1 to 1 or 2, and
     * from 2 to 1 or 2, choosing the panel layout and whether to load.
     */
    private void Map_And_Location_Method() {

        mGoogleApiClient.connect();
        // The tracker it replaces stops its updates.
        GT.stopUpdates(getActivity());
        GT = new GPSTracker();
        GT.getLocation(getActivity());

        final FrameLayout SlidingUpPanel_Child = (FrameLayout) getActivity().findViewById(R.id.frame_sliding_layout);

        intentFilterGPS = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        getActivity().registerReceiver(receiver_Location, intentFilterGPS);

        //status 0 = Location is not captured yet
        //status 1 = After Captured
        //status 2 = Location not available

        Log.d("MAP_DEBUG", "KnowGpsStatus:" + String.valueOf(KnowGpsStatus));
        switch (KnowGpsStatus) {
            case 0:
                // First capture: the fix is stored in Shared_Location and the history, the panel
                // gets the map layout, and "TRUE" loads page 0 there.
                if (GT.canGetLocation()) {
                    Log.d("MAP_DEBUG", "S:0 GT: Can Get");
                    MyLatitude = GT.getLatitude();
                    MyLongitude = GT.getLongitude();
                    // The address is geocoded only when Shared_User holds "true" for
                    // "HasGooglePlayServices"; otherwise a fixed message is shown.
                    if (Shared_User.get_one(getContext(), "HasGooglePlayServices").equals("true")) {
                        LocationAddress = AT.getStrAddressStr(rootView.getContext(), MyLatitude, MyLongitude, "fa");
                    } else {
                        LocationAddress = "سرویس بارگذاری آدرس موجود نیست - L1,1";
                    }
                    gpsAddress.setText(LocationAddress);

                    Log.d("CCC", "ADDRESS, Lat:" + MyLatitude + " Long:" + MyLongitude + " Address:" + LocationAddress);

                    // Set current Location and Address into Shared during each refresh
                    Shared_Location.set_loc(getActivity(), MyLatitude, MyLongitude);
                    Shared_Location.set_address(getActivity(), LocationAddress);

                    Shared_Location_History.add_to_location_stack(getContext(), MyLatitude, MyLongitude, LocationAddress);

                    SlidingUpPanel_Child.removeAllViews();
                    // The map layout is inflated only when the panel holds nothing yet. On a
                    // restart SlidingUpView still refers to the same FrameLayout that was just
                    // emptied.
                    if (SlidingUpView == null) {
                        try {
                            SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_map_main, SlidingUpPanel_Child);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SelectLocationFromMap(SlidingUpPanel_Child, "TRUE");
                    KnowGpsStatus = 1;
                } else {
                    // No fix: the error layout opens with the expanded panel, and the list loads
                    // around the last history position, or around the current values if reading
                    // the history throws.
                    Log.d("MAP_DEBUG", "S:0 GT: Can NOT Get");
                    SlidingUpPanel_Child.removeAllViews();
                    SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_status_err_location, SlidingUpPanel_Child);
                    ErrorLocation(SlidingUpPanel_Child);
                    LocationAddress = "سرویس موقعیت یابی آماده نیست - L1,2";
                    gpsAddress.setText(LocationAddress);


                    try {
                        MyLatitude = Shared_Location_History.get_last_lat_from_history(getContext());
                        MyLongitude = Shared_Location_History.get_last_long_from_history(getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Load Lists
                    Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

                    KnowGpsStatus = 2;
                }
                break;
            case 1:

                // Restored state: if the fix is now missing, the error layout is shown and the
                // coordinates come from history, but the restored rows are not reloaded.
                if (!GT.canGetLocation()) {
                    Log.d("MAP_DEBUG", "S:1 GT: Can NOT Get");
                    SlidingUpPanel_Child.removeAllViews();
                    SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_status_err_location, SlidingUpPanel_Child);
                    ErrorLocation(SlidingUpPanel_Child);
                    LocationAddress = "سرویس موقعیت یابی آماده نیست - L2,1";
                    gpsAddress.setText(LocationAddress);

                    try {
                        MyLatitude = Shared_Location_History.get_last_lat_from_history(getContext());
                        MyLongitude = Shared_Location_History.get_last_long_from_history(getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    KnowGpsStatus = 2;
                } else {
                    Log.d("MAP_DEBUG", "S:1 GT: Can Get , Restored");
                    if (SlidingUpView == null) {
                        try {
                            SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_map_main, SlidingUpPanel_Child);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The fix is still available, so the restored rows and markers stay and no
                    // request is sent.
                    SelectLocationFromMap(SlidingUpPanel_Child, "RESTORED");
                    KnowGpsStatus = 1;
                }
                break;
            case 2:
                // GPS came back after being unavailable: a new fix, a new map layout and a fresh
                // page 0 load through "TRUE".
                if (GT.canGetLocation()) {
                    Log.d("MAP_DEBUG", "S:2 GT: Can Get");
                    MyLatitude = GT.getLatitude();
                    MyLongitude = GT.getLongitude();
                    // Shared_Location keeps its old address here; the field, label and history get the new one.
                    LocationAddress = AT.getStrAddressStr(rootView.getContext(), MyLatitude, MyLongitude, "fa");
                    gpsAddress.setText(LocationAddress);
                    Shared_Location_History.add_to_location_stack(getContext(), MyLatitude, MyLongitude, LocationAddress);
                    SlidingUpPanel_Child.removeAllViews();
                    SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_map_main, SlidingUpPanel_Child);
                    SelectLocationFromMap(SlidingUpPanel_Child, "TRUE");
                    KnowGpsStatus = 1;
                } else {
                    // Still no fix: only the label and the coordinates change; no panel change and
                    // no request.
                    LocationAddress = "سرویس موقعیت یابی آماده نیست - L3,1";
                    gpsAddress.setText(LocationAddress);

                    try {
                        MyLatitude = Shared_Location_History.get_last_lat_from_history(getContext());
                        MyLongitude = Shared_Location_History.get_last_long_from_history(getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Adds a marker for each row from CounterLocation onward, each labelled with its distance from
     * the current position. It then fits the camera to all the markers plus the current position.
     */
    private void setUpMap() {

        // Sized to the whole list, so results[i] indexes by row even though the loop starts at
        // CounterLocation.
        float[] results = new float[ShopsModelList.size()];
        Location myLocation = new Location("MyLocation");
        myLocation.setLongitude(MyLongitude);
        myLocation.setLatitude(MyLatitude);

        for (int i = CounterLocation; i < ShopsModelList.size(); i++) {

            LatLng location = new LatLng(ShopsModelList.get(i).getLatitude(), ShopsModelList.get(i).getLongitude());
            Location You = new Location("ShopLocation");
            You.setLatitude(ShopsModelList.get(i).getLatitude());
            You.setLongitude(ShopsModelList.get(i).getLongitude());
            results[i] = myLocation.distanceTo(You);

            // Above 1000 m the distance is given in km with two decimals, for example 2345.6 m
            // gives 2.3456, rounded to 235, so 2.35. Otherwise it is given in metres, for example
            // 523.456 gives 52346 and then 523.46.
            if (results[i] > 1000.0f) {
                double d = results[i] / 1000;
                double d_int = Math.round(d * 100);
                FinalDistance = "فاصله" + d_int / 100.0 + " کیلومتر ";
            } else {
                double d = results[i];
                double d_int = Math.round(d * 100);
                FinalDistance = "فاصله" + d_int / 100.0 + " متر ";
            }


            Marker marker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location_pink3))
                    .position(location)
                    .title("\u200E" + ShopsModelList.get(i).getName_Market())
                    .snippet("\u200E" + FinalDistance));

            Shops_Markers_List.add(marker);
        }
        // Marks every current row as placed, so the next page's call starts after them.
        CounterLocation = ShopsModelList.size();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker m : Shops_Markers_List) {
            builder.include(m.getPosition());
        }
        // The current position is always in the bounds, so bounds can be built even when no shop
        // rows exist.
        builder.include(new LatLng(MyLatitude, MyLongitude));
        LatLngBounds bounds = builder.build();
        // Leaves 35 pixels around the bounds. The top padding of 350 set below keeps map controls
        // clear of the panel's top area.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 35);
        //Set Bounds
        mMap.moveCamera(cu);

        //Map Options
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setPadding(0, 350, 0, 0);

    }

    /**
     * Turns on the my-location layer, takes the last known location from the best enabled
     * provider, centres the map there and zooms to 18. It returns early when neither location
     * permission is granted.
     */
    private void setUpMap_when_drawer_open() {

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);

        Location myLocation = locationManager.getLastKnownLocation(provider);
        double latitude = myLocation.getLatitude();
        double longitude = myLocation.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(18f));

    }

    //Map Methods Ends
    //Location Methods

    private void ErrorLocation(FrameLayout SlidingUpPanel_Child) {

        SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        Spinner_Location_History = (Spinner) SlidingUpView.findViewById(R.id.history_spinner);
        Ok_Button_Location = (LinearLayout) SlidingUpView.findViewById(R.id.ok_location);
        Cancel_Button_Location = (LinearLayout) SlidingUpView.findViewById(R.id.cancel_location);
        TurnOn_Button_Location = (LinearLayout) SlidingUpView.findViewById(R.id.turn_on_location);
        Select_From_Map_Button = (LinearLayout) SlidingUpView.findViewById(R.id.select_from_map);

        // The spinner lists the addresses of the saved history positions.
        final String[] LocationArray = Shared_Location_History.get_location_history_addresses(getActivity());
        ArrayAdapter<String> LocationAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_loc_history_close, LocationArray);
        LocationAdapter.setDropDownViewResource(R.layout.custom_spinner_loc_history_open);
        Spinner_Location_History.setAdapter(LocationAdapter);

        Ok_Button_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first entry is the placeholder text, there is no history to choose
                // from.
                if (LocationArray[0].equals("انتخاب موقعیتهای اخیر")) {
                    Toast.makeText(getActivity(), "موقعیت های اخیری وجود ندارد", Toast.LENGTH_LONG).show();
                } else {
                    // The chosen address is found by text. With duplicate addresses, indexOf
                    // returns the first match, so the position stored at the lower index is used.
                    int index = Arrays.asList(LocationArray).indexOf(Spinner_Location_History.getSelectedItem().toString());
                    MyLatitude = Shared_Location_History.get_position_lat_from_history(getContext(), index);
                    MyLongitude = Shared_Location_History.get_position_long_from_history(getContext(), index);

                    // The map layout is added to the panel child without first removing the error
                    // layout.
                    SlidingUpView = InflatingLayoutSlidingUp(R.layout.custom_map_main, SlidingUpPanel_Child);
                    SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    // "TRUE" clears and reloads the list around the chosen history position before
                    // the marker and the address below are set.
                    SelectLocationFromMap(SlidingUpPanel_Child, "TRUE");
                    try {
                        // If the map is not ready yet, the marker call fails and is only printed.
                        mMap.addMarker(new MarkerOptions().position(new LatLng(MyLatitude, MyLongitude))
                                .title("\u200Eموقعیت کنونی شما")
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("marker_my_location2", marker_width, marker_height))));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    LocationAddress = AT.getStrAddressStr(rootView.getContext(), MyLatitude, MyLongitude, "fa");
                    gpsAddress.setText(LocationAddress);

                }
            }
        });

        Cancel_Button_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        TurnOn_Button_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings. When GPS comes on, receiver_Location re-runs
                // the location setup.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });

        Select_From_Map_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Guests get a new guest dialog instead of the shared one; other users get the map
                // layout in tap-to-select mode.
                if (Shared_User.get_one(getContext(), "UserType").equals("GUEST")) {

                    new Dialog_General_User_Guest(getActivity()).show();
                    Log.d("CCC", "UserType: Guest");
                } else {
                    Log.d("CCC", "UserType: Other");

                    SlidingUpPanel_Child.removeAllViews();
                    SlidingUpView = InflatingLayoutSlidingUp(R.layout.custom_map_main, SlidingUpPanel_Child);
                    SelectLocationFromMap(SlidingUpPanel_Child, "FALSE");
                }

            }
        });

    }

    /**
     * Inflates into the given parent and returns what inflate returns: the parent itself, or null
     * if inflating threw.
     */
    private View InflatingLayoutSlidingUp(int id, FrameLayout parentView) {
        View inflatedView;
        LayoutInflater mInflater = null;
        try {
            mInflater = getActivity().getLayoutInflater();
            inflatedView = LayoutInflater.from(getActivity()).inflate(id, parentView);
        } catch (Exception e) {
            inflatedView = null;
            e.printStackTrace();
        }
        return inflatedView;
    }

    /**
     * Runs on every provider change. GPS off expands the panel; GPS on collapses it and re-runs
     * Map_And_Location_Method, which acts on KnowGpsStatus.
     */
    private BroadcastReceiver receiver_Location = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                if (intent.getAction().equalsIgnoreCase(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        SlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Map_And_Location_Method();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void Go_To_Address(String addressText) {

        // When geocoding finds nothing or throws, a message is shown and the camera does not move.
        double latitude = 0;
        double longitude = 0;
        Geocoder coder = new Geocoder(getContext());
        List<Address> addresses;
        try {

            // Asks for at most one match and takes the first.
            addresses = coder.getFromLocationName(addressText, 1);
            if (addresses.size() > 0) {
                latitude = addresses.get(0).getLatitude();
                longitude = addresses.get(0).getLongitude();
            } else {
                Toast.makeText(getContext(), "خطای موقعیت یاب ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "خطای موقعیت یاب ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The camera moves to the match at zoom 15. Without a map the call fails and is only
            // printed.
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
            mMap.animateCamera(center);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds an address to the history unless it is the not-found text. When the address list has
     * exactly 12 entries, the entry at index 2 is compared first and an equal address is not added
     * again.
     */
    private void Save_4Last_Location(double latitude, double longitude, String address) throws IOException {

        String address_stack[] = Shared_Location_History.get_location_history_addresses(getActivity());
        if (!address.equals("موقعیت شما پیدا نشد...")) {
            if (address_stack.length == 12) {
                if (!address_stack[2].equals(address)) {
                    Shared_Location_History.add_to_location_stack(getContext(), latitude, longitude, address);
                }
            } else {
                Shared_Location_History.add_to_location_stack(getContext(), latitude, longitude, address);
            }
        }
    }


    // Location Methods Ends
    // Other Methods Begins :
    private void hidePDialog() {
        // Safe to call more than once: the dialog is dismissed only if present and then cleared.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Plays a short fade-out icon for a new list: the job icon when the filters hold a "JOB"
     * value, otherwise a search icon looked up by name.
     */
    private void Show_FadeOut_Icon(Map<String, String> filter) {


        int resId;
        String filter0 = filter.get("JOB");

        if (filter0 != null) {
            // The "JOB" value must be a numeric string; Search_Sub_Job is the shown caller that
            // puts it.
            int intValue = Integer.parseInt(filter0);
            Log.d("CCC", "Filter: JOB=" + intValue);
            resId = GI.getJobIcon(intValue);

        } else {
            resId = getActivity().getResources().getIdentifier("icon_coole_search", "drawable", getActivity().getPackageName());
        }

        image_fadeout.setImageResource(resId);
        fadeOutAndHideImage(image_fadeout);

    }

    /**
     * Shows the image, fades its alpha from 1 to 0 over 1000 ms with acceleration, then sets it to
     * GONE. Without that step the view would show again at full alpha once the animation ends.
     */
    private void fadeOutAndHideImage(final ImageView img) {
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
     * Sends one page request with the given offset, size, position, filters and sorts, then
     * appends the reply's rows, places their markers and sets the footer and paging state. The
     * list is never cleared here, so callers clear it first for a new list.
     */
    private void Load_Shops(final String muid, final String firstLimit, final String rangeLimit, final double Latitude, final double Longitude,
                            final HashMap Filters, final HashMap Sorts) {

        // Switches the tabbed parent's pager to page 2 on every load, next pages included.
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(2);
        // The given maps become the fields, so later pages and refreshes keep the last search's
        // filters and sorts.
        this.Filters = Filters;
        this.Sorts = Sorts;
        Retry_Button.setVisibility(View.GONE);
        Title_Header.setText(Head_Title);
        Empty_Title_TextView.setText(Empty_Title);
        Empty_Desc_TextView.setText(Empty_Desc);

        // Only a new list, offset "0", plays the fade-out icon.
        if (firstLimit.equals("0")) {
            Show_FadeOut_Icon(Filters);
        }


        //Show Loading Image
        Shops_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Shops_Loading_Image.start();
        Shops_Loading_Image.setEnabled(true);
        // Set before the request is queued, so scrolling cannot queue a second request for the
        // same offset.
        flag_loading = true;
        // A reply to an earlier load is dropped, so rows of a list cleared since are not appended.
        final int generation = ++loadGeneration;

        Footer_Text.setText("در حال بارگذاری ..");
        // Hides the empty-list view while loading; the reply handler decides again from the
        // adapter count.
        Check_List_Is_Empty(false);

        StringRequest Duel_Request = new StringRequest(com.android.volley.Request.Method.POST, Items_Shops_Connection_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response_main) {
                // A stale reply returns before touching the spinner or the list, so only the
                // newest request updates them.
                if (generation != loadGeneration) return;
                //Hide Loading Image
                Anim_Shops_Loading_Image.stop();
                Shops_Loading_Image.setVisibility(View.GONE);
                Shops_Loading_Image.setEnabled(false);
                CounterAdapter = ShopsListAdapter.getCount();

                // The reply is parsed through REST; a null value array means no rows or a refusal
                // message.
                REST Response_REST = new REST(getContext(), response_main);
                //If response isn't empty load it to Items Array
                if (Response_REST.getRES_VAL_ARRAY() != null) {

                    try {
                        for (int index = 0; index < Response_REST.getRES_VAL_ARRAY().length(); index++) {
                            JSONObject ObjVals = Response_REST.getRES_VAL_ARRAY_OBJECT(index);
                            Item_Shops_Model ITM = new Item_Shops_Model();
                            ITM.setAllItems(ObjVals);
                            ShopsModelList.add(ITM);
                        }
                        // Places markers for the new rows. CounterLocation makes sure rows from
                        // earlier pages are not marked twice.
                        setUpMapIfNeeded();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShopsListAdapter.notifyDataSetChanged();

                    // A page shorter than rangeLimit ends paging, for example 9 rows with a limit
                    // of 14. The footer then shows the out-of-range text when the message is
                    // "OUT_OF_RANGE", or the end-of-list text otherwise.
                    if (Response_REST.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) {
                        flag_loading = true;
                        if (Response_REST.getRES_MSG().equals("OUT_OF_RANGE")) {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        } else {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    } else {
                        // A full page re-enables scrolling and clears the footer for the next
                        // page.
                        flag_loading = false;
                        Footer_Text.setText("");
                    }

                }//If response value is empty or error message is a dismissal one
                else {
                    // With no rows, paging stops; a missing message is caught when the footer text
                    // is chosen.
                    flag_loading = true;
                    try {
                        if (Response_REST.getRES_MSG().equals("OUT_OF_RANGE")) {
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        } else {
                            Footer_Text.setText("انتهای لیست کسب و کارها");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                Check_List_Is_Empty();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                if (generation != loadGeneration) return;
                // Clearing the flag lets the next scroll near the end try again, as well as the
                // retry button.
                flag_loading = false;
                try {

                    Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                    Anim_Shops_Loading_Image.stop();
                    Shops_Loading_Image.setVisibility(View.GONE);
                    Shops_Loading_Image.setEnabled(false);
                    Retry_Button.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this off the main thread, so the view changes are posted to the
                // main looper. For a network error it runs along with onErrorResponse, and both
                // set the same state.
                if (generation != loadGeneration) return super.parseNetworkError(volleyError);
                flag_loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                            Retry_Button.setVisibility(View.VISIBLE);
                            Anim_Shops_Loading_Image.stop();
                            Shops_Loading_Image.setVisibility(View.GONE);
                            Shops_Loading_Image.setEnabled(false);

                        } catch (Exception e) {

                        }
                    }
                });
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley builds the body from these values when it sends the request; the captured
                // parameters, not the fields, give the offset and size.
                Map<String, String> params = new HashMap<>();

                params.put("ID_Users", muid);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(Latitude));
                params.put("Long", String.valueOf(Longitude));
                // The filter and sort maps go as JSON object text in "F" and "S"; empty maps send
                // "{}".
                JSONObject jsonObjectF = new JSONObject(Filters);
                JSONObject jsonObjectS = new JSONObject(Sorts);
                params.put("F", jsonObjectF.toString());
                params.put("S", jsonObjectS.toString());
                return params;
            }
        };
        // Queued with the tag "Load_Shops" on the application's request queue.
        Coole.getInstance().addToRequestQueue(Duel_Request, "Load_Shops");


    }

    /**
     * The same three steps that end the spinner in the reply handler.
     */
    private void hideLoadingAnimDialog() {
        Anim_Shops_Loading_Image.stop();
        Shops_Loading_Image.setVisibility(View.GONE);
        Shops_Loading_Image.setEnabled(false);
    }

    /**
     * Full reset from pull-to-refresh or retry: it clears rows, markers, filters and sorts,
     * restores the default titles and loads page 0. When the panel holds no map view, it takes the
     * last history position instead.
     */
    private void Refresh_List() {
        // Makes sure SlidingUpView exists before its lookup below, inflating the map layout into
        // the panel child when needed.
        if (SlidingUpView == null) {

            try {
                final FrameLayout SlidingUpPanel_Child = (FrameLayout) getActivity().findViewById(R.id.frame_sliding_layout);
                SlidingUpView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_map_main, SlidingUpPanel_Child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A panel without the map view, for example the error layout, means there is no live
        // position, so the history is used.
        if (SlidingUpView.findViewById(R.id.shop_list_map) == null) {
            Toast.makeText(getActivity(), "بارگذاری موقعیت از تاریخچه", Toast.LENGTH_LONG).show();
            try {
                MyLatitude = Shared_Location_History.get_last_lat_from_history(getContext());
                MyLongitude = Shared_Location_History.get_last_long_from_history(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShopsModelList.clear();
        try {
            ShopsListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CounterLocation = 0;
        removeMarkers();
        firstLimit = "0";

        // Clears the field maps in place; Load_Shops then sends these same empty maps.
        Filters.clear();
        Sorts.clear();

        Head_Title = "کسب و کارهای اطراف شما";
        Empty_Title = "هیچ موردی یافت نشد";
        Empty_Desc = "خطای قطعی ارتباط و یا دسترسی غیرمجاز می باشد. لطفا برنامه را کاملا بسته و مجدد اجرا نمایید";
        Log.d("Method_Run", "Safely Remove Load7");
        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
        // Stops the pull-to-refresh spinner right away; the list shows its own loading image until
        // the reply arrives.
        swipeRefreshLayout.setRefreshing(false);


    }

    /**
     * Starts a new list with the caller's filter and sort maps, which become the fields through
     * Load_Shops. The page size goes back to 14 and the titles switch to the search texts.
     */
    public void Load_Shops_Search(HashMap Filters, HashMap Sorts) {

        ShopsModelList.clear();

        ShopsListAdapter.notifyDataSetChanged();
        removeMarkers();
        CounterLocation = 0;
        firstLimit = "0";
        rangeLimit = "14";

        Head_Title = "نتیجه جستجوی مشاغل";
        Empty_Title = "جستجوی ناموفق";
        Empty_Desc = "هیچ موردی یافت نشد. لطفا پارامترهای جستجوی خود را تصحیح کنید";


        Log.d("Method_Run", "Safely Remove Load5");
        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);

    }

    /**
     * Starts a new list for one job around the current position. Filters are reset to just that
     * job, and the title is set to parent name and sub-job id.
     */
    public void Search_Sub_Job(String id_Jobs, String id_Sub_Jobs , String parentJobName) {
        ShopsModelList.clear();
        ShopsListAdapter.notifyDataSetChanged();
        CounterLocation = 0;
        firstLimit = "0";
        rangeLimit = "14";
        removeMarkers();

        // Takes the last two characters, or the whole id when it is shorter. For example "1209"
        // becomes "12", while "9" stays "9" because it is not "09".
        String Short2 = id_Jobs.substring(Math.max(id_Jobs.length() - 2, 0));
        if (Short2.equals("09")) {
            id_Jobs = id_Jobs.substring(0, id_Jobs.length() - 2);
        }

        // The shops around of that job: an earlier search's filters and sorts no longer apply.
        Filters.clear();
        Sorts.clear();
        // The "JOB" value is what Show_FadeOut_Icon parses to choose the icon for this new list.
        this.Filters.put("JOB",id_Jobs);
        Head_Title = parentJobName + "  >  " + id_Sub_Jobs;
        Empty_Title = "صنف مورد نظر پیدا نشد";
        Empty_Desc = "در گروه ' "+parentJobName+" - "+id_Sub_Jobs+" ' موردی وجود ندارد" ;

        Log.d("Method_Run", "Safely Remove Load6");
        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(2);
    }

    /**
     * Reloads from offset 0 with the current filters; when the panel holds no map, the last
     * history position is used.
     */
    public void Refresh() {

        // Unlike Refresh_List, this does not inflate the panel first, so SlidingUpView must
        // already be set. Filters, sorts and titles are kept.
        if (SlidingUpView.findViewById(R.id.shop_list_map) == null) {
            Toast.makeText(getActivity(), "بارگذاری موقعیت از تاریخچه", Toast.LENGTH_LONG).show();
            try {
                MyLatitude = Shared_Location_History.get_last_lat_from_history(getContext());
                MyLongitude = Shared_Location_History.get_last_long_from_history(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShopsModelList.clear();
        ShopsListAdapter.notifyDataSetChanged();
        CounterLocation = 0;
        removeMarkers();
        firstLimit = "0";
        Log.d("Method_Run", "Safely Remove Load3");
        Load_Shops(ID_Users, firstLimit, rangeLimit, MyLatitude, MyLongitude, Filters, Sorts);
        swipeRefreshLayout.setRefreshing(false);

    }
    //Google Map Call Backs

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d("CCC", "@@@ GoogleMap Connected.");

        // Without either location permission nothing is stored. When the fused provider has no
        // last location, current_location keeps its previous value.
        if (ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // Stores the fix for the my-place button and saves its position, altitude and speed in
        // Shared_Location.
        if (mLastLocation != null) {
            current_location = mLastLocation;
            Shared_Location.set_loc(rootView.getContext(), mLastLocation.getLatitude(), mLastLocation.getLongitude());
            Shared_Location.set_alt(rootView.getContext(), mLastLocation.getAltitude());
            Shared_Location.set_speed(rootView.getContext(), mLastLocation.getSpeed());

        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("CCC", "@@@ GoogleMap Connection Suspended!!!");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("CCC", "@@@ GoogleMap Connection Failed!!!");
    }

    // This function returns a marker with the color entered in its parameter.
    public BitmapDescriptor getMarkerIcon(String color) {
        // Only the hue of the colour is used, for example "#FF0000" gives hue 0. A string that
        // Color.parseColor cannot read throws.
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    private Bitmap resizeMapIcons(String iconName, int width, int height) {
        // Looks the drawable up by name at run time and scales it to width by height without
        // filtering.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    /**
     * Info window that reuses one inflated view for every marker. The marker's snippet is treated
     * as an image path under the document download URL, and the window is redrawn when that image
     * finishes loading.
     */
    class Adapter_MapInfoWindow implements GoogleMap.InfoWindowAdapter {
        private final View view;

        Adapter_MapInfoWindow() {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_map_infowindow, null);
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // Remembered so that getInfoContents can re-show this marker's window after the image
            // loads.
            infoWindowMarker = marker;
            final TextView Text_infowindow_title = ((TextView) view.findViewById(R.id.infowindow_title));
            final TextView Text_infowindow_snippet = (TextView) view.findViewById(R.id.infowindow_snippet);
            final ImageView Img_infowindow_image = (ImageView) view.findViewById(R.id.infowindow_image);


            ImageLoader imageLoader = ImageLoader.getInstance();

            // Images are cached on disk, scaled exactly, decoded as RGB_565 and drawn with rounded
            // corners of 16; placeholder drawables cover empty, loading and failed images.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pr_empty6).showImageOnLoading(R.drawable.anim_loading_pr).showImageOnFail(R.drawable.pr_error).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new RoundedBitmapDisplayer(16)).build();
            String Imageurl;

            String Doc_Dir = Shared_Servers.get_one(view.getContext(), "URL_Docs_Download");
            // A snippet shorter than 2 characters means no image, and the empty placeholder is
            // shown.
            if (marker.getSnippet().length() < 2) {
                Imageurl = null;
            } else {
                Imageurl = Doc_Dir + marker.getSnippet();
            }

            Text_infowindow_title.setText(marker.getTitle());
            // The snippet line shows the full image URL, or nothing when there is none.
            Text_infowindow_snippet.setText(Imageurl);


            if (Imageurl == null || Imageurl.equalsIgnoreCase("null") || Imageurl.equalsIgnoreCase("")) {
                Img_infowindow_image.setImageResource(R.drawable.pr_empty6);
            } else {
                // When the image arrives, getInfoContents is called so that the open window is
                // drawn again with it.
                imageLoader.displayImage(Imageurl, Img_infowindow_image, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        getInfoContents(marker);
                    }

                });
            }


            render(marker, view);
            return view;
        }

        /**
         * Returns null, so the map uses getInfoWindow's view. A call from the load listener hides
         * and re-shows the open window, which redraws it with the loaded image.
         */
        @Override
        public View getInfoContents(Marker marker) {
            // Re-show the info window so a freshly loaded image is displayed.
            if (infoWindowMarker != null && infoWindowMarker.isInfoWindowShown()) {
                infoWindowMarker.hideInfoWindow();
                infoWindowMarker.showInfoWindow();
            }
            return null;
        }

        private void render(Marker marker, View view) {
        }

    }

    public void Set_Item_Counter(String counter) {

    }

    /**
     * Shows the empty-list view only when the adapter has no rows, so it appears after a reply
     * that added none to an empty list.
     */
    private void Check_List_Is_Empty() {
        if (ShopsListAdapter.getCount() == 0) {
            Empty_Shops_List.setVisibility(View.VISIBLE);
        } else {
            Empty_Shops_List.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the empty-list view directly; Load_Shops passes false to hide it while a request runs.
     */
    private void Check_List_Is_Empty(boolean status) {
        if (status) {
            Empty_Shops_List.setVisibility(View.VISIBLE);
        } else {
            Empty_Shops_List.setVisibility(View.GONE);
        }

    }
}
