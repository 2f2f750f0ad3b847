// Stand-in for GcmListenerService (Google Play services GCM): the served client libraries only talk
// to the Google Play services app, which these machines lack. A push is delivered by starting the
// service with action com.google.android.c2dm.intent.RECEIVE and the message as extras ("from" names
// the sender; "message_type" deleted_messages / send_event / send_error for the other callbacks).
// The callback runs at once on the calling thread (the original used a worker thread).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String type = data.getString("message_type");
            data.remove("message_type");
            if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(data.getString("google.message_id"));
            } else if ("send_error".equals(type)) {
                onSendError(data.getString("google.message_id"), data.getString("error"));
            } else {
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }
}
