package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.cybemex.bubbleshoot.MainActivity;
import cybemex.project.MainApplication;
import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job B3: registration by phone. The SMS code checks out, the second step takes a name, and the
 * new account is signed in on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPreActivityTest extends StubServerTest {

    @Test
    public void aVerifiedPhoneRegistersAndOpensHome() throws Exception {
        RegisterPreActivity pre = Robolectric.buildActivity(RegisterPreActivity.class).setup().get();
        String phone = ((TextView) pre.findViewById(R.id.tv_phone)).getText() + "5550101";
        ((TextView) pre.findViewById(R.id.et_phone)).setText("5550101");
        pre.findViewById(R.id.btn_verify_code).performClick();
        waitFor(() -> server.smsCode(phone) != null);

        ((TextView) pre.findViewById(R.id.et_verify_code)).setText(server.smsCode(phone));
        ((TextView) pre.findViewById(R.id.et_psw)).setText("abc123");
        ((TextView) pre.findViewById(R.id.et_confirm_psw)).setText("abc123");
        pre.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        Intent next = shadowOf(pre).getNextStartedActivity();

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((TextView) register.findViewById(R.id.et_name)).setText("Bea");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bea", MainApplication.get().userBean.getName());
    }
}
