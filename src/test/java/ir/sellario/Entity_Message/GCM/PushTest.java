/*
 * Drives the app through a Host object against a local server on port 8765 to check push handling:
 * the token flag saved after launch, the notification a push posts, and the screen that tapping it
 * opens. Each test starts its own server and Host in setUp, and tearDown stops the server. Pushes
 * are given as JSON strings through host.run("push ..."), and "notify" acts on the posted
 * notification. The CLICK_JOB and DATA keys in that JSON choose which activity opens and what it
 * shows.
 */
package ir.sellario.Entity_Message.GCM;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.View.Shop_Main_Activity;
import ir.sellario.Entity_Message.Box_List.Message_0_Tabbed_Act;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: the GCM token sent at the start, a delivered push's notification and what its tap opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Robolectric's application context, used both for the notification service and for
     * Shared_User reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private server.Server srv;
    private Host host;

    @Before
    public void setUp() {
        // Started before the Host is made, so the app finds the server on port 8765 when it
        // launches.
        srv = server.Server.start(8765);
        host = new Host();
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /**
     * Reads the notifications posted so far from Robolectric's shadow of the system
     * NotificationManager, so their count and extras can be checked.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushToOpenAProductShowsANotificationWhoseTapOpensThatProduct() throws Exception {
        host.launch();
        // Registration_Intent_Service's token reached init4_secret.php, which stored it.
        assertEquals("1", Shared_User.get_one(app, "GCM_Token_Sent"));

        // The assertions below show the BIG_TEXT layout putting TITLE in the title extra and
        // MESSAGE in the big-text extra.
        host.run("push {\"LAYOUT\":\"BIG_TEXT\",\"TITLE\":\"آگهی جدید\",\"MESSAGE\":\"روغن مایع با تخفیف\",\"CLICK_JOB\":\"OPEN_PRODUCT\",\"DATA\":\"1003\"}");
        // Exactly one notification shows the push was posted once, with nothing else posted since
        // launch.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("آگهی جدید", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("روغن مایع با تخفیف", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Tapping the notification with CLICK_JOB OPEN_PRODUCT and DATA 1003 brings up that
        // product's page. The screen text puts the view id after two spaces, as in "#good_title".
        host.run("notify");
        assertEquals(Good_Main_Activity.class, host.current().getClass());
        assertTrue(host.screen().contains("روغن آفتابگردان  #good_title"));
    }

    @Test
    public void pushWithoutAClickJobOnlyClosesWhenTapped() throws Exception {
        host.launch();
        host.run("push {\"TITLE\":\"خبر\",\"MESSAGE\":\"به کوله خوش آمدید\"}");
        host.run("notify");
        // With no CLICK_JOB the click handler activity only finishes itself, leaving MainActivity
        // in front.
        assertTrue(host.log().contains("(finished: Notification_Click_Handler)"));
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void pushesOpenTheShopAndTheBoxTheyName() throws Exception {
        // With a stored user name and MD5 password before launch, the app starts as that logged-in
        // user.
        Shared_User.set_one(app, "User_Name", "+989120000003");
        Shared_User.set_one(app, "Password", new MyTools().md5("buyer123"));
        host.launch();
        host.run("push {\"TITLE\":\"کسب و کار\",\"MESSAGE\":\"نان تازه\",\"CLICK_JOB\":\"OPEN_MARKET\",\"DATA\":\"102\"}");
        host.run("notify");
        assertEquals(Shop_Main_Activity.class, host.current().getClass());
        assertTrue(host.screen().contains("نانوایی سنتی برکت  #shop_name"));
        // Going back after each push returns to the earlier screen, so the next notification is
        // opened from there.
        host.run("back");

        // OPEN_USER opens the shop that DATA names.
        host.run("push {\"TITLE\":\"کاربر\",\"MESSAGE\":\"فروشنده\",\"CLICK_JOB\":\"OPEN_USER\",\"DATA\":\"101\"}");
        host.run("notify");
        assertEquals(Shop_Main_Activity.class, host.current().getClass());
        assertTrue(host.screen().contains("سوپرمارکت ستاره  #shop_name"));
        host.run("back");

        // OPEN_BOX with DATA OUTBOX opens the messages screen on pager page 0, which lists that
        // box's message subject.
        host.run("push {\"TITLE\":\"پیام ها\",\"MESSAGE\":\"پیام شما خوانده شد\",\"CLICK_JOB\":\"OPEN_BOX\",\"DATA\":\"OUTBOX\"}");
        host.run("notify");
        assertEquals(Message_0_Tabbed_Act.class, host.current().getClass());
        assertEquals(0, ((ViewPager) host.current().findViewById(R.id.message_viewpager)).getCurrentItem());
        assertTrue(host.screen().contains("سوال درباره گارانتی"));
    }
}
