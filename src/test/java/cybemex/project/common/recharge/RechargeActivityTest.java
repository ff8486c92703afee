/*
 * Opens the recharge page the way callers do and inspects its web view. The page loads a shop URL
 * built from the base URL and the user's token. Its JavaScript bridge, registered as "WereWolf",
 * turns a buy call into a started PayActivity for that product and a height command into layout
 * params scaled by dip2px. The bridge is reached reflectively by method name, and the controller
 * is kept so teardown can close each page.
 */
package cybemex.project.common.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.norvenex.transport.Constant;
import com.nornedex.GlobalUserState;

import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.utils.IntentDataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job L3: the recharge page opens the shop's web page for the signed-in user, and a product the
 * page asks to buy goes to the payment screen; the page sets the height of its view.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * Kept so closePage can take the same page through pause, stop and destroy.
     */
    private ActivityController<RechargeActivity> controller;

    /** Opens the recharge page as its callers do. */
    private RechargeActivity openPage() {
        GlobalUserState.getGlobalState().setToken("token");
        // The page URL is built from this base, as the assertion at 585 shows.
        Constant.setHttpUrl("http://127.0.0.1:8");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeActivity.Launch(caller);
        controller = Robolectric.buildActivity(RechargeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return controller.get();
    }

    @After
    public void closePage() {
        controller.pause().stop().destroy();
    }

    @Test
    public void thePageOpensForTheUserAndItsBuyGoesToPayment() throws Exception {
        RechargeActivity recharge = openPage();
        WebView page = recharge.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // Base URL, "/recharge", the access token set above and a fixed channel, with more query
        // parameters after the final "&".
        assertTrue(url, url.startsWith("http://127.0.0.1:8/recharge?access_token=token&channel=roomrecharge&"));

        Object shop = shadowOf(page).getJavascriptInterface("WereWolf");
        shop.getClass().getMethod("buy", String.class).invoke(shop, "com.bubbleshooter.buycoin2");
        // The pay screen may start after the bridge call returns, so the test waits for it.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("com.bubbleshooter.buycoin2", IntentDataHelper.getProductId(pay));
    }

    @Test
    public void thePageAsksItsViewForANewHeight() throws Exception {
        WebView page = openPage().findViewById(R.id.web_view);
        Object bridge = shadowOf(page).getJavascriptInterface("WereWolf");
        // Two heights in turn show each command resizes the view again rather than once; with 320
        // the height becomes dip2px(320).
        for (int height : new int[]{320, 480}) {
            bridge.getClass().getMethod("sendJSCommend", String.class).invoke(bridge, "{\"params\":{\"height\":" + height + "}}");
            idle(1);
            assertEquals(ScreenUtils.dip2px(height), page.getLayoutParams().height);
        }
    }
}
