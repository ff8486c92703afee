package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.couple.CoupleListActivityTest.shows;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleCommentListActivity;
import cybemex.couple.activity.CoupleContainerActivity;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job F4: the couple's message board starts empty; a message left from its editor is posted, the
 * editor closes and the board shows the message.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleCommentListActivityTest {

    private HttpServer server;
    private final JsonArray comments = new JsonArray();

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/couple/comment/list", query -> "{\"code\":1000,\"data\":{\"datas\":"
                + (query.contains("skip=0") ? comments : "[]") + "}}");
        Loopback.answer(server, "/couple/comment/add", body -> {
            JsonObject comment = JsonParser.parseString(body).getAsJsonObject();
            comment.add("text", comment.get("comment_txt"));
            comment.addProperty("created_at", "2026-12-16T04:00:00.000Z");
            comment.add("user_info", JsonParser.parseString("{\"name\":\"Ann\"}"));
            comments.add(comment);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aLeftMessageShowsOnTheBoard() throws Exception {
        CoupleCommentListActivity board = Screens.open(CoupleCommentListActivity.class, host -> CoupleServiceHelper.handleCoupleCommentActivity(host, new CoupleInfoResult(), "cp1", true));
        waitFor(() -> board.findViewById(R.id.placeholder).getVisibility() == View.VISIBLE);

        board.findViewById(R.id.edit_comment).performClick();
        CoupleContainerActivity editor = Screens.next(board, CoupleContainerActivity.class).get();
        ((TextView) editor.findViewById(R.id.edit_message)).setText("Happy anniversary");
        editor.findViewById(R.id.save).performClick();
        waitFor(editor::isFinishing);
        waitFor(() -> shows(board, "Happy anniversary"));
        assertEquals("cp1", comments.get(0).getAsJsonObject().get("couple_info_id").getAsString());
    }
}
