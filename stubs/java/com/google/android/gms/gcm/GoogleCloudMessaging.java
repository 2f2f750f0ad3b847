// Stand-in for GoogleCloudMessaging (Google Play services GCM): the served client libraries only
// talk to the Google Play services app, which these machines lack. Only the token scope is used.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
