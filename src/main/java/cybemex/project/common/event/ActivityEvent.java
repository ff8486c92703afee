/*
 * Declares marker and payload event classes that group activity-level signals such as window
 * setup, React Native setup and logout, gift purchase shortfalls, room transfers and system
 * messages. Most nested classes are empty and carry meaning only by their type. GameActivityEvent
 * wraps a lifecycle name and compares it against the string constants at the bottom of the class.
 * The payload classes store what their constructors receive and hand it back unchanged.
 */
package cybemex.project.common.event;

import android.text.TextUtils;

import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.model.GameActionBean;
import cybemex.project.common.model.action.GlobalServerActionSystemMsg;

public class ActivityEvent {

    public static class GotoSquareEvent {

    }

    public static class SplashDialogDismissEvent {

    }

    public static class ActivityWindowInitEvent {
        //窗口初始化完成
    }

    public static class ReactNativeInitFinishEvent {
        //RN 初始化完成
    }

    public static class ReactNativeInitDataFinishEvent {
        //RN 初始化数据完成
    }

    public static class ReactNativeLogOutEvent {
        //RN 请求退出登录
    }

    /**
     * Carries a lifecycle stage as a plain string instead of an enum, so any string can be passed
     * in. The isX checks below only match the exact constants declared at the end of
     * ActivityEvent.
     */
    public static class GameActivityEvent {

        private String event;

        public GameActivityEvent(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        /**
         * TextUtils.equals is null-safe, and each constant is non-null. A null or unknown event
         * string therefore makes every isX method return false instead of throwing.
         */
        public boolean isResume() {
            return TextUtils.equals(event, onResume);
        }

        public boolean isPause() {
            return TextUtils.equals(event, onPause);
        }

        public boolean isStop() {
            return TextUtils.equals(event, onStop);
        }

        public boolean isCreate() {
            return TextUtils.equals(event, onCreate);
        }

        public boolean isDestroy() {
            return TextUtils.equals(event, onDestroy);
        }
    }

    public static class ExhibitionVipEvent {

    }

    /**
     * Both fields are public and mutable, so a receiver sees whatever the poster set, including
     * nulls.
     */
    public static class ExhibitionSafeLockEvent {

        public IExhibition exhibition;
        public String reason;

        public ExhibitionSafeLockEvent(IExhibition exhibition, String reason) {
            this.exhibition = exhibition;
            this.reason = reason;
        }
    }

    public static class PurchaseNotEnoughMoney {

    }

    public static class WeddingPurchaseNotEnoughMoney {

    }

    public static class SendPicEvent {

    }

    public static class GlobalServiceSystemMsgEvent {

        private GlobalServerActionSystemMsg action;

        public GlobalServiceSystemMsgEvent(GlobalServerActionSystemMsg action) {
            this.action = action;
        }

        public GlobalServerActionSystemMsg getAction() {
            return action;
        }
    }

    public static class SobotFinishEvent {

    }

    public static class LotteryLaunchEvent {

    }

    /**
     * Each constructor fills only one of the two fields and leaves the other null. A receiver has
     * to check which getter returns a value to know which form was posted.
     */
    public static class RoomTransEvent {

        private String transRoomId;
        private GameActionBean bean;

        public RoomTransEvent(String transRoomId) {
            this.transRoomId = transRoomId;
        }

        public RoomTransEvent(GameActionBean bean) {
            this.bean = bean;
        }

        public GameActionBean getGameActionBean() {
            return bean;
        }

        public String getTransRoomId() {
            return transRoomId;
        }
    }


    public static class LaunchPushActivityEvent {

    }


    /**
     * Each constant's value is exactly its own name, for example onResume is "onResume". The event
     * string must be spelled that way for GameActivityEvent's checks to match.
     */
    public static final String onCreate = "onCreate";
    public static final String onResume = "onResume";
    public static final String onPause = "onPause";
    public static final String onStop = "onStop";
    public static final String onDestroy = "onDestroy";
}
