/*
 * Obtains this device's GCM registration token for the app's sender id on the IntentService worker
 * thread. It passes the token to Send_Gcm_Token for upload.
 */
package ir.sellario.Entity_Message.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import ir.sellario.Coole.R;

/**
 * Started by Initialize after log-in: gets this device's GCM token and sends it to the server.
 */
public class Registration_Intent_Service extends IntentService {

    private static final String TAG = "GCM";

    public Registration_Intent_Service() {
        super("Registration_Intent_Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.d(TAG, "GCM Registration Token: " + token);

            new Send_Gcm_Token().Send_GCM_Token(getApplicationContext(), token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to get GCM token", e);
        }
    }
}
