/*
 * Records whether the floating window is active and which user to restore. StartService sets it
 * active, StopService clears both, and destroyInner stores the user while it is active.
 */
package cybemex.project.common.floatwindow;

import android.content.Context;

import cybemex.project.common.floatwindow.model.FloatUser;

public enum FloatWindowState {
    INSTANCE;

    private FloatUser mStoreUser;
    private boolean mActive = false;

    public FloatUser getStoreUser() {
        return mStoreUser;
    }

    public void setStoreUser(FloatUser user) {
        mStoreUser = user;
    }

    public boolean isActive() {
        return mActive;
    }

    public void activeState() {
        mActive = true;
    }

    public void releaseState() {
        mActive = false;
        mStoreUser= null;
    }

    public void resumeService(Context context) {
        if(mActive && mStoreUser != null){
            // Cleared first. StartService sets it again if permission is granted.
            mActive = false;
            FloatWindowCommander.StartService(context,mStoreUser,null);
        }
    }
}
