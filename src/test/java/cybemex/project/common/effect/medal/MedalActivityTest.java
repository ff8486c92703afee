/*
 * Tests the medal screens against a loopback server. MedalActivity fills its worn and unworn grids
 * from get_sort_data, and its finish button posts the worn order to set_sort_data, whose bodies
 * are recorded. Each screen is reached by launching it from a bare activity and then building the
 * intent that launch started. Two tests use PersonalMedalActivity, fed by before_sort, to check
 * how a worn row is built and that taking a medal off stills its shimmer. The last test also
 * serves the medal manifest and its frame, and waits for the effects manager's medal holder before
 * opening the screen.
 */
package cybemex.project.common.effect.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job C6: a medal picked from the unworn grid joins the worn ones, and the worn medals are saved
 * in the order they were picked.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalActivityTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server thread adds bodies while the test thread waits on them.
     */
    private final List<String> saved = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setToken("token");
        // One medal, star, starts worn; two, moon then sun, start unworn, all with empty images.
        server = Loopback.serve("/props/badge/get_sort_data", query -> "{\"code\":1000,\"data\":{"
                + "\"selected\":[{\"type\":\"star\",\"name\":\"Star\",\"img\":\"\"}],"
                + "\"unselected\":[{\"type\":\"moon\",\"name\":\"Moon\",\"img\":\"\"},{\"type\":\"sun\",\"name\":\"Sun\",\"img\":\"\"}]}}");
        Loopback.answer(server, "/props/badge/set_sort_data", body -> {
            saved.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aPickedMedalIsWornAndSavedAfterTheOthers() throws Exception {
        MedalActivity activity = open();
        RecyclerView worn = activity.findViewById(R.id.rv_checked);
        RecyclerView unworn = activity.findViewById(R.id.rv_un_checked);
        // The grid fills only after the reply arrives; waiting for two laid-out children makes
        // child 0 the Moon row.
        waitFor(() -> unworn.getAdapter() != null && unworn.getChildCount() == 2);
        TextView moon = unworn.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Moon", moon.getText().toString());

        // Clicking the row moves Moon into the worn grid, so worn goes from 1 to 2 and unworn from
        // 2 to 1.
        unworn.getChildAt(0).performClick();
        waitFor(() -> worn.getChildCount() == 2 && unworn.getChildCount() == 1);
        activity.findViewById(R.id.tv_finish).performClick();
        waitFor(activity::isFinishing);
        // The saved string lists star before moon, each followed by a comma, so the newly picked
        // medal comes after those already worn.
        assertEquals("star,moon,", new JSONObject(saved.get(0)).getString("selected"));
        // One finish sends exactly one save.
        assertTrue(saved.size() == 1);
    }

    @Test
    public void aSecondTapOnAMedalBeingMovedPicksNoOther() throws Exception {
        MedalActivity activity = open();
        RecyclerView worn = activity.findViewById(R.id.rv_checked);
        RecyclerView unworn = activity.findViewById(R.id.rv_un_checked);
        waitFor(() -> unworn.getAdapter() != null && unworn.getChildCount() == 2);

        // the user taps Moon twice before the grid has moved it out
        View moon = unworn.getChildAt(0);
        // Both clicks hit the same row view before it has moved out. Sun must not be picked as a
        // side effect, so the saved list must match the single-tap case.
        moon.performClick();
        moon.performClick();
        waitFor(() -> worn.getChildCount() == 2 && unworn.getChildCount() == 1);
        activity.findViewById(R.id.tv_finish).performClick();
        waitFor(activity::isFinishing);
        assertEquals("star,moon,", new JSONObject(saved.get(0)).getString("selected"));
    }

    /** C6: on the medal-wearing page a worn medal is one picture, one name and one shimmer. */
    @Test
    public void aWornMedalIsBuiltOnce() throws Exception {
        // The personal screen's sort request is answered with one worn medal, star, and no unworn
        // ones.
        Loopback.answer(server, "/new_role/before_sort", query -> "{\"code\":1000,\"data\":{"
                + "\"sort\":[{\"type\":\"star\",\"text\":\"Star\",\"role_id\":\"1\"}],\"origin\":[]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalMedalActivity.Companion.Launch(caller);
        PersonalMedalActivity activity = Robolectric.buildActivity(PersonalMedalActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView worn = activity.findViewById(R.id.rv_checked);
        waitFor(() -> worn.getChildCount() == 1);
        // Exactly three children shows that none of the row's parts was added a second time.
        assertEquals(3, ((ViewGroup) worn.getChildAt(0)).getChildCount());
    }

    /** C6: a medal taken off while its shimmer sweeps leaves no shimmer running on its old picture. */
    @Test
    public void aMedalTakenOffStopsItsShimmer() throws Exception {
        // frames come as the clock moves, so a sweep can be seen half way
        ShadowChoreographer.setPaused(true);
        // This is the URL of the medal's only repeat frame; it is served below and later checked
        // as downloaded.
        String frame = Constant.HTTP_URL + "/files/star.png";
        // Star starts unworn here, so it has to be picked before it can shimmer.
        Loopback.answer(server, "/new_role/before_sort", query -> "{\"code\":1000,\"data\":{"
                + "\"sort\":[],\"origin\":[{\"type\":\"star\",\"text\":\"Star\",\"role_id\":\"1\"}]}}");
        // The medal manifest names star with a single repeat frame at the served URL.
        Loopback.answer(server, "/animate_role/res/android", query -> "{\"code\":1000,\"data\":{\"rev\":1,\"list\":[{\"type\":\"star\","
                + "\"img\":\"\",\"animate\":{\"repeatFrames\":[{\"remote\":\"" + frame + "\"}]}}]}}");
        Loopback.answer(server, "/files/star.png", query -> "star frame");
        Loopback.waitForGiftManifest();
        // the medal holder is built after the gift one, on the same worker thread
        waitFor(() -> ReflectionHelpers.getField(EffectsMainFestManager.aManager.mMedalManifestHolder, "mHelper")
                == ReflectionHelpers.getField(EffectsMainFestManager.aManager.mGiftsManifestHolder, "mHelper"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalMedalActivity.Companion.Launch(caller);
        PersonalMedalActivity activity = Robolectric.buildActivity(PersonalMedalActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView worn = activity.findViewById(R.id.rv_checked);
        RecyclerView unworn = activity.findViewById(R.id.rv_un_checked);
        // showing the unknown medal fetches the medal manifest and its frame
        waitFor(() -> unworn.getChildCount() == 1 && EffectsMainFestManager.aManager.mMedalManifestHolder.verifyUrlData(frame));

        // Picking star puts it in the worn grid, where child 2 of its row is the shimmer that then
        // turns visible.
        unworn.getChildAt(0).performClick();
        waitFor(() -> worn.getChildCount() == 1);
        View shimmer = ((ViewGroup) worn.getChildAt(0)).getChildAt(2);
        waitFor(() -> shimmer.getVisibility() == View.VISIBLE);
        // Clicking the worn row takes the medal off; the old row is detached from the window, but
        // the test still holds its shimmer view.
        worn.getChildAt(0).performClick();
        waitFor(() -> !shimmer.isAttachedToWindow());
        // This records where the sweep stood when the medal came off.
        float x = shimmer.getTranslationX();
        // With the choreographer paused, frames come only as time moves, so idling here gives a
        // still-running sweep the chance to move.
        idle(80);
        assertEquals(View.INVISIBLE, shimmer.getVisibility());
        // A delta of 0 means the shimmer must not have moved at all, and it must also be
        // invisible.
        assertEquals(x, shimmer.getTranslationX(), 0);
    }

    /**
     * Launches MedalActivity through its companion from a bare activity, then builds it from the
     * intent that launch started, so the screen receives what a real launch passes.
     */
    private static MedalActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MedalActivity.Companion.launch(caller);
        return Robolectric.buildActivity(MedalActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
