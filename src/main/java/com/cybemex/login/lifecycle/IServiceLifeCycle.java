/*
 * Service-side lifecycle contract that adds an abstract judge check to the component callbacks.
 */
package com.cybemex.login.lifecycle;

public interface IServiceLifeCycle extends IComponentLifeCycle {

    String TAG = "IServiceLifeCycle";

    void onCreated(ILifeCycle lifeCycle);

    void onDestroyed(ILifeCycle lifeCycle);

    boolean judge(ILifeCycle lifeCycle);

}
