/*
 * Follows app start-up from host.launch() to the main screen, with a local server on port 8765 for
 * each test. Before launch, storeUser writes a user name and a hashed password into Shared_User,
 * the way an earlier log-in leaves them, so the start-up log-in has something to try. The tests
 * differ in what is stored: nothing (guest), a seller, an unknown account, a changed password or a
 * blacklisted user. Results come from the current activity class, the splash status text,
 * Shared_User and Shared_Servers values, toasts, dialogs and the Host's log.
 */
package ir.sellario.Initial;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_General_Connection;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the launcher to the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    @Before
    public void setUp() {
        srv = server.Server.start(8765);
        host = new Host();
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /**
     * The password is stored as the MyTools MD5 of the plain text, so a correct plain password
     * lets the start-up log-in succeed.
     */
    private void storeUser(String user, String plainPassword) {
        Shared_User.set_one(app, "User_Name", user);
        Shared_User.set_one(app, "Password", new MyTools().md5(plainPassword));
    }

    private String splashStatus() {
        return ((TextView) host.current().findViewById(R.id.splash_status)).getText().toString();
    }

    @Test
    public void guestReachesTheMainScreenWithItsTabs() {
        host.launch();
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("GUEST", Shared_User.get_one(app, "UserType"));
        String screen = host.screen();
        assertTrue(screen.contains("کسب و کارهای اطراف"));
        assertTrue(screen.contains("آگهی های پیشنهادی"));
    }

    @Test
    public void storedUserLogsInAsSeller() {
        storeUser("+989120000001", "seller123");
        host.launch();
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("SELLER", Shared_User.get_one(app, "UserType"));
        assertEquals("1000000000000001", Shared_User.get_one(app, "ID_Users"));
    }

    @Test
    public void unknownUserAndChangedPasswordStayOnTheSplashAndDropToGuest() throws Exception {
        // An unknown stored user keeps the app on Splashscreen with a status message, and the user
        // type falls back to GUEST.
        storeUser("+989120000077", "x");
        host.launch();
        assertEquals(Splashscreen.class, host.current().getClass());
        assertEquals("نام کاربری نامعتبر شده است", splashStatus());
        assertEquals("GUEST", Shared_User.get_one(app, "UserType"));

        // Tapping the gears retries start-up with the newly stored values. A real user with a
        // wrong password stays on the splash, and the stored user name is cleared to "".
        storeUser("+989120000001", "not-the-password");
        host.run("tap anim_gears");
        assertEquals(Splashscreen.class, host.current().getClass());
        assertEquals("رمز عبور عوض شده است", splashStatus());
        assertEquals("", Shared_User.get_one(app, "User_Name"));
    }

    @Test
    public void storeLogoOpensTheStoreAndTheSplashWatchesTheConnectionAfterTheUserReturns() throws Exception {
        storeUser("+989120000077", "x");
        host.launch();
        Splashscreen splash = (Splashscreen) host.current();
        host.run("tap Coole_Main_Logo0");
        assertTrue(host.log().contains("market://details?id=" + app.getPackageName()));
        // The user leaves the app and comes back to the splash.
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // The full pause, stop, restart, start and resume cycle is driven by hand, so the splash
        // takes its return path before the no-connectivity broadcast arrives; that broadcast must
        // then raise Dialog_General_Connection.
        phone.callActivityOnPause(splash);
        phone.callActivityOnStop(splash);
        phone.callActivityOnRestart(splash);
        phone.callActivityOnStart(splash);
        phone.callActivityOnResume(splash);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_General_Connection);
    }

    @Test
    public void blacklistedUserIsStoppedAndAskedToUninstall() {
        storeUser("+989120000004", "blocked123");
        host.launch();
        assertFalse(host.current() instanceof MainActivity);
        assertTrue(host.log().contains(Intent.ACTION_DELETE));
    }

    @Test
    public void jobsCatalogueIsFetchedOnlyWhenItsVersionChanges() {
        host.launch();
        // The first launch shows the update toast and leaves Jobs_My_Ver equal to Jobs_Last_Ver.
        // The toasts are then reset, so a second launch with equal versions must not show it
        // again.
        assertTrue(ShadowToast.showedToast("در حال به روزرسانی مشاغل"));
        assertEquals(Shared_Servers.get_one(app, "Jobs_Last_Ver"), Shared_Servers.get_one(app, "Jobs_My_Ver"));
        ShadowToast.reset();
        new Host().launch();
        assertFalse(ShadowToast.showedToast("در حال به روزرسانی مشاغل"));
    }
}
