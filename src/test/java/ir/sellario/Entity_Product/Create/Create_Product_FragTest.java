/*
 * Checks the product form reached from the goods list of shop 101: refusing an empty form, saving
 * a new product, editing it, and filling the form by copying an archived ad found by barcode.
 * Seller_Goods owns the Host and starts the app. setUp starts the server, has Seller_Goods open
 * the goods list and taps the add button, so every test begins on an empty form. Results are
 * checked on screen and through s.goods and s.good, which read the stored products as JSON.
 */
package ir.sellario.Entity_Product.Create;

import android.widget.EditText;

import ir.sellario.Coole.R;
import ir.sellario.Lists.List_Acts_and_Frags.Seller_Goods;
import ir.sellario.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product form (create, edit, copy from the archive) over the goods list of the seller's shop 101. */
@RunWith(RobolectricTestRunner.class)
public class Create_Product_FragTest {

    private server.Server srv;
    /**
     * host is read from this helper, so the helper must be declared first; Java rejects a forward
     * reference in a field initializer.
     */
    private final Seller_Goods s = new Seller_Goods();
    private final Host host = s.host;

    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        s.start();
        s.openGoods("101");
        host.run("tap افزودن آگهی جدید");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private void save() throws Exception {
        // The save button sits below the fields, so it is scrolled into view before the tap.
        host.run("scroll btn_save_product");
        host.run("tap btn_save_product");
    }

    /**
     * Reads an EditText of the current activity by resource id, to check what the form was filled
     * with.
     */
    private String field(int id) {
        return ((EditText) host.current().findViewById(id)).getText().toString();
    }

    @Test
    public void createdThenEditedProductIsListedAndStored() throws Exception {
        // Saving the empty form stops at the title check: the toast shows and the shop still has
        // its 3 products.
        save();
        assertTrue(ShadowToast.showedToast("عنوان آگهی را وارد کنید"));
        assertEquals(3, s.goods("{\"MID\":\"101\"}").length());

        host.run("scroll product_title");
        host.run("type product_title پنیر لیقوان");
        host.run("type product_price 120000");
        host.run("scroll product_unit_spinner");
        // Spinner index 1 is the unit stored as KG below and shown as kilogram in the list row.
        host.run("choose product_unit_spinner 1");
        save();
        assertTrue(host.screen().contains("نامشخص/کیلوگرم"));
        // Index 0 of the returned list is the product just saved, as the title assertion confirms.
        JSONObject stored = s.goods("{\"MID\":\"101\"}").getJSONObject(0);
        assertEquals("پنیر لیقوان", stored.getString("Title"));
        assertEquals("120000", stored.getString("Price"));
        assertEquals("KG", stored.getString("Unit"));
        assertEquals("401", stored.getString("State_Product"));

        // Edit opens the same form prefilled. Saving updates the product rather than adding one,
        // so the count is 4: the 3 products plus the one created.
        host.run("tap item_edit_good");
        assertEquals("پنیر لیقوان", field(R.id.product_title));
        host.run("type product_price 135000");
        save();
        assertEquals("135000", s.good(stored.getString("ID_Product")).getString("Price"));
        assertEquals(4, s.goods("{\"MID\":\"101\"}").length());
        host.run("tap item_mygoods_title");
        // The price is shown with thousands separators, so 135000 becomes 135,000.
        assertTrue(host.screen().contains("قیمت: 135,000 تومان"));
    }

    @Test
    public void archivedAdIsCopiedIntoTheFormAndKeepsItsOriginWhenEdited() throws Exception {
        // Scanning a barcode known in the archive lists the matching ad. Tapping its title and
        // selecting all fields copies them into the form.
        host.run("tap btn_scan_barcode");
        host.run("scan 8806095000015");
        assertTrue(host.screen().contains("گوشی سامسونگ A15"));
        host.run("tap product_title");
        host.run("scroll select_all_btn");
        host.run("tap select_all_btn");
        host.run("tap ok_copy_btn");
        assertEquals("گوشی سامسونگ A15", field(R.id.product_title));
        assertEquals("95000000", field(R.id.product_price));
        assertEquals("8806095000015", field(R.id.product_barcode));
        save();
        JSONObject copy = s.goods("{\"MID\":\"101\"}").getJSONObject(0);
        assertEquals("گوشی سامسونگ A15", copy.getString("Title"));
        assertEquals("NUM", copy.getString("Unit"));
        // The new product records the archived ad it came from, and the later edit must keep that
        // link rather than clear it.
        assertEquals("1006", copy.getString("Archive_Copied_From"));

        host.run("tap item_edit_good");
        host.run("type product_price 90000000");
        save();
        copy = s.good(copy.getString("ID_Product"));
        assertEquals("90000000", copy.getString("Price"));
        assertEquals("1006", copy.getString("Archive_Copied_From"));
    }
}
