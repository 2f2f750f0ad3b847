// Stand-in for GroundOverlay (Google Play services maps): the served client libraries only talk to
// the Google Play services app, which these machines lack. An image laid on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "GroundOverlay{" + options.width + "x" + options.height + " m at " + options.location + "}";
    }
}
