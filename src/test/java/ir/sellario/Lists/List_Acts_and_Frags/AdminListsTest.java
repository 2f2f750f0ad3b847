package ir.sellario.Lists.List_Acts_and_Frags;

import android.widget.ImageButton;

import ir.sellario.Coole.R;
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
import static org.robolectric.Shadows.shadowOf;

/** The admin lists (users, goods, shops), reached from the main screen's right drawer as the seeded admin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminListsTest {

    private server.Server srv;
    private Host host;

    @Before
    public void setUp() throws Exception {
        srv = server.Server.start(8765);
        host = new Host();
        host.launch();
        play("gps 35.7000 51.4000");
        login("+989120000002", "admin123", 0);
        play("drawer right");
        assertTrue(host.screen().contains("مدیریت"));
        play("item right_drawer 3");
        assertEquals(AdminList_0_Tabbed_Act.class, host.current().getClass());
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private void play(String... steps) throws Exception {
        for (String s : steps) host.run(s);
    }

    /** Logs in through the drawer's log-in (guest: row 0) or change-user entry. */
    private void login(String user, String pass, int row) throws Exception {
        play("drawer right", "item right_drawer " + row, "type et_username " + user, "type et_password " + pass, "tap btn_login");
    }

    @Test
    public void eachTabListsTheStandInsRowsByTheChosenState() throws Exception {
        // Shops open first, with the active ones (300); the pending shop (301) on its own.
        assertTrue(host.screen().contains("سوپرمارکت ستاره"));
        assertFalse(host.screen().contains("داروخانه شفا"));
        // A removed shop leaves the list; the rows left are drawn again in their old views.
        play("tap btn_menu", "tap btn_remove_market");
        assertFalse(host.screen().contains("سوپرمارکت ستاره"));
        assertTrue(host.screen().contains("نانوایی سنتی برکت"));
        play("choose spinner_shops_state 1");
        assertTrue(host.screen().contains("داروخانه شفا"));
        assertFalse(host.screen().contains("سوپرمارکت ستاره"));
        // Goods: active ones, then the one waiting for review (401).
        play("page admin_viewpager 1");
        assertTrue(host.screen().contains("نان بربری"));
        play("choose spinner_goods_state 1");
        assertTrue(host.screen().contains("تخفیف ویژه نمایشگاه کتاب"));
        assertFalse(host.screen().contains("نان بربری"));
        // Users, by the user state codes: active (100), then blocked (199).
        play("page admin_viewpager 0");
        assertTrue(host.screen().contains("مریم احمدی"));
        assertFalse(host.screen().contains("کاربر مسدود"));
        play("choose spinner_users_state 4");
        assertTrue(host.screen().contains("مسدود  #text_users_title"));
        assertTrue(host.screen().contains("کاربر مسدود"));
        assertFalse(host.screen().contains("مریم احمدی"));
    }

    @Test
    public void aDoorChangeWithoutANetworkShowsTheShopsLastState() throws Exception {
        play("tap btn_openclose", "tap btn_career_close");
        srv.stop();
        try {
            play("tap btn_openclose", "tap btn_career_schedule");
        } finally {
            srv = server.Server.start(8765);
        }
        ImageButton door = (ImageButton) host.find("btn_openclose");
        assertEquals(R.drawable.icon_door_close, shadowOf(door.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shopSuspendedProductToCorrectAndRemovedShowInTheSellersLists() throws Exception {
        // The first active shop (101) to 303 through its menu.
        // The menu names each state as the lists do.
        play("tap btn_menu");
        assertTrue(host.screen().contains("303 - معلق"));
        play("tap btn_toggle_state_303", "choose spinner_shops_state 3");
        assertTrue(host.screen().contains("(303) معلق"));
        // The first active product (1004, نان بربری) to 402: its row shows the state and the menu closes.
        play("page admin_viewpager 1", "tap item_menu_good");
        assertTrue(host.screen().contains("402 - نیازمند اصلاح"));
        play("tap btn_toggle_state_402");
        assertFalse(host.screen().contains("[dialog]"));
        assertTrue(host.screen().contains("⬤ نیازمند اصلاح"));
        // Reloaded, the first active product is now نان سنگک: removed, it leaves the list.
        play("choose spinner_goods_state 2", "choose spinner_goods_state 0");
        assertTrue(host.screen().contains("نان سنگک"));
        play("tap item_menu_good", "tap btn_remove_product");
        assertFalse(host.screen().contains("نان سنگک"));

        // The seller: no admin entry; the own shops and the bakery's goods show the new states.
        play("back");
        login("+989120000001", "seller123", 4);
        play("drawer right");
        assertFalse(host.screen().contains("مدیریت"));
        play("item right_drawer 0");
        assertTrue(host.screen().contains("(303) معلق"));
        play("tap خدمات و محصولات (0)");
        assertEquals(List_Goods_Owner_Act.class, host.current().getClass());
        assertTrue(host.screen().contains("نان بربری"));
        assertTrue(host.screen().contains("⬤ نیازمند اصلاح"));
        assertFalse(host.screen().contains("نان سنگک"));
    }
}
