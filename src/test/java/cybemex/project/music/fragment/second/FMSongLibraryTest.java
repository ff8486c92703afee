/*
 * Tests the upload-song fragment against a local HTTP server. The set-up handlers for the paging
 * and share-setting paths record every request body in `asked`, in arrival order, and the tests
 * count and read that list to check what the fragment sent. Every page answer holds the same
 * single private song, except that the first request for page 2 fails. One test checks that a
 * failed load-more is retried for the same page; the other checks the listed row and that choosing
 * public posts the share body and re-tags the row.
 */
package cybemex.project.music.fragment.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job I4: the FM song library lists my uploaded songs page by page; a song made public through its
 * menu is sent to the server and shown public.
 */
@RunWith(RobolectricTestRunner.class)
public class FMSongLibraryTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown, so no handler outlives its
     * test.
     */
    private HttpServer server;
    /**
     * The handlers add to it on the server's threads while the test thread polls it, hence a
     * thread-safe list; its indexes follow arrival order across both paths.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/fm/song/paging", body -> {
            asked.add(body);
            // the second page fails the first time it is asked for
            if (body.contains("\"page\":2") && asked.stream().filter(b -> b.contains("\"page\":2")).count() == 1) {
                return "{\"code\":5000,\"message\":\"busy\"}";
            }
            // A total of 1 with one doc and share status false, which the row shows with the
            // private tag.
            return "{\"code\":1000,\"data\":{\"total\":1,\"docs\":[{\"_id\":\"s1\",\"id\":\"s1\",\"song_name\":\"Rain\","
                    + "\"play_url\":\"http://127.0.0.1:9/rain.mp3\",\"share\":{\"status\":false}}]}}";
        });
        // Shares the same list, so in the second test index 0 is the page request and index 1 the
        // share request.
        Loopback.answer(server, "/fm/song/share/set", body -> {
            asked.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MusicSecondUploadFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.list_music);
        SwipeRefreshLayout refreshing = activity.findViewById(R.id.sl_swipe);
        // Waiting until refreshing stops makes sure the first load has ended before load-more is
        // clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && !refreshing.isRefreshing());
        activity.findViewById(R.id.tv_load_more).performClick();
        // A size of 2 means the page-2 request was made and answered with the failure.
        waitFor(() -> asked.size() == 2 && !refreshing.isRefreshing());
        activity.findViewById(R.id.tv_load_more).performClick();
        waitFor(() -> asked.size() == 3);
        // The third request asks for page 2 again, so the failed page was not counted as loaded.
        assertTrue(asked.get(2).contains("\"page\":2"));
    }

    @Test
    public void mySongsAreListedAndOneIsMadePublic() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MusicSecondUploadFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.list_music);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(asked.get(0).contains("\"page\":1"));
        idle(5);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Rain", ((TextView) row.itemView.findViewById(R.id.tv_music_name)).getText().toString());
        TextView status = row.itemView.findViewById(R.id.song_status_tag);
        assertEquals(activity.getString(R.string.str_fm_change_song_private), status.getText().toString());

        row.itemView.findViewById(R.id.iv_song_ellipsis).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_public).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(() -> asked.size() == 2);
        // The share request body is compared as an exact string, key order included.
        assertEquals("{\"id\":\"s1\",\"share_status\":true}", asked.get(1));
        // Polled because the tag changes only after the share reply; the row's holder is looked up
        // again on each poll.
        waitFor(() -> activity.getString(R.string.str_fm_change_song_public).contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.song_status_tag)).getText()));
    }
}
