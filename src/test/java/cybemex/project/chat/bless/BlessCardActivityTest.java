/*
 * Sends the web page's bless-card message to the home screen, writes words on the card screen it
 * starts, confirms the send, and checks what reached the activity operator stub. The stub records
 * only bless_commit requests. It answers success only for the expected action, event and theme, so
 * a wrong event or theme gets code 1001.
 */
package cybemex.project.chat.bless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.widget.TextView;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.union.UnifiedBridge;
import cybemex.testing.Loopback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job D6: the web page asks for a birthday bless card for a friend; the card is written and
 * committed to the server with the friend's event, the card's theme and its time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class BlessCardActivityTest {

    @Test
    public void aWrittenCardIsCommittedForTheFriendsBirthday() throws Exception {
        GlobalUserState.getGlobalState().setToken("token-me");
        List<String> commits = new ArrayList<>();
        HttpServer http = Loopback.serve("/activity/operator", query -> {
            if (query.contains("bless_commit")) {
                commits.add(query);
            }
            return query.contains("action=bless_commit&event_id=e1&theme_type=rose")
                    ? "{\"code\":1000,\"message\":\"\"}" : "{\"code\":1001,\"message\":\"no such event\"}";
        });
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Calendar at = Calendar.getInstance();
        // Only year, month, day, hour and minute are set; seconds and milliseconds keep the
        // current time's, which the minute-level send time ignores.
        at.set(2030, Calendar.MARCH, 17, 15, 5);
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_SET_BLESS_CONFIG\",\"params\":{\"bless_config\":{\"type\":\"rose\"},"
                + "\"user\":{\"user_id\":\"u7\",\"name\":\"Eve\",\"event_id\":\"e1\",\"birthday_time\":" + at.getTimeInMillis() + "}}}");
        // The bridge message makes home start the card screen, taken here as its next started
        // activity.
        BlessCardActivity card = Robolectric.buildActivity(BlessCardActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();

        ((TextView) card.findViewById(R.id.send_text)).setText("Many happy returns");
        card.findViewById(R.id.send).performClick();
        // The card is committed through the dialog's btn_sure.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(card::isFinishing);
        // Exactly one commit is expected; the recorded list is the failure message.
        assertEquals(commits.toString(), 1, commits.size());
        // The send time is the calendar time above, with month and day unpadded and the minute
        // zero-padded. The words appear with their spaces as the stub reads the query.
        assertTrue(commits.get(0), commits.get(0).contains("&words=Many happy returns&send_time_str=2030-3-17 15:05"));
        home.pause().stop().destroy();
        http.stop(0);
    }
}
