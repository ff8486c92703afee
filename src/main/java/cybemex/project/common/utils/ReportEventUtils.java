/*
 * Sends analytics events and error reports to the Umeng MobclickAgent through static helpers that
 * share one Context, which bindContext stores. Most event helpers build a key by adding a prefix
 * or suffix, or use a fixed string, and then pass it to reportType. Every call into MobclickAgent
 * is wrapped so that any Exception it throws is printed and swallowed, and the caller keeps
 * running. Call bindContext before reporting, because until then a null context is passed on. The
 * activity lifecycle and app exit helpers take their own context instead of the stored one.
 */
package cybemex.project.common.utils;

import android.content.Context;

import com.garteria.PLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportEventUtils {

    /**
     * Shared by every event and error method; it stays null until bindContext is called.
     */
    private static Context mContext = null;

    /**
     * A later call replaces the stored context for all reports after it.
     */
    public static void bindContext(Context context) {
        mContext = context;
    }

    private static final String TAG = "ReportEventUtils";

    private static final String EVENT_GAME_ENTER = "EVENT_GAME_ENTER";
    private static final String EVENT_GAME_LEAVE = "EVENT_GAME_LEAVE";
    private static final String EVENT_GAME_LEAVE_ISGAMING = "EVENT_GAME_LEAVE_ISGAMING";

    /**
     * Failures inside the analytics library are printed and not rethrown, so reporting can never
     * break the caller's flow.
     */
    public static void reportError(Exception exception) {
        try {
            MobclickAgent.reportError(mContext, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportError(Throwable throwable) {
        // Wraps the throwable as the cause of a new Exception so it can use the Exception
        // overload; the cause's stack trace is kept.
        reportError(new Exception(throwable));
    }

    /**
     * 进入游戏
     */
    public static void reportGameEnter() {
        PLog.i(TAG, "reportGameEnter: ");
        try {
            MobclickAgent.onEvent(mContext, EVENT_GAME_ENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * v is a raw Map that is passed unchanged as the event's attributes.
     */
    public static void reportEvent(String k, Map v) {
        try {
            MobclickAgent.onEvent(mContext, k, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 礼物事件
     */
    public static void reportGiftEvent(String giftKey) {
        reportType(giftKey);
    }

    /**
     * 没有命中的事件
     */
    public static void reportTypeNotHit(String key) {
        // Only the local copy changes; for example "chat" is sent as "chat_Not_Hit".
        key += "_Not_Hit";
        reportType(key);
    }

    /**
     * 上报所有消息次数
     */
    public static void reportTotalCount() {
        reportType("SocketMsgCount");
    }

    /**
     * 上报没有命中的消息数量
     */
    public static void reportNotHitCount() {
        reportType("SocketMsgNotHitCount");
    }

    /**
     * 上报每个消息
     */
    public static void reportTotal(String key) {
        // For example "chat" is counted under the event "chat_Total".
        reportType(key + "_Total");
    }

    /**
     * Most named helpers end here, so the try/catch only has to live in one place for them.
     */
    public static void reportType(String key) {
        try {
            MobclickAgent.onEvent(mContext, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportTypeDur(String key, int dur) {
        try {
            // Sends an empty attribute map and passes dur as the event's numeric value.
            MobclickAgent.onEventValue(mContext, key, new HashMap<String, String>(), dur);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报异常
     */
    public static void reportException(String msg) {
        try {
            // The message is wrapped in a new Exception, so the reported stack trace points here
            // and not at where the problem arose.
            MobclickAgent.reportError(mContext, new Exception(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开游戏
     */
    public static void reportGameLeave() {
        PLog.i(TAG, "reportGameLeave: ");
        try {
            MobclickAgent.onEvent(mContext, EVENT_GAME_LEAVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 正在游戏中离开游戏
     */
    public static void reportGameLeaveIsGaming() {
        PLog.i(TAG, "reportGameLeaveIsGaming");
        try {
            MobclickAgent.onEvent(mContext, EVENT_GAME_LEAVE_ISGAMING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context passed in, not the bound mContext.
     */
    public static void reportActivityResume(Context context) {
        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportActivityPause(Context context) {
        try {
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAppExit(Context context) {
        try {
            MobclickAgent.onKillProcess(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存换脸事件
     */
    public static void reportSaveChangeFace(String type) {
        // For example the type "avatar" is sent as "avatar_save_change_face".
        reportType(type + "_save_change_face");
    }

    /**
     * 上传头像事件
     */
    public static void reportUpLoadChangeFace(String type) {
        reportType(type + "_upload_change_face");
    }

    /**
     * 分享头像事件
     */
    public static void reportShareChangeFace(String type) {
        reportType(type + "_share_change_face");
    }

    /***************************************KTV EVENT ******************************************************/
    /**
     * 收到被踢出K歌房间的次数
     */
    public static void reportReceivedExitKtvEvent() {
        reportType("KTV_event_received_exit_ktv_room");
    }

    /**
     * 获取音频权限失败的次数
     */
    public static void reportGetAudioFailureInKtv() {
        reportType("KTV_event_get_audio_record_failure_count_in_ktv");
    }

    /**
     * 发红包总次数
     */
    public static void reportSendRedpacket() {
        reportType("send_red_packet");
    }

    //FM 相关事件

    /**
     * 进入 GME房间成功
     */
    public static void reportFMRoomGMEEnterSuccess() {
        reportType("FM_event_enter_GME_success");
    }

    /**
     * 进入 GME 失败
     */
    public static void reportFMRoomGMEEnterFailure() {
        reportType("FM_event_enter_GME_failure");
    }

    /**
     * 主动掉线 GME
     */
    public static void reportFMRoomGMELeave() {
        reportType("FM_event_exit_GME");
    }

    /**
     * 被动全线 GME 被踢这种
     */
    public static void reportFMRoomGMELeaveBe() {
        reportType("FM_event_be_exit_GME");
    }

    /**
     * 分享成功
     */
    public static void reportFMRoomShareSuccess() {
        reportType("FM_event_share_success");
    }

    /**
     * 发图片成功
     */
    public static void reportFMRoomSendPictureSuccess() {
        reportType("FM_event_send_picture");
    }

    /**
     * 打进电话次数
     */
    public static void reportFMRoomCallIn() {
        reportType("FM_event_call_in");
    }

    /**
     * 接听电话次数
     */
    public static void reportFMRoomAcceptCallIn() {
        reportType("FM_event_accept_call_in");
    }


    /**
     * 上传音乐成功
     */
    public static void reportFMRoomUploadMusic() {
        reportType("FM_event_upload_music");
    }

}
