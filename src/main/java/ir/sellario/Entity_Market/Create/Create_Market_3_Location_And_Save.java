/*
 * Runs the final screen of market creation. The user picks the market's spot on a map, reverse
 * geocoding fills the address fields, and Next posts the market to the server. A map tap is
 * accepted only at zoom 19 or closer, and it stores the point in the shared Latitude and Longitude
 * fields, which Next reads. When the saved flag says Google Play services are missing, a static
 * map image centred on the last saved location is shown instead, and that location is used. After
 * the server answers MARKET_CREATED, the user is marked as a seller and the shop owner list opens
 * in place of this activity.
 */
package ir.sellario.Entity_Market.Create;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.Global_Variables;
import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_0_Tabbed_Fragment;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Act;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Tools.REST;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Page hosted in a ViewPager, either the store creation pager or the registration pager. It
 * receives map readiness through OnMapReadyCallback and Play services location connection events
 * through the two GoogleApiClient callbacks.
 */
public class Create_Market_3_Location_And_Save extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleMap mMap;
    private View rootView;
    private View Maps_Fragment;
    private String Token;
    private String ID_Users;
    private String Add_Market_URL;
    private ImageView Image_Zoom_Info;
    /**
     * Minimum camera zoom at which a tap may set the market position. setUpMapIfNeeded and
     * MoveCamera_MyLocation also zoom to this level, so after either of them the indicator reads
     * as ready once the camera settles.
     */
    private float Acceptable_Zoom_Level = 19f;
    private TextView Text_Zoom_Info;
    private LinearLayout Frame_zoom_Info;
    private Vibrator vib;
    /**
     * Only read in setUpMapIfNeeded. If it is set, it is removed before the selector overlay is
     * added.
     */
    private Marker Marker_Add_Remove = null;
    private Button Next;
    private Button Cancel;
    private LinearLayout Frame_Map_Toolbar;
    private LinearLayout Btn_Map_ZoomIn;
    private LinearLayout Btn_Map_ZoomOut;
    private LinearLayout Btn_Map_MyLocation;
    private LinearLayout Btn_Map_Satellite;
    private ImageView Transparent_Image;
    private TextView Text_NoPlayservicesHint;
    private EditText Locality;
    private EditText AdminArea;
    private EditText SubLocality;
    private EditText Street;
    private EditText Address_etc;
    private Address_Tools AT;
    private TextView Address_Description;
    private EditText Searched_Address;
    /**
     * Host activity, cast in onAttach, so the host must implement onShopCreateFinished.
     */
    private onShopCreateFinished dataPasser;
    /**
     * Built once in onCreateView and then connected and disconnected with the fragment's start and
     * stop.
     */
    private GoogleApiClient mGoogleApiClient;
    private RelativeLayout Detailed_Address_Field;
    /**
     * Set only by the server reply. It decides whether Cancel pops the back stack or turns the
     * pager back a page.
     */
    private boolean SuccessCreate = false;
    private ScrollView Scrollview;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // onShopCreateFinished, so attaching fails at once.
        dataPasser = (onShopCreateFinished) context;
    }

    @Override
    public void onStart() {
        // onCreateView runs before onStart, so the client has already been built here. A
        // successful connection ends in onConnected.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /* Initial Fragment Data */
        rootView = inflater.inflate(R.layout.market_create_3_location, container, false);

        /* To Get User Location */
        if (mGoogleApiClient == null) {
            // The null check keeps one client for the fragment's lifetime, even when the view is
            // inflated again.
            mGoogleApiClient = new GoogleApiClient.Builder(rootView.getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }

        /* Initial Values */
        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Identity and token are read once here and sent with every insert request in getParams.
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");
        // The endpoint is the stored server base URL with item_market.php appended.
        Add_Market_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "item_market.php";
        Frame_zoom_Info = (LinearLayout) rootView.findViewById(R.id.map_zoom_info);
        Frame_Map_Toolbar = (LinearLayout) rootView.findViewById(R.id.map_bottom_toolbar);
        Btn_Map_ZoomIn = (LinearLayout) rootView.findViewById(R.id.map_btn_zoomin);
        Btn_Map_ZoomOut = (LinearLayout) rootView.findViewById(R.id.map_btn_zoomout);
        Btn_Map_MyLocation = (LinearLayout) rootView.findViewById(R.id.map_btn_myplace);
        Btn_Map_Satellite = (LinearLayout) rootView.findViewById(R.id.map_btn_satellite);
        Text_Zoom_Info = (TextView) rootView.findViewById(R.id.map_zoom_info_text);
        Image_Zoom_Info = (ImageView) rootView.findViewById(R.id.map_zoom_info_image);
        Maps_Fragment = (View) rootView.findViewById(R.id.reg_market_loc_map);
        Transparent_Image = (ImageView) rootView.findViewById(R.id.transparent_image);
        Text_NoPlayservicesHint = (TextView) rootView.findViewById(R.id.txt_noplayservice_hint);
        AdminArea = (EditText) rootView.findViewById(R.id.reg_market_loc_adminarea);
        Locality = (EditText) rootView.findViewById(R.id.reg_market_loc_locality);
        SubLocality = (EditText) rootView.findViewById(R.id.reg_market_loc_sublocality);
        Street = (EditText) rootView.findViewById(R.id.reg_market_loc_street);
        Address_etc = (EditText) rootView.findViewById(R.id.reg_market_loc_address_etc);
        Next = (Button) rootView.findViewById(R.id.reg_market_btn_next_8);
        Cancel = (Button) rootView.findViewById(R.id.reg_market_btn_prev_8);
        RelativeLayout rlt = (RelativeLayout) rootView.findViewById(R.id.map_frame);
        final ImageView trans = (ImageView) rootView.findViewById(R.id.transparent_image);
        Address_Description = (TextView) rootView.findViewById(R.id.reg_market_loc_description);
        ImageButton Search_Address_Button = (ImageButton) rootView.findViewById(R.id.btn_search_address);
        Searched_Address = (EditText) rootView.findViewById(R.id.edittext_serached_address);
        LinearLayout Buttons = (LinearLayout) rootView.findViewById(R.id.reg_market_location_buttons);
        Detailed_Address_Field = (RelativeLayout) rootView.findViewById(R.id.reg_market_detailed_address_field);
        // The detailed address form stays hidden until getAddress fills it for a chosen point.
        Detailed_Address_Field.setVisibility(View.GONE);
        Buttons.setVisibility(View.VISIBLE);
        // At this point mMap is still null, so this only requests the map asynchronously;
        // onMapReady assigns mMap later.
        setUpMapIfNeeded();
        AT = new Address_Tools();

        /* Search */
        trans.setOnTouchListener(new View.OnTouchListener() {
            // The overlay image passes ACTION_DOWN and ACTION_MOVE on by returning false, and
            // consumes ACTION_UP and any other action by returning true.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return false;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return false;
                    default:
                        return true;
                }
            }
        });
        // Both the search button and the keyboard search action send the typed text to
        // Go_To_Address.
        Search_Address_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String location_name = Searched_Address.getText().toString();
                Go_To_Address(location_name);
            }
        });
        Searched_Address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other editor actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String location_name = Searched_Address.getText().toString();
                    Go_To_Address(location_name);
                    return true;
                }
                return false;
            }
        });
        /* Zoom in Button */
        Btn_Map_ZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // animateCamera is asynchronous, so the zoom read next may still be the level
                // before the animation. onCameraIdle corrects the indicator once the camera
                // settles.
                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                if (mMap.getCameraPosition().zoom < Acceptable_Zoom_Level) {
                    Zoom_Is_not_Acceptable();
                } else {
                    Zoom_Is_Acceptable();
                }
            }
        });
        /* Zoom out Button */
        Btn_Map_ZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.animateCamera(CameraUpdateFactory.zoomOut());
                if (mMap.getCameraPosition().zoom < Acceptable_Zoom_Level) {
                    Zoom_Is_not_Acceptable();
                } else {
                    Zoom_Is_Acceptable();
                }
            }
        });
        /* My Place Location Button */
        Btn_Map_MyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoveCamera_MyLocation();
            }
        });
        /* Map Type Toggle Button */
        Btn_Map_Satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read once before any change, so at most one branch runs per tap. Map
                // types other than normal and satellite are left as they are.
                int curMapType = mMap.getMapType();
                if (curMapType == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                }
                if (curMapType == GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        /* Next Button */
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Vibrate, If Device Has Vibrator */
                if (vib.hasVibrator())
                    vib.vibrate(100);

                final String combined;

                // Get Address Parts
                String country = "";
                String countryCode = "";
                try {
                    // Geocodes the chosen point again only to get the country. If the lookup
                    // throws, the country stays empty and the request is still sent.
                    Address address = AT.getAddress(getContext(), Latitude, Longitude);
                    country = address.getCountryName();

                    countryCode = address.getCountryCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Joins six parts with pipes: country, admin area, locality, sublocality, street
                // and extra address. For example, country C, admin area A and empty other fields
                // give "C|A||||".
                combined = country + "|" + AdminArea.getText().toString() + "|" + Locality.getText().toString() + "|" + SubLocality.getText().toString() + "|" + Street.getText().toString() + "|" + Address_etc.getText().toString();


                // Zero is the "nothing picked" value for both fields, so a point with either
                // coordinate exactly 0 is treated as unpicked. In that case a long toast is shown
                // and no request is sent.
                if (Latitude != 0 && Longitude != 0) {
                    Add_Market(Latitude, Longitude, combined);
                } else {
                    Toast.makeText(getActivity(), "لطفا موقعیت خود را از روی نقشه انتخاب کنید", Toast.LENGTH_LONG).show();
                }
            }
        });
        /* Cancel Button */
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Vibrate, If Device Has Vibrator */
                if (vib.hasVibrator())
                    vib.vibrate(300);
                // After a successful create, Cancel leaves by popping the back stack. Otherwise it
                // moves the hosting pager back to page 2.
                if (SuccessCreate) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    // Which pager to move is chosen from the id of this page's parent view. If the
                    // parent matches neither pager id, nothing happens.
                    if (((ViewGroup) getView().getParent()).getId() == R.id.create_store_pager) {
                        Create_Market_0_Tabbed_Frag.mViewPager.setCurrentItem(2);
                    } else if (((ViewGroup) getView().getParent()).getId() == R.id.registration_pager) {
                        Create_User_0_Tabbed_Fragment.mViewPager.setCurrentItem(2);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This is the point after which the listeners and the zoom buttons can use mMap.
        mMap = googleMap;
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        try {
            // The style comes from a raw JSON resource. A parse failure or a missing resource is
            // only logged, and the map keeps its default look.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            rootView.getContext(), R.raw.map_style_json));

            if (!success) {
                Log.e("MapsActivityRaw", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapsActivityRaw", "Can't find style.", e);
        }

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
            }
        });
        // After every camera movement settles, the zoom indicator is refreshed against
        // Acceptable_Zoom_Level.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (mMap.getCameraPosition().zoom < Acceptable_Zoom_Level) {
                    Zoom_Is_not_Acceptable();
                } else {
                    Zoom_Is_Acceptable();
                }
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Below zoom 19 a tap only shows a toast and the stored point does not change.
                if (mMap.getCameraPosition().zoom < Acceptable_Zoom_Level) {
                    Toast.makeText(getContext(), "مقدار بزرگنمایی در نقشه کافی نیست. لطفا بیشتر زوم نمایید", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing removes the previous selector overlay before setUpMapIfNeeded
                    // recentres on the new point and draws a new one. Because mMap is set by now,
                    // that call runs its camera and overlay branch.
                    mMap.clear();
                    Latitude = point.latitude;
                    Longitude = point.longitude;
                    Next.setEnabled(true);
                    Next.setVisibility(View.VISIBLE);
                    setUpMapIfNeeded();
                    // The false flag does not hide the form: getAddress still shows it when the
                    // lookup succeeds.
                    getAddress(Latitude, Longitude, false);
                    Address_Description.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the indicator text and the check image used when the zoom is at or above the required
     * level.
     */
    private void Zoom_Is_Acceptable() {
        Text_Zoom_Info.setText("آماده برای انتخاب");
        Image_Zoom_Info.setImageDrawable(getResources().getDrawable(R.drawable.check_true2));
    }

    private void Zoom_Is_not_Acceptable() {
        Text_Zoom_Info.setText("بزرگنمایی کافی نیست");
        Image_Zoom_Info.setImageDrawable(getResources().getDrawable(R.drawable.check_false));
    }

    /**
     * Fills the address form from a reverse geocode of the given point. These parameters shadow
     * the Latitude and Longitude fields. With ShowItem true the form is shown even if the lookup
     * fails; with false it is shown only on success.
     */
    private void getAddress(double Latitude, double Longitude, Boolean ShowItem) {
        Log.d("CCC", "LOCATION. Lat:" + String.valueOf(Latitude) + " Long:" + String.valueOf(Longitude));
        if (ShowItem) {
            Detailed_Address_Field.setVisibility(View.VISIBLE);
        }

        // All five fields are cleared first, so no part from an earlier point stays behind when
        // the new address lacks that part.
        SubLocality.setText(null);
        Locality.setText(null);
        AdminArea.setText(null);
        Address_etc.setText(null);
        Street.setText(null);
        try {
            Address address = AT.getAddress(getContext(), Latitude, Longitude);
            // AdminArea is set without a null check, while the other four fields are set only when
            // their part is non-null.
            AdminArea.setText(address.getAdminArea());
            if (address.getLocality() != null) Locality.setText(address.getLocality());
            if (address.getSubLocality() != null) SubLocality.setText(address.getSubLocality());
            if (address.getFeatureName() != null) Street.setText(address.getFeatureName());
            if (address.getPremises() != null) Address_etc.setText(address.getPremises());
            Detailed_Address_Field.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(getContext(), "خطای موقعیت یاب ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shared picked point. It is written by a map tap and by NoPlayService_Compatibility, and read
     * by setUpMapIfNeeded and the Next button. Several methods take parameters with the same names
     * that shadow these fields.
     */
    private double Latitude = 0;
    private double Longitude = 0;

    /**
     * Forward geocodes the typed text and animates the camera to the first match at zoom 15. Its
     * locals shadow the fields, so a search only moves the camera and never sets the picked point.
     * Zoom 15 is below 19, so the user must zoom in further before a tap is accepted.
     */
    private void Go_To_Address(String location_name) {
        Geocoder coder = new Geocoder(getContext());
        List<Address> address;
        double Latitude = 0;
        double Longitude = 0;

        try {
            address = coder.getFromLocationName(location_name, 1);
            // An empty result list or an IOException shows the retry toast and returns before the
            // camera is touched.
            if (address.size() > 0) {
                Address location = address.get(0);
                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
            } else {
                Toast.makeText(getContext(), "خطای موقعیت یاب ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "خطای موقعیت یاب ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exceptions from moving the camera, such as one thrown while mMap is not yet assigned,
        // are printed and otherwise ignored.
        try {
            LatLng p1 = new LatLng(Latitude, Longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(p1, 15);
            Log.d("CCC", "Moved Map Camera 2");
            mMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ViewPager calls this when the page is shown or hidden. isVisible() keeps the work from
     * running before the fragment's view is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            // The stored flag "false" switches to the static map fallback. Any other value moves
            // the map to the device's last known location.
            if (Shared_User.get_one(getContext(), "HasGooglePlayServices").equals("false")) {
                NoPlayService_Compatibility();
            } else {
                MoveCamera_MyLocation();
            }
        }
    }

    /**
     * On the first call mMap is null, so this only requests the map and returns, and the camera
     * branch is skipped because mMap is still unset. Later calls, made after onMapReady, recentre
     * on the stored point, zoom to 19 and draw the selector overlay there.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.reg_market_loc_map);
            mapFragment.getMapAsync(this);

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mMap != null) {
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // The location layer only with a location permission: the map refuses it otherwise
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            // The camera jumps to the stored point with moveCamera, and only the zoom to 19 is
            // animated.
            LatLng LatLong = new LatLng(Latitude, Longitude);
            CameraUpdate center = CameraUpdateFactory.newLatLng(LatLong);
            mMap.moveCamera(center);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(Acceptable_Zoom_Level);
            mMap.animateCamera(zoom);

            final GroundOverlayOptions Selector_Overlay = new GroundOverlayOptions();
            Selector_Overlay.image(BitmapDescriptorFactory.fromResource(R.drawable.location_selector3));
            // The selector image is a ground overlay 32 by 32 metres at the picked point, so it
            // scales with the map's zoom.
            Selector_Overlay.position(new LatLng(Latitude, Longitude), 32, 32);
            // Both branches add the overlay; the only difference is that a stored marker is
            // removed first.
            if (Marker_Add_Remove != null) {
                Marker_Add_Remove.remove();
                mMap.addGroundOverlay(Selector_Overlay);
            } else {
                mMap.addGroundOverlay(Selector_Overlay);
            }
        }
    }

    /**
     * Fallback when Play services are absent. The map controls are hidden and Next is enabled
     * right away. The stored point becomes the location last saved in Shared_Location, which
     * onConnected writes. The address form is filled and shown, and a static map image for that
     * point is loaded over the map area.
     */
    private void NoPlayService_Compatibility() {
        Text_NoPlayservicesHint.setVisibility(View.VISIBLE);
        Frame_Map_Toolbar.setVisibility(View.GONE);
        Frame_zoom_Info.setVisibility(View.GONE);
        Next.setEnabled(true);
        Next.setVisibility(View.VISIBLE);
        Double Lat = Shared_Location.get_lat(getContext());
        Double Long = Shared_Location.get_long(getContext());
        Latitude = Lat;
        Longitude = Long;
        getAddress(Lat, Long, true);
        String Center = String.valueOf(Lat);
        String Center2 = String.valueOf(Long);
        // The image is requested at the map view's current pixel size.
        int width = Maps_Fragment.getWidth();
        int height = Maps_Fragment.getHeight();
        // Global_Variables builds the image URL from the centre coordinates as strings and the
        // width and height.
        String MAP_URL = new Global_Variables().Get_Map_URI(Center, Center2, width, height);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .postProcessor(new BitmapProcessor() {
                    public Bitmap process(Bitmap bmp) {
                        // Cuts 40 pixels off the bottom of the loaded image and keeps the full
                        // width, so a 600 by 400 image becomes 600 by 360.
                        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), (bmp.getHeight() - 40 ));
                    }
                })
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        ImageLoader.getInstance().displayImage(MAP_URL, Transparent_Image, options);
    }

    /* Add Market */
    private void Add_Market(final double Latitude, final double Longitude, final String Address) {
        // Next stays disabled while the request is in flight, so a second tap does not send a
        // second insert. DB-ERR, MARKET_CREATED or a failed connection enables it again.
        Next.setText("درحال ارتباط..");
        Next.setEnabled(false);
        StringRequest request = new StringRequest(Request.Method.POST, Add_Market_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(getContext(), response);

                // The server's result message decides the outcome. MAX_MARKETS leaves Next
                // disabled with a new label and does not mark the create as done.
                switch (rest.getRES_MSG()) {
                    case "MAX_MARKETS":
                        Next.setEnabled(false);
                        Next.setVisibility(View.VISIBLE);
                        Next.setText("غیر مجاز");
                        SuccessCreate = false;
                        break;
                    case "DB-ERR":
                        Next.setEnabled(true);
                        Next.setVisibility(View.VISIBLE);
                        Next.setText("ثبت مجدد");
                        SuccessCreate = false;
                        break;
                    case "MARKET_CREATED":
                        Next.setEnabled(true);
                        Next.setVisibility(View.GONE);
                        Next.setText("ویرایش امکانات");
                        SuccessCreate = true;
                        Cancel.setText("بازگشت");
                        String ID_Market = "";
                        try {
                            // If the reply has no readable ID_Market, the value stays an empty
                            // string.
                            ID_Market = rest.getRES_VAL_String("ID_Market");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The user type is stored as SELLER before the shop owner list opens.
                        // Finishing this activity removes the creation flow from the back stack.
                        Shared_User.set_one(getContext(), "UserType", "SELLER");
                        Intent i = new Intent(getContext(), List_Shops_Owner_Act.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("ORDER", "LIST_MARKETS");
                        getContext().startActivity(i);
                        getActivity().finish();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only logs the message and re-enables Next with the
                // retry label, so the user can resend the same data.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Next.setEnabled(true);
                Next.setText("ثبت مجدد");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("ID_Sub_Job", Create_Market_2_First.IDSubJob);
                params.put("Name_Market", Create_Market_2_First.NameMarket);
                params.put("Description_Market", Create_Market_2_First.DescriptionMarket);
                params.put("Tell_Market", Create_Market_2_First.Tell_Market);
                params.put("Fax_Market", Create_Market_2_First.Fax_Market);
                params.put("Web_Market", Create_Market_2_First.Web_Market);
                params.put("ID_Registrar", Create_Market_2_First.ID_Registrar);
                params.put("Type", "Insert");
                params.put("Latitude", String.valueOf(Latitude));
                params.put("Longitude", String.valueOf(Longitude));
                params.put("Address", Address);
                // Sends the short, non-daylight name of the device's default time zone.
                params.put("TimeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
                return params;
            }
        };
        // The request is queued on the app-wide Volley queue under the tag Add_Market.
        Coole.getInstance().addToRequestQueue(request, "Add_Market");
    }

    /**
     * Finds a drawable by name in this app's package, decodes it and scales it to the exact width
     * and height without filtering.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    /* Get Location Data */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("CCC", "@@@ GoogleMap Connected.");

        // Without a location permission, nothing is cached and the camera does not move.
        if (ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Takes the fused provider's last known fix. A null result skips both the caching and the
        // camera move.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            /* Save Location In Shared Preferences */
            Shared_Location.set_lat(rootView.getContext(), lastLocation.getLatitude());
            Shared_Location.set_long(rootView.getContext(), lastLocation.getLongitude());
            Shared_Location.set_alt(rootView.getContext(), lastLocation.getAltitude());
            Shared_Location.set_speed(rootView.getContext(), lastLocation.getSpeed());
            LatLng latLng;
            if (lastLocation != null) {
                double lat = lastLocation.getLatitude();
                double lng = lastLocation.getLongitude();
                latLng = new LatLng(lat, lng);
            } else {
                latLng = new LatLng(35.72, 51.38);
            }
            CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
            // Zoom 18 is one step below the selection threshold, so after this move the indicator
            // shows that zoom is not yet enough.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(18);
            Log.d("CCC", "Moved Map Camera 1");
            // If the map is not ready yet, the location is still cached but the camera is not
            // moved.
            if (mMap != null) {
                mMap.moveCamera(center);
                mMap.animateCamera(zoom);
            }
        }
    }

    /* Move Camera to User Location With Fix Acceptable Zoom Fixed */
    private void MoveCamera_MyLocation() {
        try {
            mMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The true argument limits the choice to providers that are currently enabled.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location locNew = locationManager.getLastKnownLocation(provider);
            double lat = locNew.getLatitude();
            double lng = locNew.getLongitude();
            LatLng latLng = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(Acceptable_Zoom_Level));
            // This reads the zoom straight after starting the animation, so it may report the old
            // level until onCameraIdle updates the indicator.
            if (mMap.getCameraPosition().zoom < Acceptable_Zoom_Level) {
                Zoom_Is_not_Acceptable();
            } else {
                Zoom_Is_Acceptable();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A suspended connection leaves the map and the cached location unchanged.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection is ignored, so the camera is then moved only through
     * MoveCamera_MyLocation.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /* Implement this To Pass newly Created Store Data */
    public interface onShopCreateFinished {
        public void onCreateFinished(String Name, String ID_Market);
    }
}
