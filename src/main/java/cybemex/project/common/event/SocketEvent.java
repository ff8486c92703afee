/*
 * Defines socket events: a reconnect failure with an intent string and code, a connection state
 * change with an intent and an int action, and three gift-sending events. The three gift events
 * share BaseEvent's fields, which hold gift type, display and main type, send count, lock flag,
 * all-seat flag, target peer ids, and success and failure callbacks. Each subclass constructor
 * writes those protected fields directly. The setters let a handler change them after the event is
 * built, so every holder of the same instance sees the change.
 */
package cybemex.project.common.event;

import com.mirezo.action.ResultAction;

import java.util.List;

public class SocketEvent {


    /**
     * Plain int values, connect is 2 and disconnect is 1. Nothing in the type system ties them to
     * any int field here, so callers must pass them by hand.
     */
    public static final int SOCKET_CONNECT = 2;
    public static final int SOCKET_DISCONNECT = 1;

    public static class ReConnectedFailedEvent {

        private String intent;
        /**
         * The default of 0 never survives, because the only constructor always overwrites code
         * with its argument.
         */
        private int code = 0;

        public ReConnectedFailedEvent(String intent, int code) {
            this.intent = intent;
            this.code = code;
        }

        public String getIntent() {
            return intent;
        }

        public int getCode() {
            return code;
        }
    }

    public static class SocketConnectStateEvent {

        /**
         * Both values are set once in the constructor and have no setters, so the event cannot be
         * changed after it is built.
         */
        private String intent;
        private int action;

        public SocketConnectStateEvent(String intent, int action) {
            this.intent = intent;
            this.action = action;
        }

        public String getIntent() {
            return intent;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Not abstract, but it has no explicit constructor. Its subclasses fill it by assigning the
     * protected fields directly.
     */
    public static class BaseEvent {

        /**
         * Callbacks typed on String results. A null is stored as is, so whoever invokes them has
         * to check for null.
         */
        protected ResultAction<String> successCallBack;
        protected ResultAction<String> failedCallBack;
        protected String gift_type;
        protected String displayType;
        protected String mainType;
        /**
         * Defaults to 1, but each subclass shown assigns the caller's value, so a 0 or a negative
         * count passes through unchanged.
         */
        protected int sendCount = 1;//发送数量
        protected int openLock;
        protected boolean allSeat;//是否全麦
        /**
         * The list reference is stored without copying, so changes the caller makes later show up
         * in the event.
         */
        protected List<String> peer_ids;//单发礼物的发送列表

        public String getMainType() {
            return mainType;
        }

        public ResultAction<String> getSuccessCallBack() {
            return successCallBack;
        }

        /**
         * The setters replace state after construction. A handler that changes a field also
         * changes it for every later reader of the same event object.
         */
        public void setSuccessCallBack(ResultAction<String> successCallBack) {
            this.successCallBack = successCallBack;
        }

        public ResultAction<String> getFailedCallBack() {
            return failedCallBack;
        }

        public void setFailedCallBack(ResultAction<String> failedCallBack) {
            this.failedCallBack = failedCallBack;
        }

        public String getGift_type() {
            return gift_type;
        }

        public void setGift_type(String gift_type) {
            this.gift_type = gift_type;
        }

        public int getOpenLock() {
            return openLock;
        }

        public void setOpenLock(int openLock) {
            this.openLock = openLock;
        }

        public String getDisplayType() {
            return displayType;
        }

        public void setDisplayType(String displayType) {
            this.displayType = displayType;
        }

        public int getSendCount() {
            return sendCount;
        }

        public void setSendCount(int sendCount) {
            this.sendCount = sendCount;
        }

        public List<String> getPeer_ids() {
            return peer_ids;
        }

        public void setPeer_ids(List<String> peer_ids) {
            this.peer_ids = peer_ids;
        }

        public boolean isAllSeat() {
            return allSeat;
        }

        public void setAllSeat(boolean allSeat) {
            this.allSeat = allSeat;
        }
    }

    public static class SocketSendGiftEvent extends BaseEvent {

        /**
         * Sets all nine shared fields from its arguments, including displayType.
         */
        public SocketSendGiftEvent(boolean allSeat, List<String> peer_ids, String gift_type,
                                   String displayType, int sendCount, int openLock, String mainType,
                                   ResultAction<String> success, ResultAction<String> failed) {
            this.allSeat = allSeat;
            this.successCallBack = success;
            this.failedCallBack = failed;
            this.peer_ids = peer_ids;
            this.gift_type = gift_type;
            this.displayType = displayType;
            this.sendCount = sendCount;
            this.openLock = openLock;
            this.mainType = mainType;
        }
    }

    //发卡片
    public static class SocketSendCardEvent extends BaseEvent {

        /**
         * Takes no displayType, so getDisplayType on a card event returns null. Otherwise it fills
         * the same fields as the gift event.
         */
        public SocketSendCardEvent(boolean allSeat, List<String> peer_ids, String gift_type,
                                   int sendCount, int openLock, String mainType,
                                   ResultAction<String> success, ResultAction<String> failed) {
            this.allSeat = allSeat;
            this.successCallBack = success;
            this.failedCallBack = failed;
            this.peer_ids = peer_ids;
            this.gift_type = gift_type;
            this.sendCount = sendCount;
            this.openLock = openLock;
            this.mainType = mainType;
        }
    }

    public static class SocketSendSouvenirEvent extends BaseEvent {

        /**
         * Its signature and assignments match SocketSendGiftEvent, so the two are told apart only
         * by their class.
         */
        public SocketSendSouvenirEvent(boolean allSeat, List<String> peer_ids, String gift_type,
                                       String displayType, int sendCount, int openLock, String mainType,
                                       ResultAction<String> success, ResultAction<String> failed) {
            this.allSeat = allSeat;
            this.successCallBack = success;
            this.failedCallBack = failed;
            this.peer_ids = peer_ids;
            this.gift_type = gift_type;
            this.displayType = displayType;
            this.sendCount = sendCount;
            this.openLock = openLock;
            this.mainType = mainType;
        }
    }
}
