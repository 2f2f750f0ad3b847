// Stand-in for FusedLocationProviderApi (Google Play services location): the served client
// libraries only talk to the Google Play services app, which these machines lack.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
