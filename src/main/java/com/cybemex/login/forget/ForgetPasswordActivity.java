/*
 * Hosts the password-reset screen: the base activity takes the view built by generateView, and
 * Launch opens the activity from any context.
 */
package com.cybemex.login.forget;

import android.content.Context;
import android.content.Intent;

import com.cybemex.login.component.BaseMvpActivity;
import com.cybemex.login.mvp.BaseView;

/**
 * Resets a forgotten password with an SMS code.
 */
public class ForgetPasswordActivity extends BaseMvpActivity {

    @Override
    protected BaseView generateView() {
        // A new view is built for each activity instance, bound to this activity.
        return new ForgetPasswordView(this);
    }

    /**
     * Adds no flags, so a launch from a non-activity context must already be allowed to start
     * activities.
     */
    public static void Launch(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }
}
