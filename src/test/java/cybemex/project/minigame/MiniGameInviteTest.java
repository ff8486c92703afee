/*
 * Drives GlobalService with three play_mini_game_server messages on the global channel and checks
 * each outcome. A be_invited payload reaches a MiniGameBeInvited handler registered on the shared
 * EventDispatcher, and invite_be_refused shows a toast with the friend's name. join_room starts
 * RoomLaunchActivity with the room and game type. The messages go in that order to one service,
 * and each step waits for its effect before the next is sent.
 */
package cybemex.project.minigame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import cybemex.project.MainApplication;
import cybemex.project.common.GlobalService;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.minigame.model.MiniGameBeInvited;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job K5: mini-game invites on the global socket: an invite from a friend reaches the screens that
 * listen for it, a refused invite is told with the friend's name, and an agreed one (join_room)
 * enters the game's room.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameInviteTest {

    @After
    public void tearDown() {
        // EventDispatcher.INSTANCE outlives the test, so the handler registered under "test" is
        // removed here, even when the test fails.
        EventDispatcher.INSTANCE.unregister("test");
    }

    @Test
    public void anInviteIsHandedOnAndARefusalNamesTheFriend() throws Exception {
        List<MiniGameBeInvited> invites = new CopyOnWriteArrayList<>();
        EventDispatcher.INSTANCE.register("test", new EventHandler<MiniGameBeInvited>(MiniGameBeInvited.class) {
            @Override
            public void onEvent(MiniGameBeInvited invited) {
                invites.add(invited);
            }
        });
        // The join_room launch is looked for among the intents started by this home activity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalService service = Robolectric.buildService(GlobalService.class).create().get();

        // The payload's invite_user_id and game_type are expected back unchanged as fields of the
        // MiniGameBeInvited that the handler receives.
        service.onServerMessageEvent(new ServerMessageEvent("global", new JSONObject("{\"type\":\"play_mini_game_server\","
                + "\"payload\":{\"type\":\"be_invited\",\"invite_user_id\":\"u2\",\"game_type\":\"gobang\",\"name\":\"Bo\",\"wait_timer\":10}}")));
        waitFor(() -> invites.size() == 1);
        assertEquals("u2", invites.get(0).invite_user_id);
        assertEquals("gobang", invites.get(0).game_type);

        service.onServerMessageEvent(new ServerMessageEvent("global", new JSONObject("{\"type\":\"play_mini_game_server\","
                + "\"payload\":{\"type\":\"invite_be_refused\",\"target_user_id\":\"u2\",\"game_type\":\"gobang\",\"target_user\":{\"name\":\"Bo\"}}}")));
        // The expected toast is the resource string formatted with target_user.name, here "Bo",
        // not with target_user_id.
        String refused = MainApplication.get().getString(R.string.mini_game_sytarex_be_refused, "Bo");
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        service.onServerMessageEvent(new ServerMessageEvent("global", new JSONObject("{\"type\":\"play_mini_game_server\","
                + "\"payload\":{\"type\":\"join_room\",\"data\":{\"room_id\":\"g5\",\"type\":\"gobang\"}}}")));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // takes it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("g5", IntentDataHelper.getRoomID(launch));
        assertEquals("gobang", IntentDataHelper.getGameType(launch));
    }
}
