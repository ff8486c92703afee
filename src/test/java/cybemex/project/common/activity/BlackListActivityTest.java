/*
 * Opens BlackListActivity through its Start helper against a local server that answers the
 * block-list endpoints with two users, Ann (u1) and Bo (u2). It checks both the list's rows and
 * the BlackListManager singleton that filters messages. Deleting the first row calls
 * /block/remove/, which the server records, and both the row and the filter entry must go.
 */
package cybemex.project.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.manager.BlackListManager;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job C4: the block list shows the blocked users and keeps the local filter in step; unblocking
 * one removes its row and lets its messages through again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    /**
     * Served by both /block/list/withInfo and /block/list/all, so the rows and the filter start
     * from the same two ids.
     */
    private static final String USERS = "{\"code\":1000,\"data\":{\"users\":["
            + "{\"id\":\"u1\",\"name\":\"Ann\"},{\"id\":\"u2\",\"name\":\"Bo\"}]}}";
    private HttpServer server;
    private final List<String> removed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/block/list/withInfo", query -> USERS);
        Loopback.answer(server, "/block/list/all", query -> USERS);
        // Adds one entry per removal request that reaches the server.
        Loopback.answer(server, "/block/remove/", query -> {
            removed.add("u1");
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void unblockingRemovesTheRowAndTheFilter() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BlackListActivity.Start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The activity is built from the intent Start produced, so it gets the extras a real
        // caller would pass.
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.black_list);
        BlackListManager filter = BlackListManager.getInstance();
        // The test waits until both the two rows and the filter entry for u1 are present before
        // reading either.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && filter.has("u1"));
        // Measuring and laying out the list gives it a size, so it binds row views that getChildAt
        // can return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());

        // Deleting row 0 removes Ann, whose id is u1, both on the server and from the filter.
        activity.delete(0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("u1"), removed);
        assertFalse(filter.has("u1"));
    }
}
