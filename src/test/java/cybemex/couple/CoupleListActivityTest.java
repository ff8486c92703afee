/*
 * Exercises CoupleServiceHelper.handleLaunchCouple from a plain host activity: with ids it opens
 * the couple's web home page, and with empty ids the ranking list. A loopback server answers the
 * rank-list path through rank, which records each query and returns the slice of ranked couples it
 * asks for. The web tests build FullWebViewActivity from the started Intent with open, then call
 * the page's WereWolf JavaScript interface by reflection to send certificate and camera commands.
 * shows is shared with the comment board test to find visible views by text.
 */
package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleListActivity;
import cybemex.couple.dialog.CoupleCertificateDialog;
import cybemex.project.common.activity.ShareViewShotActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs F1, F2: other parts open a couple's home page through the couple service, as one of the
 * couple or as a visitor (the page stays open, its certificate command shows the certificate and
 * its camera command a shot of the page to share), and without a couple the ranking; the ranking
 * shows the couples the server ranks and the user's own place, loading the next page at the end of
 * the list until all the ranked couples are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleListActivityTest {

    private HttpServer server;
    /**
     * The count of couples the server ranks; read on the server thread at each request, hence
     * volatile, and raised to 25 by the paging test.
     */
    private volatile int ranked = 1;
    /**
     * Each rank-list query received, in order, compared whole by the paging test.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        server = Loopback.serve("/couple/info/rank_list", this::rank);
    }

    /** The ranked couples from skip, at most limit of them, with the user's own place. */
    private String rank(String query) {
        asked.add(query);
        // Splitting skip=20&limit=20&dur_type=a on = and & gives skip, 20, limit, 20, dur_type, a,
        // so index 1 is skip and index 3 is limit; the query must keep that order.
        String[] values = query.split("[=&]");
        StringJoiner rows = new StringJoiner(",");
        // Rows run from skip up to the smaller of skip plus limit and ranked: with ranked 25, skip
        // 0 gives rows 0 to 19 and skip 20 gives rows 20 to 24.
        for (int i = Integer.parseInt(values[1]); i < Math.min(Integer.parseInt(values[1]) + Integer.parseInt(values[3]), ranked); i++) {
            // Row 0 gets its own user name, which the ranking test looks for on screen.
            rows.add("{\"score\":9,\"user_info\":{\"name\":\"" + (i == 0 ? "Ann" : "U" + i) + "\"},\"target_info\":{\"name\":\"Bo\"}}");
        }
        // Every page carries the total and the user's own place, score and pair, apart from the
        // ranked rows.
        return "{\"code\":1000,\"data\":{\"total\":" + ranked + ",\"myRankIndex\":0,\"myRankScore\":9,\"user_info\":{\"name\":\"Me\"},"
                + "\"target_info\":{\"name\":\"Cy\"},\"datas\":[" + rows + "]}}";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The user id is cleared so that the next test does not start with it.
        GlobalUserState.getGlobalState().setUserId(null);
    }

    @Test
    public void theCoupleHomeOpensForTheCoupleAndForVisitors() throws Exception {
        // The couple-info path is added only for this test.
        Loopback.answer(server, "/couple/info/self", query -> "{\"code\":1000,\"data\":{\"_id\":\"cp1\","
                + "\"user_info\":{\"name\":\"Me\"},\"target_info\":{\"name\":\"Cy\"}}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first user id here equals the global user id me, so the home opens as one of the
        // couple.
        CoupleServiceHelper.handleLaunchCouple(host, "me", "u2", "cp1", "Chat");
        ActivityController<FullWebViewActivity> own = open(host, "/hl/cp/home?couple_info_id=cp1&");
        assertFalse(own.getIntent().getStringExtra(FullWebViewActivity.LOAD_URL).contains("visit=1"));
        // The JavaScript bridge is taken from the shadow WebView under the name WereWolf.
        Object bridge = shadowOf((WebView) own.get().findViewById(R.id.webview)).getJavascriptInterface("WereWolf");
        Method send = bridge.getClass().getMethod("sendJSCommend", String.class);
        // setAccessible lets the reflective call go through even when the bridge class is not
        // public.
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"CP_HOME_ACTION_CERTIFICATE\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoupleCertificateDialog && ShadowDialog.getLatestDialog().isShowing());

        // Neither u3 nor u4 is the global user, so the same page opens as a visit, with visit=1 at
        // the end of its URL.
        CoupleServiceHelper.handleLaunchCouple(host, "u3", "u4", "cp2", "Chat");
        ActivityController<FullWebViewActivity> visit = open(host, "/hl/cp/home?couple_info_id=cp2&");
        assertTrue(visit.getIntent().getStringExtra(FullWebViewActivity.LOAD_URL).endsWith("&visit=1"));
        own.pause().stop().destroy();
        visit.pause().stop().destroy();
    }

    /** F1: each time the couple home asks for the camera, a shot of its page, cut to the share height with the share frame shown, is shown by the share preview. */
    @Test
    @Config(qualifiers = "h800dp")
    public void theCoupleHomesCameraSharesAShotOfItsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoupleServiceHelper.handleLaunchCouple(host, "me", "u2", "cp1", "Chat");
        ActivityController<FullWebViewActivity> home = open(host, "/hl/cp/home?couple_info_id=cp1&");
        View page = home.get().findViewById(R.id.webview_container);
        Object bridge = shadowOf((WebView) home.get().findViewById(R.id.webview)).getJavascriptInterface("WereWolf");
        Method send = bridge.getClass().getMethod("sendJSCommend", String.class);
        send.setAccessible(true);
        // Two rounds check that a repeated camera command gives a fresh preview each time.
        for (int shot = 0; shot < 2; shot++) {
            send.invoke(bridge, "{\"action\":\"CP_HOME_ACTION_CAMERA\"}");
            // peek leaves the started Intent in place for Screens.next below.
            waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
            ActivityController<ShareViewShotActivity> preview = Screens.next(home.get(), ShareViewShotActivity.class);
            ViewGroup shown = preview.get().findViewById(R.id.main_container);
            // The shot is read only once the preview's container holds one child.
            waitFor(() -> shown.getChildCount() == 1);
            Bitmap picture = ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap();
            assertEquals(page.getWidth(), picture.getWidth());
            // The expected height is the screen height capped at twice the width; for example a
            // screen 360 wide and 800 high gives min(800, 720) = 720.
            assertEquals(Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth() * 2), picture.getHeight());
            // After the shot, the home page's share-top view is GONE.
            assertEquals(View.GONE, home.get().findViewById(R.id.iv_share_top).getVisibility());
            // Each preview is destroyed before the next round, so the next started activity is the
            // new preview.
            preview.pause().stop().destroy();
        }
        home.pause().stop().destroy();
    }

    /** The web screen the host started last: it loads this page as it is created, and stays open once shown. */
    private static ActivityController<FullWebViewActivity> open(Activity host, String page) {
        // Only create runs first, so the URL loaded during creation is checked before the rest of
        // the lifecycle.
        ActivityController<FullWebViewActivity> web = Robolectric.buildActivity(FullWebViewActivity.class, shadowOf(host).getNextStartedActivity()).create();
        String loaded = shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains(page));
        // The rest of the lifecycle, postCreate included, brings the screen to visible, and it
        // must not finish on being shown.
        web.start().postCreate(null).resume().visible();
        assertFalse(web.get().isFinishing());
        return web;
    }

    @Test
    public void withoutACoupleTheRankingOpensAndShowsTheRankedCouples() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With empty ids the helper starts CoupleListActivity instead of the web page.
        CoupleServiceHelper.handleLaunchCouple(host, "", "", "", "Chat");
        CoupleListActivity activity = Screens.next(host, CoupleListActivity.class).get();
        waitFor(() -> shows(activity, "Ann") && shows(activity, "Bo"));
        // This name comes from the reply's target_info, not from a ranked row.
        assertTrue(shows(activity, "Cy"));
    }

    @Test
    public void theRankingLoadsItsNextPageAtTheEndUntilAllAreShown() throws Exception {
        ranked = 25;
        CoupleListActivity activity = Screens.open(CoupleListActivity.class, host -> CoupleServiceHelper.handleLaunchCouple(host, "", "", "", "Chat"));
        // The list view may not exist when the screen opens, so the test waits for it before
        // reading it.
        waitFor(() -> activity.findViewById(R.id.recycleView) != null);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The first page is the limit of 20 out of 25 ranked couples.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.smoothScrollToPosition(19);
        // Reaching the last of the 20 rows loads the page at skip 20, which returns the remaining
        // 5.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.smoothScrollToPosition(24);
        // With all 25 shown, the list gets time to ask again after reaching row 24, yet only the
        // two queries may be recorded.
        idle(40);
        assertEquals(List.of("skip=0&limit=20&dur_type=a", "skip=20&limit=20&dur_type=a"), asked);
    }

    /**
     * Collects the window's views whose text contains the given text, ignoring case, and is true
     * when any is shown, meaning it and all its ancestors are visible and attached.
     */
    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }
}
