/*
 * Opens CoupleAllTaskActivity through CoupleServiceHelper, with a loopback server whose challenge
 * list is built from status and awards at each request. Its receive-task path sets status to 1 and
 * keeps the posted body in accepted. The tests find the challenge's status button in the fifth
 * list row, click it, and read accepted as JSON for the type and award types. With two awards the
 * click opens a choice dialog, whose award2 and sure buttons pick and send.
 */
package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import cybemex.couple.activity.CoupleAllTaskActivity;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job F5: the couple's challenges list the server's challenge after the daily tasks; accepting it
 * sends its type and award, and the challenge shows as taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CoupleAllTaskActivityTest {

    private HttpServer server;
    /**
     * status and awards are read on the server thread each time the list is built, hence volatile;
     * status starts at 0 and receiving sets it to 1.
     */
    private volatile int status = 0;
    /**
     * One award by default; the second test replaces it with two before the screen opens.
     */
    private volatile String awards = "{\"sub_type\":\"s1\",\"main_type\":\"m1\",\"awardName\":\"Ring\"}";
    /**
     * Null until a receive request arrives, which the second test waits on.
     */
    private volatile String accepted;

    @Before
    public void setUp() throws Exception {
        // The reply is built at request time, so a list fetched after acceptance carries status 1.
        server = Loopback.serve("/couple/challenge/get_list", query -> "{\"code\":1000,\"data\":{\"challengeDetails\":[{"
                + "\"type\":\"t1\",\"title\":\"Week\",\"name\":\"Sweet week\",\"content\":\"Talk\",\"status\":" + status
                + ",\"award\":[" + awards + "]}]}}");
        Loopback.answer(server, "/couple/challenge/receive_task", body -> {
            status = 1;
            accepted = body;
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anAcceptedChallengeShowsAsTaken() throws Exception {
        CoupleAllTaskActivity activity = Screens.open(CoupleAllTaskActivity.class, host -> CoupleServiceHelper.handleCoupleTaskActivity(host, "cp1"));
        RecyclerView list = activity.findViewById(R.id.challenge_list);
        // The row only exists once the server's list has loaded, so the test waits for the fifth
        // row and its status view.
        waitFor(() -> challengeStatus(list) != null);
        TextView button = challengeStatus(list);
        assertEquals(activity.getString(R.string.couple_challenge_accept), button.getText().toString());

        button.performClick();
        // Once the challenge is taken, the same row's button shows the restart-no string in place
        // of the accept string.
        waitFor(() -> challengeStatus(list) != null
                && activity.getString(R.string.couple_message_restart_no).contentEquals(challengeStatus(list).getText()));
        JSONObject sent = new JSONObject(accepted);
        assertEquals("t1", sent.getString("type"));
        assertEquals("s1", sent.getString("sub_type"));
        assertEquals("m1", sent.getString("main_type"));
    }

    /** With two awards to choose from, the award picked is sent with its own main type. */
    @Test
    public void theSecondAwardPickedIsSentWithItsOwnMainType() throws Exception {
        // Two award objects joined by a comma fill the award array, giving the choice dialog two
        // entries.
        awards = "{\"sub_type\":\"s1\",\"main_type\":\"m1\",\"awardName\":\"Ring\"},"
                + "{\"sub_type\":\"s2\",\"main_type\":\"m2\",\"awardName\":\"Rose\"}";
        CoupleAllTaskActivity activity = Screens.open(CoupleAllTaskActivity.class, host -> CoupleServiceHelper.handleCoupleTaskActivity(host, "cp1"));
        RecyclerView list = activity.findViewById(R.id.challenge_list);
        waitFor(() -> challengeStatus(list) != null);
        challengeStatus(list).performClick();

        Dialog choice = ShadowDialog.getLatestDialog();
        // award2 picks the second award, sub type s2 and main type m2, before sure sends it.
        choice.findViewById(R.id.award2).performClick();
        choice.findViewById(R.id.sure).performClick();
        waitFor(() -> accepted != null);
        JSONObject sent = new JSONObject(accepted);
        assertEquals("s2", sent.getString("sub_type"));
        assertEquals("m2", sent.getString("main_type"));
    }

    /** The status button of the server's challenge, the fifth row, once the list shows it. */
    private static TextView challengeStatus(RecyclerView list) {
        // Scrolling first lays out position 4, since findViewHolderForAdapterPosition gives null
        // for rows not laid out; it can still be null before the data arrives, so callers retry.
        list.scrollToPosition(4);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
        return row == null ? null : row.itemView.findViewById(R.id.status);
    }
}
