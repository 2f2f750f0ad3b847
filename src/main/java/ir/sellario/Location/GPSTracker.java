/*
 * Tracks the device position. getLocation checks permissions, registers this object as listener on
 * the GPS and network providers, and seeds the stored fix from their last known positions;
 * onLocationChanged then keeps replacing it. The getters read that one shared field, so
 * canGetLocation should be checked first, and stopUpdates unregisters the listener.
 */
package ir.sellario.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Current position from Android's LocationManager: the last known GPS or network fix, kept up to
 * date by location updates from getLocation until stopUpdates.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";
    /**
     * Update thresholds passed to requestLocationUpdates: 60 000 ms and 10 metres.
     */
    private static final long MIN_TIME_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_UPDATES = 10;

    private Location location;

    public GPSTracker() {
    }

    /** Reads the last known fix of each enabled provider (GPS first) and asks for updates. */
    public Location getLocation(Activity activity) {
        // Either fine or coarse permission is enough to go on; the method stops only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Location permission not granted.");
            return location;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Callbacks go to the main looper, so onLocationChanged runs on the UI thread
                // whichever thread calls this.
                locationManager.requestLocationUpdates(provider, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                // A stored fix is never overwritten here; GPS is read first, so its last fix wins
                // over the network one when both exist.
                if (location == null && last != null) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d(TAG, provider + ": " + e.getMessage());
            }
        }
        Log.d(TAG, "Location: " + location);
        return location;
    }

    /** Ends the updates that getLocation asked for. */
    public void stopUpdates(Activity activity) {
        ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /** True once a position is known. */
    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Gives 0 when no fix is known, which cannot be told apart from a real zero coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
