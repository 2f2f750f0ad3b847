/*
 * Tests the goods list of the seller's shop 101 through a Seller_Goods helper, which owns the Host
 * used here. The server is started before s.start() so that the helper's start-up can reach it,
 * and it is stopped after each test. Each test acts through host commands and then checks both the
 * screen text and the server's copy of the products. A change therefore has to appear on screen
 * and also be saved.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import ir.sellario.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The goods list of one of the seller's shops (101: milk 1001, rice 1002, oil 1003 with quantity 0, newest first). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class List_Goods_Owner_ActTest {

    private server.Server srv;
    private final Seller_Goods s = new Seller_Goods();
    private final Host host = s.host;

    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        s.start();
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    @Test
    public void shopWithoutGoodsOffersTheGoodsListFromTheMainScreen() throws Exception {
        // Removing all three products through the server and relaunching leaves shop 101 empty, so
        // the products entry on the main screen shows the no-goods message and offers to create
        // one.
        for (String id : new String[]{"1001", "1002", "1003"}) s.post("item_product.php", "Type", "Remove_Product", "ID_Product", id);
        host.run("relaunch");
        // The shop is the first of the shops around.
        host.run("tap محصولات");
        assertTrue(host.screen().contains("کسب و کار شما آگهی محصول ندارد"));
        host.run("tap ایجاد آگهی جدید");
        assertEquals(List_Goods_Owner_Act.class, host.current().getClass());
        // The create button must open the list for this shop, passing 101 as the ID_Market extra.
        assertEquals("101", host.current().getIntent().getStringExtra("ID_Market"));
        assertTrue(host.screen().contains("کسب و کار شما آگهی محصولات و خدمات ندارد"));
    }

    @Test
    public void quantityGoesUpAndDown() throws Exception {
        s.openGoods("101");
        // The first row is oil 1003, which has quantity 0 and is shown as out of stock. Each tap
        // changes its Quantity on the server by one, going 0 to 1 and back to 0.
        assertTrue(host.screen().contains("ناموجود/عدد"));
        host.run("tap item_increase_good");
        assertTrue(host.screen().contains("1/عدد"));
        assertEquals("1", s.good("1003").getString("Quantity"));
        host.run("tap item_decrease_good");
        assertTrue(host.screen().contains("ناموجود/عدد"));
        assertEquals("0", s.good("1003").getString("Quantity"));
    }

    @Test
    public void stateIsToggledTo404AndBack() throws Exception {
        s.openGoods("101");
        // The menu's temporary disable sets State_Product to 404, and re-enabling sets it back to
        // 400.
        host.run("tap item_menu_good");
        host.run("tap غیرفعال کردن موقت");
        assertTrue(host.screen().contains("غیرفعال موقت"));
        assertEquals("404", s.good("1003").getString("State_Product"));
        host.run("tap item_menu_good");
        host.run("tap فعال کردن مجدد");
        assertFalse(host.screen().contains("غیرفعال موقت"));
        assertEquals("400", s.good("1003").getString("State_Product"));
    }

    @Test
    public void removedProductLeavesListAndStore() throws Exception {
        s.openGoods("101");
        host.run("tap item_menu_good");
        host.run("tap حذف آگهی");
        String screen = host.screen();
        assertFalse(screen.contains("روغن آفتابگردان"));
        assertTrue(screen.contains("برنج ایرانی"));
        // After the removal, the server holds only two goods for MID 101.
        assertEquals(2, s.goods("{\"MID\":\"101\"}").length());
    }

    @Test
    public void scannedBarcodeKeepsOnlyItsGoods() throws Exception {
        s.openGoods("101");
        host.run("menu search_barcode");
        // A scanned barcode narrows the list to the goods that carry it, hiding the other two
        // products.
        host.run("scan 6260100300011");
        String screen = host.screen();
        assertTrue(screen.contains("شیر پرچرب"));
        assertFalse(screen.contains("روغن آفتابگردان"));
        assertFalse(screen.contains("برنج ایرانی"));
    }

    @Test
    public void unknownUnitLeavesTheUnitEmpty() throws Exception {
        // A product of another client, with a unit code this app does not know.
        s.post("item_product.php", "Type", "Insert_Product", "ID_Market", "101", "Product_Type", "P", "Title", "زعفران",
                "Quantity", "2", "Unit", "MISQAL");
        s.openGoods("101");
        String screen = host.screen();
        // A unit code the app does not map shows quantity 2 with an empty unit, while the other
        // rows keep their units.
        assertTrue(screen.contains("2/  #item_quantity_text"));
        assertTrue(screen.contains("ناموجود/عدد"));
    }
}
