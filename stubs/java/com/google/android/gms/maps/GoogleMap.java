// Stand-in for GoogleMap (Google Play services maps): the served client libraries only talk to the
// Google Play services app, which these machines lack. It draws no tiles; it keeps the camera,
// markers, ground overlays, map type, style, padding and UI settings, and fires its listeners:
// moveCamera and animateCamera tell the camera-move-started listener at once and the camera-idle
// listener once the camera has settled (animations settle on the main thread's next turn).
// Host hooks (not in the original): performClick(LatLng) is a user's tap on the map at that point
// (a click on the map fragment's view taps the camera target), getMarkers() the markers it shows.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> overlays = new ArrayList<>();
    final int[] padding = new int[4];
    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private String style;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    void setView(View view) {
        this.view = view;
    }

    int getWidth() {
        return view == null ? 0 : view.getWidth();
    }

    int getHeight() {
        return view == null ? 0 : view.getHeight();
    }

    float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.change.apply(this);
        cancelAnimation();
        startMove();
        camera = to;
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera reaches its goal on the main thread's next turn; durationMs is not waited out. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        final CameraPosition to = update.change.apply(this);
        cancelAnimation();
        startMove();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                CancelableCallback finished = animationCallback;
                animation = null;
                animationCallback = null;
                camera = to;
                if (finished != null) {
                    finished.onFinish();
                }
                idle.run();
            }
        };
        handler.post(animation);
    }

    private void startMove() {
        handler.removeCallbacks(idle);
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            CancelableCallback cancelled = animationCallback;
            animation = null;
            animationCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        overlays.clear();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** Returns false when the style is not a JSON array, as the original does for a style it cannot parse. */
    public boolean setMapStyle(MapStyleOptions options) {
        if (options == null) {
            style = null;
            return true;
        }
        try {
            new JSONArray(options.getJson());
        } catch (JSONException e) {
            return false;
        }
        style = options.getJson();
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Like the original, turning it on needs a location permission, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    /** Host hook: a tap on the map at point closes any info window and tells the map-click listener. */
    public void performClick(LatLng point) {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Host hook: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    @Override
    public String toString() {
        return "GoogleMap{" + camera + ", type=" + mapType + ", markers=" + markers.size()
                + ", overlays=" + overlays.size() + ", myLocation=" + myLocationEnabled
                + ", styled=" + (style != null) + ", " + uiSettings + "}";
    }
}
