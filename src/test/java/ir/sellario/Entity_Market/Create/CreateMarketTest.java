/*
 * Drives the app with Host commands against a server.Server on port 8765, started before each test
 * and stopped after it. One test walks the create-shop wizard to the owner's list and checks both
 * the screen and the row the server stored. A second stops the server during the submit and
 * resends with the same button. A third uses direct HTTP posts to push a seller to the shop limit
 * on both sides of the app's own check. The helpers log in and read a user's shops straight from
 * the server, without the UI.
 */
package ir.sellario.Entity_Market.Create;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import ir.sellario.Coole.R;
import ir.sellario.Coole.Shared_Usage_Preferences;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Act;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop created through the three wizard pages, and the shop limit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateMarketTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned when a test restarts the server, so tearDown always stops the current instance.
     */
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

    /** Logs in over HTTP: {ID_Users, Token}. */
    static String[] login(String user, String password) throws Exception {
        // The password goes out as its MD5 hash. RES_VAL is itself a JSON string, which is why the
        // reply is parsed twice.
        JSONObject v = new JSONObject(new JSONObject(Host.post("init3_auth_user.php", "user", user, "pass", new MyTools().md5(password))).getString("RES_VAL"));
        // The token is read from New_Token, and the pair is what ownerShops takes as who.
        return new String[]{v.getString("ID_Users"), v.getString("New_Token")};
    }

    static JSONArray ownerShops(String[] who) throws Exception {
        String val = new JSONObject(Host.post("getdata_shops.php", "ID_Users", who[0], "Token", who[1], "Req_Type", "OWNER", "F", "{}", "S", "{}")).getString("RES_VAL");
        // Any RES_VAL that doesn't start with '[' is read as an empty array, so a reply without
        // rows gives length 0.
        return val.startsWith("[") ? new JSONArray(val) : new JSONArray();
    }

    private void startAs(String user, String password) throws Exception {
        Shared_User.set_one(app, "User_Name", user);
        // Stores the credentials in the form the app keeps them (the MD5 of the password), so
        // launch starts the app as this user.
        Shared_User.set_one(app, "Password", new MyTools().md5(password));
        host.launch();
        // A fixed GPS fix. The later coordinate checks expect exactly these values.
        host.run("gps 35.7000 51.4000");
    }

    /**
     * Fills the wizard with valid values in order: the agreement, then name, jobs and phone, then
     * a geocoder reply and a map pick. It stops before the final submit so each test decides what
     * happens at that point.
     */
    private void wizard(String name) throws Exception {
        host.run("tap add_market_frame");
        host.run("tap btn_signup_seller_accept");
        host.run("type reg_market_title " + name);
        host.run("choose spinner_job 0");
        host.run("choose spinner_sub_job 0");
        host.run("type reg_phone 2188776655");
        host.run("tap reg_market_btn_image_next");
        // Sets the reply the map pick will read. Its last pipe-separated field is empty, and the
        // typed detail fills it, as the stored Address check shows.
        host.run("geocoder ایران|تهران|تهران|منطقه ۶|خیابان فاطمی|");
        host.run("tap reg_market_loc_map");
        host.run("type reg_market_loc_address_etc پلاک ۲۰");
    }

    @Test
    public void registeredUserCreatesAShopThroughTheThreePagesAndBecomesSeller() throws Exception {
        startAs("+989120000003", "buyer123");
        assertEquals("BUYER", Shared_User.get_one(app, "UserType"));
        host.run("drawer right");
        host.run("item right_drawer 0");
        // Row 0 of the right drawer opens the owner's shop list.
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        String empty = host.screen();
        assertTrue(empty.contains("انتهای لیست کسب و کارها"));
        assertFalse(empty.contains("[dialog]"));

        // The agreement page: the URL built from the stored constants.
        host.run("tap add_market_frame");
        // The agreement page is loaded from the same host and port the test server listens on.
        assertEquals("http://127.0.0.1:8765/web_pages/market_agreement.html", shadowOf((WebView) host.find("agreement_content")).getLastLoadedUrl());
        host.run("tap btn_signup_seller_accept");
        // The form's own check: no name, no next page.
        host.run("tap reg_market_btn_image_next");
        assertEquals(app.getString(R.string.reg_fields_are_empty), ShadowToast.getTextOfLatestToast());
        // Page index 1 is the details form. Staying on it shows the empty-name check blocked the
        // move.
        assertEquals(1, ((ViewPager) host.find("create_store_pager")).getCurrentItem());
        host.run("type reg_market_title سوپرمارکت نو");
        host.run("choose spinner_job 0");
        host.run("choose spinner_sub_job 0");
        host.run("type reg_phone 2188776655");
        host.run("tap reg_market_btn_image_next");
        host.run("geocoder ایران|تهران|تهران|منطقه ۶|خیابان فاطمی|");
        // The location permission was turned off in the phone's settings: the map pick still works.
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        host.run("tap reg_market_loc_map");
        host.run("type reg_market_loc_address_etc پلاک ۲۰");
        host.run("tap reg_market_btn_next_8");

        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        String list = host.screen();
        assertTrue(list.contains("سوپرمارکت نو"));
        // The new shop is listed with the status text the server gives a shop under review.
        assertTrue(list.contains("(301) در انتظار بررسی"));
        assertTrue(list.contains("تهران، تهران، منطقه ۶، خیابان فاطمی، پلاک ۲۰"));
        assertTrue(list.contains(app.getString(R.string.dialog_successful_market)));
        // Success is recorded twice: as a flag in usage preferences and by changing the user's
        // type to seller.
        assertEquals("1", Shared_Usage_Preferences.get_one(app, "SUCCESSFUL_MARKET"));
        assertEquals("SELLER", Shared_User.get_one(app, "UserType"));
        // A shop under review can only be removed by its owner.
        host.run("tap Button_OK");
        host.run("tap btn_menu");
        String menu = host.screen();
        assertTrue(menu.contains("حذف فروشگاه"));
        assertFalse(menu.contains("غیرفعال کردن موقت"));
        // The map pick reads the location without writing the longitude over the latitude.
        assertEquals(35.7, Shared_Location.get_lat(app), 1e-6);
        assertEquals(51.4, Shared_Location.get_long(app), 1e-6);

        // Reads the shop back with the session the app saved, so these checks cover what was sent
        // rather than what the list shows.
        JSONArray shops = ownerShops(new String[]{Shared_User.get_one(app, "ID_Users"), Shared_User.get_one(app, "Token")});
        assertEquals(1, shops.length());
        JSONObject shop = shops.getJSONObject(0);
        assertEquals("سوپرمارکت نو", shop.getString("Name_Market"));
        // Index 0 in both spinners gives sub-job 1001 in the server's data.
        assertEquals(1001, shop.getInt("Job"));
        assertEquals(35.7, shop.getDouble("Latitude"), 1e-6);
        assertEquals(51.4, shop.getDouble("Longitude"), 1e-6);
        // The typed detail fills the empty last field of the geocoder reply.
        assertEquals("ایران|تهران|تهران|منطقه ۶|خیابان فاطمی|پلاک ۲۰", shop.getString("Address"));
        // Spaces are stripped and only the end is compared, so any prefix the app adds to the
        // phone number is allowed.
        assertTrue(shop.getString("Tell").replace(" ", "").endsWith("2188776655"));
    }

    @Test
    public void aShopSentWithoutANetworkIsSentAgainWithTheSameButton() throws Exception {
        startAs("+989120000003", "buyer123");
        host.run("drawer right");
        host.run("item right_drawer 0");
        wizard("سوپرمارکت نو");
        // The server is down only for the submit. The finally block restarts it even if the tap
        // throws, so both the retry and tearDown have a server.
        srv.stop();
        try {
            host.run("tap reg_market_btn_next_8");
        } finally {
            srv = server.Server.start(8765);
        }
        Button next = (Button) host.find("reg_market_btn_next_8");
        // After the failure the button changes its label and stays enabled, so the same button
        // resends the shop.
        assertEquals("ثبت مجدد", next.getText().toString());
        assertTrue(next.isEnabled());
        host.run("tap reg_market_btn_next_8");
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        assertTrue(host.screen().contains("سوپرمارکت نو"));
    }

    @Test
    public void userAtTheLimitIsRefusedByTheListAndByTheServer() throws Exception {
        // The seller has 5 shops of at most 8; another device adds 2 before the log-in.
        String[] seller = login("+989120000001", "seller123");
        // Two inserts made straight to the server raise the seller's count from 5 to 7 before the
        // app reads it.
        for (int i = 0; i < 2; i++)
            Host.post("item_market.php", "ID_Users", seller[0], "Token", seller[1], "Type", "Insert", "Name_Market", "شعبه " + i,
                    "ID_Sub_Job", "1001", "Latitude", "35.71", "Longitude", "51.41", "Address", "ایران|تهران|تهران|||");
        startAs("+989120000001", "seller123");
        host.run("drawer right");
        host.run("item right_drawer 0");
        // 7 of 8 at log-in: the wizard opens, but meanwhile the 8th shop is made elsewhere.
        Host.post("item_market.php", "ID_Users", seller[0], "Token", seller[1], "Type", "Insert", "Name_Market", "شعبه ۸",
                "ID_Sub_Job", "1001", "Latitude", "35.71", "Longitude", "51.41", "Address", "ایران|تهران|تهران|||");
        // The app opened the wizard on its count of 7, so only the server can refuse this ninth
        // shop.
        wizard("فروشگاه نهم");
        host.run("tap reg_market_btn_next_8");
        Button next = (Button) host.find("reg_market_btn_next_8");
        assertEquals("غیر مجاز", next.getText().toString());
        // The refusal disables the button. The server count stays at 8, so nothing was inserted.
        assertFalse(next.isEnabled());
        assertEquals(8, ownerShops(seller).length());

        // At the next start the stored count is 8: the list itself refuses.
        host = new Host();
        // The fresh Host relaunches the app, which now reads a count of 8 and blocks the wizard
        // before the agreement page.
        host.launch();
        host.run("drawer right");
        host.run("item right_drawer 0");
        host.run("tap add_market_frame");
        assertEquals("بیشترین تعداد فروشگاه های مجازایجاد شده است", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screen().contains("قوانین را می پذیرم"));
    }
}
