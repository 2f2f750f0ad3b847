/*
 * Runs the shop and product search forms and the left drawer's job filter as the signed-in buyer,
 * with the server seeded and reached over loopback. setUp stores the buyer's log-in before the
 * launch, gives a GPS fix and lets the first lists load. Each test then plays Host script lines
 * and reads the outcome from the result list's or grid's adapter, or from the form's views.
 * shops() and prices() walk every adapter item, including rows not drawn on screen. Some tests
 * first add shops or goods, either into the server's static list or over HTTP, so that results
 * fill more than one page.
 */
package ir.sellario.Search;

import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_0_Tabbed_Frag;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Model.Item_Shops_Model;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shop and product search forms opened from the main screen's toolbar, and the left drawer's job filter, from
 * the app's start as the buyer, against the server stand-in. A fix 4.8 km east of the supermarket (food >
 * supermarket) leaves the bakery (food > bakery) 5.1 km away; the mobile shop and the bookshop are nearer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Names of four seeded shops, compared with getName_Market() of each listed row.
     */
    private static final String SUPERMARKET = "سوپرمارکت ستاره", BAKERY = "نانوایی سنتی برکت",
            MOBILES = "موبایل پارسیان", BOOKS = "کتاب فروشی دانش";

    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The port must be 8765, the one Host.post and the app use.
        srv = server.Server.start(8765);
        // The buyer: a guest sees one page of a list only.
        ir.sellario.Initial.Shared_User.set_one(app, "User_Name", "+989120000003");
        // Stored as an MD5 hash, the same form the app keeps after a log-in.
        ir.sellario.Initial.Shared_User.set_one(app, "Password", new MyTools().md5("buyer123"));
        host = new Host();
        host.launch();
        // "wait 2000" settles for at most two seconds. It can end sooner once 600 ms pass with no
        // work, and run() then settles again on its own.
        play("gps 35.7010 51.4540", "wait 2000");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /**
     * Each line goes through host.run, which settles and prints the screen after it, so the next
     * line sees the screen that resulted.
     */
    private void play(String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }

    /**
     * Reads the adapter rather than the child views, so the names of rows scrolled out of sight
     * are included.
     */
    private List<String> shops() {
        StickyListHeadersListView list = (StickyListHeadersListView) host.current().findViewById(R.id.shops_new_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Item_Shops_Model) list.getAdapter().getItem(i)).getName_Market());
        return names;
    }

    private List<Double> prices() {
        GridView grid = (GridView) host.current().findViewById(R.id.goods_new_gridview);
        List<Double> prices = new ArrayList<>();
        // Prices are held as text by the model and parsed to Double here, so the range and order
        // checks compare numbers.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) prices.add(Double.valueOf(((Item_Goods_Model) grid.getAdapter().getItem(i)).getPrice()));
        return prices;
    }

    private View view(int id) {
        return host.current().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Before the search the start list holds all four seeded shops, so a narrower result shows the
     * filters worked.
     */
    @Test
    public void shopSearchForOneJobWithin5KmListsOnlyItsShopsThatNear() throws Exception {
        assertTrue(shops().containsAll(Arrays.asList(SUPERMARKET, BAKERY, MOBILES, BOOKS)));
        // Picks spinner position 1 of the jobs, the second sort option and the second distance
        // option. Views further down the form are scrolled into sight before each tap.
        play("menu search_shops", "tap Btn_Group_Jobs", "choose Spinner_Jobs 1", "tap Btn_Group_Sort", "tap Sort_Radio2",
                "scroll Btn_Group_Distance", "tap Btn_Group_Distance", "scroll Distance_Radio2", "tap Distance_Radio2",
                "scroll Btn_Search", "tap Btn_Search");
        // Page 2 of the main pager holds the shop search results.
        assertEquals(2, MainList_0_Tabbed_Frag.mViewPager.getCurrentItem());
        assertEquals("نتیجه جستجوی مشاغل", text(R.id.txt_header_title));
        List<String> found = shops();
        assertTrue(found.contains(SUPERMARKET) && !found.contains(BAKERY) && !found.contains(MOBILES) && !found.contains(BOOKS));
        StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.shops_new_listview);
        // Every row must belong to job 1 (sub-job id divided by 1000, e.g. 1002 / 1000 = 1) and
        // lie within 5000 m.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item_Shops_Model shop = (Item_Shops_Model) list.getAdapter().getItem(i);
            assertTrue(shop.getID_Sub_Job() / 1000 == 1 && shop.getDistance() <= 5000);
        }
    }

    @Test
    public void firstSubJobPickedAfterAnotherListsOnlyItsShops() throws Exception {
        // Sub-job 2 is picked before sub-job 1, so the test shows the last pick wins and not the
        // first.
        play("menu search_shops", "tap Btn_Group_Jobs", "choose Spinner_Jobs 1", "choose Spinner_SubJobs 2", "choose Spinner_SubJobs 1");
        assertEquals("سوپرمارکت", text(R.id.Txt_Selection_Jobs));
        play("scroll Btn_Search", "tap Btn_Search");
        // Only the supermarket may remain; a result that still filtered on the earlier sub-job
        // would differ.
        assertEquals(Arrays.asList(SUPERMARKET), shops());
    }

    @Test
    public void shopSearchTurnedWithThePhoneKeepsItsJobOnTheNextPage() throws Exception {
        // Fourteen more supermarkets beside the seed's five food shops: they fill more than one page.
        JSONObject market = server.Server.All_Shops.get(0);
        // Fourteen copies of the first seeded shop are added with ids 9000 to 9013, straight into
        // the server's static list.
        for (int i = 0; i < 14; i++) server.Server.All_Shops.add(new JSONObject(market.toString()).put("ID_Market", String.valueOf(9000 + i)));
        play("menu search_shops", "tap Btn_Group_Jobs", "choose Spinner_Jobs 1", "scroll Btn_Search", "tap Btn_Search");
        // The first page stops at 14 rows, though more food shops match.
        assertEquals(14, shops().size());
        // After the rotation recreates the activity, scrolling to row 13 asks for the next page.
        // 19 rows means 14 plus the 5 left over, all still of job 1.
        play("rotate", "scroll shops_new_listview 13");
        StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.shops_new_listview);
        assertEquals(19, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals(1, ((Item_Shops_Model) list.getAdapter().getItem(i)).getID_Sub_Job() / 1000);
    }

    @Test
    public void productSearchByPriceListsTheGoodsInRangeCheapestFirstAndItsSecondPageKeepsTheSearch() throws Exception {
        // Twelve more goods between the seed's 250,000 and 1,800,000 ones, made and approved by the admin.
        JSONObject admin = new JSONObject(new JSONObject(Host.post("init3_auth_user.php", "user", "+989120000002", "pass", new MyTools().md5("admin123"))).getString("RES_VAL"));
        String id = admin.getString("ID_Users"), token = admin.getString("New_Token");
        for (int i = 0; i < 12; i++) {
            // Prices run from 500000 to 511000 in steps of 1000, all inside the searched range.
            JSONObject good = new JSONArray(new JSONObject(Host.post("item_product.php", "ID_Users", id, "Token", token, "Type", "Insert_Product",
                    "ID_Market", "101", "Product_Type", "P", "Title", "کالای " + i, "Price", String.valueOf(500000 + 1000 * i))).getString("RES_VAL")).getJSONObject(0);
            // Each product is set to state "400" by the admin before the search runs.
            Host.post("item_product.php", "ID_Users", id, "Token", token, "Type", "State_Product", "ID_Product", good.getString("ID_Product"), "New_State", "400");
        }
        // Searches prices 100000 to 2000000 with the third sort option, which the asserts show as
        // cheapest first.
        play("menu search_products", "tap Btn_Group_Price", "type price_from 100000", "type price_to 2000000",
                "scroll Btn_Group_Sort2", "tap Btn_Group_Sort2", "scroll Sort2_Radio3", "tap Sort2_Radio3", "scroll Btn_Search2", "tap Btn_Search2");
        // Page 3 of the main pager holds the product results.
        assertEquals(3, MainList_0_Tabbed_Frag.mViewPager.getCurrentItem());
        assertEquals("نتیجه جستجوی آگهی ها", text(R.id.products_title_header));
        assertEquals(14, prices().size());
        // The first page holds 14 goods, and the cheapest seeded one, 250000, comes first.
        assertEquals(Double.valueOf(250000), prices().get(0));

        // "scroll" without a row number moves the grid to its last item, which loads the second
        // page.
        play("scroll goods_new_gridview");
        List<Double> all = prices();
        assertEquals(18, all.size());
        assertEquals(Double.valueOf(1800000), all.get(17));
        // Checks that each neighbouring pair rises and that every price after the first lies
        // within the searched range.
        for (int i = 1; i < all.size(); i++) assertTrue(all.get(i - 1) <= all.get(i) && all.get(i) >= 100000 && all.get(i) <= 2000000);
    }

    @Test
    public void jobPickedInTheLeftDrawerListsTheShopsAroundOfThatJobOnly() throws Exception {
        // After a search by name, the drawer's job stands alone: the earlier search no longer narrows it.
        play("menu search_shops", "type Text_Search_Market کتاب", "tap Btn_Search");
        assertEquals(Arrays.asList(BOOKS), shops());
        // Drawer item 0 opens a job group and item 2 picks a sub-job under it; the header shows
        // the group and sub-job joined by ">".
        play("drawer left", "item left_drawer 0", "item left_drawer 2");
        assertEquals("خوراکی و سوپرمارکت  >  نانوایی", text(R.id.txt_header_title));
        assertEquals(Arrays.asList(BAKERY), shops());
    }

    @Test
    public void shopFormComesBackWithTheLastSearchsChoices() throws Exception {
        // Fills text, job, sub-job, a status box and the third sort option, then searches.
        play("menu search_shops", "type Text_Search_Market نان", "tap Btn_Group_Jobs", "choose Spinner_Jobs 1", "choose Spinner_SubJobs 2",
                "tap Btn_Group_Status", "check Status_Checkbox_2", "scroll Btn_Group_Sort", "tap Btn_Group_Sort", "scroll Sort_Radio3", "tap Sort_Radio3",
                "scroll Btn_Search", "tap Btn_Search");
        assertEquals(Arrays.asList(BAKERY), shops());
        // The typed text is kept through Shared_Search, where the form reads it back when it
        // reopens.
        assertEquals("نان", Shared_Search.get_one_market(app, "SText"));

        // Reopening the form must show every earlier choice, and searching again must give the
        // same single shop.
        play("menu search_shops");
        assertEquals("نان", text(R.id.Text_Search_Market));
        assertEquals("نانوایی", text(R.id.Txt_Selection_Jobs));
        assertEquals(2, ((Spinner) view(R.id.Spinner_SubJobs)).getSelectedItemPosition());
        assertEquals("انتخاب شده", text(R.id.Txt_Selection_Status));
        assertEquals("بیشترین بازدید", text(R.id.Txt_Selection_Sort));
        assertTrue(((CompoundButton) view(R.id.Status_Checkbox_2)).isChecked());
        play("scroll Btn_Search", "tap Btn_Search");
        assertEquals(Arrays.asList(BAKERY), shops());
    }

    @Test
    public void paymentTogglePicksShopsWithAnyOrAllOfTheTickedPayments() throws Exception {
        // Ticks the first two payment boxes; the same lines are replayed for the second search.
        String[] payments = {"menu search_shops", "scroll Btn_Group_Payment", "tap Btn_Group_Payment",
                "scroll payment_chk1", "check payment_chk1", "scroll payment_chk2", "check payment_chk2"};
        play(payments);
        play("scroll Btn_Search", "tap Btn_Search");
        // With the default matching, a shop with either ticked payment is listed: three shops.
        assertEquals(3, shops().size());
        assertTrue(shops().containsAll(Arrays.asList(SUPERMARKET, BAKERY, MOBILES)));
        play(payments);
        // The toggle is found by its visible text; after it only shops that take both payments
        // remain.
        play("scroll همه موارد", "tap همه موارد", "scroll Btn_Search", "tap Btn_Search");
        List<String> found = shops();
        assertTrue(found.contains(SUPERMARKET) && !found.contains(BAKERY) && !found.contains(MOBILES) && !found.contains(BOOKS));
        // Every shop listed takes both ticked payment ways (the first two flags).
        StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.shops_new_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((Item_Shops_Model) list.getAdapter().getItem(i)).getPayment_Types().startsWith("11"));
        }
    }

    @Test
    public void productFormShowsEachGroupsOwnClearIconAndTheSeventhType() throws Exception {
        // Ticking a discount and typing a value shows the discount group's clear icon, while the
        // price group's icon stays hidden.
        play("menu search_products", "scroll Btn_Group_Discount", "tap Btn_Group_Discount", "check chk_discount", "type discount_value 10");
        assertEquals(View.VISIBLE, view(R.id.Img_Clear_Discount).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Img_Clear_Price).getVisibility());
        // The clear icon hides itself again and resets the discount summary text.
        play("tap Img_Clear_Discount");
        assertEquals(View.INVISIBLE, view(R.id.Img_Clear_Discount).getVisibility());
        assertEquals("بی اهمیت", text(R.id.Txt_Selection_Discount));

        // Type 4 hides the used-goods group and type 7 shows it again; the types summary then
        // reads as chosen.
        play("scroll Btn_Group_Types", "tap Btn_Group_Types", "scroll radio_types_4", "tap radio_types_4");
        assertEquals(View.GONE, view(R.id.Btn_Group_Used).getVisibility());
        play("scroll radio_types_7", "tap radio_types_7");
        assertEquals(View.VISIBLE, view(R.id.Btn_Group_Used).getVisibility());
        assertEquals("انتخاب شده", text(R.id.Txt_Selection_Types));
    }
}
