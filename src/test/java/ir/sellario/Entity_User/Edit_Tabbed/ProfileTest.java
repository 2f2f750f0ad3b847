/*
 * Exercises the profile pages opened from the right drawer. It covers page one (name, email, user
 * name), page two (identity, address, birth date, gender, card photo), the profile photo, the
 * password change and the privacy flags. Most tests start through openProfile, which stores a
 * buyer's credentials, launches, waits in main for MainActivity and opens drawer item 1. Each
 * change is checked on the device after a relaunch or a new log-in, and on the server through
 * stored, which logs in over HTTP and parses the user record. Some tests stop the server or post
 * to it directly mid-flow to check how the screens handle failures.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.Custom_Image_CheckBox;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile pages, reached from the main screen's right drawer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * BUYER is the account that every test edits; FACE is the picture fed to the camera.
     */
    private static final String BUYER = "+989120000003", FACE = "src/test/resources/pictures/face.jpg";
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
     * Runs several host commands in order, so a whole flow reads as one call.
     */
    private void run(String... lines) throws Exception {
        for (String l : lines) host.run(l);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Lets the app run until the main screen is up (a cold start may outlast the host's quiet time). */
    private void main() {
        // Settles one second per round, for at most 30 rounds, and stops once MainActivity is in
        // front. The assertion then fails if it never appeared.
        for (int i = 0; i < 30 && !(host.current() instanceof MainActivity); i++) host.settle(1000);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** A buyer who logged in on an earlier run: the app starts, and the drawer opens the profile. */
    private void openProfile(String pass) throws Exception {
        // A stored user name and MD5 password let the app log in by itself at launch.
        Shared_User.set_one(app, "User_Name", BUYER);
        Shared_User.set_one(app, "Password", new MyTools().md5(pass));
        host.launch();
        main();
        run("drawer right", "item right_drawer 1");
        assertEquals(User_Profile_0_Tabbed_Act.class, host.current().getClass());
    }

    /** What the server stand-in stores for the user, read by logging in over HTTP. */
    private static JSONObject stored(String pass) throws Exception {
        // RES_VAL holds the user record as a JSON string, so it is parsed a second time.
        JSONObject o = new JSONObject(Host.post("init3_auth_user.php", "user", BUYER, "pass", new MyTools().md5(pass)));
        return new JSONObject(o.getString("RES_VAL"));
    }

    @Test
    public void pageOneSavesAndShowsAfterANewLogIn() throws Exception {
        host.launch();
        main();
        // A GPS fix is set before logging in with the buyer's password from the drawer's log-in
        // entry.
        run("gps 35.7000 51.4000", "drawer right", "item right_drawer 0", "type et_username " + BUYER, "type et_password buyer123",
                "tap btn_login");
        main();
        // The first save tap makes page one editable and the second saves the typed name and
        // email. Going back then asks for a new log-in.
        run("drawer right", "item right_drawer 1",
                "scroll btn_save_page_1", "tap btn_save_page_1", "type profile_name_text مریم احمدی نژاد",
                "type profile_email_text maryam@example.com", "tap btn_save_page_1", "back");
        assertTrue(host.screen().contains("جهت اعمال و مشاهده تغییرات؛ لطفا دوباره وارد حساب کاربری خود شوید"));
        run("tap باشه");
        // Accepting the dialog opens the log-in activity, where only the password is typed.
        assertEquals(Create_User_FragmentActivity.class, host.current().getClass());
        run("type et_password buyer123", "tap btn_login");
        main();
        run("drawer right", "item right_drawer 1", "scroll btn_save_page_1");
        assertEquals("مریم احمدی نژاد", text("profile_name_text"));
        assertEquals("maryam@example.com", text("profile_email_text"));
        // The server keeps the new email as well, not only the app.
        assertEquals("maryam@example.com", stored("buyer123").getString("Email"));
    }

    @Test
    public void photoTakenIsUploadedAndShownAfterTheNextStart() throws Exception {
        openProfile("buyer123");
        // The first tap asks for the camera permission, the second opens the camera.
        run("tap profile_user_image", "tap profile_user_image", "camera " + FACE);
        // The thumbnail path is read from the server's record, and its file is fetched to check
        // its 320-pixel width.
        String thumb = stored("buyer123").getString("User_Pic_Thumb");
        assertTrue(thumb.startsWith("docs/AUP1_1000000000000003_"));
        assertEquals(320, ImageIO.read(new ByteArrayInputStream(Host.get(thumb))).getWidth());
        // relaunch restarts the app, so the picture shown next comes from what was stored, not
        // from the camera result.
        run("relaunch");
        main();
        run("drawer right", "item right_drawer 1");
        // The picture's red corner, where the placeholder icon has none.
        int corner = ((BitmapDrawable) ((ImageView) host.find("profile_user_image")).getDrawable()).getBitmap().getPixel(1, 1);
        // Red above 150 with green below 120 tells the photo apart from the icon.
        assertTrue(Color.red(corner) > 150 && Color.green(corner) < 120);
    }

    @Test
    public void pageTwoSavesIdentityAddressBirthDateAndGender() throws Exception {
        openProfile("buyer123");
        // As on page one, the first save tap opens the fields and the second saves them. Two taps
        // on the card image ask for the camera permission and then open the camera.
        run("page vp_vertical_ntb 1", "scroll btn_save_page_2", "tap btn_save_page_2", "type profile_id_text 0012345678",
                "type profile_city_text کاشان", "type profile_street_text امیرکبیر", "type profile_postal_code 8715678901",
                "type profile_DOB_year 1368", "type profile_DOB_month 4", "type profile_DOB_day 21",
                "choose profile_gender_spinner 1", "tap btn_save_page_2", "scroll profile_id_image", "tap profile_id_image", "tap profile_id_image",
                "camera " + FACE);
        JSONObject u = stored("buyer123");
        assertEquals("0012345678", u.getString("User_Card_Number"));
        // Year, month and day are joined with hyphens as typed, without zero padding: 1368, 4 and
        // 21 give 1368-4-21.
        assertEquals("1368-4-21", u.getString("DOB"));
        // Spinner index 1 is stored as "1", and the same item is selected again after the
        // relaunch.
        assertEquals("1", u.getString("Gender"));
        assertTrue(Host.get(u.getString("User_Card_Pic")).length > 0);
        run("relaunch");
        main();
        run("drawer right", "item right_drawer 1", "page vp_vertical_ntb 1");
        assertEquals("کاشان", text("profile_city_text"));
        assertEquals("امیرکبیر", text("profile_street_text"));
        assertEquals("21", text("profile_DOB_day"));
        // After a relaunch the card number field shows a hint instead of the stored number.
        assertEquals("موجود می باشد", ((TextView) host.find("profile_id_text")).getHint().toString());
        assertEquals("مرد", ((Spinner) host.find("profile_gender_spinner")).getSelectedItem());
    }

    @Test
    public void passwordChangesAndTheOldOneIsRefusedAtTheNextLogIn() throws Exception {
        openProfile("buyer123");
        // Tapping the text رمز brings up the password fields.
        run("tap رمز", "type edit_old_pass buyer123", "type edit_new_pass1 newpass456", "type edit_new_pass2 newpass456",
                "tap btn_changepass");
        assertTrue(host.screen().contains("کاربر گرامی کلمه عبور شما تغییر یافت"));
        // Right drawer item 3 leads to a log-in form, where the old password is now refused.
        run("tap باشه", "back", "drawer right", "item right_drawer 3", "type et_password buyer123", "tap btn_login");
        assertEquals("واژه رمز عبور صحیح نیست", text("login_error_text"));
        run("type et_password newpass456", "tap btn_login");
        // main fails the test unless the new password gets to MainActivity.
        main();
    }

    @Test
    public void wrongOldPasswordAndANewOneChangedAfterItsRepeatAreRefusedOnTheScreen() throws Exception {
        openProfile("buyer123");
        run("tap رمز", "type edit_old_pass buyer999", "type edit_new_pass1 newpass456", "type edit_new_pass2 newpass456",
                "tap btn_changepass");
        assertEquals("لطفا تمامی فیلد ها را بطور صحیح وارد کنید", text("Status_ChangePass"));
        // The old password still logs in, so the server made no change.
        assertEquals(BUYER, stored("buyer123").getString("User_Name"));
        // Only the first new field is retyped, so it no longer matches its repeat and the same
        // message appears.
        run("type edit_old_pass buyer123", "type edit_new_pass1 other789", "tap btn_changepass");
        assertEquals("لطفا تمامی فیلد ها را بطور صحیح وارد کنید", text("Status_ChangePass"));
        assertEquals(BUYER, stored("buyer123").getString("User_Name"));
    }

    @Test
    public void passwordChangeWithoutANetworkCanBeTriedAgain() throws Exception {
        openProfile("buyer123");
        run("tap رمز", "type edit_old_pass buyer123", "type edit_new_pass1 newpass456", "type edit_new_pass2 newpass456");
        // The server is stopped so that the change request fails at the network.
        srv.stop();
        // An exception on any thread ends the app on the phone.
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            run("tap btn_changepass");
        } finally {
            // The default handler is cleared and the server restarted even if the tap throws, so
            // tearDown's stop finds a running server.
            Thread.setDefaultUncaughtExceptionHandler(null);
            srv = server.Server.start(8765);
        }
        assertNull(crash[0]);
        // The button gets its label back and stays enabled, so the change can be tried again.
        assertEquals("تغییر انجام شود", text("btn_changepass"));
        assertTrue(host.find("btn_changepass").isEnabled());
    }

    @Test
    public void passwordChangeRepliedAfterTheAppClosedIsKept() throws Exception {
        openProfile("buyer123");
        run("tap رمز", "type edit_old_pass buyer123", "type edit_new_pass1 newpass456", "type edit_new_pass2 newpass456");
        // The user closes the app before the server's reply arrives.
        host.find("btn_changepass").performClick();
        run("relaunch");
        // Logging in with the new password shows the server applied the change despite the
        // relaunch.
        assertEquals(BUYER, stored("newpass456").getString("User_Name"));
    }

    @Test
    public void passwordChangedElsewhereIsRefusedByTheServer() throws Exception {
        openProfile("buyer123");
        // The same user changes the password directly on the server with the app's stored ID_Users
        // and Token. The app's later change, which still gives the old password, therefore fails.
        Host.post("item_user.php", "ID_Users", Shared_User.get_one(app, "ID_Users"), "Token", Shared_User.get_one(app, "Token"),
                "Type", "Change_Pass", "Old_Pass", "buyer123", "New_Pass", "other789");
        run("tap رمز", "type edit_old_pass buyer123", "type edit_new_pass1 newpass456", "type edit_new_pass2 newpass456",
                "tap btn_changepass");
        assertEquals("خطای تغییر کلمه عبور", text("Status_ChangePass"));
        // The server still holds the password that was set from outside the app.
        assertEquals(BUYER, stored("other789").getString("User_Name"));
    }

    @Test
    public void privacyFlagsPersist() throws Exception {
        openProfile("buyer123");
        // Two flags are toggled by their labels before page four is saved, and the server stores
        // them in the Privacy string.
        run("tap حریم", "tap نمایش نام من به دیگر کاربران", "tap دریافت پیام از دیگر کاربران", "tap btn_save_page_4");
        assertEquals("9000", stored("buyer123").getString("Privacy"));
        run("relaunch");
        main();
        run("drawer right", "item right_drawer 1", "tap حریم");
        boolean[] shown = new boolean[5];
        // Ids in checkbox order, so the printed array lists boxes 1 to 5.
        int[] ids = {R.id.custom_checkbox_1, R.id.custom_checkbox_2, R.id.custom_checkbox_3, R.id.custom_checkbox_4, R.id.custom_checkbox_5};
        for (int i = 0; i < 5; i++) shown[i] = ((Custom_Image_CheckBox) host.current().findViewById(ids[i])).isChecked();
        // After the relaunch boxes 1 and 4 are checked and the rest are not.
        assertEquals("[true, false, false, true, false]", java.util.Arrays.toString(shown));
    }

    @Test
    public void lockedProfileStaysReadOnly() throws Exception {
        openProfile("buyer123");
        // Locked is set after the profile is open, so it is the save tap that reads it: the tap
        // shows a toast and leaves the fields disabled.
        Shared_User.set_one(app, "Locked", "1");
        run("scroll btn_save_page_1", "tap btn_save_page_1");
        assertTrue(ShadowToast.showedToast("Profile Locked!"));
        assertFalse(host.find("profile_name_text").isEnabled());
        run("page vp_vertical_ntb 1", "scroll btn_save_page_2", "tap btn_save_page_2");
        assertFalse(host.find("profile_city_text").isEnabled());
        // Page two's button keeps its edit label because its fields never opened.
        assertEquals("ویرایش پروفایل", text("btn_save_page_2"));
    }

    @Test
    public void takenUserNameIsRefusedAndTheFormStaysOpen() throws Exception {
        openProfile("buyer123");
        // The new user name is refused as taken. The button shows its resend label and the fields
        // stay editable.
        run("scroll btn_save_page_1", "tap btn_save_page_1", "type profile_username_text +989120000001", "tap btn_save_page_1");
        assertEquals("ارسال مجدد", text("btn_save_page_1"));
        assertTrue(ShadowToast.showedToast("این نام کاربری قبلا ثبت شده است"));
        assertTrue(host.find("profile_name_text").isEnabled());
        // The server record keeps the buyer's user name.
        assertEquals(BUYER, stored("buyer123").getString("User_Name"));
    }
}
