/*
 * Holds one Activity reference in an enum singleton. Bind stores it, replacing any earlier one,
 * and Get returns it, which is null before Bind and after UnRegister. The nested empty classes
 * mark the lifecycle events start, stop, pause, resume and destroy, and carry no data.
 */
package cybemex.project.common;

import android.app.Activity;

/**
 * RN Activity管理器
 */
public enum RNActivityManager {
    INSTANCE;

    private Activity mActivity;

    public void BindRNActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity GetRNActivity() {
        return this.mActivity;
    }

    public void UnRegisterRNActivity() {
        this.mActivity = null;
    }


    /**
     * RNActivity onStart事件
     */
    public static class RNActivityStartEvent {

    }

    /**
     * RNActivity onStop事件
     */
    public static class RNActivityStopEvent {

    }

    /**
     * RNActivity onPause事件
     */
    public static class RNActivityPauseEvent {

    }

    /**
     * RNActivity onResume事件
     */
    public static class RNActivityResumeEvent {

    }

    /**
     * RNActivity onDestroy事件
     */
    public static class RNActivityDestroyEvent {

    }

}
