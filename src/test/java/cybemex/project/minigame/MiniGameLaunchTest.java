package cybemex.project.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.webkit.WebView;

import com.R;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.testing.Loopback;
import cybemex.testing.RoomSocket;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job K4: a "start mini game" link opens the launch screen, which asks the server for a game of
 * the link's type and opens the game screen on the page the server names; once the page is ready,
 * the game's room is entered on the game socket; the back button leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameLaunchTest {

    private HttpServer server;
    private RoomSocket socket;

    @Before
    public void setUp() throws Exception {
        socket = RoomSocket.start();
        server = Loopback.serve("/server/get", body -> {
            String type = JSON.parseObject(body).getString("level");
            return "{\"code\":1000,\"data\":{\"type\":\"" + type + "\",\"server\":\"" + socket.url() + "\",\"room_id\":\"r1\","
                    + "\"mini_game\":{\"name\":\"Five\",\"url\":\"http://127.0.0.1:9/" + type + "/index.html\"}}}";
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        socket.shutdown();
    }

    @Test
    public void aMiniGameLinkOpensTheGameTheServerNames() throws Exception {
        Intent link = AppGotoManager.Companion.getAppGotoIntent(MainApplication.get(),
                "https://app.example?action=rnStartMiniGame&type=1&gametype=gobang");
        RoomLaunchActivity launch = Robolectric.buildActivity(RoomLaunchActivity.class, link).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MiniGameActivity.class.getName(), next.getComponent().getClassName());

        MiniGameActivity game = Robolectric.buildActivity(MiniGameActivity.class, next).setup().get();
        WebView page = game.findViewById(R.id.id_amusement_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:9/gobang/index.html?"));

        // the page reports it is ready: the game's room is entered on the server /server/get named
        Object bridge = shadowOf(page).getJavascriptInterface("Game");
        Method command = bridge.getClass().getMethod("postNativeDirectlyCommend", String.class, String.class);
        command.setAccessible(true);
        command.invoke(bridge, "dom_init", "{}");
        waitFor(() -> socket.sent("enter") != null);
        assertEquals("r1", socket.sent("enter").get("room_id").getAsString());

        game.findViewById(R.id.id_mini_game_back).performClick();
        waitFor(game::isFinishing);
    }
}
