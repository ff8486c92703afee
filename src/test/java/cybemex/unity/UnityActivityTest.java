/*
 * Builds the home screen, sets a token, feeds two bridge messages through UnifiedBridge, then
 * creates the screen from the intent the home screen started and reads what it logged under the
 * tag "Unity". The last such log line carries the JSON message sent to Unity, and its action and
 * payload fields are checked one by one.
 */
package cybemex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cybemex.bubbleshoot.MainActivity;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;

import cybemex.project.common.union.UnifiedBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Job M3: visiting a user's pet home from the web page opens the Unity screen, which switches the
 * Unity scene to the pet home with the server's base url, the user's token and whose home it is.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    @Test
    public void visitingAPetHomeSwitchesTheSceneToThatUsersHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        GlobalUserState.getGlobalState().setToken("tok");
        // The id "9" given here is the target_id the test expects in the payload, and "tok" set
        // above is the expected token.
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_OPEN_PET_HOME\",\"params\":{\"userInfo\":{\"id\":\"9\"}}}");
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_GET_FRIEND_SORT_PET_HOME_LV\",\"params\":{\"list\":[]}}");
        Intent intent = shadowOf(home).getNextStartedActivity();

        // Only create() runs, so the scene message is expected to be logged during creation.
        Robolectric.buildActivity(UnityActivity.class, intent).create();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String sent = logs.get(logs.size() - 1).msg;
        assertTrue(sent.startsWith("UnityBridgeManager.MsgFromNativeToUnity: "));
        // The prefix holds no space before its colon, so cutting after the first space leaves just
        // the JSON, e.g. "UnityBridgeManager.MsgFromNativeToUnity: {...}" gives "{...}".
        JSONObject message = JSON.parseObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("switch_scene", message.getString("action"));
        JSONObject payload = message.getJSONObject("payload");
        assertEquals(UnityActivity.SCENE_PET_HOME, payload.getString("scene_name"));
        assertEquals(Constant.HTTP_URL, payload.getString("base_url"));
        assertEquals("tok", payload.getString("token"));
        assertEquals("9", payload.getString("target_id"));
        // Tears down the home screen built at the start.
        controller.pause().stop().destroy();
    }
}
