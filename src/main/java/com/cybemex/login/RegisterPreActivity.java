package com.cybemex.login;

import android.content.Context;
import android.content.Intent;

import com.cybemex.login.component.BaseMvpActivity;
import com.cybemex.login.mvp.BaseView;
import com.cybemex.login.register.RegisterPreView;

/**
 * First step of registration: phone number, SMS code and password.
 */
public class RegisterPreActivity extends BaseMvpActivity {

    @Override
    protected BaseView generateView() {
        return new RegisterPreView(this);
    }

    public static void Launch(Context context) {
        context.startActivity(new Intent(context, RegisterPreActivity.class));
    }
}
