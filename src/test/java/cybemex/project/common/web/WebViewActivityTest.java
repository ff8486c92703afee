package cybemex.project.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.webkit.WebView;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.family.FamilyInfoActivity;
import com.norvenex.transport.URLManager;

import cybemex.project.MainApplication;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridgeModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Job N3: a web page named by the home screen opens in the app's web screen, and what the page sends through the JS bridge
 * ("WereWolf".sendJSCommend) is acted on natively.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aPageLoadsAndItsBridgeCommandOpensTheFamily() throws Exception {
        MainApplication app = MainApplication.get();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        UnifiedBridgeModel.RNShowNativePage page = new UnifiedBridgeModel.RNShowNativePage();
        page.pageName = "native_web";
        page.url = "/task";
        EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(page));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URLManager.GetDefaultURL() + "/task"));

        Object bridge = shadowOf(web).getJavascriptInterface("WereWolf");
        Method send = bridge.getClass().getMethod("sendJSCommend", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"ACTION_SHOW_FAMILY_INFO\",\"params\":{\"group_id\":\"g7\"}}");

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent family = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), family.getComponent().getClassName());
        assertEquals("g7", family.getStringExtra("FAMILY_ID"));
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
