/*
 * Activity-side lifecycle callbacks whose default bodies only write debug logs under this
 * interface's TAG. onCreated also calls judge, which tells whether the lifecycle is a
 * BaseActivity, but the boolean is discarded there. The start, resume, pause and stop hooks take
 * an Activity rather than an ILifeCycle.
 */
package com.cybemex.login.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.cybemex.login.component.BaseActivity;

public interface IActivityLifeCycle extends IComponentLifeCycle {

    String TAG = "IActivityLifeCycle";

    @Override
    default void onCreated(ILifeCycle lifeCycle) {
        Log.d(TAG, "onActivityCreated: " + lifeCycle);
        judge(lifeCycle);
    }

    @Override
    default void onDestroyed(ILifeCycle lifeCycle) {
        Log.d(TAG, "onActivityDestroyed: " + lifeCycle);
    }

    default void onStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity);
    }

    default void onResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity);
    }

    default void onPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity);
    }

    default void onStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity);
    }

    default boolean judge(ILifeCycle lifeCycle) {
        return lifeCycle instanceof BaseActivity;
    }

}
