/*
 * Walks through registration: the form sends the user's details, the server sends a code by SMS,
 * and entering that code completes the account. setUp launches the app, opens the log-in screen
 * from the right drawer and switches to its sign-up tab, so each test starts on an empty form.
 * Tests read the form's messages and the verification frame on screen. They check the server's
 * side by logging in over HTTP with serverLogin or by reading Server.Last_SMS. Cases cover
 * success, a wrong code, taken or foreign details, mismatched passwords and a cap on resent codes.
 */
package ir.sellario.Entity_User.Create;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Sign-up on the log-in screen's sign-up page (item_user.php Send_Code, then Register with the SMS code). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        host = new Host();
        host.launch();
        // Right drawer item 0 opens the log-in screen, and its sign-up tab is tapped next.
        host.run("drawer right");
        host.run("item right_drawer 0");
        host.run("tap ثبت نام");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /**
     * Fills every sign-up field, with the same name and password each time, and taps the sign-up
     * button, which asks the server to send a code.
     */
    private void fill(String mobile, String email) throws Exception {
        host.run("type reg_user_name_text علی رضایی");
        host.run("type reg_mobile_text " + mobile);
        host.run("type reg_email_text " + email);
        host.run("type reg_password1_text secret123");
        host.run("type reg_password2_text secret123");
        host.run("tap btn_signup_buyer");
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The RES_MSG the server gives a log-in with this user and plain password. */
    public static String serverLogin(String user, String pass) throws Exception {
        // The password is sent as its MD5, and only RES_MSG is returned, such as OK or NOT_FOUND.
        return new JSONObject(Host.post("init3_auth_user.php", "user", user, "pass", new MyTools().md5(pass))).getString("RES_MSG");
    }

    @Test
    public void newUserSignsUpWithTheSmsCodeAndLogsIn() throws Exception {
        // A 120 s countdown reads 01:59 after its first second, while 150 s would read 02:29, so
        // the "01:" prefix tells the two apart.
        fill("09121234567", "ali@example.com");
        // The countdown runs for the server's Interval (120 s), not the form's default 150 s.
        assertTrue(text(R.id.countdowntimer).startsWith("01:"));
        // sms puts the code the server sent into the verify field. Tapping the same button again
        // then registers.
        host.run("sms et_verify_code");
        host.run("tap btn_signup_buyer");

        // The pager is on the log-in page, filled with the new user; the server's ID_Users and Token are kept.
        assertEquals(3, Create_User_0_Tabbed_Fragment.mViewPager.getCurrentItem());
        // The local number 09121234567 is shown as +989121234567: the leading 0 is replaced by the
        // +98 prefix.
        assertEquals("+989121234567", text(R.id.et_username));
        // The password is in the field and no longer stored in plain text.
        assertEquals("secret123", text(R.id.et_password));
        // An empty value means the plain-text copy was removed once the log-in page was filled.
        assertEquals("", Shared_User.get_one(app, "Password_PlainText"));
        // A second sign-up in the same screen fills the log-in page with that user.
        host.run("tap ثبت نام");
        // A second registration with another mobile checks that the log-in page follows the latest
        // sign-up.
        fill("09127654321", "sara@example.com");
        host.run("sms et_verify_code");
        host.run("tap btn_signup_buyer");
        assertEquals("+989127654321", text(R.id.et_username));
        // ID_Users is kept so the check after log-in can show it did not change.
        String id = Shared_User.get_one(app, "ID_Users");
        assertNotEquals("0000000000000000", id);
        // Only the token's length, 32, is checked, not its value.
        assertEquals(32, Shared_User.get_one(app, "Token").length());
        // The first user can still log in on the server with the plain password, so that
        // registration was stored too.
        assertEquals("OK", serverLogin("+989121234567", "secret123"));

        // Logging in from the filled page keeps the buyer type, the same ID_Users and the name
        // typed in fill.
        host.run("tap btn_login");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("BUYER", Shared_User.get_one(app, "UserType"));
        assertEquals(id, Shared_User.get_one(app, "ID_Users"));
        assertEquals("علی رضایی", Shared_User.get_one(app, "Name"));
    }

    @Test
    public void wrongCodeIsRefusedAndNoUserIsMade() throws Exception {
        fill("09121234567", "ali@example.com");
        // A code that was not sent. The button turns to its retry label and the verify frame
        // hides.
        host.run("type et_verify_code 11111");
        host.run("tap btn_signup_buyer");
        assertEquals("سعی مجدد", text(R.id.btn_signup_buyer));
        assertEquals(View.GONE, host.current().findViewById(R.id.SMSVerifyFrame).getVisibility());
        // NOT_FOUND from the server confirms that no user was made with these details.
        assertEquals("NOT_FOUND", serverLogin("+989121234567", "secret123"));
    }

    @Test
    public void takenMobileTakenEmailAndForeignNumberAreShownUnderTheirFields() throws Exception {
        // This mobile already belongs to a user, so the error shows under the mobile field.
        fill("09120000003", "ali@example.com");
        assertEquals("این شماره همراه قبلا ثبت شده است", text(R.id.reg_mobile_caption_info1));

        host.run("type reg_mobile_text 09121234567");
        host.run("type reg_email_text buyer@example.com");
        host.run("tap btn_signup_buyer");
        assertEquals("این پست الکترونیک قبلا ثبت شده است", text(R.id.reg_email_caption_info));

        // The country picker sets the prefix that Phone_Tools formats the number with.
        host.run("type reg_email_text ali@example.com");
        host.run("tap reg_mobile_text_country");
        // The picker's search field narrows the list to Germany, and its first row is chosen.
        host.run("type edit Germany");
        host.run("item list 0");
        // Country code and dial prefix, separated by two spaces.
        assertEquals("DE  (+49)", text(R.id.reg_mobile_text_country));
        host.run("type reg_mobile_text 015112345678");
        host.run("tap btn_signup_buyer");
        // Only Iranian numbers can register. An empty Last_SMS shows that no try in this test sent
        // a code.
        assertEquals("ثبت نام تنها با شماره همراه ایران ممکن است", text(R.id.reg_mobile_caption_info1));
        assertEquals("", server.Server.Last_SMS);
    }

    @Test
    public void passwordChangedAfterItsRepeatIsNotSent() throws Exception {
        host.run("type reg_user_name_text علی رضایی");
        host.run("type reg_mobile_text 09121234567");
        host.run("type reg_email_text ali@example.com");
        host.run("type reg_password1_text secret123");
        host.run("type reg_password2_text secret123");
        // Retyping the first password after its repeat leaves the two different, so no code is
        // asked for and the frame stays hidden.
        host.run("type reg_password1_text secret456");
        host.run("tap btn_signup_buyer");
        assertEquals("", server.Server.Last_SMS);
        assertEquals(View.GONE, host.current().findViewById(R.id.SMSVerifyFrame).getVisibility());
    }

    @Test
    public void aFourthCodeIsRefused() throws Exception {
        // fill sends the first code and the next two taps resend it; the frame is still shown
        // after the third.
        fill("09121234567", "ali@example.com");
        host.run("tap btn_signup_buyer");
        host.run("tap btn_signup_buyer");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.SMSVerifyFrame).getVisibility());
        // The fourth request is refused: the button shows its failure label and the verify frame
        // hides.
        host.run("tap btn_signup_buyer");
        assertEquals("ناموفق", text(R.id.btn_signup_buyer));
        assertEquals(View.GONE, host.current().findViewById(R.id.SMSVerifyFrame).getVisibility());
    }
}
