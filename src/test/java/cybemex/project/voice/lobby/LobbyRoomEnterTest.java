package cybemex.project.voice.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import com.R;

import cybemex.project.common.web.WebViewActivity;

import cybemex.testing.GameRoomServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job K3: entering a pair room opens the mini-game lobby on the room the socket answered, with
 * the games the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void aPairRoomIdOpensTheLobby() throws Exception {
        game.answer("/game/list", body -> "{\"code\":1000,\"data\":{\"games\":[{\"type\":\"gobang\"}]}}");
        Intent room = game.enter("4001", "pair");
        assertEquals(LobbyRoomActivity.class.getName(), room.getComponent().getClassName());

        ActivityController<LobbyRoomActivity> controller = Robolectric.buildActivity(LobbyRoomActivity.class, room).setup();
        LobbyRoomActivity lobby = controller.get();
        assertFalse(lobby.isFinishing());

        // the rank page opens on the first of the games the server lists
        idle(10);
        lobby.findViewById(R.id.rank).performClick();
        Intent rank = shadowOf(lobby).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rank.getComponent().getClassName());
        assertTrue(rank.getStringExtra("LOAD_URL").endsWith("/game_rank?game_type=gobang"));

        // leave the lobby, so it no longer answers game launches of later tests
        lobby.onBackPressed();
        waitFor(lobby::isFinishing);
        controller.pause().stop().destroy();
    }
}
