/*
 * Runs the app as a phone would: launch() resolves the launcher activity and pushes an
 * ActivityController onto a stack whose last entry is the screen shown. settle() repeats step()
 * until 600 ms pass with nothing happening, nothing busy on the server and no Volley request
 * unanswered. Each step runs the main looper, draws changed windows, grants permissions, starts
 * the activities and services the app asked for, and pops finished activities, handing their
 * results to callers. run() turns one script line into a view action, then settles and prints
 * screen(). Intents that leave the app wait in pending until a camera or scan line answers them.
 * post() and get() reach the server directly over loopback.
 */
package ir.sellario.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import ir.sellario.Coole.Coole;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric: does what a phone does and no more. It launches the launcher activity from
 * the manifest, keeps the main looper running so Volley's replies arrive, follows each activity and service the
 * app starts and each result it asks for, and plays a plain-text script of user actions (see README).
 */
public class Host {

    /**
     * The one application instance Robolectric provides, used for resources, shadows and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities in start order. The last entry is on top, and it is the one current() and step()
     * treat as shown.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Requests for a result that went outside the app, oldest first, until takePending answers
     * one.
     */
    private final List<Pending> pending = new ArrayList<>();
    /**
     * Toasts and notifications already printed, so screen() shows only those that are new.
     */
    private int toastsSeen = 0;
    private int notificationsSeen = 0;
    /**
     * Everything say() printed, which log() returns.
     */
    private final StringBuilder log = new StringBuilder();

    /**
     * The cache is a static field read by reflection; it must be cleared before the app asks the
     * FileProvider for a URI in this test.
     */
    public Host() {
        // FileProvider keeps each authority's folders for the whole JVM; each test has folders of its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** A step the user can't take on this screen; the app itself is not at fault. */
    public static class Not_Possible extends RuntimeException {
        Not_Possible(String why) { super(why); }
    }

    /** A request for a result that went outside the app (camera, scanner...). */
    private static class Pending {
        /**
         * from is the activity that will receive the answer; intent is handed back so the shadow
         * can match the request.
         */
        final Activity from; final Intent intent;
        Pending(Activity from, Intent intent) { this.from = from; this.intent = intent; }
    }

    /**
     * Null once every activity is gone, which run() uses to refuse most steps.
     */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Everything printed so far. */
    public String log() { return log.toString(); }

    /**
     * Every line goes both to standard output and into log, so log() repeats the console.
     */
    private void say(String line) {
        System.out.println(line);
        log.append(line).append('\n');
    }

    /** Launches the launcher activity that the manifest names, as a phone's home screen does. */
    public void launch() {
        // View animations run as on a phone: frame by frame as the screen is drawn.
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // The phone's media decoder: every sound the app plays lasts 50 ms.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(50, 0));
        // A touch screen: windows are in touch mode, so lists hold no selected row that they keep in view.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The query is limited to the app's own package, and the first match is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        // NEW_TASK is set as a home screen sets it. The launch is started with no caller and code
        // -1, so no result is expected.
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(null, main, -1);
        settle();
    }

    // ---------------------------------------------------------------- the phone's part

    /** Runs the main looper and the app's starts until nothing more happens (or the time runs out). */
    public void settle() { settle(30000); }

    /**
     * Ends when 600 ms pass with no work, or at maxMillis without an error. realQuiet moves to the
     * present whenever step() worked, the server is busy or a Volley request waits. Drawing time
     * is added on top, so a slow frame does not count as quiet. For example, a request answered
     * after 400 ms keeps resetting realQuiet while it waits, and the loop ends about 600 ms after
     * the reply was handled.
     */
    public void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long realQuiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = step();
            changes();
            if (busy || server.Server.busy() || requestsInFlight() > 0) realQuiet = System.currentTimeMillis();
            realQuiet += drawing; // time spent drawing is not quiet time
            drawing = 0;
            if (System.currentTimeMillis() - realQuiet > 600) break;
        }
    }

    /** The app's Volley requests not yet answered (the queue's own set of current requests). */
    private int requestsInFlight() {
        // Reads the queue through reflection, first Coole's mRequestQueue and then Volley's
        // mCurrentRequests. The size is read while holding the set's own monitor, since the queue
        // changes the set from other threads.
        try {
            ir.sellario.Coole.Coole c = ir.sellario.Coole.Coole.getInstance();
            java.lang.reflect.Field q = ir.sellario.Coole.Coole.class.getDeclaredField("mRequestQueue");
            q.setAccessible(true);
            Object queue = q.get(c);
            // No queue yet means the app has sent nothing, so nothing is in flight.
            if (queue == null) return 0;
            java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            Set<?> current = (Set<?>) f.get(queue);
            synchronized (current) { return current.size(); }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The looper is advanced by 100 ms of its clock so delayed posts run. A real 15 ms sleep lets
     * network and server threads post their replies, and a second idle runs them. Only then is a
     * frame drawn and the app's requests handled. The return value tells settle() whether anything
     * happened.
     */
    private boolean step() {
        boolean busy = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
        frame();
        // Permission requests: the user accepts them.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity sa = shadowOf(c.get());
            ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
            // A shadow keeps returning its last request, so the same request object is answered
            // only once.
            if (req != null && sa.getLastRequestedPermission() != lastPermission) {
                lastPermission = req;
                shadowOf(app).grantPermissions(req.requestedPermissions);
                // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every
                // permission reads as granted.
                int[] granted = new int[req.requestedPermissions.length];
                say("(permissions granted: " + String.join(", ", req.requestedPermissions) + ")");
                c.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                busy = true;
            }
        }
        // Activities started for a result. Robolectric keeps one list for all activities: the caller is the one on top.
        ShadowActivity.IntentForResult r;
        // The top activity is taken as the caller of each start for a result, and the same start
        // is also dropped from the application's list.
        while (!stack.isEmpty() && (r = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            forgetGlobal(r.intent);
            startActivity(current(), r.intent, r.requestCode);
            busy = true;
        }
        Intent next;
        // Plain starts, from the application or from activities, have no caller and expect no
        // result.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(null, next, -1);
            busy = true;
        }
        // Services are created and given one start command each.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
            busy = true;
        }
        // Finished activities go, and hand their result back.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                Activity a = c.get();
                say("(finished: " + a.getClass().getSimpleName() + ")");
                // An activity that is finishing but not yet destroyed is taken through pause, stop
                // and destroy first.
                if (!a.isDestroyed()) c.pause().stop().destroy();
                Activity caller = callers.remove(a);
                if (caller != null) {
                    // The caller receives the intent it sent, plus the result code and data the
                    // finished activity set.
                    shadowOf(caller).receiveResult(requests.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // The new top resumes only when the removed one was on top. With [A, B] and B
                // finishing at i = 1, the size becomes 1 == i and A resumes. If A finished beneath
                // B, B stays untouched.
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    top.restart().resume();
                }
                busy = true;
            }
        }
        return busy;
    }

    /**
     * Milliseconds spent in frame() since settle() last took them.
     */
    private long drawing;

    /** Draws the changed windows, as the phone draws a frame, so scrolls, slides and view animations move on. */
    private void frame() {
        // Skips windows that are clean, detached or not yet measured. Setting mDrawingTime to the
        // looper's uptime lets view animations advance with the looper clock. Each root is drawn
        // into a throwaway bitmap.
        long t0 = System.currentTimeMillis();
        for (View root : roots()) {
            if (!root.isDirty() || !root.isAttachedToWindow() || root.getWidth() == 0 || root.getHeight() == 0) continue;
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        drawing += System.currentTimeMillis() - t0;
    }

    /**
     * The permission request already answered, compared by identity.
     */
    private ShadowActivity.PermissionsRequest lastPermission;
    /**
     * Maps each activity started for a result to the activity that asked for it.
     */
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    /**
     * Maps the same activity to the intent that started it, handed back on finish.
     */
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();

    /**
     * The start of a result request is also recorded in the application's list, so that copy is
     * removed. Otherwise the loop over plain starts would start the activity a second time.
     */
    private void forgetGlobal(Intent intent) {
        Intent peek = shadowOf(app).peekNextStartedActivity();
        if (peek == intent || (peek != null && peek.filterEquals(intent))) shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Activity from, Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName))
                cn = new ComponentName(app, ri.activityInfo.name);
        }
        Class<? extends Activity> cls = null;
        if (cn != null) {
            try {
                Class<?> k = Class.forName(cn.getClassName());
                // Classes under com.journeyapps are kept outside, so the scan line can answer them
                // like an external scanner.
                if (Activity.class.isAssignableFrom(k) && !cn.getClassName().startsWith("com.journeyapps")) cls = (Class<? extends Activity>) k;
            } catch (ClassNotFoundException e) { cls = null; }
        }
        if (cls == null) {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // As a phone since Android 7: a file:// URI may not leave the app.
            if (out != null && "file".equals(out.getScheme())) throw new android.os.FileUriExposedException(out + " exposed beyond app through Intent");
            say("(outside the app: " + describe(intent) + ")");
            // Only requests for a result are kept for an answer; plain outside starts are just
            // logged.
            if (from != null && requestCode >= 0) pending.add(new Pending(from, intent));
            return;
        }
        // CLEAR_TASK destroys every activity on the stack before the new one is added.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            }
            stack.clear();
        }
        if (!stack.isEmpty()) {
            Activity top = current();
            // The shown activity is paused unless it is already finishing.
            if (!top.isFinishing()) stack.get(stack.size() - 1).pause();
        }
        say("(start: " + cls.getSimpleName() + ")");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        // Caller and request are recorded before setup(), which may already finish the new
        // activity.
        if (from != null && requestCode >= 0) { callers.put(c.get(), from); requests.put(c.get(), intent); }
        // setup() takes the activity through create, start and resume until it is visible.
        c.setup();
        // Activities below the new one are stopped afterwards; an activity that throws while
        // stopping is left as it is.
        for (ActivityController<? extends Activity> o : stack) if (o != c && !o.get().isFinishing()) { try { o.stop(); } catch (RuntimeException ignored) { } }
    }

    /**
     * The service is created and then given a single start command with start id 1. An intent with
     * no component, or a class that cannot be found, is only logged.
     */
    private void startService(Intent intent) {
        try {
            Class<?> k = Class.forName(intent.getComponent().getClassName());
            say("(service: " + k.getSimpleName() + ")");
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> s = (Class<? extends android.app.Service>) k;
            Robolectric.buildService(s, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            say("(service outside the app: " + intent + ")");
        }
    }

    /**
     * A one-line form of an outside intent for the log: action, data, short class name and extras.
     */
    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) b.append(' ').append(i.getData());
        if (i.getComponent() != null) b.append(' ').append(i.getComponent().getShortClassName());
        if (i.getExtras() != null) for (String k : i.getExtras().keySet()) b.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return b.toString();
    }

    // ---------------------------------------------------------------- the user's part

    /** Plays one script line and prints the screen after it. */
    public void run(String line) throws Exception {
        // Blank lines and lines starting with "#" are skipped, so scripts can carry comments.
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        say("> " + line);
        // Only these steps make sense with no activity shown; any other step throws Not_Possible.
        if (current() == null && !java.util.Arrays.asList("relaunch", "push", "notify", "gps", "geocoder", "wait", "show").contains(line.split("\\s+")[0]))
            throw new Not_Possible("the app is closed");
        // Splits only at the first whitespace, so a typed text keeps its spaces.
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": click(find(arg)); break;
            case "longtap": find(arg).performLongClick(); break;
            case "pull": pull(find(arg)); break;
            case "item": {
                String[] a = arg.split("\\s+");
                AdapterView<?> list = (AdapterView<?>) find(a[0]);
                int pos = Integer.parseInt(a[1]);
                // The list scrolls to the row and settles for up to 3 s so the row gets laid out.
                // The child index is counted from the first visible row: position 12 with row 10
                // first gives child 2.
                list.setSelection(pos);
                settle(3000);
                View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                break;
            }
            case "scroll": {
                // Brings row N of a list or grid into view (without N: a list to its end, a view into sight), as a swipe does.
                String[] a = arg.split("\\s+");
                View v = find(a[0]);
                // The sticky list is checked first and always needs a row number.
                if (v instanceof StickyListHeadersListView) ((StickyListHeadersListView) v).setSelection(Integer.parseInt(a[1]));
                else if (v instanceof AdapterView) ((AdapterView<?>) v).setSelection(a.length > 1 ? Integer.parseInt(a[1]) : ((AdapterView<?>) v).getCount() - 1);
                else v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                break;
            }
            case "type": {
                String[] a = arg.split("\\s+", 2);
                EditText e = (EditText) find(a[0]);
                e.requestFocus();
                // "type" with no text clears the field.
                e.setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "sms": {
                EditText e = (EditText) find(arg);
                e.requestFocus();
                // Fills the field with the last SMS the server sent.
                e.setText(server.Server.Last_SMS);
                break;
            }
            case "choose": {
                String[] a = arg.split("\\s+");
                AdapterView<?> s = (AdapterView<?>) find(a[0]);
                // The finger on the spinner (its touch listeners see it), then the pick from its list.
                long t = SystemClock.uptimeMillis();
                // A down and a cancel reach the spinner's touch listeners without opening its
                // list; setSelection then makes the pick.
                s.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                s.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
                s.setSelection(Integer.parseInt(a[1]));
                break;
            }
            // performClick toggles the box and runs its listeners, as a tap does.
            case "check": { android.widget.CompoundButton b = (android.widget.CompoundButton) find(arg); b.performClick(); break; }
            case "page": {
                String[] a = arg.split("\\s+");
                ((ViewPager) find(a[0])).setCurrentItem(Integer.parseInt(a[1]));
                break;
            }
            case "drawer": {
                DrawerLayout d = (DrawerLayout) find("drawer_layout");
                // "right" opens the END drawer; any other word opens the START one.
                d.openDrawer(arg.equals("right") ? GravityCompat.END : GravityCompat.START);
                break;
            }
            case "back": back(); break;
            case "relaunch": {
                // Destroys every screen and starts again from the launcher, as closing and
                // reopening the app does.
                for (int i = stack.size() - 1; i >= 0; i--) if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
                stack.clear();
                launch();
                break;
            }
            // The phone turned: the screen is made again from its saved state.
            case "rotate": stack.get(stack.size() - 1).recreate(); break;
            case "menu": {
                // Looks the id up in the app's resources first, then in the android ones, such as
                // home.
                int id = app.getResources().getIdentifier(arg, "id", app.getPackageName());
                if (id == 0) id = app.getResources().getIdentifier(arg, "id", "android");
                // A missing menu item is only logged, not thrown.
                if (!shadowOf(current()).clickMenuItem(id)) say("(no menu item " + arg + ")");
                break;
            }
            case "gps": {
                String[] a = arg.split("\\s+");
                // The same fix, accurate to 5 m, is sent by GPS and again by the network provider,
                // with both providers enabled. Either way the app may listen, it gets the fix.
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(Double.parseDouble(a[0]));
                l.setLongitude(Double.parseDouble(a[1]));
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
                shadowOf(lm).simulateLocation(l);
                Location n = new Location(l); n.setProvider(LocationManager.NETWORK_PROVIDER);
                shadowOf(lm).simulateLocation(n);
                break;
            }
            case "geocoder": Host_Geocoder.set(arg); break;
            case "camera": answerCamera(new File(arg)); break;
            case "scan": answerScan(arg); break;
            case "push": push(new JSONObject(arg)); break;
            case "notify": tapNotification(); break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "png": png(new File(arg)); break;
            case "show": break;
            // A word not known here is a script mistake, reported as Not_Possible.
            default: throw new Not_Possible("unknown step: " + line);
        }
        // Every step ends with a settle and a printed screen, so the next line sees the outcome.
        settle();
        screen();
    }

    /**
     * performClick returns false when a view has no click listener. The tap then goes to the
     * nearest clickable ancestor, such as the row that holds a text.
     */
    private void click(View v) {
        if (!v.performClick()) {
            View p = v;
            while (p.getParent() instanceof View && !p.isClickable()) p = (View) p.getParent();
            if (p != v) p.performClick();
        }
    }

    /** A finger pulling the view down from its top (pull to refresh). */
    private void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 610, 0));
    }

    /**
     * A shown dialog takes the back press before the activity does.
     */
    private void back() {
        Dialog d = topDialog();
        if (d != null) { d.onBackPressed(); return; }
        Activity a = current();
        if (a != null) a.onBackPressed();
    }


    /**
     * The last dialog in the shadow's list that is still showing counts as the top one.
     */
    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    /**
     * The dialog window comes before the activity's, so find() and frame() reach the dialog first.
     */
    private List<View> roots() {
        List<View> r = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null) r.add(d.getWindow().getDecorView());
        if (current() != null) r.add(current().getWindow().getDecorView());
        return r;
    }

    /** Finds a shown view by its id name, else by its text (whole, then part). */
    public View find(String what) {
        // Passes 0 to 2 look for a match by id, by exact text, then by contained text, among views
        // actually on screen. Passes 3 to 5 repeat them over any shown view, even below the fold,
        // and scroll the match into view. A name with no id gives 0, so pass 0 finds nothing and
        // the search falls to text.
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(what, "id", "android");
        for (int pass = 0; pass < 6; pass++) {
            for (View root : roots()) {
                View v = search(root, what, id, pass % 3, pass >= 3);
                if (v == null) continue;
                // Below the fold: the user scrolls it into view.
                if (pass >= 3) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                return v;
            }
        }
        throw new Not_Possible("no view on screen: " + what);
    }

    private View search(View v, String what, int id, int pass, boolean scrolled) {
        // A hidden view ends the search of its whole subtree.
        if (scrolled ? !v.isShown() : !shown(v)) return null;
        if (pass == 0 && id != 0 && v.getId() == id) return v;
        if (pass > 0 && v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (pass == 1 ? t.equals(what) : t.contains(what)) return v;
        }
        // Content descriptions match in the text passes, but only when equal.
        if (pass > 0 && v.getContentDescription() != null && v.getContentDescription().toString().equals(what)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = search(g.getChildAt(i), what, id, pass, scrolled);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * A view with zero width is not laid out yet and counts as shown; any other view needs part of
     * it visible.
     */
    private static boolean shown(View v) {
        if (!v.isShown()) return false;
        Rect r = new Rect();
        return v.getWidth() == 0 || v.getGlobalVisibleRect(r);
    }

    // ---------------------------------------------------------------- devices

    private Pending takePending(String what) {
        // Matches by action or by part of the class name, taking the oldest match first. The match
        // is removed, so each request is answered only once.
        for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            if (what.equals(p.intent.getAction()) || (p.intent.getComponent() != null && p.intent.getComponent().getClassName().contains(what))) {
                it.remove();
                return p;
            }
        }
        throw new Not_Possible("nothing is waiting for " + what);
    }

    /** The camera: copies the picture where the app asked for it and answers OK. */
    private void answerCamera(File picture) throws Exception {
        // With an output URI, the picture file is copied through the content resolver and the URI
        // is returned as data. Without one, the decoded bitmap goes in the "data" extra.
        Pending p = takePending(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = p.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (out != null) {
            try (InputStream in = Files.newInputStream(picture.toPath());
                 OutputStream o = app.getContentResolver().openOutputStream(out)) {
                in.transferTo(o);
            }
            data.setData(out);
        } else {
            data.putExtra("data", android.graphics.BitmapFactory.decodeFile(picture.getPath()));
        }
        shadowOf(p.from).receiveResult(p.intent, Activity.RESULT_OK, data);
    }

    /** The barcode scanner: answers with the code. */
    private void answerScan(String code) {
        // The answer always reports the EAN_13 format, whatever the code.
        Pending p = takePending("CaptureActivity");
        Intent data = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        shadowOf(p.from).receiveResult(p.intent, Activity.RESULT_OK, data);
    }

    /** A push arriving: the GCM stand-in hands it to the app's listener service. */
    private void push(JSONObject json) throws Exception {
        // Each JSON value goes into the bundle as a string. A fresh service is created for every
        // push, and "host" is passed as the sender.
        Bundle data = new Bundle();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) { String k = it.next(); data.putString(k, json.getString(k)); }
        com.google.android.gms.gcm.GcmListenerService s =
                Robolectric.buildService(ir.sellario.Entity_Message.GCM.Gcm_Service.class).create().get();
        s.onMessageReceived("host", data);
    }

    /** The notifications shown, oldest first (the shadow keeps them in no order). */
    private List<Notification> notifications() {
        // Sorting by when puts the newest last, which both tapNotification() and screen()'s seen
        // counter rely on.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = new ArrayList<>(shadowOf(nm).getAllNotifications());
        all.sort((a, b) -> Long.compare(a.when, b.when));
        return all;
    }

    private void tapNotification() throws Exception {
        List<Notification> all = notifications();
        if (all.isEmpty()) throw new Not_Possible("no notification");
        // The newest notification's content intent is sent; the next settle starts whatever it
        // opens.
        PendingIntent pi = all.get(all.size() - 1).contentIntent;
        pi.send();
    }

    // ---------------------------------------------------------------- the screen

    private Set<String> lastLines = new HashSet<>();

    /** Prints the texts that came on screen since the last look (a splash screen's statuses, say). */
    private void changes() {
        // Lines are prefixed with the activity name and only new ones are printed. The set is
        // replaced each call, so a line that leaves and comes back prints again.
        Activity a = current();
        if (a == null) return;
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts(d.getWindow().getDecorView(), b, "");
        texts(a.getWindow().getDecorView(), b, "");
        Set<String> now = new HashSet<>();
        for (String l : b.toString().split("\n")) {
            String t = a.getClass().getSimpleName() + ": " + l.trim();
            if (l.trim().isEmpty()) continue;
            now.add(t);
            if (!lastLines.contains(t)) say("  + " + t);
        }
        lastLines = now;
    }

    /** Prints the screen: activity, dialogs, new toasts and notifications, shown texts. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = current();
        b.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) { b.append("  [dialog]\n"); texts(d.getWindow().getDecorView(), b, "    "); }
        }
        if (a != null) texts(a.getWindow().getDecorView(), b, "  ");
        int toasts = ShadowToast.shownToastCount();
        // Only the latest toast's text is printed, even if several appeared since the last screen.
        if (toasts > toastsSeen && ShadowToast.getTextOfLatestToast() != null) b.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toastsSeen = toasts;
        List<Notification> all = notifications();
        // Starts after the ones already printed, which relies on the oldest-first order.
        for (int i = notificationsSeen; i < all.size(); i++) {
            Notification n = all.get(i);
            b.append("  [notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        notificationsSeen = all.size();
        String s = b.toString();
        say(s.trim());
        return s;
    }

    /**
     * Edit fields are printed with their id name, even when empty, and their hint shows while they
     * are empty. Other text views are printed only when they hold text.
     */
    private void texts(View v, StringBuilder b, String indent) {
        if (!shown(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = String.valueOf(t.getText()).trim().replace('\n', ' ');
            String name = v.getId() > 0 ? idName(v.getId()) : "";
            if (v instanceof EditText) b.append(indent).append(name).append(" = \"").append(s).append("\"")
                    .append(t.getHint() != null && s.isEmpty() ? " (" + t.getHint() + ")" : "").append('\n');
            else if (!s.isEmpty()) b.append(indent).append(s).append(name.isEmpty() ? "" : "  #" + name).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b, indent);
        }
    }

    private String idName(int id) {
        // Ids without an entry name, such as generated ones, print no name.
        try { return app.getResources().getResourceEntryName(id); } catch (RuntimeException e) { return ""; }
    }

    /** Saves the screen as a PNG (Robolectric's native graphics). */
    public void png(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        // At least 1 px each way, so a window not yet measured still gives a bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            Canvas c = new Canvas(bmp);
            // A shown dialog is drawn centred over the screen, which is dimmed with black at alpha
            // 120.
            c.drawARGB(120, 0, 0, 0);
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        say("(saved " + file + ")");
    }

    // ---------------------------------------------------------------- the server stand-in over HTTP, as another device

    /** A form POST (key/value pairs, UTF-8) to a script of the stand-in; the answer's body. Throws unless 200. */
    public static String post(String script, String... kv) throws Exception {
        // kv holds name and value in turn, e.g. "user", "x" gives user=x. Values are URL-encoded
        // in UTF-8, but names are not.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + script).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(form.toString().getBytes(StandardCharsets.UTF_8)); }
        // Any status other than 200 becomes an IOException naming the script.
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " from " + script);
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** A file the stand-in serves (e.g. an uploaded picture). */
    public static byte[] get(String path) throws Exception {
        // Reads the whole body of a file the server serves, with no status check.
        try (InputStream in = new URL("http://127.0.0.1:8765/" + path).openStream()) { return in.readAllBytes(); }
    }
}
