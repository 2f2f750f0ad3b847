// Stand-in for Api (Google Play services, com.google.android.gms.common.api): the served client
// libraries only talk to the Google Play services app, which these machines lack. Names an API a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
