package cybemex.project.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybemex.bubbleshoot.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.xraph.plugin.flutter_unity_widget.UnityPlayerUtils;

import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs A5, A6: the bubble-shooter in Unity tells the home screen what happened; a won level is
 * synced with the server (once, however many home screens were opened) and the levels go back to
 * Unity, an ad request goes to the ad manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityReceiverTest {
    private ActivityController<MainActivity> controller;
    private HttpServer server;
    private volatile String synced;
    private final AtomicInteger syncs = new AtomicInteger();

    @Before
    public void openHome() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the server keeps what it is sent and answers with the levels it holds
        server = Loopback.serve("/bubble/operator/sync", body -> {
            synced = body;
            syncs.incrementAndGet();
            return "{\"code\":1000,\"message\":\"\",\"data\":" + body + "}";
        });
    }

    @After
    public void closeHome() {
        server.stop(0);
        controller.pause().stop().destroy();
    }

    /** The last message the app sent to Unity with this action, or null. */
    private static JSONObject sentToUnity(String action) {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject message = JSON.parseObject(item.msg.substring(item.msg.indexOf('{')));
            if (action.equals(message.getString("action"))) {
                found = message;
            }
        }
        return found;
    }

    @Test
    public void aWonLevelIsSyncedAndTheLevelsGoBackToUnity() throws Exception {
        UnityPlayerUtils.onUnityMessage("{\"action\":\"win_the_game\",\"payload\":{\"level\":3,\"score\":900,\"star\":2,\"hood\":1}}");

        waitFor(() -> sentToUnity("set_all_level_info") != null);
        JSONObject level = JSON.parseObject(synced).getJSONArray("levels").getJSONObject(0);
        assertEquals(900, level.getIntValue("score"));
        JSONObject payload = sentToUnity("set_all_level_info").getJSONObject("payload");
        assertEquals(2, payload.getIntValue("next_level"));
        assertEquals(2, payload.getJSONObject("levelinfo").getJSONObject("3").getIntValue("star"));
    }

    /** A home screen opened before this one (log out and in again) leaves no second listener. */
    @Test
    public void aWonLevelAfterASecondHomeScreenIsSyncedOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        UnityPlayerUtils.onUnityMessage("{\"action\":\"win_the_game\",\"payload\":{\"level\":1,\"score\":10,\"star\":1,\"hood\":0}}");

        waitFor(() -> sentToUnity("set_all_level_info") != null);
        idle(20);
        assertEquals(1, syncs.get());
    }

    /**
     * The ad network's SDK (AppLovin) is the real one and gets no answer here: the app's side ends
     * where the manager asks it for an ad.
     */
    @Test
    public void adRequestsReachTheAdManager() {
        UnityPlayerUtils.onUnityMessage("{\"action\":\"ads_inter\",\"payload\":{}}");
        UnityPlayerUtils.onUnityMessage("{\"action\":\"ads_rewarded\",\"payload\":{}}");

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("AppLovinManager createInterstitialAd"));
        assertTrue(logged.contains("AppLovinManager prepareRewardAd"));
    }
}
