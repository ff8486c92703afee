/*
 * Opens the couple message board through CoupleServiceHelper against a loopback server for the
 * comment list and, per test, its add or remove paths, with the comments array as the server's
 * store. The default list returns the array for skip=0 and an empty array for any other page. The
 * add handler stores each posted comment with the fields a listed one has. Paging tests stop that
 * server and start one that records or slices by skip. Each opened board is kept so tearDown can
 * destroy it before stopping the server.
 */
package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.couple.CoupleListActivityTest.shows;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleCommentListActivity;
import cybemex.couple.activity.CoupleContainerActivity;
import cybemex.couple.fragment.CoupleCommentListFragment;
import cybemex.couple.model.CoupleCommentListItem;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job F4: the couple's message board starts empty; a message left from its editor is posted, the
 * editor closes and the board shows the message. A next page that fails is asked for again; the
 * page loaded after a delete starts at the comment that followed the held ones; a next page is
 * added to the list as inserted rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleCommentListActivityTest {

    private HttpServer server;
    /**
     * Set by openBoard and destroyed in tearDown, so every test must open a board through
     * openBoard.
     */
    private ActivityController<CoupleCommentListActivity> opened;
    /**
     * The server-side store: list handlers read it, add and remove handlers change it, and tests
     * fill it before opening the board.
     */
    private final JsonArray comments = new JsonArray();

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/couple/comment/list", query -> "{\"code\":1000,\"data\":{\"datas\":"
                + (query.contains("skip=0") ? comments : "[]") + "}}");
        Loopback.answer(server, "/couple/comment/add", body -> {
            JsonObject comment = JsonParser.parseString(body).getAsJsonObject();
            // Copies comment_txt into text and adds a creation time and user info before storing,
            // so the posted comment lists like the others.
            comment.add("text", comment.get("comment_txt"));
            comment.addProperty("created_at", "2026-12-16T04:00:00.000Z");
            comment.add("user_info", JsonParser.parseString("{\"name\":\"Ann\"}"));
            comments.add(comment);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        // a board left open would still take the next test's delete and next-page events
        opened.pause().stop().destroy();
        server.stop(0);
    }

    private CoupleCommentListActivity openBoard() {
        // Opened with an empty couple info and couple id cp1; that id reaches the posted comment
        // as couple_info_id.
        opened = Screens.launch(CoupleCommentListActivity.class, host -> CoupleServiceHelper.handleCoupleCommentActivity(host, new CoupleInfoResult(), "cp1", true));
        return opened.get();
    }

    @Test
    public void aLeftMessageShowsOnTheBoard() throws Exception {
        CoupleCommentListActivity board = openBoard();
        // The placeholder turns visible once the empty first page has loaded.
        waitFor(() -> board.findViewById(R.id.placeholder).getVisibility() == View.VISIBLE);

        board.findViewById(R.id.edit_comment).performClick();
        // The editor is built from the CoupleContainerActivity Intent the board started.
        CoupleContainerActivity editor = Screens.next(board, CoupleContainerActivity.class).get();
        ((TextView) editor.findViewById(R.id.edit_message)).setText("Happy anniversary");
        editor.findViewById(R.id.save).performClick();
        waitFor(editor::isFinishing);
        // After the editor finishes, the board must show the message once its list holds the
        // stored comment.
        waitFor(() -> shows(board, "Happy anniversary"));
        assertEquals("cp1", comments.get(0).getAsJsonObject().get("couple_info_id").getAsString());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        // Twenty comments fill the first page exactly, so reaching the last row asks for skip=20.
        for (int i = 1; i <= 20; i++) {
            comments.add(JsonParser.parseString("{\"text\":\"C" + i + "\",\"created_at\":\"2026-12-16T04:00:00.000Z\",\"user_info\":{\"name\":\"Ann\"}}"));
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        server.stop(0);
        server = Loopback.serve("/couple/comment/list", query -> {
            // Takes the digits after skip=, so a query holding skip=20 gives 20; a query without
            // skip= stays whole and gets the empty page.
            String skip = query.replaceAll(".*skip=(\\d+).*", "$1");
            asked.add(skip);
            // The skip 20 request fails only when its first entry in asked is also the last: the
            // first 20 sits at index 1 with size 2, so it fails; a second 20 makes size 3 while
            // indexOf stays 1, so it succeeds.
            if (skip.equals("20") && asked.indexOf("20") == asked.size() - 1) {
                return "{\"code\":1001,\"message\":\"Busy\"}";
            }
            return "{\"code\":1000,\"data\":{\"datas\":" + (skip.equals("0") ? comments : "[]") + "}}";
        });
        CoupleCommentListActivity board = openBoard();
        waitFor(() -> shows(board, "C1"));

        // the first scroll to the list's end asks for the next page, which fails; the next scroll asks again
        RecyclerView list = board.findViewById(R.id.couple_recycler);
        list.smoothScrollToPosition(19);
        // Two entries are the first load at skip 0 and the failed request for skip 20.
        waitFor(() -> asked.size() == 2);
        idle(2);
        // Scrolling back to the top between the two smooth scrolls makes the second one reach the
        // end anew.
        list.scrollToPosition(0);
        idle(2);
        list.smoothScrollToPosition(19);
        waitFor(() -> asked.size() == 3);
        // The failed page is asked for again at the same skip, not skipped past.
        assertEquals(List.of("0", "20", "20"), asked);
    }

    @Test
    public void theCommentAfterADeletedOneIsLoaded() throws Exception {
        // Twenty-one comments with ids c1 to c21: a page from skip 0 holds C1 to C20, and one from
        // skip 20 holds C21 alone.
        for (int i = 1; i <= 21; i++) {
            comments.add(JsonParser.parseString("{\"_id\":\"c" + i + "\",\"text\":\"C" + i + "\",\"created_at\":\"2026-12-16T04:00:00.000Z\",\"user_info\":{\"name\":\"Ann\"}}"));
        }
        server.stop(0);
        server = Loopback.serve("/couple/comment/list", query -> {
            int skip = Integer.parseInt(query.replaceAll(".*skip=(\\d+).*", "$1"));
            JsonArray page = new JsonArray();
            // The reply is the slice from skip, at most twenty long; after C1 is removed the store
            // holds C2 to C21, so only skip 19 returns C21 and skip 20 returns nothing.
            for (int i = skip; i < Math.min(skip + 20, comments.size()); i++) {
                page.add(comments.get(i));
            }
            return "{\"code\":1000,\"data\":{\"datas\":" + page + "}}";
        });
        Loopback.answer(server, "/couple/comment/couple_remove", body -> {
            // Removes the stored comment whose _id equals the posted comment_id.
            String id = JsonParser.parseString(body).getAsJsonObject().get("comment_id").getAsString();
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getAsJsonObject().get("_id").getAsString().equals(id)) {
                    comments.remove(i);
                }
            }
            return "{\"code\":1000,\"data\":{}}";
        });
        CoupleCommentListActivity board = openBoard();
        waitFor(() -> shows(board, "C1"));

        // deleting the first of the twenty shown loads the next page, which holds C21 alone
        RecyclerView list = board.findViewById(R.id.couple_recycler);
        // Clicks delete on row 0, which holds C1 and is laid out since it is on screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_user_delete).performClick();
        List<CoupleCommentListItem> held = ((CoupleCommentListFragment.Adapter) list.getAdapter()).getDataItemList();
        // Twenty items starting at C2 mean C1 was dropped and one more item came from the next
        // page.
        waitFor(() -> "C2".equals(held.get(0).text) && held.size() == 20);
        assertEquals("C21", held.get(19).text);
    }

    @Test
    public void aNextPageIsInsertedAfterTheHeldComments() throws Exception {
        for (int i = 1; i <= 20; i++) {
            comments.add(JsonParser.parseString("{\"text\":\"C" + i + "\",\"created_at\":\"2026-12-16T04:00:00.000Z\",\"user_info\":{\"name\":\"Ann\"}}"));
        }
        server.stop(0);
        // Any page other than skip=0 returns one comment, C21, so the list grows from 20 to 21
        // items.
        server = Loopback.serve("/couple/comment/list", query -> "{\"code\":1000,\"data\":{\"datas\":"
                + (query.contains("skip=0") ? comments : "[{\"text\":\"C21\",\"created_at\":\"2026-12-16T04:00:00.000Z\"}]") + "}}");
        CoupleCommentListActivity board = openBoard();
        waitFor(() -> shows(board, "C1"));
        RecyclerView list = board.findViewById(R.id.couple_recycler);
        List<String> inserted = new CopyOnWriteArrayList<>();
        // Registered after the first page shows, so it records only the changes that follow.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        list.smoothScrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // The single insert recorded is one item at position 20, right after the twenty held
        // comments.
        assertEquals(List.of("20+1"), inserted);
    }
}
