/*
 * Checks that tapping an emotion group's tab sends a mark-as-seen request to a local HTTP server,
 * and that a refused reply leaves the group's new badge visible and the global emotion list
 * untouched. The test starts the server, installs a known EmotionList, lays the adapter out as a
 * single row in a real activity, clicks the tab, waits for the request and only then asserts.
 */
package cybemex.project.voice.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.EmotionList;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.testing.Loopback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job K2: a tap on an emotion group's tab in the whisper room's emotion panel marks the group as
 * seen on the server; when the server refuses, the group keeps its "new" badge and the user's
 * emotion list stays.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionPopTabIconAdapterTest {

    @Test
    public void aRefusedMarkAsSeenKeepsTheBadgeAndTheEmotionList() throws Exception {
        // Set on the server's thread when the request arrives, so the test knows the click reached
        // the network before it checks the screen.
        AtomicBoolean asked = new AtomicBoolean();
        HttpServer server = Loopback.serve("/emoticon/set", body -> {
            asked.set(true);
            return "{\"code\":1001,\"message\":\"Busy\",\"data\":null}";
        });
        try {
            EmotionList mine = new EmotionList();
            // The test keeps this reference so assertSame can show that the refused reply did not
            // replace the user's list.
            GlobalUserState.INSTANCE.setEmotions(mine);
            EmotionManiFest.Emotion group = new EmotionManiFest.Emotion();
            group.group = 3;
            // The group starts as new, so its badge should be visible and must stay that way.
            group.newType = true;
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView tabs = new RecyclerView(host);
            tabs.setLayoutManager(new LinearLayoutManager(host));
            EmotionPopTabIconAdapter adapter = new EmotionPopTabIconAdapter(host, List.of(group));
            adapter.setOnClickItemListener(index -> { });
            tabs.setAdapter(adapter);
            host.setContentView(tabs);
            // The row exists only after a layout pass, so getChildAt(0) would be null without this
            // wait.
            waitFor(() -> tabs.getChildCount() == 1);

            tabs.getChildAt(0).findViewById(R.id.image_btn).performClick();
            waitFor(asked::get);
            // The request having arrived does not mean its reply was handled, so this idles
            // further before the badge is checked.
            idle(10);
            assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.tab_icon_new).getVisibility());
            assertSame(mine, GlobalUserState.INSTANCE.getEmotions());
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop(0);
        }
    }
}
