/*
 * Drives password recovery through a Host that replays text commands such as "type", "tap", "sms"
 * and "relaunch" against the app under Robolectric. A local server on port 8765 is started before
 * each test and stopped after it. Every test begins on the recovery screen, which is reached by
 * opening the right drawer, choosing its first row and tapping the forgot-password link. The tests
 * check three things: a new password takes effect only after a valid code, both steps still finish
 * when the app is closed before the reply, and bad input and repeated requests are refused.
 */
package ir.sellario.Entity_User.Recover_Password;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Initial.Shared_User;
import ir.sellario.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static ir.sellario.Entity_User.Create.SignUpTest.serverLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Password recovery from the log-in screen: Recover_Pass_Step_1 sends a code, Step_2's dialog sends it with the new password. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    /**
     * The server is started before host.launch() so that requests made while the app launches find
     * it listening, and the drawer steps need the launched activity to be current.
     */
    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        host = new Host();
        host.launch();
        host.run("drawer right");
        host.run("item right_drawer 0");
        host.run("tap txt_forgot_password");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /**
     * Fills the user field, enters the same new password in both fields and taps the request
     * button, leaving the code step to the caller.
     */
    private void ask(String user) throws Exception {
        host.run("type username_mobile " + user);
        host.run("type new_password newpass456");
        host.run("type new_password_2 newpass456");
        host.run("tap btn_request_recovery");
    }

    private Button requestButton() {
        return (Button) host.current().findViewById(R.id.btn_request_recovery);
    }

    @Test
    public void recoverySetsTheNewPasswordThatTheNextLogInAccepts() throws Exception {
        // The number is typed as 09120000003 here but logged in below as +989120000003, so both
        // forms must name the same account. After the code is sent the app returns to
        // Create_User_FragmentActivity, where the old password is refused and the new one is
        // accepted.
        ask("09120000003");
        host.run("sms EditText_Code");
        host.run("tap Button_Send_Code");
        assertEquals(Create_User_FragmentActivity.class, host.current().getClass());

        host.run("type et_username +989120000003");
        host.run("type et_password buyer123");
        host.run("tap btn_login");
        assertEquals("واژه رمز عبور صحیح نیست", ((TextView) host.current().findViewById(R.id.login_error_text)).getText().toString());
        host.run("type et_password newpass456");
        host.run("tap btn_login");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("1000000000000003", Shared_User.get_one(app, "ID_Users"));
    }

    @Test
    public void theAppClosedBeforeEitherStepsReplyStillLetsTheRecoveryFinish() throws Exception {
        // The code is asked for and the app closed before the server's reply.
        host.run("type username_mobile 09120000003");
        host.run("type new_password newpass456");
        host.run("type new_password_2 newpass456");
        // The view is clicked directly rather than through host.run, so the relaunch follows
        // before the reply is handled, as the comment above describes.
        host.find("btn_request_recovery").performClick();
        host.run("relaunch");
        host.run("drawer right");
        host.run("item right_drawer 0");
        host.run("tap txt_forgot_password");
        // Then the code is sent and the app closed again before the reply.
        ask("09120000003");
        host.run("sms EditText_Code");
        host.find("Button_Send_Code").performClick();
        host.run("relaunch");
        // serverLogin asks the server itself, not the app, so this shows the server kept the new
        // password across both relaunches.
        assertEquals("OK", serverLogin("+989120000003", "newpass456"));
    }

    @Test
    public void unknownUserShortAndWrongCodesAndAFourthCodeAreRefused() throws Exception {
        // For an unknown number no code dialog opens, and the request button's label changes
        // instead.
        ask("09129999999");
        assertEquals("ارسال مجدد کد پیامکی", requestButton().getText().toString());
        assertFalse(host.screen().contains("[dialog]"));

        host.run("type username_mobile 09120000003");
        host.run("tap btn_request_recovery");
        // A three-digit code is not accepted; the assertion reads the code field's hint.
        host.run("type EditText_Code 123");
        host.run("tap Button_Send_Code");
        assertEquals("کد پیامکی را وارد کنید", String.valueOf(((EditText) host.find("EditText_Code")).getHint()));
        // A five-digit wrong code closes the dialog, yet the old password still logs in on the
        // server.
        host.run("type EditText_Code 11111");
        host.run("tap Button_Send_Code");
        assertFalse(host.screen().contains("[dialog]"));
        assertEquals("OK", serverLogin("+989120000003", "buyer123"));

        // Counting the request above, these are the second and third requests for this number and
        // leave the button enabled; the fourth disables it and changes its label.
        host.run("tap btn_request_recovery");
        host.run("tap btn_request_recovery");
        assertTrue(requestButton().isEnabled());
        host.run("tap btn_request_recovery");
        assertEquals("درخواست غیر فعال است", requestButton().getText().toString());
        assertFalse(requestButton().isEnabled());
    }
}
