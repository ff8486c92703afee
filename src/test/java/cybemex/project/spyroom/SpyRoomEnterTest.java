package cybemex.project.spyroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.transport.TransportHelper;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.spyroom.model.SpyRoomBridgeBean;
import cybemex.testing.GameRoomServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job K1: entering a "who is the spy" room opens the spy room on the room the socket answered;
 * its host starts the game, and a start the server refuses is told; users taking seats are named
 * in the room's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SpyRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    private ActivityController<SpyRoomActivity> enter() throws Exception {
        Intent room = game.enter("3001", "undercover");
        assertEquals(SpyRoomActivity.class.getName(), room.getComponent().getClassName());
        // a spy room's server also names the room's background, which the test socket leaves out
        SpyRoomBridgeBean bridge = TransportHelper.getTransport("SpyRoomActivity");
        bridge.getResult().room.config.room_info.background = new EnterRoomResult.RoomConfigRoomInfoBackGround();
        TransportHelper.putTransportable("SpyRoomActivity", bridge);
        // the user lets the room use the microphone, and the room starts reading its messages
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        // a phone's screen, tall enough for the seats and the message list below them
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        return Robolectric.buildActivity(SpyRoomActivity.class, room).setup();
    }

    @Test
    public void aSpyRoomIdOpensTheSpyRoom() throws Exception {
        ActivityController<SpyRoomActivity> controller = enter();
        SpyRoomActivity spy = controller.get();
        assertFalse(spy.isFinishing());
        assertEquals(spy.getString(R.string.room_room_id, "3001"), ((TextView) spy.findViewById(R.id.tv_spy_room_id)).getText().toString());

        // the host starts the game; the server's refusal is shown
        game.socket.refuse("start", 1001, "Four players needed");
        spy.findViewById(R.id.btn_spy_room_operation_left).performClick();
        waitFor(() -> "Four players needed".equals(ShadowToast.getTextOfLatestToast()));
        // the room's listeners (gifts sent in any room among them) go with it
        controller.pause().stop().destroy();
    }

    /**
     * Two users watching the room take a seat each: the room's messages name each one with the
     * seat's number.
     */
    @Test
    public void aUserTakingASeatIsNamedWithTheSeat() throws Exception {
        ActivityController<SpyRoomActivity> controller = enter();
        RecyclerView messages = controller.get().findViewById(R.id.rlist_spy_room_message);
        String[][] users = {{"u2", "Bob", "3"}, {"u3", "Cid", "5"}};
        for (String[] user : users) {
            game.socket.push("observer_join", "{\"user\":{\"id\":\"" + user[0] + "\",\"name\":\"" + user[1]
                    + "\",\"avatar\":\"\",\"position\":10,\"is_observer\":true},\"display\":false}");
            game.socket.push("up_seat", "{\"user_id\":\"" + user[0] + "\",\"dest_position\":" + user[2] + ",\"display\":true}");
        }
        waitFor(() -> "Cid took seat 6".equals(message(messages, 1)));
        assertEquals("Bob took seat 4", message(messages, 2));
        controller.pause().stop().destroy();
    }

    /** The seated host switches the bar to typing; a user taking a seat leaves the bar as the host chose. */
    @Test
    public void aPlayersChosenTypingStaysWhenSomeoneSits() throws Exception {
        ActivityController<SpyRoomActivity> controller = enter();
        SpyRoomActivity spy = controller.get();
        RecyclerView messages = spy.findViewById(R.id.rlist_spy_room_message);
        spy.findViewById(R.id.iv_spy_room_speak_view_switch).performClick();
        game.socket.push("observer_join", "{\"user\":{\"id\":\"u2\",\"name\":\"Bob\",\"avatar\":\"\",\"position\":10,\"is_observer\":true},\"display\":false}");
        game.socket.push("up_seat", "{\"user_id\":\"u2\",\"dest_position\":3,\"display\":true}");
        waitFor(() -> "Bob took seat 4".equals(message(messages, 1)));
        assertEquals(View.VISIBLE, spy.findViewById(R.id.et_spy_room_speak_view_input).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The host changes the words only: the update names no spy settings, and the room still tells its spy count. */
    @Test
    public void aWordsOnlyUpdateIsToldInTheRoom() throws Exception {
        ActivityController<SpyRoomActivity> controller = enter();
        RecyclerView messages = controller.get().findViewById(R.id.rlist_spy_room_message);
        game.socket.push("uc_update_config", "{\"first\":\"apple\",\"second\":\"pear\",\"config\":{\"can_cut_speaker\":true}}");
        waitFor(() -> String.valueOf(message(messages, 1)).startsWith("Spies: "));
        controller.pause().stop().destroy();
    }

    /** The host leaves the seats to watch, and still sees whom a running vote's voters picked. */
    @Test
    public void aWatcherSeesARunningVote() throws Exception {
        ActivityController<SpyRoomActivity> controller = enter();
        View seat = controller.get().findViewById(R.id.spy_player_2);
        String[][] users = {{"u2", "Bob", "2"}, {"u3", "Cid", "3"}};
        for (String[] user : users) {
            game.socket.push("observer_join", "{\"user\":{\"id\":\"" + user[0] + "\",\"name\":\"" + user[1]
                    + "\",\"avatar\":\"\",\"position\":10,\"is_observer\":true},\"display\":false}");
            game.socket.push("up_seat", "{\"user_id\":\"" + user[0] + "\",\"dest_position\":" + user[2] + ",\"display\":false}");
        }
        game.socket.push("down_seat", "{\"user_id\":\"u1\",\"dest_position\":10,\"display\":false}");
        game.socket.push("vote_result", "{\"type\":\"death\",\"finished\":false,\"vote_info\":{\"2\":[3]}}");
        waitFor(() -> seat.findViewById(R.id.ll_spy_room_vote_container).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    /** The text of the room's system message this many places from the last, or null while not shown. */
    private static String message(RecyclerView messages, int fromLast) {
        View item = messages.getLayoutManager().findViewByPosition(messages.getAdapter().getItemCount() - fromLast);
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_item_system_msg)).getText().toString();
    }
}
