/*
 * Runs the emotion settings screen against a local HTTP server for the paged get_by_page endpoint,
 * which picks its reply by the page number at the start of the query. A user id and token are set
 * before each test, and the current server is stopped after. The tests watch the add list's
 * RecyclerView and adapter to check row content and the VIP prompt, the insert notice for a second
 * page, a retry after a failed page, and the list surviving a detach and reattach of its fragment.
 */
package cybemex.project.emotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job N1: the packages to add come from the server page by page, a later page added below the
 * earlier ones and asked for again when it failed, and they come to a view made again while they
 * loaded; a VIP package offered to a user without VIP asks them to become VIP instead of
 * downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionSettingActivityTest {
    /**
     * The paging tests replace this with a server of their own, and tearDown stops whichever one
     * is current.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The signed-in identity is set before any screen is built.
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        // query.startsWith("page=1&") matches the first page by its leading parameter; every other
        // page gets empty docs, so only Cats is listed, and vip_level 2 makes it a VIP package.
        server = Loopback.serve("/emotion_by_fight/get_by_page", query -> query.startsWith("page=1&")
                ? "{\"code\":1000,\"data\":{\"docs\":[{\"type\":\"cats\",\"name\":\"Cats\",\"vip_level\":2}]}}"
                : "{\"code\":1000,\"data\":{\"docs\":[]}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aVipPackageAsksANonVipToBecomeVip() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Launch starts the screen from the caller, and the intent it records is used to build the
        // screen.
        EmotionSettingActivity.Companion.Launch(caller);
        EmotionSettingActivity activity = Robolectric.buildActivity(EmotionSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView offered = activity.findViewById(R.id.recycleView);
        // Rows appear only after the request returns, so the test polls for one child.
        waitFor(() -> offered.getChildCount() == 1);
        View row = offered.getChildAt(0);
        assertEquals("Cats", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.add).performClick();
        // The BE_VIP_FRAGMENT appearing means the VIP prompt was shown; the add button staying
        // visible means no download began.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BE_VIP_FRAGMENT") != null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
    }

    /** Scrolled to its end, the list asks for the next page and tells its view the rows were added at the end. */
    @Test
    public void theNextPageIsAddedBelowTheFirst() throws Exception {
        // The setUp server is stopped first so that the new one can serve the same endpoint.
        server.stop(0);
        // Page 1 holds 20 packages, p0 to p19, page 2 holds p20, and every later page is empty.
        server = Loopback.serve("/emotion_by_fight/get_by_page", query -> query.startsWith("page=1&") ? packages(0, 20)
                : query.startsWith("page=2&") ? packages(20, 1) : packages(0, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionSettingActivity.Companion.Launch(caller);
        EmotionSettingActivity activity = Robolectric.buildActivity(EmotionSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView offered = activity.findViewById(R.id.recycleView);
        waitFor(() -> offered.getAdapter().getItemCount() == 20);
        List<String> told = new ArrayList<>();
        // The observer is registered after page 1 is in, so it records only the notices from
        // loading page 2.
        offered.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }
        });

        // Scrolling to the last row, index 19, is what triggers the request for the next page.
        offered.smoothScrollToPosition(19);
        waitFor(() -> offered.getAdapter().getItemCount() == 21);
        // Exactly one notice is expected, an insert at position 20 with count 1, and no change
        // notice alongside it.
        assertEquals(List.of("inserted 20+1"), told);
    }

    /** A later page that fails is asked for again at the next scroll to the end, not skipped. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        server.stop(0);
        List<String> asked = new CopyOnWriteArrayList<>();
        server = Loopback.serve("/emotion_by_fight/get_by_page", query -> {
            // Only the page=N part, the text before the first &, is recorded.
            asked.add(query.substring(0, query.indexOf('&')));
            return query.startsWith("page=1&") ? packages(0, 20)
                    : asked.equals(List.of("page=1", "page=2")) ? "{\"code\":500,\"message\":\"busy\"}"
                    : query.startsWith("page=2&") ? packages(20, 1) : packages(0, 0);
        });
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionSettingActivity.Companion.Launch(caller);
        EmotionSettingActivity activity = Robolectric.buildActivity(EmotionSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView offered = activity.findViewById(R.id.recycleView);
        waitFor(() -> offered.getAdapter().getItemCount() == 20);

        offered.smoothScrollToPosition(19);
        // The two requests expected here are page 1 and the failing page 2.
        waitFor(() -> asked.size() == 2);
        Loopback.idle(10);
        // Scrolling back to the top and idling leaves the end of the list, so the next scroll to
        // 19 reaches the end anew.
        offered.smoothScrollToPosition(0);
        Loopback.idle(20);
        offered.smoothScrollToPosition(19);
        waitFor(() -> asked.size() == 3);
        Loopback.idle(10);
        // Page 2 must be asked for twice and page 3 never, leaving 20 rows plus the one from the
        // retry.
        assertEquals(List.of("page=1", "page=2", "page=2"), asked);
        assertEquals(21, offered.getAdapter().getItemCount());
    }

    /** The add page's view made again while its first page was still coming shows the packages. */
    @Test
    public void aViewMadeAgainWhileLoadingShowsThePackages() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionSettingActivity.Companion.Launch(caller);
        EmotionSettingActivity activity = Robolectric.buildActivity(EmotionSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment add = fragments.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, possibly while the first page is still loading.
        fragments.beginTransaction().detach(add).commitNow();
        fragments.beginTransaction().attach(add).commitNow();

        // The list is looked up in the rebuilt view, so the packages must reach the new
        // RecyclerView, not the old one.
        RecyclerView offered = add.requireView().findViewById(R.id.recycleView);
        waitFor(() -> offered.getAdapter().getItemCount() == 1);
    }

    /**
     * Builds a success reply whose docs list holds count packages, typed p{i} and named P{i},
     * starting at first; for example packages(20, 1) yields the single entry p20, and a count of 0
     * gives an empty docs list.
     */
    private static String packages(int first, int count) {
        StringBuilder docs = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            // A comma is written before every entry except the first, which keeps the JSON array
            // valid.
            docs.append(i == first ? "" : ",").append("{\"type\":\"p").append(i).append("\",\"name\":\"P").append(i).append("\"}");
        }
        return "{\"code\":1000,\"data\":{\"docs\":[" + docs + "]}}";
    }
}
