/*
 * Shows a market's saved location on a map and lets the user pick a new point, filling an editable
 * address form from it. onCreateView reads the market model from the "data" argument for the
 * starting coordinates and address, binds the views and asks for the map asynchronously. Once
 * onMapReady stores mMap, each map tap updates Latitude and Longitude, redraws the overlay through
 * setUpMapIfNeeded and reverse-geocodes the point through getAddress. The search box geocodes
 * typed text and moves the camera there. The location client is connected in onStart and
 * disconnected in onStop; on connection it saves the device's last known location and moves the
 * camera there if the map is ready.
 */
package ir.sellario.Entity_Market.Edit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Shops_Model;

import java.io.IOException;
import java.util.List;

public class Edit_Market_2_Location extends Fragment implements OnMapReadyCallback , GoogleApiClient.ConnectionCallbacks , GoogleApiClient.OnConnectionFailedListener {

    private GoogleMap mMap ;
    private View rootView ;
    private ScrollView Scrollview ;
    private Button Next , Cancel ;
    private int marker_height = 70 ;
    private int marker_width = 70 ;


    /**
     * Currently selected point. It starts from the market model, is replaced on every map tap, and
     * is what setUpMapIfNeeded centres on and marks.
     */
    private double Longitude , Latitude ;
    private EditText AdminArea , Locality , SubLocality , Street , Address_etc , Searched_Address;
    private TextView Old_Address , Value_Coordination , Value_Address ;
    private String Token , ID_Users , Add_Market_URL ;
    private Address_Tools AT ;

    private RelativeLayout map_frame , Old_Address_Field , Detailed_Address_Field ,  Map_Field;

    private GoogleApiClient mGoogleApiClient;
    private Location current_location ;
    private Marker Marker_Add_Remove = null ;
    private ImageView trans_image_for_map ;
    private ImageButton Btn_Search_Address ;


    @Override
    public void onStart() {
        // mGoogleApiClient is built in onCreateView, which runs before onStart, so it is non-null
        // here; each connect is matched by the disconnect in onStop.
        mGoogleApiClient.connect();
        super.onStart();
    }
    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.market_edit_2_location , container , false);

        // The client is built only once per fragment instance, so if the view is created again the
        // same client is reused.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(rootView.getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // This default model is used when the fragment has no arguments; otherwise it is replaced
        // by the "data" parcelable.
        Item_Shops_Model Market_Info = new Item_Shops_Model() ;

        Bundle b = getArguments();
        if(b != null) Market_Info = b.getParcelable("data");

        AT = new Address_Tools() ;
        Latitude = Market_Info.getLatitude() ;
        Longitude = Market_Info.getLongitude() ;
        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token = Shared_User.get_one(getActivity(), "Token");
        Add_Market_URL = Shared_Servers.get_one(getActivity(), "URL_Server")+"item_market.php" ;
        AdminArea = (EditText) rootView.findViewById(R.id.reg_market_loc_adminarea) ;
        Old_Address = (TextView) rootView.findViewById(R.id.reg_market_old_address) ;
        Locality = (EditText) rootView.findViewById(R.id.reg_market_loc_locality) ;
        SubLocality = (EditText) rootView.findViewById(R.id.reg_market_loc_sublocality) ;
        Street = (EditText) rootView.findViewById(R.id.reg_market_loc_street) ;
        Address_etc = (EditText) rootView.findViewById(R.id.reg_market_loc_address_etc) ;
        Next = (Button) rootView.findViewById(R.id.reg_market_btn_next_8) ;
        Cancel = (Button) rootView.findViewById(R.id.reg_market_btn_prev_8) ;
        map_frame = (RelativeLayout) rootView.findViewById(R.id.map_frame) ;
        trans_image_for_map = (ImageView) rootView.findViewById(R.id.transparent_image) ;
        Btn_Search_Address = (ImageButton) rootView.findViewById(R.id.btn_search_address);
        Searched_Address = (EditText) rootView.findViewById(R.id.edittext_serached_address) ;
        Old_Address_Field = (RelativeLayout) rootView.findViewById(R.id.reg_market_old_address_field) ;
        Detailed_Address_Field = (RelativeLayout) rootView.findViewById(R.id.reg_market_detailed_address_field) ;
        Map_Field = (RelativeLayout) rootView.findViewById(R.id.reg_market_map_field) ;
        Value_Coordination = (TextView) rootView.findViewById(R.id.Value_Return_Coordination) ;
        Value_Address = (TextView) rootView.findViewById(R.id.Value_Return_Address) ;

        // The detailed form stays hidden until getAddress completes a reverse lookup; until then
        // only the converted stored address is shown.
        Detailed_Address_Field.setVisibility(View.GONE);
        Old_Address_Field.setVisibility(View.VISIBLE);
        Old_Address.setText(AT.convertFromDBFormated(Market_Info.getAddress()));
        // Coordinates are shown as "lat,lon"; for example 12.5 and 40.25 give "12.5,40.25".
        // Value_Address keeps the raw stored string, while Old_Address shows the converted form.
        Value_Coordination.setText(Latitude+","+Longitude);
        Value_Address.setText(Market_Info.getAddress());


        // mMap is still null at this point, so this call only requests the map; the camera move
        // and overlay happen on later calls, once onMapReady has run.
        setUpMapIfNeeded();

        // Touches on the transparent image return false for ACTION_DOWN and ACTION_MOVE, so those
        // events are not consumed here; ACTION_UP and any other action return true and are
        // consumed.
        trans_image_for_map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return false;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return false;
                }
                return true ;
            }
        });

        Btn_Search_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Addr = Searched_Address.getText().toString();
                Go_To_Address(Addr);
            }
        });

        // The keyboard's search action does the same as the search button; any other editor action
        // returns false so its default handling still runs.
        Searched_Address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String Addr = Searched_Address.getText().toString();
                    Go_To_Address(Addr);
                    consumed = true;
                }
                return consumed;
            }
        });

       return rootView ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Moves the camera to the first geocoder match at zoom 15. With no match, or when the lookup
     * throws IOException, a message is shown and the camera does not move.
     */
    private void Go_To_Address(String Address){

        double lat = 0.0 , lon = 0.0 ;

        Geocoder coder = new Geocoder(getContext());
        List<Address> address;
        try {
            // A maximum of 1 asks the geocoder for no more than one match.
            address = coder.getFromLocationName(Address, 1);
            if ((address.size() > 0)) {
                 lat = address.get(0).getLatitude();
                 lon = address.get(0).getLongitude();
            } else {
                Toast.makeText(getContext() , "خطای موقعیت یاب ، مجدد سعی کنید" , Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace() ;
            Toast.makeText(getContext() , "خطای موقعیت یاب ، مجدد سعی کنید" , Toast.LENGTH_SHORT).show();
            return;
        }
        // If onMapReady has not yet stored mMap, the exception is caught and logged, and the
        // camera stays put.
        try {
            CameraUpdate center =  CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),15);
            mMap.animateCamera(center);
        }
        catch ( Exception e) { e.printStackTrace(); }
    }
    /**
     * Has two roles: before the map exists it requests it through getMapAsync, and once mMap is
     * set it centres on Latitude and Longitude and draws the location image there. Each call adds
     * another ground overlay, so callers that need only one overlay clear the map first.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.reg_edit_market_loc_map)).getMapAsync(this);
            // Whether or not the permission check passes, mMap is still null on this path, so
            // nothing below runs until onMapReady has stored the map.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mMap != null) {

            // The camera jumps straight to the point, then animates to zoom level 18.
            CameraUpdate center =  CameraUpdateFactory.newLatLng(new LatLng(Latitude, Longitude));
            mMap.moveCamera(center);

            CameraUpdate zoom = CameraUpdateFactory.zoomTo(18) ;
            mMap.animateCamera(zoom);

            GroundOverlayOptions image = new GroundOverlayOptions();
            image.image(BitmapDescriptorFactory.fromResource(R.drawable.location_selector3));
            // The ground overlay is centred on the point and sized 32 by 32 metres, so it scales
            // with zoom rather than keeping a fixed size on screen.
            image.position(new LatLng(Latitude, Longitude), 32f, 32f);

            if (Marker_Add_Remove != null) {
                Marker_Add_Remove.remove();
                mMap.addGroundOverlay(image);
            } else mMap.addGroundOverlay(image);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap ;
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            rootView.getContext(), R.raw.map_style_json));

            // setMapStyle returns false when the JSON cannot be parsed; the map then keeps its
            // default style.
            if (!success) {
                Log.e("MapsActivityRaw", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapsActivityRaw", "Can't find style.", e);
        }

        // Returning true consumes marker clicks, so the map's default marker-click handling does
        // not run.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing removes the previous overlay before setUpMapIfNeeded draws the new one,
                // so only the tapped point stays marked.
                mMap.clear(); // Clear map first

                Latitude = latLng.latitude ;
                Longitude = latLng.longitude ;
                Value_Coordination.setText(Latitude+","+Longitude);

                // mMap is set by this time, so this centres the camera on the tapped point and
                // draws its overlay.
                setUpMapIfNeeded(); // Refresh view for Markers

                getAddress(Latitude, Longitude);

            }
        });
    }

    /**
     * The parameters have the same names as the fields and hide them inside this method. All five
     * fields are emptied first, so parts from an earlier tap do not remain when the new result
     * lacks them.
     */
    private void getAddress(double Latitude , double Longitude ) {

            SubLocality.setText(null);
            Locality.setText(null);
            AdminArea.setText(null);
            Address_etc.setText(null);
            Street.setText(null);

            try {
                Address returnAddress = AT.getAddress(getContext(),Latitude , Longitude);
                // AdminArea is set directly; the other four fields are set only when the geocoder
                // supplied that part, and otherwise stay empty.
                AdminArea.setText(returnAddress.getAdminArea());
                if (returnAddress.getLocality()!=null ) Locality.setText(returnAddress.getLocality());
                if (returnAddress.getSubLocality() != null)  SubLocality.setText(returnAddress.getSubLocality());
                if (returnAddress.getFeatureName()!=null) Street.setText(returnAddress.getFeatureName());
                if (returnAddress.getPremises()!= null) Address_etc.setText(returnAddress.getPremises());

                // The detailed form appears only after a successful lookup. Any exception,
                // including a null result from Address_Tools, shows the error toast and leaves the
                // form's visibility unchanged.
                Detailed_Address_Field.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Toast.makeText(getContext() , "خطای موقعیت یاب ، مجدد سعی کنید" , Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("CCC", "@@@ GoogleMap Connected.");
        // Without fine or coarse location permission, the method returns and no location is read
        // or stored.
        if (ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Location permission not granted
            return;
        }
        // getLastLocation may return null when the device has no cached fix; in that case nothing
        // is stored and the camera does not move.
        Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) ;
        if(l != null) {
            current_location = l ;
            // The fix's latitude, longitude, altitude and speed are saved through Shared_Location
            // each time the client connects with a fix available.
            Shared_Location.set_lat(rootView.getContext() , l.getLatitude());
            Shared_Location.set_long(rootView.getContext() , l.getLongitude());
            Shared_Location.set_alt(rootView.getContext() , l.getAltitude());
            Shared_Location.set_speed(rootView.getContext() , l.getSpeed());
            LatLng latLong ;
            if(current_location != null) {
                double mGlatitude = current_location.getLatitude();
                double mGlongitude = current_location.getLongitude();
                latLong = new LatLng(mGlatitude, mGlongitude);
            }
            else latLong = new LatLng(35.720000, 51.380000) ;
            // The camera is moved only once onMapReady has stored mMap.
            CameraUpdate center =  CameraUpdateFactory.newLatLng(latLong);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(18) ;
            if (mMap != null) {
                mMap.moveCamera(center);
                mMap.animateCamera(zoom);
            }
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

    /**
     * Looks up a drawable by name among the app's resources, decodes it and scales it to width by
     * height pixels. Filtering is off (false), so the scaled image is not smoothed.
     */
    public Bitmap resizeMapIcons(String iconName,int width, int height){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }
}
