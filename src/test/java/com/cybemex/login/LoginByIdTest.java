/*
 * Runs the user id login against the stub server from StubServerTest, driving LoginActivity
 * through its views and waiting on side effects. The first test fails once, then logs in with a
 * deep link waiting in the intent, and checks what is started and what is stored in SP. The second
 * swaps in a local server that refuses the captcha setting. The third stores a declined agreement
 * before the activity is built.
 */
package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.lib_tools.view.LoadingDialog;
import com.cybemex.login.event.LoginEvent;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.testing.Loopback;
import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job B1: user id login. After a wrong password the server asks for a captcha check; the login
 * that carries its answer opens the home screen, with the link that waited for a login, and
 * remembers the id. A captcha setting that the server cannot give ends the login with its message.
 * An agreement declined before the app restarts still stops the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByIdTest extends StubServerTest {
    @Test
    public void loginAfterTheCaptchaCheckOpensHome() throws Exception {
        // addAccount returns the numeric id that the id form expects.
        String uid = String.valueOf(server.addAccount("865550100", "abc123", "Ann"));
        // The link is wrapped in a JSON message, and the message is URL-encoded into the intent's
        // data for the activity to carry past the login.
        String link = "https://app.example?action=showGroupInfo&type=1&group_id=g9&needLogin=true";
        String message = "{\"type\":\"app_goto\",\"value\":{\"url\":\"" + link + "\"}}";
        Intent intent = new Intent(MainApplication.get(), LoginActivity.class).putExtra("LOGIN_WAY", 4097)
                .setData(Uri.parse("bubble://open?message=" + Uri.encode(message)));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The id field is not there right after setup, so the test waits for it.
        waitFor(() -> activity.findViewById(R.id.et_id) != null);
        ((TextView) activity.findViewById(R.id.et_id)).setText(uid);

        // Seeds a saved password so that clearing it can be seen.
        SP.get().store(LoginEvent.LOGIN_PASSWORD, "old");
        ((TextView) activity.findViewById(R.id.et_psw)).setText("abc124");
        activity.findViewById(R.id.btn_login).performClick();
        // The saved password becoming empty marks the wrong-password reply as handled.
        waitFor(() -> "".equals(SP.get().get(LoginEvent.LOGIN_PASSWORD)));

        ((TextView) activity.findViewById(R.id.et_psw)).setText("abc123");
        activity.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity only looks, and the next line takes the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the inner link alone, not the whole message.
        assertEquals(link, home.getStringExtra("PARAMS_ACTIVITY_APP_GO"));
        assertEquals(uid, SP.get().get(LoginEvent.LOGIN_ID));
        // The way is stored as the string LOGIN_1, not as the number from the intent.
        assertEquals("LOGIN_1", SP.get().get(LoginEvent.LOGIN_WAY));
    }

    @Test
    public void aCaptchaSettingThatFailsEndsTheLoginWithItsMessage() throws Exception {
        String uid = String.valueOf(server.addAccount("865550102", "abc123", "Ann"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(MainApplication.get(), LoginActivity.class).putExtra("LOGIN_WAY", 4097)).setup().get();
        waitFor(() -> activity.findViewById(R.id.et_id) != null);
        ((TextView) activity.findViewById(R.id.et_id)).setText(uid);
        ((TextView) activity.findViewById(R.id.et_psw)).setText("abc123");

        // the server cannot give its captcha setting: the login ends with its message, and the spinner goes
        HttpServer busy = Loopback.serve("/captcha/api", query -> "{\"code\":1001,\"message\":\"Captcha setting unavailable\"}");
        // The finally block stops the local server even if an assertion fails, so it cannot answer
        // later tests.
        try {
            activity.findViewById(R.id.btn_login).performClick();
            waitFor(() -> "Captcha setting unavailable".equals(ShadowToast.getTextOfLatestToast()));
            // The last dialog shown is the loading spinner, and the next line checks it has been
            // dismissed.
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            busy.stop(0);
        }
    }

    @Test
    public void aProtocolDeclinedBeforeARestartStillStopsTheLogin() throws Exception {
        // Stored before the activity is built, so the activity starts as it would after a restart
        // with the choice already saved.
        LogicUtils.storeProtocol(false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(MainApplication.get(), LoginActivity.class).putExtra("LOGIN_WAY", 4097)).setup().get();
        // The checkbox reflects the stored refusal.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_login_protocol)).isChecked());
        // The toast appears without a tap on login.
        waitFor(() -> activity.getString(R.string.str_read_and_agree_login_protocol).equals(ShadowToast.getTextOfLatestToast()));
    }
}
