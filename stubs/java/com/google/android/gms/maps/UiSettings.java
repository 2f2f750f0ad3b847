// Stand-in for UiSettings (Google Play services maps): the served client libraries only talk to the
// Google Play services app, which these machines lack. The stand-in map draws no controls; it only
// keeps the settings.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{zoomControls=" + zoomControlsEnabled + ", compass=" + compassEnabled
                + ", myLocationButton=" + myLocationButtonEnabled + ", mapToolbar=" + mapToolbarEnabled + "}";
    }
}
