// Stand-in for BitmapDescriptor (Google Play services maps): the served client libraries only talk
// to the Google Play services app, which these machines lack. Holds what a marker or overlay image
// was made from: a drawable resource, a bitmap, or the hue of the default marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
