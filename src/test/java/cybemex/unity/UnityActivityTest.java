package cybemex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Visiting a pet home opens the Unity screen, which switches the Unity scene to the pet home with
 * the server's base url, the user's token and whose home it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityActivityTest {

    @Test
    public void visitingAPetHomeSwitchesTheScene() {
        Activity web = Robolectric.buildActivity(Activity.class).create().get();
        UnityActivity.Launch(web, "http://server.test", "tok", "7", "9", "me", "icon", "[]");
        Intent intent = shadowOf(web).getNextStartedActivity();

        Robolectric.buildActivity(UnityActivity.class, intent).create();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String sent = logs.get(logs.size() - 1).msg;
        assertTrue(sent.startsWith("UnityBridgeManager.MsgFromNativeToUnity: "));
        JSONObject message = JSON.parseObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("switch_scene", message.getString("action"));
        JSONObject payload = message.getJSONObject("payload");
        assertEquals(UnityActivity.SCENE_PET_HOME, payload.getString("scene_name"));
        assertEquals("http://server.test", payload.getString("base_url"));
        assertEquals("tok", payload.getString("token"));
        assertEquals("9", payload.getString("target_id"));
    }
}
