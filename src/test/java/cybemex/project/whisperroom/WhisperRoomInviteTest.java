package cybemex.project.whisperroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import com.cybemex.bubbleshoot.MainActivity;

import cybemex.project.common.GlobalService;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.testing.GameRoomServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job K2: once both sides agree to a whisper date, the global socket's join_room enters that
 * private room and the whisper room opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperRoomInviteTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void joinRoomOpensTheWhisperRoom() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalService service = Robolectric.buildService(GlobalService.class).create().get();
        service.onServerMessageEvent(new ServerMessageEvent("global", new JSONObject("{\"type\":\"pri_room_server\","
                + "\"payload\":{\"type\":\"join_room\",\"data\":{\"room_id\":\"w7\",\"type\":\"privacy_double\"}}}")));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        RoomLaunchActivity launch = Robolectric.buildActivity(RoomLaunchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent room = shadowOf(launch).getNextStartedActivity();
        assertEquals(WhisperRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("w7", game.socket.sent("enter").get("room_id").getAsString());

        WhisperRoomActivity whisper = Robolectric.buildActivity(WhisperRoomActivity.class, room).setup().get();
        assertFalse(whisper.isFinishing());
    }
}
