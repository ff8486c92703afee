package com.cybemex.login.view;

import android.content.Intent;

/**
 * Host lifecycle calls that an activity or fragment passes on to the view it shows.
 */
public interface IViewLifeCycle {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
