package ir.sellario.Entity_Market.View;

import android.app.Application;
import android.content.Intent;

import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.List_Goods_Owner_Act;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page from its row, its goods, its report, and a shop row's Products button. */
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
        host.find(button).performClick();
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
        assertTrue(shared("btn_shop_share").endsWith("/market/101"));

        host.run("tap btn_shop_contact");
        assertTrue(host.screen().contains("02188001001  #contact_text_phone"));
        host.run("back");

        host.run("item shop_goods_gridview 3");
        page = host.screen();
        // Below the details: the hours (closed on Friday, the last day), then the shop's three goods.
        assertTrue(page.contains("جمعه  #txt_day_title\n  تعطیل  #txt_shift_1"));
        assertTrue(page.contains("آگهی های این کسب و کار  #shop_goods_message"));
        assertTrue(page.contains("برنج ایرانی ۱۰ کیلویی  #item_goods_title"));
        host.run("tap شیر پرچرب یک لیتری");
        assertEquals(Good_Main_Activity.class, host.current().getClass());
        page = host.screen();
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
        JSONObject report = server.Server.All_Reports.get(server.Server.All_Reports.size() - 1);
        assertEquals("Market", report.getString("Type"));
        assertEquals("101", report.getString("ID_Item"));
        assertEquals("110000000", report.getString("Report_Code"));
        assertEquals("قیمت ها نادرست است", report.getString("Report_Note"));
    }

    @Test
    public void ownerWithNoGoodsOnShowIsOfferedToPutAProduct() throws Exception {
        Shared_User.set_one(app, "User_Name", "+989120000001");
        Shared_User.set_one(app, "Password", new MyTools().md5("seller123"));
        host.launch();
        // The seller takes his book shop's goods off show: removes the pending ad, pauses the active one.
        String id = Shared_User.get_one(app, "ID_Users"), token = Shared_User.get_one(app, "Token");
        Host.post("item_product.php", "ID_Users", id, "Token", token, "Type", "Remove_Product", "ID_Product", "1010");
        Host.post("item_product.php", "ID_Users", id, "Token", token, "Type", "State_Product", "ID_Product", "1009", "New_State", "404");

        host = new Host();
        host.launch();
        host.run("gps 35.6950 51.4200");
        host.run("tap محصولات");
        String screen = host.screen();
        assertTrue(screen.contains("کتاب فروشی دانش  #shop_title_in_products"));
        assertTrue(screen.contains("این کسب و کار هنوز آگهی محصول ندارد"));
        assertTrue(screen.contains("کسب و کار شما آگهی محصول ندارد !"));
        host.run("tap ایجاد آگهی جدید");
        assertEquals(List_Goods_Owner_Act.class, host.current().getClass());
    }
}
