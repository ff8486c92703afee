package cybemex.project.voice.component;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.widget.EditText;

import com.R;

import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.testing.RoomSocket;
import cybemex.testing.VoiceRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job H4: chat in a voice room. Text typed in the input goes to the room as "chat", and the
 * room's chat messages show in the message list under the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSpeakViewNewTest {
    private RoomSocket socket;

    @After
    public void tearDown() throws Exception {
        socket.shutdown();
    }

    @Test
    public void typedTextIsSentAndTheRoomsChatIsShown() throws Exception {
        socket = RoomSocket.start();
        socket.seat(0, "host", "Bo");
        VoiceRoomActivity room = VoiceRooms.enter(socket, "1001");

        room.findViewById(R.id.mic_ctrl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.msg_input)).setText("hello all");
        input.findViewById(R.id.msg_send).performClick();
        waitFor(() -> socket.sent("chat") != null);
        assertEquals("hello all", socket.sent("chat").get("message").getAsString());

        socket.push("chat", "{\"position\":0,\"message\":\"welcome Ann\",\"display\":true,\"msg_id\":7}");
        waitFor(() -> VoiceRooms.shows(room.getWindow().getDecorView(), "welcome Ann"));
    }
}

