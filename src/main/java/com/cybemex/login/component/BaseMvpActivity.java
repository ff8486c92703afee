package com.cybemex.login.component;

import android.content.Intent;
import android.os.Bundle;

import com.cybemex.login.mvp.BaseView;

/**
 * Shows the view that generateView makes as the whole screen and passes the activity's intent
 * extras and lifecycle on to it. A subclass that returns null sets its own content.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    protected BaseView mView;

    protected abstract BaseView generateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = generateView();
        if (mView != null) {
            setContentView(mView);
            mView.initParams(getIntent().getExtras());
            mView.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mView != null) {
            mView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mView != null) {
            mView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mView != null) {
            mView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mView != null) {
            mView.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mView != null) {
            mView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            mView.onDestroy();
        }
    }
}
