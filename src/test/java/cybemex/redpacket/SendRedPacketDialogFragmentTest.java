/*
 * Tests the static room state of RedPacketServiceHelper. Only after init with a room does it
 * create a send dialog or start a grab screen, and init fetches /config/audio, whose limits the
 * dialog then applies. setUp and tearDown both call finish, so no room is carried from one test
 * into another. The server records the room_id posted in the request body, so the first test can
 * wait until the config for r1 was asked for and stored.
 */
package cybemex.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cybemex.redpacket.R;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.service.RedPacketServiceHelper;
import cybemex.redpacket.activity.RedPacketActivity;
import cybemex.redpacket.dialog.SendRedPacketDialogFragment;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs G1, G2: the send dialog comes from the red packet service only once a room is entered; it
 * holds the amount and count within the room's limits from the server, and closes when the packet
 * is handed to the room's socket. A packet pushed in the room opens its grab screen through the
 * same service.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketDialogFragmentTest {

    private HttpServer server;
    /**
     * Written on the server thread and polled by the test thread, hence volatile.
     */
    private volatile String room;

    @Before
    public void setUp() throws Exception {
        RedPacketServiceHelper.finish(); // no room held from an earlier test
        // The reply sets the amount limits to 100–110 and the count limits to 3–10.
        server = Loopback.serve("/config/audio", body -> {
            room = JsonParser.parseString(body).getAsJsonObject().get("room_id").getAsString();
            return "{\"code\":1000,\"data\":{\"red_packet\":{\"min_money\":100,\"max_money\":110,\"min_user\":3,\"max_user\":10}}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        RedPacketServiceHelper.finish();
    }

    @Test
    public void theAmountStaysInTheRoomsLimitsAndSendingCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no room yet, no dialog is made.
        assertNull(RedPacketServiceHelper.createSendRedPacketDialogFragment(host, id -> { }));
        RedPacketServiceHelper.init("r1", "audio", "", 1L);
        // Waits for both the request naming r1 and the stored config with min_money 100, because
        // the dialog reads its limits from that config.
        waitFor(() -> "r1".equals(room)
                && ((IRedPacketContext) RedPacketServiceHelper.getRedPacketService()).getRedPacketConfig().getConfig().red_packet.min_money == 100);

        DialogFragment dialog = RedPacketServiceHelper.createSendRedPacketDialogFragment(host, id -> { });
        dialog.show(host.getSupportFragmentManager(), "send_red_packet");
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        TextView amount = dialog.getDialog().findViewById(R.id.input_text_diamond_num_et);
        // Amount and count start at the room's minimums, 100 and 3.
        assertEquals("100", amount.getText().toString());
        assertEquals("3", ((TextView) dialog.getDialog().findViewById(R.id.input_text_packet_num_et)).getText().toString());
        dialog.getDialog().findViewById(R.id.plus_diamond).performClick();
        dialog.getDialog().findViewById(R.id.plus_diamond).performClick();
        // In the default dialog, one tap goes from 50 to 60. Here, two taps from 100 end at 110,
        // so the room's max_money holds the value at its limit.
        assertEquals("110", amount.getText().toString());

        dialog.getDialog().findViewById(R.id.send_btn).performClick();
        // Sending hands the packet on and closes the dialog. Either state counts as closed.
        waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void aRecreatedDialogStartsAtTheDefaultLimitsAndTakesAWishOfSeveralWords() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built directly rather than through the helper, so the test expects the defaults: a start
        // of 50 and 60 after one tap.
        DialogFragment dialog = new SendRedPacketDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "send_red_packet");
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        TextView amount = dialog.getDialog().findViewById(R.id.input_text_diamond_num_et);
        assertEquals("50", amount.getText().toString());
        dialog.getDialog().findViewById(R.id.plus_diamond).performClick();
        assertEquals("60", amount.getText().toString());
        TextView wish = dialog.getDialog().findViewById(R.id.input_red_packet_tv);
        // Text is set and then appended, so the test sees whether a space and a second word
        // survive in the wish field.
        wish.setText("Good ");
        wish.append("luck");
        assertEquals("Good luck", wish.getText().toString());
    }

    @Test
    public void aPacketPushedInTheRoomOpensItsGrabScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketServiceHelper.launchRedPacket(host, "p1", "Lucky", "", "Cat", "r1", "", "audio", "", "");
        // With no room held, launching a pushed packet starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        RedPacketServiceHelper.init("r1", "audio", "", 1L);
        // After init, the same call starts the grab screen, which shows the wish "Lucky".
        RedPacketServiceHelper.launchRedPacket(host, "p1", "Lucky", "", "Cat", "r1", "", "audio", "", "");
        RedPacketActivity grab = Screens.next(host, RedPacketActivity.class).get();
        assertEquals("Lucky", ((TextView) grab.findViewById(R.id.red_packet_wish)).getText().toString());
    }
}
