package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.widget.TextView;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.login.forget.ForgetPasswordActivity;

import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job B4: a forgotten password is reset with an SMS code. A missing code is refused before
 * anything is sent, a wrong one comes back from the server and keeps the form open, the right one
 * signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends StubServerTest {
    @Test
    public void resetsWithTheRightCodeOnly() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        String phone = text(activity, R.id.tv_phone) + "5550100";
        server.addAccount(phone, "abc123", "Ann");
        ((TextView) activity.findViewById(R.id.et_phone)).setText("5550100");
        activity.findViewById(R.id.btn_verify_code).performClick();
        waitFor(() -> server.smsCode(phone) != null);

        ((TextView) activity.findViewById(R.id.et_psw)).setText("newpass1");
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> activity.getString(R.string.str_please_input_verification_code).equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.et_verify_code)).setText(server.smsCode(phone).equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // the button comes back once the reply is handled, just after its text is queued
        waitFor(() -> activity.findViewById(R.id.btn_next).isClickable());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.et_verify_code)).setText(server.smsCode(phone));
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(ForgetPasswordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
