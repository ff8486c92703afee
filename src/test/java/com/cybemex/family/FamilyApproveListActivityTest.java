/*
 * Drives the family join-request screens under Robolectric against a loopback HTTP server that
 * answers the request-list endpoint. The stub built in setUp serves two requests on the first
 * page, a "busy" failure on the second call and empty pages after that, and records every query in
 * asked so a test can check which pages were asked for. Tests that need more endpoints register
 * them with Loopback.answer before opening a screen. They then poll the UI with waitFor until the
 * answers show, and the server is stopped after each test.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.garteria.Environment;
import com.garteria.ToastToolKit;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job E4: the join requests load page by page as the list reaches its end; a page that fails is
 * asked for again, and an empty page ends the paging. Opened through the family service, a request
 * approved is sent and shows as approved; one ignored on its own screen shows as ignored in the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyApproveListActivityTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence a concurrent list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application host = ApplicationProvider.getApplicationContext();
        Environment.SetUpContext(host);
        ToastToolKit.bind(host);
        // Registered before any screen opens, so the very first page request is answered by this
        // stub.
        server = Loopback.serve("/group/member/require_list_v2", query -> {
            asked.add(query);
            // Any query that starts at skip 0 gets the two-request first page, even though the
            // screen asks for up to 20.
            if (query.startsWith("skip=0&")) {
                return "{\"code\":1000,\"data\":{\"group_name\":\"Owls\",\"datas\":["
                        + "{\"id\":\"u1\",\"name\":\"Ann\",\"group_status\":\"1\"},"
                        + "{\"id\":\"u2\",\"name\":\"Bo\",\"group_status\":\"1\"}]}}";
            }
            // The query is added before this check, so size 2 means the second call overall. For
            // example, skip=0 gets the page (size 1), the first skip=20 gets code 1004 "busy"
            // (size 2), and the retried skip=20 and any later call get an empty list.
            return asked.size() == 2 ? "{\"code\":1004,\"message\":\"busy\"}"
                    : "{\"code\":1000,\"data\":{\"group_name\":\"Owls\",\"datas\":[]}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aFailedPageIsAskedAgainAndAnEmptyPageEndsPaging() throws Exception {
        FamilyApproveListActivity activity = Robolectric.buildActivity(FamilyApproveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        scrollToBottom(list);
        // The failed second page shows its message as a toast, which is the sign the failure was
        // handled.
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        scrollToBottom(list);
        // The second scroll must ask for the same page again, making three queries in all.
        waitFor(() -> asked.size() == 3);
        idle(30);
        // After the empty page, reaching the end once more must not send a fourth query.
        scrollToBottom(list);
        idle(30);
        // The retry repeats skip=20 rather than moving on, and the empty page adds no rows.
        assertEquals(List.of("skip=0&limit=20", "skip=20&limit=20", "skip=20&limit=20"), asked);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRequestIgnoredOnItsOwnScreenShowsAsIgnoredInTheList() throws Exception {
        // Only u2 can be ignored; the handler answers success with an empty data object.
        Loopback.answer(server, "/group/member/ignore/u2", query -> "{\"code\":1000,\"data\":{}}");
        FamilyApproveListActivity activity = Robolectric.buildActivity(FamilyApproveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // Row 1 is Bo (u2), the second request in the first page.
        list.getChildAt(1).performClick();
        FamilyApproveDetailActivity detail = Screens.next(activity, FamilyApproveDetailActivity.class).get();
        detail.findViewById(R.id.id_family_ignore_all).performClick();
        // The list row is read while the detail screen is on top, so the list must pick up a
        // change made on that other screen.
        TextView status = list.getChildAt(1).findViewById(R.id.tv_approve_status);
        waitFor(() -> activity.getString(R.string.string_family_status_ignore).contentEquals(status.getText()));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_ignore).getVisibility());
    }

    /**
     * Scrolling up before scrolling down makes the list reach its end afresh each time, even when
     * it already rests at the bottom.
     */
    private static void scrollToBottom(RecyclerView list) {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    @Config(application = MainApplication.class)
    public void aRequestApprovedThroughTheServiceShowsAsApproved() throws Exception {
        List<String> accepted = new CopyOnWriteArrayList<>();
        // Records the accepted id so the test can check that exactly one accept call was made, and
        // for u1.
        Loopback.answer(server, "/group/member/accept/u1", query -> {
            accepted.add("u1");
            return "{\"code\":1000,\"data\":{}}";
        });
        // Opened through the family service rather than built directly, which is why this test
        // runs with MainApplication.
        FamilyApproveListActivity activity = Screens.open(FamilyApproveListActivity.class, host -> FamilyServiceHelper.Companion.launchFamilyApproveList(host));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.tv_approve).performClick();
        TextView status = list.getChildAt(0).findViewById(R.id.tv_approve_status);
        waitFor(() -> activity.getString(R.string.string_family_status_approve).contentEquals(status.getText()));
        assertEquals(List.of("u1"), accepted);
        // Once approved, the row's approve button is hidden as well as its status changed.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_approve).getVisibility());
    }
}
