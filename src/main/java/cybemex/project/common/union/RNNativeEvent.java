/*
 * Payload types passed between the bridge and UI code as events; UnifiedBridge posts SendEvent on
 * the default EventBus whenever a command goes to RN. Most nested types just wrap one
 * UnifiedBridgeModel bean or a few strings, set once in the constructor. The outer class holds an
 * RNNCallback. RNShowDialogEvent is the only nested type that extends it, so it alone carries a
 * callback beside its bean. All nested classes are static, so none keeps a reference to an outer
 * instance.
 */
package cybemex.project.common.union;

import com.nornedex.GlobalUserState;

import cybemex.project.flutter.WritableMap;

public class RNNativeEvent {

    /**
     * Public and mutable; the constructor stores it without a null check, so it may be null.
     */
    public RNNCallback callback;

    public RNNativeEvent(RNNCallback callback) {
        this.callback = callback;
    }


    public static class RNReportFireBaseEvent {
        public String event;

        public RNReportFireBaseEvent(String event) {
            this.event = event;
        }
    }

    public static class RNShowDialogEvent extends RNNativeEvent {
        public UnifiedBridgeModel.RNShowNativeDialog bean;

        /**
         * The callback goes to the superclass, so a handler of this event can reach both the
         * dialog bean and the callback through one object.
         */
        public RNShowDialogEvent(UnifiedBridgeModel.RNShowNativeDialog bean, RNNCallback callback) {
            super(callback);
            this.bean = bean;
        }
    }

    public static class RNShowPageEvent {
        public UnifiedBridgeModel.RNShowNativePage bean;

        @Override
        public String toString() {
            return "RNShowPageEvent{" +
                    "bean=" + bean +
                    '}';
        }

        public RNShowPageEvent(UnifiedBridgeModel.RNShowNativePage bean) {
            this.bean = bean;
        }
    }

    //跳转页面
    public static class RNgoto {
        public UnifiedBridgeModel.RNRgoto bean;

        public RNgoto(UnifiedBridgeModel.RNRgoto bean) {
            this.bean = bean;
        }
    }

    public static class RNCopy {

        public UnifiedBridgeModel.Copy bean;

        public RNCopy(UnifiedBridgeModel.Copy bean) {
            this.bean = bean;
        }
    }

    /**
     * No constructor is declared, so bean stays null until a caller assigns it directly.
     */
    public static class RNMiNiGame {
        public UnifiedBridgeModel.RNRgoto bean;

    }

    public static class onGoToWerewolfTeachToom {

        public UnifiedBridgeModel.RNShowNativePage bean;

        public onGoToWerewolfTeachToom(UnifiedBridgeModel.RNShowNativePage bean) {
            this.bean = bean;
        }

    }


    //退出登录
    public static class LogOutEvent {


    }

    public static class UpdateUserStickyEvent {
        public String json;

        public UpdateUserStickyEvent(String json) {
            this.json = json;
        }
    }

    /**
     * Pairs a type string with a WritableMap; both are stored as given and may be null.
     */
    public static class StickyEvent {
        public String type;
        public WritableMap map;

        public StickyEvent(String type, WritableMap map) {
            this.type = type;
            this.map = map;
        }
    }

    /**
     * Each constructor leaves the other fields null: the json-only form, used by
     * UnifiedBridge.SendCommendIntoRNDirectly, leaves type and map null, and the type/map form
     * leaves json null.
     */
    public static class SendEvent {
        public String json;
        public String type;
        public WritableMap map;

        public SendEvent(String json) {
            this.json = json;
        }

        public SendEvent(String type, WritableMap map) {
            this.type = type;
            this.map = map;
        }


        @Override
        public String toString() {
            // Null fields print as the text null, still inside quotes for json and type.
            return "SendEvent{" +
                    "json='" + json + '\'' +
                    ", type='" + type + '\'' +
                    ", map=" + map +
                    '}';
        }
    }

    /**
     * Declares no fields; posting an instance of this type is the whole signal.
     */
    public static class RNHideNativeMainHolderEvent {


    }

    //动态修改通讯录列表
    public static class RNUpdateFriendRemarkList {
        public UnifiedBridgeModel.RNFriendsRemarkList bean;

        public RNUpdateFriendRemarkList(UnifiedBridgeModel.RNFriendsRemarkList bean) {
            this.bean = bean;
        }
    }

    //好友置顶
    public static class RNUpdateFriendTopList {
        public UnifiedBridgeModel.RNFriendsTopList bean;

        public RNUpdateFriendTopList(UnifiedBridgeModel.RNFriendsTopList bean) {
            this.bean = bean;
        }
    }

    public static class RnUserInfo {
        /**
         * Boxed Boolean, but both constructors take a primitive and autobox it, so it is only null
         * if a caller later sets it so.
         */
        public Boolean bean;

        public GlobalUserState data;

        /**
         * data stays null with this constructor.
         */
        public RnUserInfo(boolean bean) {
            this.bean = bean;
        }

        public RnUserInfo(boolean bean, GlobalUserState data) {
            this.bean = bean;
            this.data = data;
        }
    }

    public static class rnStartMiniGame {
        public String from;
        public String gametype;

        public rnStartMiniGame(String from, String gametype) {
            this.from = from;
            this.gametype = gametype;
        }
    }

}
