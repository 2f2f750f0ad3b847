// Stand-in for AppIndex (Google Play services app indexing): the served client libraries only talk
// to the Google Play services app, which these machines lack. The callers only build a client with
// its API and never record actions.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
}
