/*
 * Feeds raw reply texts to the REST constructor, which parses the envelope and acts on it. It can
 * show a toast, report a failed authentication, or drop the stored user and restart at the log-in
 * screen.
 */
package ir.sellario.Tools;

import android.app.Application;
import android.content.Intent;

import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Initial.Shared_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server reply envelope that every request of the app reads. */
@RunWith(RobolectricTestRunner.class)
public class RESTTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resValTextFillsTheObjectOrTheArray_andMissingOrNullKeysAreEmpty() throws Exception {
        // RES_VAL holds JSON text inside a string. An object in it fills only the object getters,
        // so the array getter returns null. Keys that are absent or JSON null read as "".
        REST r = new REST(app, "{\"RES_VAL\":\"{\\\"ID_Market\\\":\\\"77\\\"}\",\"RES_TOAST\":null}");
        assertEquals("77", r.getRES_VAL_String("ID_Market"));
        assertNull(r.getRES_VAL_ARRAY());
        assertEquals("", r.getRES_AUTH());
        assertEquals("", r.getRES_TOAST());
        // An array in RES_VAL fills only the array getters, so the object getter is null.
        r = new REST(app, "{\"RES_VAL\":\"[{\\\"Title\\\":\\\"a\\\"},{\\\"Title\\\":\\\"b\\\"}]\"}");
        assertEquals("b", r.getRES_VAL_ARRAY_OBJECT(1).getString("Title"));
        assertNull(r.getRES_VAL_OBJECT());
    }

    @Test
    public void toastAndNotAuthenticatedAreShown() {
        // A non-empty RES_TOAST is shown as a toast during construction.
        new REST(app, "{\"RES_TOAST\":\"سلام\",\"RES_VAL\":\"{}\"}");
        assertEquals("سلام", ShadowToast.getTextOfLatestToast());
        // A RES_AUTH of "0" shows the app's not-authenticated string.
        new REST(app, "{\"RES_AUTH\":\"0\",\"RES_VAL\":\"{}\"}");
        assertEquals(app.getString(ir.sellario.Coole.R.string.Volley_Rest_Not_Authenticated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverUnavailableDropsTheUserAndRestartsAtLogIn() {
        // A user name is stored first, so the test can see it cleared.
        Shared_User.set_one(app, "User_Name", "09120000001");
        new REST(app, "{\"RES_MSG\":\"SERVER_UNAVAILABLE\",\"RES_VAL\":\"\"}");
        assertEquals("", Shared_User.get_one(app, "User_Name"));
        // The log-in activity must be started with FLAG_ACTIVITY_CLEAR_TASK, which makes Host drop
        // every open screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Create_User_FragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
