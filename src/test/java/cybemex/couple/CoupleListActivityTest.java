package cybemex.couple;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;

import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleListActivity;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.web.FullWebViewActivity;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Jobs F1, F2: other parts open a couple's home page through the couple service, as one of the
 * couple or as a visitor, and without a couple the ranking; the ranking shows the couples the
 * server ranks and the user's own place.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleListActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        server = Loopback.serve("/couple/info/rank_list", query -> "{\"code\":1000,\"data\":{\"total\":1,\"myRankIndex\":0,"
                + "\"myRankScore\":9,\"user_info\":{\"name\":\"Me\"},\"target_info\":{\"name\":\"Cy\"},\"datas\":[{\"score\":9,"
                + "\"user_info\":{\"name\":\"Ann\"},\"target_info\":{\"name\":\"Bo\"},\"happy_val\":{\"total\":9}}]}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theCoupleHomeOpensForTheCoupleAndForVisitors() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoupleServiceHelper.handleLaunchCouple(host, "me", "u2", "cp1", "Chat");
        String own = shadowOf(host).getNextStartedActivity().getStringExtra(FullWebViewActivity.LOAD_URL);
        assertTrue(own, own.contains("/hl/cp/home?couple_info_id=cp1"));
        assertFalse(own.contains("visit=1"));
        CoupleServiceHelper.handleLaunchCouple(host, "u3", "u4", "cp2", "Chat");
        String visit = shadowOf(host).getNextStartedActivity().getStringExtra(FullWebViewActivity.LOAD_URL);
        assertTrue(visit, visit.contains("couple_info_id=cp2") && visit.endsWith("&visit=1"));
    }

    @Test
    public void withoutACoupleTheRankingOpensAndShowsTheRankedCouples() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoupleServiceHelper.handleLaunchCouple(host, "", "", "", "Chat");
        CoupleListActivity activity = Screens.next(host, CoupleListActivity.class).get();
        waitFor(() -> shows(activity, "Ann") && shows(activity, "Bo"));
        assertTrue(shows(activity, "Cy"));
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }
}
