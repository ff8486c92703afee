/*
 * Fragment that creates a LoginPhoneView as its MVP view and holds onto it, so that activity
 * results the fragment receives are forwarded to that view. Nothing is forwarded until
 * generateView has produced the view.
 */
package com.cybemex.login;

import android.content.Intent;

import com.cybemex.login.component.BaseMvpFragment;
import com.cybemex.login.mvp.BaseView;
import com.cybemex.login.view.LoginPhoneView;

public class LoginByPhoneFragment extends BaseMvpFragment {
    public static final String TAG = "LoginByPhoneFragment";
    private LoginPhoneView loginPhoneView;

    @Override
    protected BaseView generateView() {
        loginPhoneView = new LoginPhoneView(getActivity());
        return loginPhoneView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginPhoneView != null) {
            loginPhoneView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
