// Stand-in for OnMapReadyCallback (Google Play services maps): the served client libraries only talk
// to the Google Play services app, which these machines lack.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
