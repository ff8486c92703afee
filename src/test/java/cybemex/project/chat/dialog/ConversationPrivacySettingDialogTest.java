/*
 * Drives ConversationPrivacySettingDialog against a local HTTP server that answers /user/info and
 * /user/updatePrivacy, and checks the update the dialog sends and how it behaves when the server
 * refuses it. The server's handlers run on their own thread and write to a copy-on-write list,
 * while a volatile flag set by the test decides their answer. waitFor polls until the dialog has
 * acted. The user id set before each test is the one the /user/info handler looks for.
 */
package cybemex.project.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.widget.RadioButton;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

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
 * Job C7: the chat privacy choice starts from the user's stored setting, and turning strangers'
 * chats off clears only that flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPrivacySettingDialogTest {
    private HttpServer server;
    /**
     * Each /user/updatePrivacy request text in arrival order; the second test reads index 1 for
     * the retried change.
     */
    private final List<String> updates = new CopyOnWriteArrayList<>();
    /**
     * Read on the server thread at every update, so a change made by the test applies to the next
     * confirm.
     */
    private volatile boolean refused;

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        // Only a body naming user "me" gets the stored privacy state 65; any other id gets code
        // 1020.
        server = Loopback.serve("/user/info", body -> body.contains("\"user_id\":\"me\"")
                ? "{\"code\":1000,\"data\":{\"id\":\"me\",\"privacy\":{\"state\":65}}}"
                : "{\"code\":1020,\"message\":\"who\"}");
        Loopback.answer(server, "/user/updatePrivacy", query -> {
            updates.add(query);
            // With refused set, the answer carries code 1020 and the text the second test waits
            // for in the toast.
            return refused ? "{\"code\":1020,\"message\":\"Try again later\"}" : "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void turningStrangersOffKeepsTheOtherFlags() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationPrivacySettingDialog dialog = new ConversationPrivacySettingDialog(activity);
        dialog.show();
        RadioButton everyone = dialog.findViewById(R.id.radio1);
        RadioButton friends = dialog.findViewById(R.id.radio2);
        // The choices are waited on until enabled, which the test takes as the sign that the
        // stored setting has been loaded.
        waitFor(everyone::isEnabled);
        assertTrue(everyone.isChecked());

        friends.performClick();
        dialog.findViewById(R.id.button1).performClick();
        waitFor(() -> !updates.isEmpty());
        // From the stored 65, choosing friends sends state=1: the bit worth 64 is cleared and the
        // bit worth 1 is kept.
        assertEquals("state=1", updates.get(0));
    }

    /** C7: a change the server refuses keeps the dialog open with the reason, so confirming again applies it. */
    @Test
    public void aRefusedChangeKeepsTheDialogOpenToTryAgain() throws Exception {
        refused = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationPrivacySettingDialog dialog = new ConversationPrivacySettingDialog(activity);
        dialog.show();
        RadioButton friends = dialog.findViewById(R.id.radio2);
        waitFor(friends::isEnabled);

        friends.performClick();
        dialog.findViewById(R.id.button1).performClick();
        // The refusal's message is shown as a toast, so waiting on it marks the moment the first
        // update has been answered.
        waitFor(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        refused = false;
        // Confirming again without touching the choices sends the same state, and the dialog
        // closes once the server accepts it.
        dialog.findViewById(R.id.button1).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("state=1", updates.get(1));
    }
}
