/*
 * Static default bodies for IComponentLifeCycle callbacks. Both methods are empty, so calling them
 * has no effect.
 */
package com.cybemex.login.lifecycle;

public final class IComponentLifeCycleDefaults {
    public static void defaultOnCreated(IComponentLifeCycle lifeCycle, ILifeCycle childLifeCycle) {

    }

    public static void defaultOnDestroyed(IComponentLifeCycle lifeCycle, ILifeCycle childLifeCycle) {

    }
}
