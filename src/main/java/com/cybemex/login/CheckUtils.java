/*
 * Validates login and registration form input, returning a CheckResult that either passes or fails
 * with a localized message from MessageUtils. Each static check stands alone, so callers choose
 * which checks to run and in what order.
 */
package com.cybemex.login;

import android.text.TextUtils;

import com.cybemex.login.exception.CheckResult;

import cybemex.project.common.utils.MessageUtils;

/**
 * 检测
 */

public class CheckUtils {

    public static CheckResult checkPhone(String info) {
        if (TextUtils.isEmpty(info)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_please_input_phone));
        } else {
            return new CheckResult(true);
        }
    }

    public static CheckResult checkUID(String id) {
        if (TextUtils.isEmpty(id)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_please_input_uid));
        } else {
            return new CheckResult(true);
        }
    }

    public static CheckResult checkPassword(String info) {
        if (TextUtils.isEmpty(info)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_please_input_password));
        }
        // The length bounds are inclusive: 6 to 16 characters. For example, "abc12" (5 characters)
        // fails, and "abc123" (6 characters) passes.
        boolean max = info.length() >= 6 && info.length() <= 16;
        // Only ASCII letters and digits are allowed, so "abc12!" fails. The empty case never
        // reaches this line because it was rejected above.
        boolean regCharacter = info.matches("^[a-zA-Z0-9]*$");
        if ((!max) || (!regCharacter)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_password_invalid));
        } else {
            return new CheckResult(true);
        }
    }

    /**
     * This only requires the confirmation field to be non-empty. Whether it matches the first
     * password is left to checkConfirm.
     */
    public static CheckResult checkPassword2(String info) {
        if (TextUtils.isEmpty(info)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_please_confirm_password));
        } else {
            return new CheckResult(true);
        }
    }

    public static CheckResult checkCode(String info) {
        if (TextUtils.isEmpty(info)) {
            return new CheckResult(false, MessageUtils.getString(R.string.str_please_input_verification_code));
        } else {
            return new CheckResult(true);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two null inputs pass this check.
     */
    public static CheckResult checkConfirm(String info1, String info2) {
        if (TextUtils.equals(info1, info2)) {
            return new CheckResult(true);
        } else {
            return new CheckResult(false, MessageUtils.getString(R.string.str_password_not_same));
        }
    }

}
