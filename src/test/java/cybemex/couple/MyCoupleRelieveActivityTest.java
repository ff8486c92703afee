/*
 * Drives the divorce screen against a local HTTP stub whose three handlers share one status field.
 * The info handler reports whatever status holds, starting a divorce sets it to -1, and
 * withdrawing sets it back to 1. The test opens the screen for a married couple and starts the
 * divorce. It waits for the refreshed screen to show the withdraw control, then withdraws, so
 * start, refetch and cancel must happen in that order.
 */
package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job F6: a divorce the user starts shows its countdown and the way back; withdrawing it closes
 * the screen and leaves the couple married.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoupleRelieveActivityTest {

    private HttpServer server;
    /**
     * Handler threads of the stub server write this and the info handler and the test thread read
     * it, hence volatile.
     */
    private volatile int status = 1;

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        // The lambda concatenates status on each request, so a fetch after start reports -1 and
        // one after cancel reports 1.
        server = Loopback.serve("/couple/info/self", query -> "{\"code\":1000,\"data\":{\"_id\":\"cp1\",\"status\":" + status
                + ",\"divorcing_user_id\":\"me\",\"left_divorced_time\":3600,\"target_info\":{\"name\":\"Bo\"}}}");
        Loopback.answer(server, "/couple/divorce/start", body -> {
            status = -1;
            return "{\"code\":1000,\"data\":{}}";
        });
        Loopback.answer(server, "/couple/divorce/cancel", body -> {
            status = 1;
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        GlobalUserState.getGlobalState().setUserId(null);
    }

    @Test
    public void aStartedDivorceCountsDownAndCanBeWithdrawn() throws Exception {
        CoupleInfoResult married = new CoupleInfoResult();
        married.status = 1;
        MyCoupleRelieveActivity activity = Screens.open(MyCoupleRelieveActivity.class, host -> CoupleServiceHelper.handleLaunchCoupleRelieve(host, married));
        View withdraw = activity.findViewById(R.id.relieve_withdraw);
        assertEquals(View.GONE, withdraw.getVisibility());

        activity.findViewById(R.id.relieve).performClick();
        waitFor(() -> withdraw.getVisibility() == View.VISIBLE);
        // The stub's left_divorced_time of 3600 is expected to read as 1 in this field.
        assertEquals("1", ((TextView) activity.findViewById(R.id.relieving_h2)).getText().toString());
        assertEquals("Bo", ((TextView) activity.findViewById(R.id.head_right_name)).getText().toString());

        withdraw.performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, status);
    }
}
