package cybemex.project.spyroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.R;
import com.garteria.transport.TransportHelper;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.spyroom.model.SpyRoomBridgeBean;
import cybemex.testing.GameRoomServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job K1: entering a "who is the spy" room opens the spy room on the room the socket answered;
 * its host starts the game, and a start the server refuses is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SpyRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void aSpyRoomIdOpensTheSpyRoom() throws Exception {
        Intent room = game.enter("3001", "undercover");
        assertEquals(SpyRoomActivity.class.getName(), room.getComponent().getClassName());
        // a spy room's server also names the room's background, which the test socket leaves out
        SpyRoomBridgeBean bridge = TransportHelper.getTransport("SpyRoomActivity");
        bridge.getResult().room.config.room_info.background = new EnterRoomResult.RoomConfigRoomInfoBackGround();
        TransportHelper.putTransportable("SpyRoomActivity", bridge);

        ActivityController<SpyRoomActivity> controller = Robolectric.buildActivity(SpyRoomActivity.class, room).setup();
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
}
