/*
 * Runs the phone login against the stub server in two tries on one LoginActivity: a wrong
 * password, then the right one. Between the tries it checks the server's message, that the screen
 * stays open and that SP's saved password is emptied; after the second, that home is started and
 * the password is saved.
 */
package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.login.event.LoginEvent;

import cybemex.project.MainApplication;
import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job B2: phone login. A wrong password comes back as the server's message and drops the saved
 * password; the right one opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneTest extends StubServerTest {
    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensHome() throws Exception {
        // A different LOGIN_WAY value from the id login, which brings up the phone form that the
        // next line waits for.
        Intent intent = new Intent(MainApplication.get(), LoginActivity.class).putExtra("LOGIN_WAY", 4098);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.et_phone) != null);
        // The account's phone is the dial code the form shows plus the local number, so it matches
        // whatever country the form picked.
        String phone = ((TextView) activity.findViewById(R.id.tv_phone)).getText() + "5550100";
        server.addAccount(phone, "abc123", "Ann");
        // Seeds a saved password so that clearing it can be seen.
        SP.get().store(LoginEvent.LOGIN_PASSWORD, "old");
        ((TextView) activity.findViewById(R.id.et_phone)).setText("5550100");

        ((TextView) activity.findViewById(R.id.et_psw)).setText("abc124");
        activity.findViewById(R.id.btn_login).performClick();
        // The toast text comes from the stub server's reply.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A failed login clears the saved password.
        assertEquals("", SP.get().get(LoginEvent.LOGIN_PASSWORD));

        ((TextView) activity.findViewById(R.id.et_psw)).setText("abc123");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login saves the password that was typed.
        assertEquals("abc123", SP.get().get(LoginEvent.LOGIN_PASSWORD));
    }
}
