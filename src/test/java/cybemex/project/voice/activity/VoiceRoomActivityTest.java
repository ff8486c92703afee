package cybemex.project.voice.activity;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.RxToolKit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cybemex.project.common.event.SocketEvent;

import cybemex.testing.RoomSocket;
import cybemex.testing.VoiceRooms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs H3, H4, H5: a listener in a voice room whose master Bo sits on seat 0 takes a seat, chats
 * and sends gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomActivityTest {
    private RoomSocket socket;
    private ActivityController<VoiceRoomActivity> controller;
    private VoiceRoomActivity room;

    @Before
    public void enter() throws Exception {
        socket = RoomSocket.start();
        socket.seat(0, "host", "Bo");
        controller = VoiceRooms.enter(socket, "1001");
        room = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        socket.shutdown();
    }

    /** H3: tapping an empty seat asks for it; once the room moves the user there, the seat shows them. */
    @Test
    public void tappingAnEmptySeatTakesIt() throws Exception {
        View seat = room.findViewById(R.id.voice_member3);
        seat.findViewById(R.id.iv_head_member).performClick();
        waitFor(() -> socket.sent("up_seat") != null);
        assertEquals(3, socket.sent("up_seat").get("dest_position").getAsInt());

        socket.push("up_seat", "{\"user_id\":\"u1\",\"position\":10,\"dest_position\":3}");
        waitFor(() -> "Ann".contentEquals(((TextView) seat.findViewById(R.id.tv_name_member)).getText()));
    }

    /** H4: typed text goes out as chat, and the room's chat shows in the message list. */
    @Test
    public void typedTextIsSentAndTheRoomsChatIsShown() throws Exception {
        room.findViewById(R.id.mic_ctrl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.msg_input)).setText("hello all");
        input.findViewById(R.id.msg_send).performClick();
        waitFor(() -> socket.sent("chat") != null);
        assertEquals("hello all", socket.sent("chat").get("message").getAsString());

        socket.push("chat", "{\"position\":0,\"message\":\"welcome Ann\",\"display\":true,\"msg_id\":7}");
        waitFor(() -> VoiceRooms.shows(room.getWindow().getDecorView(), "welcome Ann"));
    }

    /**
     * H5: a gift from the gift panel goes out as send_gift_v1 to the chosen user and is settled by
     * the response that carries its msg_id; a refused gift brings back the server's reason.
     */
    @Test
    public void aGiftIsSettledByItsOwnResponse() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        RxToolKit.Emit(new SocketEvent.SocketSendGiftEvent(false, List.of("host"), "rose", "", 1, 0, "gift",
                (code, body) -> results.add("sent " + code), (code, message) -> results.add("refused " + code + " " + message)));
        waitFor(() -> results.size() == 1);
        assertEquals("host", socket.sent("send_gift_v1").get("peer_id").getAsString());
        assertEquals("rose", socket.sent("send_gift_v1").get("gift_type").getAsString());

        socket.refuse("send_gift_v1", 1039, "Not enough diamonds");
        RxToolKit.Emit(new SocketEvent.SocketSendGiftEvent(false, List.of("host"), "rose", "", 1, 0, "gift",
                (code, body) -> results.add("sent " + code), (code, message) -> results.add("refused " + code + " " + message)));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("sent 1000", "refused 1039 Not enough diamonds"), results);
    }
}
