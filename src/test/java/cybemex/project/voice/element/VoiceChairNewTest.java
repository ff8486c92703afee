package cybemex.project.voice.element;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import com.R;

import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.testing.RoomSocket;
import cybemex.testing.VoiceRooms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job H3: a listener taps an empty seat; the seat is asked for, and once the room says the user
 * moved there, the seat shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChairNewTest {
    private RoomSocket socket;

    @After
    public void tearDown() throws Exception {
        socket.shutdown();
    }

    @Test
    public void tappingAnEmptySeatTakesIt() throws Exception {
        socket = RoomSocket.start();
        socket.seat(0, "host", "Bo");
        VoiceRoomActivity room = VoiceRooms.enter(socket, "1001");
        View seat = room.findViewById(R.id.voice_member3);

        seat.findViewById(R.id.iv_head_member).performClick();
        waitFor(() -> socket.sent("up_seat") != null);
        assertEquals(3, socket.sent("up_seat").get("dest_position").getAsInt());

        socket.push("up_seat", "{\"user_id\":\"u1\",\"position\":10,\"dest_position\":3}");
        waitFor(() -> "Ann".contentEquals(((TextView) seat.findViewById(R.id.tv_name_member)).getText()));
    }
}
