/*
 * Starts, stops and controls the floating mini window from outside the package, and is the public
 * front for the package-private FloatWindowInnerManager. StartService gets overlay permission from
 * FloatPermissionManager, starts FloatWindowService with the user in the "data" extra, marks
 * FloatWindowState active and keeps the calling activity. StopService undoes this. Show, hide and
 * re-enter requests go straight to the manager or go out as RxToolKit events.
 */
package cybemex.project.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garteria.RxToolKit;
import com.mirezo.action.Action;

import java.util.UUID;

import cybemex.project.common.event.SmallWindowEvent;
import cybemex.project.common.floatwindow.event.RestoreEvent;
import cybemex.project.common.floatwindow.model.FloatUser;
import cybemex.project.common.floatwindow.permission.FloatPermissionManager;
import cybemex.project.voice.api.VoiceSocketHelper;

public class FloatWindowCommander {

    //开启服务
    public static void StartService(Context context, FloatUser user, Action<Integer> result) {
        // Does nothing if the service is already running, and the callback is not called. The flag
        // is set only when FloatWindowService.onStartCommand runs, which is after startService
        // returns.
        if (FloatWindowInnerManager.INSTANCE.isServerHasStart()) {
            return;
        }

        if (FloatPermissionManager.getInstance().applyFloatWindow(context)) {
            if (result != null) {
                // Success is reported with 0 before the service is asked to start. If permission
                // is denied, the else branch reports -1.
                result.func(0);
            }
            Intent intent = new Intent(context, FloatWindowService.class);
            if (user != null) {
                intent.putExtra("data", user);
            }
            context.startService(intent);


            //激活状态
            FloatWindowState.INSTANCE.activeState();

            if (context instanceof Activity) {
                // Only an Activity is kept. The manager later builds FloatWindowView with this
                // activity, not with the service context.
                FloatWindowInnerManager.INSTANCE.setActivity((Activity) context);
            }


            VoiceSocketHelper.updateMiniModeStatus("enter", null, null);
        } else {
            //失败
            if (result != null) {
                result.func(-1);
            }

        }
    }

    //浮窗是否打开
    public static boolean IsFloatWindowOpen() {
        return FloatWindowInnerManager.INSTANCE.isServerHasStart();
    }

    //关闭服务
    public static void StopService(Context context, Action<Integer> result) {
        if (FloatWindowInnerManager.INSTANCE.isServerHasStart()) {
            // State is released before the service stops, so destroyInner sees it inactive and
            // saves no user for resumeService. If the service is not running, nothing happens and
            // the callback is not called.
            FloatWindowState.INSTANCE.releaseState();
            context.stopService(new Intent(context, FloatWindowService.class));
            if (result != null) {
                result.func(0);
            }

            VoiceSocketHelper.updateMiniModeStatus("back", null, null);
        }

    }

    public static void ReEnterRoom() {
        ReEnterRoom(false);
    }

    //重新进入房间
    public static void ReEnterRoom(boolean softClose) {
        RestoreEvent event = new RestoreEvent(softClose);
        RxToolKit.Emit(event);
    }

    //显示浮窗
    public static void ShowFloatWindow() {
        try {
            FloatWindowInnerManager.Show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏浮窗
    public static void HideFloatWindow() {
        FloatWindowInnerManager.Hide();
    }

    //Release操作:停止服务,等待语音引擎释放后回调
    public static void DestroyFloatWindow(Context context, Action<Exception> result) {
        StopService(context, null);
        // The listener is registered under a new random UUID before the destroy event is emitted,
        // so a released event that follows the emit finds it in place. The callback then gets
        // null.
        RxToolKit.Build(UUID.randomUUID().toString(), SmallWindowEvent.VoiceEngineReleasedEvent.class)
                .destroyWhenFinish(true).destroyWhenActionDone(true)
                .action(event -> {
                    if (result != null) {
                        result.func(null);
                    }
                }).register();
        RxToolKit.Emit(new SmallWindowEvent.DestroyRoomFromSwEvent());
    }

    //直接销毁浮窗
    public static void DestroyFloatWindowImmediately(Context context, Action<Integer> result) {
        StopService(context, result);
    }


}
