/*
 * Checks the input rules in CheckUtils, where each check returns a CheckResult whose valid() says
 * whether the input passes and whose error() gives the message. Expected messages are read from
 * the app's string resources, so they stay right in any language the resources are in.
 */
package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.cybemex.login.exception.CheckResult;
import com.garteria.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The input rules that login, registration and the password reset check before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUtilsTest {

    /**
     * Application context used to resolve the expected error strings.
     */
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // Runs before every test, so each test starts with Environment already given the
        // application context.
        Environment.SetUpContext(context);
    }

    @Test
    public void phoneAndCodeOnlyNeedToBeGiven() {
        CheckResult noPhone = CheckUtils.checkPhone("");
        assertFalse(noPhone.valid());
        assertEquals(context.getString(R.string.str_please_input_phone), noPhone.error());
        // Only an empty phone is refused here; no number format is checked by this test.
        assertTrue(CheckUtils.checkPhone("13800000000").valid());
        // A null code is refused rather than throwing.
        assertFalse(CheckUtils.checkCode(null).valid());
        assertTrue(CheckUtils.checkCode("042317").valid());
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertEquals(context.getString(R.string.str_please_input_password), CheckUtils.checkPassword("").error());
        // Five characters is one short of the minimum.
        assertFalse(CheckUtils.checkPassword("abc12").valid());
        assertTrue(CheckUtils.checkPassword("abc123").valid());
        // Sixteen characters is the longest accepted.
        assertTrue(CheckUtils.checkPassword("abcdefgh12345678").valid());
        // Seventeen characters is refused.
        assertFalse(CheckUtils.checkPassword("abcdefgh123456789").valid());
        // Eight characters is a valid length, so the underscore alone makes it fail, with the
        // invalid-password message.
        CheckResult symbol = CheckUtils.checkPassword("abc_1234");
        assertFalse(symbol.valid());
        assertEquals(context.getString(R.string.str_password_invalid), symbol.error());
    }

    @Test
    public void confirmationMustBeGivenAndMatch() {
        // An empty confirmation is refused by checkPassword2.
        assertFalse(CheckUtils.checkPassword2("").valid());
        // The two values differ only in the last character, and that is enough to refuse.
        assertFalse(CheckUtils.checkConfirm("abc123", "abc124").valid());
        assertTrue(CheckUtils.checkConfirm("abc123", "abc123").valid());
    }
}
