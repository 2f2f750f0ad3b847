/*
 * Checks the log-in form reached from the right drawer's first row, with a local server on port
 * 8765 running during each test. The login helper types both fields and taps the button. Results
 * are read from the current activity's views, from toasts, from the Host's log and from
 * Shared_User preferences. One test covers a seller reaching MainActivity. The other runs four
 * failing inputs in turn on the same screen, so each case sees the form as the previous one left
 * it.
 */
package ir.sellario.Initial;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log-in on Create_User_FragmentActivity: Initialize.Schedule(AUTHENTICATE, user, pass) and Authenticate_Class's answers on that screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        host = new Host();
        host.launch();
        host.run("drawer right");
        host.run("item right_drawer 0");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private void login(String user, String pass) throws Exception {
        host.run("type et_username " + user);
        host.run("type et_password " + pass);
        host.run("tap btn_login");
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    @Test
    public void sellerLogsInAndSeesTheMainScreenAsSeller() throws Exception {
        // The stored password is compared with an MD5 computed by the app's own MyTools, so both
        // sides hash the same way.
        login("+989120000001", "seller123");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("SELLER", Shared_User.get_one(app, "UserType"));
        assertEquals(new ir.sellario.Tools.MyTools().md5("seller123"), Shared_User.get_one(app, "Password"));
        host.run("drawer right");
        assertTrue(host.screen().contains("کسب و کارهای من"));
        // The guest's main screen is not left below: back closes the drawer, then leaves the app.
        host.run("back");
        host.run("back");
        assertNull(host.current());
    }

    @Test
    public void emptyFieldWrongPasswordUnknownAndBlacklistedUserShowTheirMessages() throws Exception {
        // An empty password is stopped before any request: a toast shows, and the Host log holds
        // no entry for the error label.
        login("+989120000003", "");
        assertTrue(ShadowToast.showedToast("لطفا نام کاربری و رمز عبور را وارد کنید"));
        assertFalse(host.log().contains("login_error_text"));

        // A wrong password clears only the password field, while an unknown user below clears only
        // the user field.
        login("+989120000003", "wrong-pass");
        assertEquals("واژه رمز عبور صحیح نیست", text(R.id.login_error_text));
        assertEquals("", text(R.id.et_password));

        login("+989120000077", "x1234");
        assertEquals("نام کاربری صحیح نمی باشد", text(R.id.login_error_text));
        assertEquals("", text(R.id.et_username));

        // A blacklisted account ends with an uninstall request (ACTION_DELETE in the log). The app
        // stays on the log-in screen, and the stored user type remains GUEST.
        login("+989120000004", "blocked123");
        assertEquals("حساب کاربر در لیست سیاه می باشد", text(R.id.login_error_text));
        assertTrue(host.log().contains(Intent.ACTION_DELETE));
        assertEquals(Create_User_FragmentActivity.class, host.current().getClass());
        assertEquals("GUEST", Shared_User.get_one(app, "UserType"));
    }
}
