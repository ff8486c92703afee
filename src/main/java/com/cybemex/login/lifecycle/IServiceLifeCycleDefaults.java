/*
 * Static defaults for IServiceLifeCycle. defaultOnCreated logs the child and runs the service's
 * own judge, discarding the result. defaultJudge accepts every lifecycle, and defaultOnDestroyed
 * does nothing.
 */
package com.cybemex.login.lifecycle;

import android.util.Log;

public final class IServiceLifeCycleDefaults {

    public static void defaultOnCreated(IServiceLifeCycle lifeCycle, ILifeCycle childLifeCycle) {
        Log.d(IServiceLifeCycle.TAG, "onCreated: " + childLifeCycle);
        lifeCycle.judge(childLifeCycle);
    }

    public static boolean defaultJudge(IServiceLifeCycle lifeCycle, ILifeCycle childLifeCycle) {
        return true;
    }


    public static void defaultOnDestroyed(IServiceLifeCycle lifeCycle, ILifeCycle childLifeCycle) {

    }

}
