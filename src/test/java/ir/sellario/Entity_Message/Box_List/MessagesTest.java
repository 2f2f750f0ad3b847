/*
 * Tests the message boxes through the app and server.Server. One test sends a résumé request from
 * a shop page as a buyer, then finds it in the buyer's outbox. After a change of user it finds the
 * request unread (bold) in the seller's inbox until a refresh. The other test posts 41 messages
 * over HTTP, then scrolls the seller's inbox to watch it grow in pages of 14 up to a cap of 42. It
 * then shows the error footer once the server is gone. The helpers find a box fragment by class
 * and read rows, fields and the footer from its list.
 */
package ir.sellario.Entity_Message.Box_List;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message boxes: a résumé request sent from a shop's page, listed in both boxes; paging and the viewing cap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    /**
     * The seller account's user id, used as ID_Rx for the posted messages.
     */
    private static final String SELLER = "1000000000000001";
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

    /** Logs in through the right drawer's row (0 for a guest's log-in, 3 for a member's change of user). */
    private void logIn(int row, String user, String pass) throws Exception {
        host.run("drawer right");
        host.run("item right_drawer " + row);
        host.run("type et_username " + user);
        host.run("type et_password " + pass);
        host.run("tap btn_login");
    }

    private void openBoxes() throws Exception {
        host.run("drawer right");
        host.run("item right_drawer 2");
    }

    private <T extends Fragment> T box(Class<T> c) {
        // Searches the current activity's support fragments for the first instance of c. Throwing
        // when none is found keeps a missing box from passing as an empty list.
        for (Fragment f : ((AppCompatActivity) host.current()).getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static StickyListHeadersListView list(Fragment f) {
        // Both boxes use the same list id, so the fragment's own view decides which list is
        // returned.
        return (StickyListHeadersListView) f.getView().findViewById(R.id.messages_inbox_listview);
    }

    private static String footer(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.lists_footer_text)).getText().toString();
    }

    private static TextView field(Fragment f, int row, int id) {
        // getChildAt counts only the rows currently laid out, so row is an on-screen position, not
        // an adapter index.
        return (TextView) list(f).getWrappedList().getChildAt(row).findViewById(id);
    }

    private static boolean bold(TextView t) {
        // A null typeface counts as not bold.
        return t.getTypeface() != null && t.getTypeface().isBold();
    }

    @Test
    public void resumeRequestIsInTheBuyersOutboxAndUnreadInTheSellersInbox() throws Exception {
        host.launch();
        host.run("gps 35.7000 51.4000");
        logIn(0, "+989120000003", "buyer123");
        host.run("page main_viewpager 2");
        host.run("tap item_btn_home");
        assertTrue(host.screen().contains("سوپرمارکت ستاره"));
        host.run("tap btn_shop_resume");
        // Confirms the dialog by its button text.
        host.run("tap بله");
        assertTrue(ShadowToast.showedToast("پیام شما ارسال شد"));
        host.run("back");

        openBoxes();
        host.run("page message_viewpager 0");
        String outbox = host.screen();
        assertTrue(outbox.contains("به: علی رضایی"));
        assertTrue(outbox.contains("تقاضای مستندات حرفه و رزومه کاری سوپرمارکت ستاره"));
        // The buyer's earlier question under its day's sticky header: weekday and Jalali date.
        assertTrue(outbox.contains("سوال درباره گارانتی"));
        assertTrue(outbox.contains("جمعه 1403-09-02"));
        assertEquals("انتهای لیست پیغامها", footer(box(Message_1_Outbox_Frag.class)));
        host.run("back");

        logIn(3, "+989120000001", "seller123");
        openBoxes();
        Message_2_Inbox_Frag inbox = box(Message_2_Inbox_Frag.class);
        // Row 0 holds the request just sent.
        assertEquals(3, list(inbox).getAdapter().getCount());
        assertEquals("از: مریم احمدی", field(inbox, 0, R.id.message_name).getText().toString());
        assertEquals("درخواست مستندات کسب و کار", field(inbox, 0, R.id.message_subject).getText().toString());
        assertTrue(bold(field(inbox, 0, R.id.message_name)));
        // Row 1 is not bold, so only the new request is unread.
        assertFalse(bold(field(inbox, 1, R.id.message_name)));

        // Pulled to refresh: listed once, the request is read now.
        inbox.Refresh_Messages();
        // settle lets the refresh's reply be handled before the list is read again.
        host.settle();
        assertEquals(3, list(inbox).getAdapter().getCount());
        assertFalse(bold(field(inbox, 0, R.id.message_name)));
    }

    private static void post(String script, String... kv) throws Exception {
        // Asserts the reply contains SENT, so a failed post stops the setup at once.
        assertTrue(Host.post(script, kv).contains("SENT"));
    }

    private void storeUser(String user, String pass) {
        Shared_User.set_one(app, "User_Name", user);
        Shared_User.set_one(app, "Password", new MyTools().md5(pass));
    }

    @Test
    public void inboxLoadsPagesOf14AsItScrollsUpToTheViewingCap() throws Exception {
        storeUser("+989120000003", "buyer123");
        host.launch();
        // Adds 41 new messages from the buyer on top of those the seller already has.
        for (int i = 0; i < 41; i++) {
            post("item_message.php", "ID_Users", Shared_User.get_one(app, "ID_Users"), "Token", Shared_User.get_one(app, "Token"),
                    "Type", "Send_Message", "ID_Rx", SELLER, "Item_ID", "101", "Item_Type", "MARKET", "Body_Subject", "پرسش " + i,
                    "Body_Text", "متن", "Body_Image", "", "Message_Type", "GENERAL", "Value_Sent", "");
        }
        storeUser("+989120000001", "seller123");
        // A new Host relaunches the app with the seller's stored credentials.
        host = new Host();
        host.launch();
        openBoxes();
        // 43 messages for the seller, of which the stand-in lets 42 be seen.
        Message_2_Inbox_Frag inbox = box(Message_2_Inbox_Frag.class);
        StickyListHeadersListView list = list(inbox);
        // Each pass checks one more page (14, 28, then 42) and selects the last row, so scrolling
        // to the end asks for the next page.
        for (int rows = 14; rows <= 42; rows += 14) {
            assertEquals(rows, list.getAdapter().getCount());
            // An empty footer means more rows may still load. The cap text appears only after the
            // third page.
            assertEquals("", footer(inbox));
            list.setSelection(rows - 1);
            host.settle();
        }
        // Scrolling past the third page adds nothing, because the cap stops the list at 42.
        assertEquals(42, list.getAdapter().getCount());
        assertEquals("انتهای تعداد مجاز برای مشاهده", footer(inbox));

        // No server: the footer asks to try again.
        srv.stop();
        // A refresh with the server stopped must end in the error footer.
        inbox.Refresh_Messages();
        // The app sets the footer on Volley's own thread: let it finish before the main thread lays the list out.
        for (int i = 0; i < 500 && !footer(inbox).startsWith("خطا"); i++) Thread.sleep(10);
        // settle runs only after the footer has changed, so the main thread lays out the list with
        // the final text.
        host.settle();
        assertEquals("خطای بارگذاری داده ها - مجدد سعی نمایید", footer(inbox));
        // Restarts the server so tearDown has one to stop.
        srv = server.Server.start(8765);
    }
}
