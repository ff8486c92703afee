package cybemex.project.whisperroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybemex.bubbleshoot.MainActivity;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.GlobalService;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job K2: once both sides agree to a whisper date, the global socket's join_room enters that
 * private room: the launch screen asks the server for the whisper room by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperRoomInviteTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/server/get", body -> {
            asked.add(body);
            return "{\"code\":1302,\"message\":\"closed\"}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void joinRoomEntersTheWhisperRoom() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalService service = Robolectric.buildService(GlobalService.class).create().get();
        service.onServerMessageEvent(new ServerMessageEvent("global", new org.json.JSONObject("{\"type\":\"pri_room_server\","
                + "\"payload\":{\"type\":\"join_room\",\"data\":{\"room_id\":\"w7\",\"type\":\"privacy_double\"}}}")));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(RoomLaunchActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(RoomLaunchActivity.class, launch).setup();
        waitFor(() -> asked.size() == 1);
        JSONObject body = JSON.parseObject(asked.get(0));
        assertEquals("w7", body.getString("room_id"));
        assertEquals("privacy_double", body.getString("level"));
    }
}
