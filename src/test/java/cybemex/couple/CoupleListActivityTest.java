package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs F1, F2: other parts open a couple's home page through the couple service, as one of the
 * couple or as a visitor, and without a couple the ranking; the ranking shows the couples the
 * server ranks and the user's own place, loading the next page at the end of the list until all
 * the ranked couples are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleListActivityTest {

    private HttpServer server;
    private volatile int ranked = 1;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        server = Loopback.serve("/couple/info/rank_list", this::rank);
    }

    /** The ranked couples from skip, at most limit of them, with the user's own place. */
    private String rank(String query) {
        asked.add(query);
        String[] values = query.split("[=&]");
        StringJoiner rows = new StringJoiner(",");
        for (int i = Integer.parseInt(values[1]); i < Math.min(Integer.parseInt(values[1]) + Integer.parseInt(values[3]), ranked); i++) {
            rows.add("{\"score\":9,\"user_info\":{\"name\":\"" + (i == 0 ? "Ann" : "U" + i) + "\"},\"target_info\":{\"name\":\"Bo\"}}");
        }
        return "{\"code\":1000,\"data\":{\"total\":" + ranked + ",\"myRankIndex\":0,\"myRankScore\":9,\"user_info\":{\"name\":\"Me\"},"
                + "\"target_info\":{\"name\":\"Cy\"},\"datas\":[" + rows + "]}}";
    }

    @After
    public void tearDown() {
        server.stop(0);
        GlobalUserState.getGlobalState().setUserId(null);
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

    @Test
    public void theRankingLoadsItsNextPageAtTheEndUntilAllAreShown() throws Exception {
        ranked = 25;
        CoupleListActivity activity = Screens.open(CoupleListActivity.class, host -> CoupleServiceHelper.handleLaunchCouple(host, "", "", "", "Chat"));
        waitFor(() -> activity.findViewById(R.id.recycleView) != null);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.smoothScrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.smoothScrollToPosition(24);
        idle(40);
        assertEquals(List.of("skip=0&limit=20&dur_type=a", "skip=20&limit=20&dur_type=a"), asked);
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }
}
