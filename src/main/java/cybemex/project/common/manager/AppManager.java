/*
 * Holds process-wide app state in static fields: build-config lookups, a three-minute cooldown for
 * audio/video room invitations, and a count of started activities that decides when the app moves
 * between foreground and background. Activities are expected to call ActivityOnStart and one of
 * the ActivityOnStop overloads in pairs. The first start calls reportResumeApp and the last stop
 * calls reportLeaveApp. These show or hide the floating window, notify GlobalService and, for a
 * logged-in user, post a server call to a worker thread.
 */
package cybemex.project.common.manager;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garteria.GarteRia;
import com.garteria.Environment;
import com.garteria.ThreadToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;
import cybemex.project.common.GlobalService;
import cybemex.project.common.floatwindow.FloatWindowCommander;

public class AppManager {
    private static final int CALL_TIME = 180000; // 音视频邀请3分钟
    /**
     * Millisecond start time of the last invitation; at 0, CanCall returns true from the start.
     */
    private static long lastCallTime = 0;  // 音视频邀请通话末尾时间

    public static String GetApp() {
        return ProjectConfig.APP_TYPE;
    }

    public static boolean IsWereWolf() {
        return TextUtils.equals(ProjectConfig.APP_TYPE, "werewolf");
    }

    public static int GetAppIcon() {
        return ProjectConfig.APP_ICON;
    }

    public static void RoomCall() {
        AppManager.lastCallTime = System.currentTimeMillis();
    }

    public static void ClearRoomCall() {
        // Moves the stamp back by CALL_TIME + 1 so the window has expired: 1,000,000 becomes
        // 819,999, and CanCall at time 1,000,000 then sees a gap of 180,001 > 180,000.
        AppManager.lastCallTime = AppManager.lastCallTime - CALL_TIME - 1;
    }

    /**
     * Returns true once more than CALL_TIME ms have passed since RoomCall; otherwise runs the
     * optional runnable and returns false.
     */
    public static boolean CanCall(Runnable runnable) {
        if (System.currentTimeMillis() - AppManager.lastCallTime > CALL_TIME) {
            return true;
        } else {
            if (runnable != null) runnable.run();
            return false;
        }
    }

    /**
     * Number of activities started but not yet stopped; the stop methods never take it below zero.
     */
    private static int sessionDepth = 0;
    private static String petHome = "cybemex.unity.UnityActivity";

    public static void ActivityOnStart() {
        // Only the step from 0 to 1 counts as a return from the background.
        if (sessionDepth == 0) {
            Log.i("BasicActivity", "ActivityOnStart: resume from background");
            reportResumeApp();
        }
        sessionDepth++;
    }


    public static void ActivityOnStop() {
        if (sessionDepth > 0)
            sessionDepth--;
        if (sessionDepth == 0) {
            Log.i("BasicActivity", "ActivityOnStop onStart: enter background");
            reportLeaveApp();
        }
    }

    /**
     * Works like ActivityOnStop(), except that when the count reaches zero and the front
     * activity's class name equals petHome, no leave is reported; the count still drops.
     */
    public static void ActivityOnStop(Context context) {
        if (sessionDepth > 0)
            sessionDepth--;
        if (sessionDepth == 0) {
            ComponentName componentName = GarteRia.getFrontActivity(context);
            if (componentName != null && TextUtils.equals(componentName.getClassName(), petHome)) {
                return;
            }
            Log.i("BasicActivity", "ActivityOnStop: enter background");
            reportLeaveApp();
        }
    }

    public static boolean GreaterLollipop() {
        return true;
    }

    /**
     * Any exception is caught and printed; without a token only the local steps run and no server
     * call is posted.
     */
    public static void reportResumeApp() {
        try {
            FloatWindowCommander.ShowFloatWindow();
            GlobalService.appOnTop(Environment.GetAppContext());
            if (TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())) {
                return;
            }
            ThreadToolKit.postIntoWorkerPool(() -> {
                ApiManager.ResumeAppInCurrThread();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLeaveApp() {
        FloatWindowCommander.HideFloatWindow();
        GlobalService.appInBackGround(Environment.GetAppContext());
        if (TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())) {
            return;
        }
        ThreadToolKit.postIntoWorkerPool(() -> {
            ApiManager.LeaveAppInCurrThread();
        });
    }
}
