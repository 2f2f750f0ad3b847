/*
 * Tests the shop page reached from the first shop row: details, contact, hours, goods, a good's
 * page and sharing. The page is read through host.screen, whose lines end with two spaces and the
 * view's id. A second test sends a report and checks its body on server.Server's static
 * All_Reports list.
 */
package ir.sellario.Entity_Market.View;

import android.app.Application;
import android.content.Intent;

import ir.sellario.Entity_Product.View.Good_Main_Activity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page from its row, its goods and its report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Shop_Main_ActivityTest {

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

    /** The text a tap on a share button hands to the chooser. */
    private String shared(String button) {
        // The share button starts a chooser, and the text sits in the intent wrapped under
        // EXTRA_INTENT rather than on the chooser itself.
        host.find(button).performClick();
        // getNextStartedActivity consumes the recorded start, so each call reads the next share
        // that was made.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shopRowOpensItsPageWithDetailsContactGoodsAndShare() throws Exception {
        host.launch();
        host.run("gps 35.7000 51.4000");
        host.run("tap item_shops_title");
        assertEquals(Shop_Main_Activity.class, host.current().getClass());
        String page = host.screen();
        assertTrue(page.contains("سوپرمارکت ستاره  #shop_name"));
        assertTrue(page.contains("تهران، تهران، منطقه ۶، خیابان ولیعصر، پلاک ۱۲  #shop_address"));
        // The shared text ends with the shop's path and id 101, the same id the report test
        // expects.
        assertTrue(shared("btn_shop_share").endsWith("/market/101"));

        host.run("tap btn_shop_contact");
        assertTrue(host.screen().contains("02188001001  #contact_text_phone"));
        // Back returns from the contact view to the shop page.
        host.run("back");

        host.run("item shop_goods_gridview 3");
        page = host.screen();
        // Below the details: the hours (closed on Friday, the last day), then the shop's three goods.
        assertTrue(page.contains("جمعه  #txt_day_title\n  تعطیل  #txt_shift_1"));
        assertTrue(page.contains("آگهی های این کسب و کار  #shop_goods_message"));
        assertTrue(page.contains("برنج ایرانی ۱۰ کیلویی  #item_goods_title"));
        // Taps a good by its visible title rather than by an id.
        host.run("tap شیر پرچرب یک لیتری");
        assertEquals(Good_Main_Activity.class, host.current().getClass());
        page = host.screen();
        // The price is shown with a thousands separator and the currency.
        assertTrue(page.contains("قیمت: 45,000 تومان  #good_price"));
        // "0.00" is no discount: no discount line.
        assertFalse(page.contains("#good_discount"));
        assertTrue(shared("btn_good_share").endsWith("/product/1001"));
    }

    @Test
    public void reportWithTwoReasonsReachesTheStandIn() throws Exception {
        host.launch();
        host.run("gps 35.7000 51.4000");
        host.run("tap item_shops_title");
        host.run("tap btn_shop_report");
        host.run("check chk_1");
        host.run("check chk_2");
        host.run("type txt_report_details قیمت ها نادرست است");
        host.run("tap btn_send_report");
        assertTrue(ShadowToast.showedToast("گزارش شما با موفقیت ثبت شد"));
        // The newest entry on the static list is the report this test just sent.
        JSONObject report = server.Server.All_Reports.get(server.Server.All_Reports.size() - 1);
        assertEquals("Market", report.getString("Type"));
        assertEquals("101", report.getString("ID_Item"));
        // One digit for each reason box: ticking chk_1 and chk_2 sets the first two of nine.
        assertEquals("110000000", report.getString("Report_Code"));
        assertEquals("قیمت ها نادرست است", report.getString("Report_Note"));
    }
}
