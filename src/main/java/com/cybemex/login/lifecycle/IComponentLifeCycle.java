/*
 * Component lifecycle contract that redeclares ILifeCycle's two callbacks with its own TAG.
 */
package com.cybemex.login.lifecycle;

public interface IComponentLifeCycle extends ILifeCycle {

    String TAG = "IComponentLifeCycle";

    void onCreated(ILifeCycle lifeCycle);

    void onDestroyed(ILifeCycle lifeCycle);

}
