package cybemex.project.voice.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.R;

import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.voice.lobby.dialog.LobbyGameInfoDialog;

import cybemex.testing.GameRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job K3: entering a pair room opens the mini-game lobby on the room the socket answered, with
 * the games the server lists; a game from its list starts (K4).
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();
    private ActivityController<LobbyRoomActivity> controller;
    private LobbyRoomActivity lobby;

    @Before
    public void enterLobby() throws Exception {
        // two games, and one the server sent with no type
        game.answer("/game/list", body -> "{\"code\":1000,\"data\":{\"games\":[{\"type\":\"gobang\",\"name\":\"Gobang\",\"single\":true},"
                + "{\"type\":\"snake\",\"name\":\"Snake\",\"single\":true},{\"type\":\"\",\"name\":\"Soon\",\"single\":true}]}}");
        Intent room = game.enter("4001", "pair");
        assertEquals(LobbyRoomActivity.class.getName(), room.getComponent().getClassName());
        controller = Robolectric.buildActivity(LobbyRoomActivity.class, room).setup();
        lobby = controller.get();
        assertFalse(lobby.isFinishing());
        idle(10);
    }

    /** Leaves the lobby, so it no longer answers game launches of later tests. */
    @After
    public void leaveLobby() throws Exception {
        lobby.onBackPressed();
        waitFor(lobby::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    public void aPairRoomIdOpensTheLobby() {
        // the rank page opens on the first of the games the server lists
        lobby.findViewById(R.id.rank).performClick();
        Intent rank = shadowOf(lobby).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rank.getComponent().getClassName());
        assertTrue(rank.getStringExtra("LOAD_URL").endsWith("/game_rank?game_type=gobang"));
    }

    /** K3, K4: the game list shows the games; a game's card starts it; the one with no type does nothing. */
    @Test
    public void theGameListShowsItsGamesAndOneStarts() throws Exception {
        ViewPager pages = lobby.findViewById(R.id.game_viewpager);
        waitFor(() -> pages.getChildCount() == 1 && ((GridView) pages.getChildAt(0)).getChildCount() == 3);
        GridView games = (GridView) pages.getChildAt(0);
        assertEquals("Gobang", ((TextView) games.getChildAt(0).findViewById(R.id.id_minigame_tv)).getText().toString());
        assertEquals("Snake", ((TextView) games.getChildAt(1).findViewById(R.id.id_minigame_tv)).getText().toString());

        games.performItemClick(games.getChildAt(2), 2, 2);
        idle(2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LobbyGameInfoDialog);
        games.performItemClick(games.getChildAt(1), 1, 1);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof LobbyGameInfoDialog);
        card.findViewById(R.id.single_game).performClick();
        Intent start = shadowOf(lobby).getNextStartedActivity();
        assertEquals(RoomLaunchActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("snake", IntentDataHelper.getGameType(start));
        card.dismiss();
    }
}
