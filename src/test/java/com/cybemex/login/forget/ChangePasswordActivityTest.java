/*
 * Signs in through StubServerTest, fills both password fields with the same value and confirms,
 * then waits for the screen to close and for the server's message to show as a toast.
 */
package com.cybemex.login.forget;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.widget.TextView;

import com.cybemex.login.R;

import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job B5: a signed-in user sets a new password; the request carries the session token and the
 * screen closes with the server's word.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends StubServerTest {

    @Test
    public void theSignedInUsersPasswordChanges() throws Exception {
        // Creates the account and session that the change request needs.
        signIn("865550102", "abc123", "Cid");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_psw)).setText("xyz789");
        ((TextView) activity.findViewById(R.id.et_confirm_psw)).setText("xyz789");
        activity.findViewById(R.id.btn_confirm).performClick();
        // The toast is checked separately because it may appear after the activity starts
        // finishing.
        waitFor(activity::isFinishing);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }
}
