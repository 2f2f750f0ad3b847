/*
 * Tests editing a seller's shop. openMyShops launches the app as a stored seller with a GPS fix,
 * opens the owner list and returns the first row's id. shop then fetches that shop straight from
 * server.Server to compare its stored fields. One test presses back right after the save click and
 * checks the change reached the server anyway. The other moves the shop, ticks two features and
 * checks the address, the features and the coordinates on both the list and the server.
 */
package ir.sellario.Entity_Market.Edit;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/** A shop edited from the seller's list: a new point and address, and its features, saved through item_market.php. */
@RunWith(RobolectricTestRunner.class)
public class EditMarketTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    /**
     * JUnit builds a new test instance for each method, so each test gets its own Host even though
     * the field is final.
     */
    private final Host host = new Host();

    @Before
    public void setUp() {
        srv = server.Server.start(8765);
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private JSONObject shop(String id) throws Exception {
        // Filter F selects a single shop by MID. The first element of the returned array is taken,
        // so an unknown id fails inside this helper.
        String val = new JSONObject(Host.post("getdata_shops.php", "ID_Users", Shared_User.get_one(app, "ID_Users"), "Token", Shared_User.get_one(app, "Token"),
                "Req_Type", "OWNER", "S", "{}", "F", "{\"MID\":\"" + id + "\"}")).getString("RES_VAL");
        return new JSONArray(val).getJSONObject(0);
    }

    /** The seller's shops from the app's start, with a GPS fix; returns the first row's shop id. */
    private String openMyShops() throws Exception {
        Shared_User.set_one(app, "User_Name", "+989120000001");
        Shared_User.set_one(app, "Password", new MyTools().md5("seller123"));
        host.launch();
        host.run("gps 35.7000 51.4000");
        host.run("drawer right");
        host.run("item right_drawer 0");
        // The row's id text carries a label prefix, which is stripped to leave the bare id.
        return ((TextView) host.find("market_id")).getText().toString().replace("شناسه ", "");
    }

    @Test
    public void aSaveRepliedAfterTheEditIsLeftIsKept() throws Exception {
        String id = openMyShops();
        // Features is read as chars so single flags can be flipped below to build the expected
        // value.
        char[] features = shop(id).getString("Features").toCharArray();
        host.run("tap btn_edit_market");
        host.run("page edit_market_pager 1");
        host.run("check chkbox_cardreader");
        // The user leaves the edit before the server's reply arrives.
        host.find("btn_save_market_edit").performClick();
        // performClick bypasses host.run, so the back press comes straight after the click.
        host.run("back");
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        // Only the card reader box was ticked, so only the first flag should differ. For example,
        // "0101" becomes "1101".
        features[0] = features[0] == '1' ? '0' : '1';
        assertEquals(new String(features), shop(id).getString("Features"));
    }

    @Test
    public void sellerMovesAShopAndSetsItsFeatures() throws Exception {
        // The first row's shop; the edit shows its stored address.
        String id = openMyShops();
        String address = ((TextView) host.find("market_address")).getText().toString();
        char[] features = shop(id).getString("Features").toCharArray();
        host.run("tap btn_edit_market");
        // The editor opens showing the same address text as the list row.
        assertEquals(address, ((TextView) host.find("reg_market_old_address")).getText().toString());
        // A place the phone's geocoder doesn't know leaves the map where it is.
        host.run("type edittext_serached_address میدان ناشناخته");
        host.run("tap btn_search_address");
        // A failed geocoder search only shows a toast. The address set afterwards comes from the
        // scripted geocoder reply.
        assertEquals("خطای موقعیت یاب ، مجدد سعی کنید", ShadowToast.getTextOfLatestToast());
        host.run("geocoder ایران|تهران|تهران|منطقه ۳|خیابان مطهری|");
        host.run("tap reg_edit_market_loc_map");
        host.run("type reg_market_loc_address_etc پلاک ۵");
        host.run("page edit_market_pager 1");
        host.run("check chkbox_cardreader");
        host.run("check chkbox_parking");
        host.run("tap btn_save_market_edit");

        assertEquals("تغییرات کسب و کار ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertEquals(List_Shops_Owner_Act.class, host.current().getClass());
        assertTrue(host.screen().contains("تهران، تهران، منطقه ۳، خیابان مطهری، پلاک ۵"));
        ListView list = (ListView) host.find("shops_owner_listview");
        // Headers and footers are left out, so the count of 5 covers shop rows only: the edit
        // changed a row and added none.
        assertEquals(5, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        JSONObject shop = shop(id);
        assertEquals("ایران|تهران|تهران|منطقه ۳|خیابان مطهری|پلاک ۵", shop.getString("Address"));
        // The two ticked boxes flip the first two features.
        features[0] = features[0] == '1' ? '0' : '1';
        features[1] = features[1] == '1' ? '0' : '1';
        assertEquals(new String(features), shop.getString("Features"));
        // The map pick keeps the launch GPS fix, so both the stored location and the shop's
        // coordinates stay at those values.
        assertEquals(35.7, Shared_Location.get_lat(app), 1e-6);
        assertEquals(51.4, Shared_Location.get_long(app), 1e-6);
        assertEquals(35.7, shop.getDouble("Latitude"), 1e-6);
        assertEquals(51.4, shop.getDouble("Longitude"), 1e-6);
    }
}
