// Stand-in for ConnectionResult (Google Play services, com.google.android.gms.common): the served
// client libraries only talk to the Google Play services app, which these machines lack. Only the
// SUCCESS code the callers compare with is needed.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
