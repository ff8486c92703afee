package com.cybemex.login.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cybemex.login.mvp.BaseView;

/**
 * Shows the view that generateView makes and passes the fragment's arguments and lifecycle on to
 * it.
 */
public abstract class BaseMvpFragment extends Fragment {

    protected BaseView mView;

    protected abstract BaseView generateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = generateView();
        mView.initParams(getArguments());
        mView.onCreate();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mView != null) {
            mView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView.onDestroy();
    }
}
