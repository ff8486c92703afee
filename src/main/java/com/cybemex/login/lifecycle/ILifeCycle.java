/*
 * Base lifecycle contract: an implementer is notified of creation and destruction, with an
 * ILifeCycle passed in.
 */
package com.cybemex.login.lifecycle;

public interface ILifeCycle {

    String TAG = "ILIfeCycle";

    void onCreated(ILifeCycle lifeCycle);

    void onDestroyed(ILifeCycle lifeCycle);

}
