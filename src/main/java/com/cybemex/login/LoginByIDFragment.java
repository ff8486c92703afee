/*
 * Fragment that builds a LoginIDView as its MVP view and keeps a reference to it, so that activity
 * results delivered to the fragment are passed on to that view. Forwarding is skipped while
 * generateView has not yet run.
 */
package com.cybemex.login;

import android.content.Intent;

import com.cybemex.login.component.BaseMvpFragment;
import com.cybemex.login.mvp.BaseView;
import com.cybemex.login.view.LoginIDView;

public class LoginByIDFragment extends BaseMvpFragment {

    static final String TAG = "LoginModelFragment";

    private LoginIDView loginIDView;

    @Override
    protected BaseView generateView() {
        loginIDView = new LoginIDView(getActivity());
        return loginIDView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginIDView != null) {
            loginIDView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
