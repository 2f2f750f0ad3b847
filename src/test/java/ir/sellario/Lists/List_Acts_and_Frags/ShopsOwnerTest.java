/*
 * Checks the seller's shop list end to end: each test starts server.Server on port 8765, drives
 * the app through Host script lines and then asks the server over HTTP what it stored. setUp logs
 * the seller in over HTTP once, and shop() reuses that id and token to read one shop back, so
 * every screen action can be checked against the stored state. Screen work begins at
 * openMyShops(), which stores the seller's log-in before the launch so the app starts signed in.
 * The push test instead reaches the same list through a notification.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.app.Application;
import android.widget.ImageButton;
import android.widget.ListView;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_User;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's shop list: open and close, pause and resume, remove, refresh, home; the push that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShopsOwnerTest {

    /**
     * The app's shared preferences, where the seller's log-in is written before each launch.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started afresh in setUp and stopped in tearDown, so each test sees only the seed data plus
     * its own changes.
     */
    private server.Server srv;
    private Host host;
    /**
     * The seller's user id at index 0 and token at index 1, as login() returns them; used only for
     * the direct HTTP checks.
     */
    private String[] seller;

    @Before
    public void setUp() throws Exception {
        // The server must be up before login() below and before any launch, since both reach it
        // over loopback.
        srv = server.Server.start(8765);
        host = new Host();
        seller = login("+989120000001", "seller123");
    }

    @After
    public void tearDown() {
        // Stops whichever instance srv holds, including the one the offline test restarts in its
        // finally block.
        srv.stop();
    }

    /**
     * RES_VAL arrives as JSON text inside the JSON reply, so it is parsed a second time. The
     * password is sent as the MD5 that the app also stores.
     */
    private static String[] login(String user, String password) throws Exception {
        JSONObject v = new JSONObject(new JSONObject(Host.post("init3_auth_user.php", "user", user, "pass", new MyTools().md5(password))).getString("RES_VAL"));
        return new String[]{v.getString("ID_Users"), v.getString("New_Token")};
    }

    /** The seller's shop as the stand-in holds it, or null when gone. */
    private JSONObject shop(String id) throws Exception {
        // Filters on one shop id through F with an empty sort S; a RES_VAL that is not a JSON
        // array is read as "no such shop".
        String val = new JSONObject(Host.post("getdata_shops.php", "ID_Users", seller[0], "Token", seller[1], "Req_Type", "OWNER",
                "F", "{\"MID\":\"" + id + "\"}", "S", "{}")).getString("RES_VAL");
        // Only the first row is returned; a shop id should match one row at most.
        return val.startsWith("[") ? new JSONArray(val).getJSONObject(0) : null;
    }

    /**
     * Writes user name and MD5 password before host.launch() so the app starts signed in, then
     * gives it a GPS fix. Item 0 of the right drawer must open the seller's list, which the assert
     * checks.
     */
    private void openMyShops() throws Exception {
        Shared_User.set_one(app, "User_Name", "+989120000001");
        Shared_User.set_one(app, "Password", new MyTools().md5("seller123"));
        host.launch();
        host.run("gps 35.7000 51.4000");
        host.run("drawer right");
        host.run("item right_drawer 0");
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
    }

    @Test
    public void sellerClosesOpensPausesResumesAndRemovesAShop() throws Exception {
        // A new shop at the GPS fix, approved by the admin: it is in the shops around and first in the list.
        String id = new JSONObject(new JSONObject(Host.post("item_market.php", "ID_Users", seller[0], "Token", seller[1], "Type", "Insert",
                "Name_Market", "گل فروشی یاس", "ID_Sub_Job", "7002", "Latitude", "35.7", "Longitude", "51.4",
                "Address", "ایران|تهران|تهران|منطقه ۶|خیابان فاطمی|پلاک ۲")).getString("RES_VAL")).getString("ID_Market");
        // Only the admin's token may change a shop's state, so a second log-in is needed.
        String[] admin = login("+989120000002", "admin123");
        Host.post("item_market.php", "ID_Users", admin[0], "Token", admin[1], "Type", "State_Market", "ID_Market", id, "New_State", "300");
        openMyShops();
        // The new shop's row shows its id, which proves the list reads it from the server.
        assertTrue(host.screen().contains("شناسه " + id));

        // Each door tap opens a chooser. After each choice the stored Career_OC is read back: "C"
        // after close, "P" after schedule, "O" after open.
        host.run("tap btn_openclose");
        host.run("tap btn_career_close");
        assertEquals("C", shop(id).getString("Career_OC"));
        host.run("tap btn_openclose");
        host.run("tap btn_career_schedule");
        assertEquals("P", shop(id).getString("Career_OC"));
        host.run("tap btn_openclose");
        host.run("tap btn_career_open");
        assertEquals("O", shop(id).getString("Career_OC"));

        // The menu entry is found by its visible text. After tapping it the row shows state 304
        // and the server stores "304"; reactivating closes the dialog and the stored state goes
        // back to "300".
        host.run("tap btn_menu");
        host.run("tap غیرفعال کردن موقت");
        assertTrue(host.screen().contains("(304) غیرفعال موقت"));
        assertEquals("304", shop(id).getString("State_Shop"));
        host.run("tap btn_menu");
        host.run("tap فعال کردن مجدد");
        assertFalse(host.screen().contains("[dialog]"));
        assertEquals("300", shop(id).getString("State_Shop"));

        // The list is refreshed before the removal. After the removal the row leaves the screen
        // and shop() finds nothing, so it returns null.
        host.run("menu refresh_list");
        host.run("tap btn_menu");
        host.run("tap btn_remove_market");
        assertFalse(host.screen().contains("گل فروشی یاس"));
        assertNull(shop(id));
        // The toolbar's home item must land on MainActivity.
        host.run("menu home_main");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void aDoorChangeWithoutANetworkShowsTheShopsLastState() throws Exception {
        // The first door change runs while the server is up and stores the closed state.
        openMyShops();
        host.run("tap btn_openclose");
        host.run("tap btn_career_close");
        // With the server stopped, the schedule choice cannot reach it. The finally block restarts
        // it even if a step throws, so tearDown has an instance to stop.
        srv.stop();
        try {
            host.run("tap btn_openclose");
            host.run("tap btn_career_schedule");
        } finally {
            srv = server.Server.start(8765);
        }
        // After the failed request the door still shows the closed icon, the last state the server
        // accepted.
        ImageButton door = (ImageButton) host.find("btn_openclose");
        assertEquals(R.drawable.icon_door_close, shadowOf(door.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushOpenMyMarketsOpensTheSellersList() throws Exception {
        // Same signed-in start as openMyShops(), but the list must be reached through the push
        // alone.
        Shared_User.set_one(app, "User_Name", "+989120000001");
        Shared_User.set_one(app, "Password", new MyTools().md5("seller123"));
        host.launch();
        // CLICK_JOB names what tapping the notification opens; "notify" then sends the newest
        // notification's content intent.
        host.run("push {\"TITLE\":\"کسب و کار شما تایید شد\",\"MESSAGE\":\"لمس کنید\",\"CLICK_JOB\":\"OPEN_MY_MARKETS\"}");
        host.run("notify");
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        ListView list = (ListView) host.find("shops_owner_listview");
        // Header and footer views are taken off the adapter count, so only shop rows are counted;
        // five are expected.
        assertEquals(5, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
