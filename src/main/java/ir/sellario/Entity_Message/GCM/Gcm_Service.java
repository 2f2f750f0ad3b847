/*
 * Receives GCM push messages and hands each sender and data bundle to a new Duty_Distributer built
 * on the application context; the deleted, sent and send-error callbacks do nothing.
 */
package ir.sellario.Entity_Message.GCM;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class Gcm_Service extends GcmListenerService{

    private Logging_Service.Logger logger = new Logging_Service.Logger(this);

    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.d("GCM", "=========================================");
        Log.d("CCC", "         GCM MESSAGE RECEIVED");
        Log.d("GCM", "=========================================");

        // A fresh distributer is created for each message, so nothing carries over between
        // messages.
        Duty_Distributer distributer = new Duty_Distributer(getApplicationContext());
        distributer.Distribute(from, data);
    }

    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageSent(String s) {
    }

    @Override
    public void onSendError(String s, String s1) {
    }
}
