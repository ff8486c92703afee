package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.EnterRoomPayload;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.Function;

/**
 * A signed-in user and the game server's two halves for entering a room: /server/get on the
 * loopback server, answering with the room socket's address and the asked room type, and the room
 * socket itself; a test's rule.
 */
public final class GameRoomServer extends ExternalResource {
    public RoomSocket socket;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        GlobalUserState.getGlobalState().setUserId("u1");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("t1");
        socket = RoomSocket.start();
        server = Loopback.serve("/server/get", body -> {
            try {
                JSONObject in = new JSONObject(body);
                JSONObject data = new JSONObject().put("room_id", in.optString("room_id")).put("display_room_id", in.optString("room_id"))
                        .put("type", in.optString("level")).put("server", socket.url()).put("et", "e1");
                return new JSONObject().put("code", 1000).put("data", data).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Answers one more path of the game server. */
    public void answer(String path, Function<String, String> reply) {
        Loopback.answer(server, path, reply);
    }

    /**
     * Enters the room through the launch screen, as the home screen asks with the user's name and
     * avatar, and gives the intent of the room screen it opens.
     */
    public Intent enter(String roomId, String type) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(roomId, type, "");
        payload.userName = "Ann";
        payload.avatar = "";
        RoomLaunchActivity.LaunchForRoom(host, "TYPE_ENTER_ROOM_FROM_RN", payload);
        RoomLaunchActivity launch = Robolectric.buildActivity(RoomLaunchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return shadowOf(launch).getNextStartedActivity();
    }

    @Override
    protected void after() {
        server.stop(0);
        try {
            socket.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
