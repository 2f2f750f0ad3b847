// Stand-in for GroundOverlayOptions (Google Play services maps): the served client libraries only
// talk to the Google Play services app, which these machines lack.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLng location;
    float width;
    float height;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /** An image centred on location, width by height metres on the ground. */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        this.location = location;
        this.width = width;
        this.height = height;
        return this;
    }
}
