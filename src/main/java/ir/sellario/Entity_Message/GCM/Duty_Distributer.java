/*
 * Builds and posts a notification from one push Bundle. Distribute pulls the text fields with Get,
 * which turns missing keys into "", and drops pushes that have neither title nor message. It
 * normalizes LONG_MESSAGE to a boolean in the same Bundle, which then rides in the tap intent. It
 * posts the text notification first. For BIG_PICTURE it loads the image asynchronously and
 * re-posts under the same id with the picture style.
 */
package ir.sellario.Entity_Message.GCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;

/**
 * Turns one push message into a notification. A tap opens Notification_Click_Handler with the
 * message's Bundle as extra "data", which acts on its CLICK_JOB.
 * LAYOUT "BIG_TEXT" (or LONG_MESSAGE) shows the whole MESSAGE, "BIG_PICTURE" shows IMAGE_URI.
 */
public class Duty_Distributer {

    private static final String TAG = "GCM";
    /**
     * Channel id used for the channel created on API 26+ and for every builder.
     */
    private static final String CHANNEL_ID = "Coole_Messages";

    private Context mContext;

    public Duty_Distributer(Context context) {
        mContext = context;
    }

    public void Distribute(String from, Bundle data) {
        Log.d(TAG, "From: " + from + " Data: " + data);

        // RUN_JOB has no job defined in the app; it is only logged.
        if (data.getString("RUN_JOB") != null) Log.d(TAG, "RUN_JOB: " + data.getString("RUN_JOB"));

        String Layout = Get(data, "LAYOUT");
        String Title = Get(data, "TITLE");
        String Message = Get(data, "MESSAGE");
        final String Summary = Get(data, "SUMMARY");
        String Image_URI = Get(data, "IMAGE_URI");

        // Nothing is shown when both title and message are empty, so such a push only produces the
        // log lines above.
        if (Title.length() == 0 && Message.length() == 0) return;

        // Push values are strings; Notification_Click_Handler reads LONG_MESSAGE as a boolean.
        boolean Long_Message = Get(data, "LONG_MESSAGE").equals("1") || Get(data, "LONG_MESSAGE").equalsIgnoreCase("true");
        data.putBoolean("LONG_MESSAGE", Long_Message);

        // Masking clears the sign bit, so the id is a non-negative int. Used as both notification
        // id and PendingIntent request code, each notification keeps its own extras instead of
        // FLAG_UPDATE_CURRENT overwriting an earlier one's. Two pushes in the same masked
        // millisecond would share an id.
        final int Notification_ID = (int) (System.currentTimeMillis() & 0x7FFFFFFF);

        Intent intent = new Intent(mContext, Notification_Click_Handler.class);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added only from API 23.
        if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, Notification_ID, intent, flags);

        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26; creating one again with the same id does not add
            // a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "پیام های کوله", NotificationManager.IMPORTANCE_DEFAULT));
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.dialog_coole)
                .setContentTitle(Title)
                .setContentText(Message)
                .setSubText(data.getString("SUBTITLE"))
                .setTicker(data.getString("TICKER"))
                .setContentInfo(data.getString("INFO"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // BIG_PICTURE gets this text style only when LONG_MESSAGE is set; the loaded picture style
        // replaces it later.
        if (Long_Message || Layout.equals("BIG_TEXT")) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Message).setSummaryText(Summary));
        }
        manager.notify(Notification_ID, builder.build());

        // The picture is fetched afterwards and the same notification is shown again with it.
        if (Layout.equals("BIG_PICTURE") && Image_URI.length() > 0) {
            // Values starting with "http" are used as they are; anything else is a path on the
            // documents server.
            String url = Image_URI.startsWith("http") ? Image_URI : Shared_Servers.get_one(mContext, "URL_Docs_Download") + Image_URI;
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Same builder and id, so the picture version replaces the text notification.
                    // If loading fails nothing is re-posted and the text version stays.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(loadedImage).setSummaryText(Summary));
                    manager.notify(Notification_ID, builder.build());
                }
            });
        }
    }

    /**
     * Uses toString so non-string values also work; a missing key gives "", so callers can call
     * length and equals without null checks.
     */
    private String Get(Bundle data, String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }
}
