/*
 * Static default ILifeCycle callbacks. Each only writes a debug log naming the child lifecycle
 * under ILifeCycle.TAG and ignores its first argument.
 */
package com.cybemex.login.lifecycle;

import android.util.Log;

public final class ILifeCycleDefaults {

    public static void defaultOnCreated(ILifeCycle lifeCycle, ILifeCycle childLifeCycle) {
        Log.d(ILifeCycle.TAG, "onCreate: " + childLifeCycle);
    }

    public static void defaultOnDestroyed(ILifeCycle lifeCycle, ILifeCycle childLifeCycle) {
        Log.d(ILifeCycle.TAG, "onCreate: " + childLifeCycle);
    }

}
