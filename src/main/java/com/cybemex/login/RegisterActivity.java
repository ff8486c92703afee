package com.cybemex.login;

import android.content.Context;
import android.content.Intent;

import com.cybemex.login.component.BaseMvpActivity;
import com.cybemex.login.mvp.BaseView;
import com.cybemex.login.register.RegisterRequest;
import com.cybemex.login.register.RegisterView;

/**
 * Second step of registration: name, gender and avatar, added to the request of the first step.
 */
public class RegisterActivity extends BaseMvpActivity {

    private static final String REGISTER_REQUEST = "REGISTER_REQUEST";

    @Override
    protected BaseView generateView() {
        RegisterView registerView = new RegisterView(this);
        registerView.inflateData((RegisterRequest) getIntent().getSerializableExtra(REGISTER_REQUEST));
        return registerView;
    }

    public static void Launch(Context context, RegisterRequest request) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(REGISTER_REQUEST, request);
        context.startActivity(intent);
    }
}
