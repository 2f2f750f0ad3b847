/*
 * Records log lines. Logger turns log and clear calls into intents for this IntentService, which
 * handles them one at a time on its worker thread. doLog writes each entry to logcat, stamps it
 * with the time, broadcasts it locally to receivers registered through Logger.registerCallback,
 * and appends it to a private file followed by a blank line. doClear deletes that file and
 * broadcasts the clear action, and getLogsFromFile reads the file back by splitting it into
 * entries at the blank lines.
 */
package ir.sellario.Entity_Message.GCM;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Logging_Service extends IntentService {
    private static final String LOG_TAG = "GcmDemo";

    private static final String ACTION_LOG = "ir.sellario.coole.LOG";
    private static final String ACTION_CLEAR_LOGS = "ir.sellario.coole.CLEAR_LOGS";
    private static final String EXTRA_LOG_MESSAGE = "log_message";
    private static final String EXTRA_LOG_PRIORITY = "log_priority";

    private static final String LOG_FILE = "gcm-demo.log";
    /**
     * getLogsFromFile splits entries on the blank line this separator leaves between them.
     */
    private static final String LOG_SEPARATOR = "\n\n";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    /**
     * Helper that works with any Context; it only starts the service or reads the file and never
     * writes entries itself.
     */
    public static class Logger {
        private Context mContext;

        public Logger(Context context) {
            mContext = context;
        }

        public void log(int logPriority, String logMessage) {
            log(logPriority, logMessage, null);
        }

        public void log(int logPriority, String logMessage, Throwable tr) {
            Intent intent = new Intent(ACTION_LOG);
            intent.setClass(mContext, Logging_Service.class);
            intent.putExtra(EXTRA_LOG_PRIORITY, logPriority);
            // A throwable is folded into the message text as its stack trace, because only the
            // message string and the priority travel in the intent.
            intent.putExtra(EXTRA_LOG_MESSAGE, ((tr != null) ? logMessage + "\nexception: " + Log.getStackTraceString(tr) : logMessage));
            mContext.startService(intent);
        }

        public void clearLogs() {
            Intent intent = new Intent(ACTION_CLEAR_LOGS);
            intent.setClass(mContext, Logging_Service.class);
            mContext.startService(intent);
        }

        /**
         * Rebuilds entries by joining lines up to an empty one and inserts each entry at index 0,
         * so the newest comes first; for example, a file "a\n\nb\n\n" yields ["b\n", "a\n"]. A
         * missing or unreadable file yields an empty list.
         */
        public List<String> getLogsFromFile() {
            try (FileInputStream inputStream = mContext.openFileInput(LOG_FILE)) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                List<String> lines = new LinkedList<String>();
                String line;
                while ((line = reader.readLine()) != null) {
                    StringBuilder sb = new StringBuilder();
                    do {
                        sb.append(line).append("\n");
                        line = reader.readLine();
                    } while (line != null && !"".equals(line));
                    lines.add(0, sb.toString());
                }
                return lines;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while reading the log file: " + e);
                return Collections.emptyList();
            }
        }

        /**
         * Registers the receiver for both actions on the local broadcast manager; it receives the
         * timestamped text but not the priority.
         */
        public void registerCallback(BroadcastReceiver receiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CLEAR_LOGS);
            filter.addAction(ACTION_LOG);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        }

        public void unregisterCallback(BroadcastReceiver receiver) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }

    public Logging_Service() {
        super("LoggingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Dispatches on the action string; any action other than the two known ones is only
        // logged.
        switch(intent.getAction()) {
            case ACTION_LOG:
                doLog(intent);
                break;
            case ACTION_CLEAR_LOGS:
                doClear();
                break;
            default:
                Log.e(LOG_TAG, "LoggingService received unknown action: " + intent.getAction());
        }
    }

    private void doLog(final Intent intent) {
        // The priority falls back to Log.INFO when the intent carries none.
        int logPriority = intent.getIntExtra(EXTRA_LOG_PRIORITY, Log.INFO);
        String logMessage = intent.getStringExtra(EXTRA_LOG_MESSAGE);
        Log.println(logPriority, LOG_TAG, logMessage);
        // The timestamp is added after the logcat output, so only the broadcast and the file carry
        // it.
        logMessage = dateFormat.format(new Date()) + " " + logMessage;

        Intent logIntent = new Intent(ACTION_LOG);
        logIntent.putExtra(EXTRA_LOG_MESSAGE, logMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(logIntent);

        try {
            // MODE_APPEND keeps earlier entries; the stream is opened and closed again for each
            // entry.
            FileOutputStream output = openFileOutput(LOG_FILE, MODE_APPEND);
            output.write(logMessage.getBytes());
            output.write(LOG_SEPARATOR.getBytes());
            output.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error while writing in the log file", e);
        }
    }

    private void doClear() {
        Log.i(LOG_TAG, "Deleting " + LOG_FILE);
        deleteFile(LOG_FILE);
        // Listeners learn of the clear through the same local broadcast channel that carries new
        // entries.
        Intent logIntent = new Intent(ACTION_CLEAR_LOGS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(logIntent);
    }
}
