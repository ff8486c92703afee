/*
 * Drives the report dialog against a loopback HTTP server that supplies two report types and
 * records each report body it receives. The test waits for the types to be listed, picks the
 * second, types a reason and confirms. It then checks the JSON that was sent, the success toast,
 * and that the dialog has closed.
 */
package cybemex.project.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job C5: the report types come from the server; the one picked and the reason typed, without
 * its spaces, are what the report sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread appends bodies while the test thread polls
     * the list.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The token is set before the dialog is built, so it is already present when the dialog
        // makes its requests.
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/report/info", body -> "{\"code\":1000,\"data\":{\"report_types\":["
                + "{\"type\":\"abuse\",\"content\":\"Abuse\"},{\"type\":\"spam\",\"content\":\"Spam\"}]}}");
        Loopback.answer(server, "/account/report", body -> {
            reports.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        // A zero delay stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void thePickedTypeAndTheReasonAreReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportDialog dialog = new ReportDialog(activity, "u9", "Bo");
        dialog.show();
        RecyclerView types = dialog.findViewById(R.id.report_radiogroup);
        // The types arrive asynchronously, so both the adapter count and the laid-out children
        // must reach 2 before child 1 can be read.
        waitFor(() -> types.getAdapter().getItemCount() == 2 && types.getChildCount() == 2);
        TextView spam = types.getChildAt(1).findViewById(R.id.button);
        assertEquals("Spam", spam.getText().toString());
        spam.performClick();
        Loopback.idle(1);
        ((TextView) dialog.findViewById(R.id.report_detail_msg)).setText("he sends the same link all day");
        dialog.findViewById(R.id.confirm).performClick();

        waitFor(() -> !reports.isEmpty());
        JSONObject sent = new JSONObject(reports.get(0));
        assertEquals("u9", sent.getString("user_id"));
        assertEquals("spam", sent.getString("type"));
        // Every space is stripped from the typed reason: "he sends the same link all day" arrives
        // as "hesendsthesamelinkallday".
        assertEquals("hesendsthesamelinkallday", sent.getString("message"));
        // The toast is checked only after the report has reached the server, and by then the
        // dialog must have dismissed itself.
        waitFor(() -> activity.getString(R.string.game_report_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }
}
