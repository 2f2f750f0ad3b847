/*
 * Tests the four tabs of MainActivity's pager: favourite goods (0), favourite shops (1), shops
 * around (2) and suggested goods (3). start() sets a GPS fix, optionally stores the buyer's
 * credentials, and launches. The helpers reach fragments through the static
 * MainList_0_Tabbed_Frag.mViewPager and its adapter, so they work only while the main screen is
 * shown. Favourites are checked both on screen and by asking the server directly through
 * favourites(). A guest sees a first page of 14 shops and no second page, while the buyer gets a
 * 15th shop on scrolling. The map's markers are counted as one per listed shop plus the device
 * position.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_General_User_Guest;
import ir.sellario.Initial.Shared_User;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's four tabs and favourites, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainListsTest {

    /**
     * NEAR is the header title of the shops-around list, and END is the footer text once a list
     * has no further pages.
     */
    private static final String NEAR = "کسب و کارهای اطراف شما", END = "انتهای لیست کسب و کارها";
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

    /** Starts the app with a GPS fix among the seed's shops, signed in as the buyer or as the guest. */
    private void start(boolean buyer) throws Exception {
        // Storing the buyer's user name and MD5 password before launch makes start-up log in; for
        // a guest nothing is stored.
        if (buyer) {
            Shared_User.set_one(app, "User_Name", "+989120000003");
            Shared_User.set_one(app, "Password", new MyTools().md5("buyer123"));
        }
        // The fix is set before launch so that the first list is computed from it.
        // mapPanelComesBack sets it after launch instead.
        host.run("gps 35.7 51.4");
        host.launch();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    private Fragment tab(int i) {
        // The main pager's adapter is cast to AdminList_0_Tabbed_ViewPager, whose
        // getRegisteredFragment gives the fragment at a tab index.
        return ((AdminList_0_Tabbed_ViewPager) MainList_0_Tabbed_Frag.mViewPager.getAdapter()).getRegisteredFragment(i);
    }

    private String text(int tab, int id) {
        return ((TextView) tab(tab).getView().findViewById(id)).getText().toString();
    }

    private StickyListHeadersListView shops() {
        return tab(2).getView().findViewById(R.id.shops_new_listview);
    }

    private String shop(int row) {
        return ((Item_Shops_Model) shops().getAdapter().getItem(row)).getName_Market();
    }

    private GridView goods(int tab, int id) {
        return tab(tab).getView().findViewById(id);
    }

    private List<com.google.android.gms.maps.model.Marker> markers() {
        // getMapAsync hands over the map through a callback. The one-element array carries the map
        // out of the lambda, and settle(1000) gives the callback time to run before the markers
        // are read.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MainActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.shop_list_map))
                .getMapAsync(m -> map[0] = m);
        host.settle(1000);
        return map[0].getMarkers();
    }

    /** The ids of the user's favourites the stand-in holds: script, filter and id field of its rows. */
    private String favourites(String script, String filter, String id) throws Exception {
        // Posts a LIST request for the first 50 rows with the user's id, token and filter, parses
        // RES_VAL as a JSON array and joins the chosen id field with commas. For example, rows
        // 1016 and 1006 give "1016,1006", and no rows give "".
        JSONArray rows = new JSONArray(new JSONObject(Host.post(script, "ID_Users", Shared_User.get_one(app, "ID_Users"), "Token", Shared_User.get_one(app, "Token"),
                "Req_Type", "LIST", "firstLimit", "0", "rangeLimit", "50", "F", filter)).getString("RES_VAL"));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) ids.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString(id));
        return ids.toString();
    }

    private boolean guestDialogShown() {
        // The latest dialog must be a guest dialog that is still showing, so a dismissed one from
        // an earlier tap does not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof Dialog_General_User_Guest && d.isShowing();
    }

    @Test
    public void shopsAroundListNearestFirstUnderDistanceHeadersWithMarkersAndAd() throws Exception {
        start(false);
        // The shops-around tab (2) is current after start, and the guest's first page holds 14
        // shops, nearest first.
        assertEquals(2, MainList_0_Tabbed_Frag.mViewPager.getCurrentItem());
        assertEquals(14, shops().getAdapter().getCount());
        assertEquals("سوپرمارکت ستاره", shop(0));
        String screen = host.screen();
        assertTrue(screen.contains(NEAR));
        assertTrue(screen.contains("فاصله 0 تا 1 کیلومتر"));
        // One marker a shop, and the detected position.
        assertEquals(15, markers().size());
        WebView ad = tab(2).getView().findViewById(R.id.full_webview);
        // The ad view loads the guest variant of the header page from the local server.
        assertEquals("http://127.0.0.1:8765/main_header/index_guest.html", shadowOf(ad).getLastLoadedUrl());
        // Pull to refresh starts the list over.
        host.run("pull swipe_container");
        // A refresh does not add to the count or the markers; both stay at 14 and 15.
        assertEquals(14, shops().getAdapter().getCount());
        assertEquals(15, markers().size());
    }

    @Test
    public void mapPanelComesBackWithItsMarkersAfterAShopsGoods() throws Exception {
        // As the README's start: the fix arrives after the main screen shows.
        host.launch();
        host.run("gps 35.7 51.4");
        host.run("tap item_btn_products");
        host.run("back");
        // Tapping the status text opens the map panel, which shows the fix with six decimals, so
        // 35.7 becomes 35.700000.
        host.run("tap dialog_status_text");
        assertEquals("35.700000, 51.400000", text(2, R.id.dialog_status_text));
        assertTrue(host.find("map_btn_relocate").isShown());
        assertEquals(15, markers().size());
    }

    @Test
    public void locationUpdatesRunOnlyWhileTheMainScreenShows() throws Exception {
        start(false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one GPS listener is registered while MainActivity shows. Opening a shop's
        // products removes it, and going back registers it again.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        host.run("tap item_btn_products");
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        host.run("back");
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void guestsSecondPageIsOutOfRange() throws Exception {
        start(false);
        // Scrolling to row 13, the last one, would ask for the next page, but for a guest the
        // count stays at 14 and the footer reports that the allowed limit is reached.
        host.run("scroll shops_new_listview 13");
        assertEquals(14, shops().getAdapter().getCount());
        assertEquals("انتهای تعداد مجاز برای مشاهده", text(2, R.id.lists_footer_text));
    }

    @Test
    public void secondPageArrivesOnScrollWithOneMarkerEachShop() throws Exception {
        start(true);
        // The buyer's footer starts empty. After the scroll a 15th shop arrives, the footer reads
        // END, and the markers grow from 15 to 16.
        assertEquals("", text(2, R.id.lists_footer_text));
        host.run("scroll shops_new_listview 13");
        assertEquals(15, shops().getAdapter().getCount());
        assertEquals("خشکشویی پاکان", shop(14));
        assertEquals(END, text(2, R.id.lists_footer_text));
        assertEquals(16, markers().size());
    }

    @Test
    public void pointPickedOnTheMapAfterPagingListsFromItsNearestShop() throws Exception {
        start(true);
        host.run("scroll shops_new_listview 13");
        host.run("tap dialog_status_text");
        host.run("tap map_btn_relocate");
        // After map_btn_relocate, tapping the map picks a point, which changes the header title
        // and restarts the list from a 14-row first page.
        host.run("tap shop_list_map");
        assertEquals("مشاغل نزدیک به مکان انتخاب شده", text(2, R.id.txt_header_title));
        assertEquals(14, shops().getAdapter().getCount());
        // The old shops' markers go; the new page's, the detected and the picked position remain.
        assertEquals(16, markers().size());
    }

    @Test
    public void positionFromTheHistoryReloadsTheList() throws Exception {
        start(true);
        host.run("tap dialog_status_text");
        // history_spinner row 1 is a stored earlier position. Confirming it restores the NEAR
        // header, shows its coordinates and lists its nearest shop first.
        host.run("tap map_btn_settings");
        host.run("choose history_spinner 1");
        host.run("tap ok_location");
        assertEquals(NEAR, text(2, R.id.txt_header_title));
        assertEquals("35.721152, 51.347709", text(2, R.id.dialog_status_text));
        assertEquals("تعمیرگاه خودرو سپهر", shop(0));
    }

    @Test
    public void guestsHeartsAndMapPickStopAtTheGuestDialog() throws Exception {
        start(false);
        // Each guest action here, whether a shop heart, a map pick or a goods heart, stops at the
        // guest dialog, and back dismisses it.
        host.run("tap item_btn_add_fav");
        assertTrue(guestDialogShown());
        host.run("back");
        host.run("tap dialog_status_text");
        host.run("tap shop_list_map");
        assertTrue(guestDialogShown());
        host.run("back");
        assertEquals(NEAR, text(2, R.id.txt_header_title));
        host.run("page main_viewpager 3");
        host.run("tap item_btn_add_good");
        assertTrue(guestDialogShown());
        // The product's favourite id is still the string "null", so the guest's tap marked
        // nothing.
        assertEquals("null", ((Item_Goods_Model) goods(3, R.id.goods_new_gridview).getItemAtPosition(0)).getFavIDProduct());
        host.run("back");
        host.run("page main_viewpager 0");
        assertTrue(host.screen().contains("هنوز آگهی به علاقه مندی های شما اضافه نشده است"));
    }

    @Test
    public void suggestedGoodsTakeOneTwoOrThreeColumnsAndPage() throws Exception {
        start(true);
        host.run("page main_viewpager 3");
        GridView grid = goods(3, R.id.goods_new_gridview);
        // The suggested goods grid starts with 14 items. The column buttons set 1 or 3 columns,
        // and scrolling to position 13 brings a 15th item.
        assertEquals(14, grid.getAdapter().getCount());
        host.run("tap btn_grid1");
        assertEquals(1, grid.getNumColumns());
        host.run("tap btn_grid3");
        assertEquals(3, grid.getNumColumns());
        host.run("scroll goods_new_gridview 13");
        assertEquals(15, grid.getAdapter().getCount());
    }

    @Test
    public void favouriteAddedOnNewGoodsShowsOnTheFavouritesTabAndLeavesWhenRemoved() throws Exception {
        start(true);
        host.run("page main_viewpager 3");
        assertEquals("لپ تاپ کارکرده", ((Item_Goods_Model) goods(3, R.id.goods_new_gridview).getItemAtPosition(0)).getTitle());
        // Hearting the first suggested product leaves the server holding 1016 and 1006. The
        // favourites tab then lists two items with the new one first, and removing it there leaves
        // only 1006.
        host.run("tap item_btn_add_good");
        assertEquals("1016,1006", favourites("getdata_goods.php", "{\"STT_FAV\":\"1\"}", "ID_Product"));
        host.run("page main_viewpager 0");
        GridView fav = goods(0, R.id.goods_fav_gridview);
        assertEquals(2, fav.getAdapter().getCount());
        assertEquals("لپ تاپ کارکرده", ((Item_Goods_Model) fav.getItemAtPosition(0)).getTitle());
        host.run("tap item_btn_add_good");
        assertEquals("1006", favourites("getdata_goods.php", "{\"STT_FAV\":\"1\"}", "ID_Product"));
        host.run("page main_viewpager 3");
        // Paging away and back makes the favourites grid show the server's single remaining
        // favourite.
        host.run("page main_viewpager 0");
        assertEquals(1, fav.getAdapter().getCount());
    }

    @Test
    public void favouriteShopsTabListsThemAndDropsARemovedOne() throws Exception {
        start(true);
        host.run("page main_viewpager 1");
        ListView list = tab(1).getView().findViewById(R.id.shops_fav_listview);
        // Footer views are subtracted because the ListView's count includes them.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals("سوپرمارکت ستاره", ((Item_Shops_Model) list.getItemAtPosition(0)).getName_Market());
        // A search by job within the favourites: the search form sends JOB as text.
        HashMap<String, String> f = new HashMap<>();
        f.put("STS_FAVT", "1");
        f.put("JOB", "1001");
        ((MainList_2_Shops_Fav_Frag) tab(1)).Load_Shops_Search(f, new HashMap<String, String>());
        // The search with JOB given as text must still find the one favourite shop.
        host.settle();
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        host.run("tap item_btn_add_fav");
        // With the heart removed, the server holds no favourite shops. After paging away and back
        // the list is empty and its footer reads END.
        assertEquals("", favourites("getdata_shops.php", "{\"STS_FAVT\":\"1\"}", "ID_Market"));
        host.run("page main_viewpager 2");
        host.run("page main_viewpager 1");
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(END, text(1, R.id.lists_footer_text));
    }

    @Test
    public void failedLoadOffersRetryWhichLoadsTheList() throws Exception {
        start(true);
        // With the server stopped, opening tab 3 fails and shows Btn_Retry. Once a new server
        // listens on the same port, retry hides the button and loads the 14 goods.
        srv.stop();
        host.run("page main_viewpager 3");
        View retry = tab(3).getView().findViewById(R.id.Btn_Retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        srv = server.Server.start(8765);
        host.run("tap Btn_Retry");
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(14, goods(3, R.id.goods_new_gridview).getAdapter().getCount());
    }

    @Test
    public void productSearchDropsOnlyTheSuggestedGoodsFirstLoad() throws Exception {
        start(true);
        // The favourites tab starts its load; the search starts on the suggested goods tab before it arrives.
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(0);
        MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(3);
        ((MainActivity) host.current()).onDataPass("Products", new HashMap<String, String>(), new HashMap<String, String>());
        // The product search started by onDataPass on tab 3 must not cancel the favourites tab's
        // load, which still ends with one item and a hidden loading circle.
        host.settle();
        assertEquals(1, goods(0, R.id.goods_fav_gridview).getAdapter().getCount());
        assertFalse(tab(0).getView().findViewById(R.id.goods_new_loading_circle).isShown());
    }
}
