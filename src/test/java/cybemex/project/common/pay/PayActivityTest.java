package cybemex.project.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job L2: paying with Google Play goes to the store; with no store on this machine the purchase
 * stays unpaid, the user is told it failed, and nothing is reported to the server as paid. The
 * home screen's check for undelivered orders (L4) ends the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private HttpServer server;
    private final List<String> reported = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/pay/googlePay", body -> {
            reported.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void withoutAStoreThePurchaseFailsUnpaid() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayActivity.preparePay(caller, "com.bubbleshooter.buycoin1", "USD", "0.99", "shop");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.google_pay).performClick();
        picker.findViewById(R.id.pay_confirm).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pay_state_fail), ((TextView) result.findViewById(R.id.pay_state_title)).getText().toString());
        assertEquals(activity.getString(R.string.pay_google_service_unsupport),
                ((TextView) result.findViewById(R.id.pay_state_fail_reason)).getText().toString());
        assertTrue(reported.isEmpty());
    }

    /** Job L4: the home screen looks for paid orders never delivered; with no store it finds none. */
    @Test
    public void theHomeScreensPendingOrderCheckEndsUnpaid() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(item -> "GooglePayManager onCheckingEnd".equals(item.msg)));
        assertTrue(reported.isEmpty());
        home.pause().stop().destroy();
    }
}
