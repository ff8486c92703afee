/*
 * Defines the signaling vocabulary for the connector package. MsgType maps each wire string to an
 * enum constant: getValue gives the string, and getMsgType maps a string back to its constant. The
 * string constants name an "action" key and its values. The interface is package-private, so these
 * names are visible only inside cn.sytarex.connector.
 */
package cn.sytarex.connector;

import android.text.TextUtils;

interface IWebSocketDefines {
    public static enum MsgType {
        /**
         * A wire string can differ from its constant name; for example, JOIN_ROOM is "commingRoom"
         * and ANSWER is "answers". Compare using getValue, not name().
         */
        ROOM_INFO("roomInfo"),
        ANSWER("answers"),
        MEDIA_ANSWER("mediaAnswer"),
        MEDIA_OFFER("mediaOffer"),
        USER_LEAVE("userLeave"),
        JOIN_ROOM("commingRoom"),
        ICE_CANDIDATE("iceCandidate"),
        DIRECT_OFFERS("directOffers"),
        /**
         * "directAnswers" and "iceCandidate" match the action strings that DirectAnswer and
         * IceCandidate carry.
         */
        DIRECT_ANSWERS("directAnswers"),
        RELEASE_PEER("releasePeer"),
        MESSAGE("message"),
        CAN_ENTER_ROOM ("canEnterRoom"),
        CAN_START_BROADCAST ("canStartBroadcast"),
        TIP("tip");

        private String type;

        MsgType(String type) {
            this.type = type;
        }

        public String getValue() {
            return this.type;
        }
        /**
         * Checks each value in turn with TextUtils.equals, which is case-sensitive. For example,
         * "commingRoom" returns JOIN_ROOM, while null, "CommingRoom" or any unlisted string
         * returns null, so callers must handle a null result. A new constant can only be returned
         * here once it also gets its own branch.
         */
        public static MsgType getMsgType(String typeName) {
            if (TextUtils.equals(typeName, ROOM_INFO.getValue())) {
                return ROOM_INFO;
            } else if (TextUtils.equals(typeName, MEDIA_ANSWER.getValue())) {
                return MEDIA_ANSWER;
            } else if (TextUtils.equals(typeName, MEDIA_OFFER.getValue())) {
                return MEDIA_OFFER;
            } else if (TextUtils.equals(typeName, USER_LEAVE.getValue())) {
                return USER_LEAVE;
            } else if (TextUtils.equals(typeName, ANSWER.getValue())) {
                return ANSWER;
            } else if (TextUtils.equals(typeName, JOIN_ROOM.getValue())) {
                return JOIN_ROOM;
            } else if (TextUtils.equals(typeName, DIRECT_ANSWERS.getValue())) {
                return DIRECT_ANSWERS;
            } else if (TextUtils.equals(typeName, DIRECT_OFFERS.getValue())) {
                return DIRECT_OFFERS;
            } else if (TextUtils.equals(typeName, ICE_CANDIDATE.getValue())) {
                return ICE_CANDIDATE;
            } else if (TextUtils.equals(typeName, RELEASE_PEER.getValue())) {
                return RELEASE_PEER;
            } else if (TextUtils.equals(typeName, MESSAGE.getValue())) {
                return MESSAGE;
            } else if (TextUtils.equals(typeName, CAN_START_BROADCAST .getValue())) {
                return CAN_START_BROADCAST;
            } else if (TextUtils.equals(typeName, CAN_ENTER_ROOM.getValue())) {
                return CAN_ENTER_ROOM;
            } else if (TextUtils.equals(typeName, TIP.getValue())) {
                return TIP;
            }  else {
                return null;
            }
        }
    }

    /**
     * Key name "action"; the fields below are values for it. WEBSOCKET_ACTION_CANBROADCAST equals
     * the wire string of CAN_START_BROADCAST. Interface fields are implicitly public, static and
     * final.
     */
    static final String WEBSOCKET_ACTION = "action";

    static final String WEBSOCKET_ACTION_STATECHANGE="stateChange";
    static final String WEBSOCKET_ACTION_SHOWVIDEOMAO="showVideoMap";
    static final String WEBSOCKET_ACTION_SHARESCREEN="screenShare";
    static final String WEBSOCKET_ACTION_MUTEALL="muteAll";
    static final String WEBSOCKET_ACTION_CONNECTINFO="connectInfo";
    static final String WEBSOCKET_ACTION_CANBROADCAST="canStartBroadcast";

    static final int AUDIO_CONNECTIOR = -1;
}
