package cybemex.project.voice.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import cybemex.testing.GameRoomServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job K3: entering a pair room opens the mini-game lobby on the room the socket answered.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void aPairRoomIdOpensTheLobby() throws Exception {
        Intent room = game.enter("4001", "pair");
        assertEquals(LobbyRoomActivity.class.getName(), room.getComponent().getClassName());

        LobbyRoomActivity lobby = Robolectric.buildActivity(LobbyRoomActivity.class, room).setup().get();
        assertFalse(lobby.isFinishing());
    }
}
