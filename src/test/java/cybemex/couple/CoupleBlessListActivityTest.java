/*
 * Opens CoupleBlessListActivity from a host activity via CoupleServiceHelper. The loopback
 * server's couple-info reply is built from the oath field with a happiness value of 7, and its
 * oath-update path stores the posted oath. The test waits for the motto shown, checks the
 * formatted happiness value, edits the motto in its dialog, and waits for the new text on screen
 * before checking the server's field.
 */
package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleBlessListActivity;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job F3: the couple page shows the couple as the server has it now, and the couple's new motto
 * is saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleBlessListActivityTest {

    private HttpServer server;
    /**
     * Written by the server thread in the update handler and read by the info handler and the
     * test, hence volatile.
     */
    private volatile String oath = "Till the end";

    @Before
    public void setUp() throws Exception {
        // Built at request time, so an info request after the update returns the new oath.
        server = Loopback.serve("/couple/info/self", query -> "{\"code\":1000,\"data\":{\"_id\":\"cp1\",\"oath\":\"" + oath
                + "\",\"happy_val\":{\"curr_val\":7}}}");
        Loopback.answer(server, "/couple/info/update_oath", body -> {
            oath = JsonParser.parseString(body).getAsJsonObject().get("oath").getAsString();
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theCoupleSetsANewMotto() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoupleInfoResult info = new CoupleInfoResult();
        info._id = "cp1";
        CoupleServiceHelper.handleCoupleInfoActivity(host, info, "cp1", true);
        CoupleBlessListActivity activity = Screens.next(host, CoupleBlessListActivity.class).get();
        TextView motto = activity.findViewById(R.id.couple_edit);
        waitFor(() -> "Till the end".contentEquals(motto.getText()));
        // The happiness string resource is formatted with the curr_val of 7 from the reply, passed
        // as text.
        assertEquals(activity.getString(R.string.couple_happyness_today_value, "7"),
                ((TextView) activity.findViewById(R.id.couple_blessing_value)).getText().toString());

        motto.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_message)).setText("Always");
        // Clicking relieve_withdraw submits the edit; the motto must then show the new text and
        // the server must hold it.
        dialog.findViewById(R.id.relieve_withdraw).performClick();
        waitFor(() -> "Always".contentEquals(motto.getText()));
        assertEquals("Always", oath);
    }
}
