package cybemex.project.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.RxToolKit;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.floatwindow.FloatWindowService;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Jobs H3, H4, H5, H14, H15, H16: a listener in a voice room whose master Bo sits on seat 0 takes
 * a seat, chats, sends gifts, calls a pet in, shrinks the room to the floating window and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomActivityTest extends InVoiceRoom {

    @Override
    protected void seatOthers() {
        socket.seat(0, "host", "Bo");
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
        waitFor(() -> shows(room.getWindow().getDecorView(), "welcome Ann"));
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

    /** H15: back, then "small window": the room goes on in the floating window, which says so to the room. */
    @Test
    public void theRoomShrinksToTheFloatingWindow() throws Exception {
        // the app's audio-room settings allow the small window (read as the room is entered)
        HttpServer config = Loopback.serve("/config/audio", body -> "{\"code\":1000,\"data\":{\"mini_mode\":true}}");
        VoiceTopicManager.getInstance().getTopicList("1001");
        waitForReply(VoiceRoomConfig::isIsSupportSW);
        config.stop(0);
        ShadowSettings.setCanDrawOverlays(true);
        room.findViewById(R.id.iv_back).performClick();
        idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_voice_small_window).performClick();

        assertTrue(shadowOf(room).getAllStartedServices().stream().anyMatch(service -> service.getComponent() != null
                && FloatWindowService.class.getName().equals(service.getComponent().getClassName())));
        assertTrue(room.isFinishing());
        waitFor(() -> socket.sent("mini_mode") != null);
        assertEquals("enter", socket.sent("mini_mode").get("state").getAsString());
    }

    /** H16: back, then "quit": the room is told the user leaves, and the screen closes. */
    @Test
    public void quittingLeavesTheRoom() throws Exception {
        room.findViewById(R.id.iv_back).performClick();
        idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

        waitFor(() -> socket.sent("leave") != null);
        assertTrue(room.isFinishing());
    }

    /** H14: the user asks to call their pet in; once it is let in, the room holds the user's pet. */
    @Test
    public void aCalledPetEntersTheRoom() throws Exception {
        VoiceSocketHelper.sendPetCallApply("p1", "cat", "Tom");
        waitFor(() -> socket.sent("apply_pet") != null);
        assertEquals("p1", socket.sent("apply_pet").get("pet_id").getAsString());

        socket.push("pet_enter", "{\"pet\":{\"pid\":\"p1\",\"type\":\"cat\",\"owner_id\":\"u1\"}}");
        waitFor(() -> VoiceRoomDataSourceManager.getInstance().getPetInfo() != null);
        assertEquals("u1", VoiceRoomDataSourceManager.getInstance().getPetInfo().getOwner_id());
    }
}
