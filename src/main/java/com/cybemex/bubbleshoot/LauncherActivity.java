package com.cybemex.bubbleshoot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybemex.login.LoginActivity;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.bean.UserBean;
import cybemex.project.common.activity.BasicActivity;

/**
 * The launcher entry. A saved user with a token goes straight to the home screen, anyone else to
 * the login screen. Push and deep-link extras (app_goto, google.message_id, code) and the data
 * URI go along either way.
 */
public class LauncherActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBean userBean = LogicUtils.getUserData();
        if (userBean != null && !TextUtils.isEmpty(userBean.token())) {
            MainApplication.get().refreshUserData(userBean);
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.setData(getIntent().getData());
            startActivity(intent);
        } else {
            LoginActivity.Launch(this);
        }
        finish();
    }
}
