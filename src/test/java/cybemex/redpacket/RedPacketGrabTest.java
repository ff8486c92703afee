/*
 * Tests RedPacketActivity's grab flow against a local HTTP server at /packet/grab. The server
 * returns the reply field on each request, so a test can change that field between grabs. setUp
 * binds Environment and ToastToolKit to the application before any screen is built. grab() opens
 * packet p1 from sender Cat and taps it, and the tests then wait for the success panel or the
 * failed panel. Other tests cover a word packet grabbed through an input dialog, and the
 * self-close timer that a new packet restarts.
 */
package cybemex.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cybemex.redpacket.R;
import com.garteria.Environment;
import com.garteria.ToastToolKit;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.model.RedPacketInfo;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.redpacket.activity.RedPacketActivity;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job G2: a tap on the packet grabs it; the screen shows the diamonds got, or the empty packet
 * when none were got or the grab failed. A word packet shows its word and is grabbed with the word
 * the user types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketGrabTest {

    private HttpServer server;
    /**
     * The field is volatile because the server thread reads it while the test thread writes it.
     */
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Environment.SetUpContext(app);
        ToastToolKit.bind(app);
        // The query is ignored, so every grab gets whatever reply holds at that moment.
        server = Loopback.serve("/packet/grab", query -> reply);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theDiamondsGotAreShown() throws Exception {
        // A grab worth 5 should show the diamond text formatted with 5 and the sender name from
        // the reply.
        reply = "{\"code\":1000,\"data\":{\"get\":5,\"title\":\"Lucky\",\"sender\":{\"name\":\"Bo\"}}}";
        RedPacketActivity activity = grab();
        waitFor(() -> activity.findViewById(R.id.red_packet_success).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.str_red_packet_diamond, 5), text(activity, R.id.red_packet_dim));
        assertEquals("Bo", text(activity, R.id.red_packet_sender));
        assertEquals(View.GONE, activity.findViewById(R.id.red_packet_failed).getVisibility());
    }

    @Test
    public void nothingLeftOrAFailedGrabShowsTheEmptyPacket() throws Exception {
        // Even with code 1000, a get of 0 shows the empty packet.
        reply = "{\"code\":1000,\"data\":{\"get\":0}}";
        RedPacketActivity empty = grab();
        waitFor(() -> empty.findViewById(R.id.red_packet_failed).getVisibility() == View.VISIBLE);
        // The reply has a non-1000 code and no sender, so the test expects the failed panel and
        // the sender "Cat" taken from the intent.
        reply = "{\"code\":1302,\"message\":\"too late\"}";
        RedPacketActivity failed = grab();
        waitFor(() -> failed.findViewById(R.id.red_packet_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.red_packet_success).getVisibility());
        assertEquals("Cat", text(failed, R.id.red_packet_sender));
    }

    @Test
    public void aWordPacketIsGrabbedWithTheWordTyped() throws Exception {
        reply = "{\"code\":1000,\"data\":{\"get\":3,\"sender\":{\"name\":\"Bo\"}}}";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RedPacketActivity.class);
        // The eighth argument carries the word, and the title is left empty.
        IntentDataHelper.setRedPacketInfo(intent, new RedPacketInfo("p2", "", "", "Cat", "r1", "", "audio", "open sesame", false, ""));
        RedPacketActivity activity = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        idle(20);
        assertEquals("open sesame", text(activity, R.id.red_packet_word));
        // On a word packet, the tap opens an input dialog instead of grabbing at once.
        activity.findViewById(R.id.red_packet_not_open).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.msg_input)).setText("open sesame");
        // Sending the typed word triggers the grab, and the reply's 3 diamonds are then shown.
        input.findViewById(R.id.msg_send).performClick();
        waitFor(() -> activity.findViewById(R.id.red_packet_success).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.str_red_packet_diamond, 3), text(activity, R.id.red_packet_dim));
    }

    @Test
    public void aNewPacketGetsItsOwnMinuteBeforeTheScreenClosesItself() throws Exception {
        // Timeline: p1 opens at 0 s and p3 arrives at 40 s. The screen is still open at 70 s, 30 s
        // after p3, and finishing at 101 s, 61 s after p3. A close timed from p1 would already
        // have fired at about 60 s, so the timer restarts from the newest packet.
        ActivityController<RedPacketActivity> controller = Robolectric.buildActivity(RedPacketActivity.class, packet("p1")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        controller.newIntent(packet("p3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Builds a packet intent that differs only by id, for the timer test.
     */
    private static Intent packet(String id) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RedPacketActivity.class);
        IntentDataHelper.setRedPacketInfo(intent, new RedPacketInfo(id, "Lucky", "", "Cat", "r1", "", "audio", "", false, ""));
        return intent;
    }

    /**
     * Idles before the tap so the screen has finished setting up.
     */
    private RedPacketActivity grab() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RedPacketActivity.class);
        IntentDataHelper.setRedPacketInfo(intent, new RedPacketInfo("p1", "Lucky", "", "Cat", "r1", "", "audio", "", false, ""));
        RedPacketActivity activity = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        idle(20);
        activity.findViewById(R.id.red_packet_not_open).performClick();
        return activity;
    }

    /**
     * Reads a TextView's current text as a String for the assertions.
     */
    private static String text(RedPacketActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
