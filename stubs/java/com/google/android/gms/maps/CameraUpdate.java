// Stand-in for CameraUpdate (Google Play services maps): the served client libraries only talk to the
// Google Play services app, which these machines lack. Works out the new camera from the map's
// current camera and size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(GoogleMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
