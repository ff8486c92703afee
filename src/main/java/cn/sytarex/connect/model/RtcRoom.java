/*
 * Describes the result of a room request: the room, its users, this client and the peer, the
 * negotiation role, a connector id, an optional SDP offer, and a status code with a message.
 * isValidRoom and isNeedAnswer turn the code and the role into the two yes-or-no checks that
 * callers can branch on.
 */
package cn.sytarex.connect.model;

import android.text.TextUtils;

import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;

import java.util.List;

public class RtcRoom {
    public static final String ROLE_OFFER = "offer";
    public static final String ROLE_ANSWER = "answer";

    private String action;
    public RoomInfo roomInfo;
    private List<User> userList;
    private User self;
    private User toUserInfo;
    private String role;
    private int connectorId;
    private String sdpOffer;
    /**
     * Defaults to "0", so a room counts as valid unless code is replaced with another value. A
     * null code makes isValidRoom return false, because TextUtils.equals(null, "0") is false.
     */
    private String code = "0";
    private String message;

    public int getConnectorId() {
        return connectorId;
    }

    public User getSelf() {
        return self;
    }

    public User getToUserInfo() {
        return toUserInfo;
    }

    public List<User> getUserList() {
        return userList;
    }

    public String getSdpOffer() {
        return sdpOffer;
    }

    public String getRole() {
        return role;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    public boolean isValidRoom() {
        return TextUtils.equals(code, "0");
    }

    /**
     * True only when role is exactly "answer". A role of "offer", null or any other value gives
     * false.
     */
    public boolean isNeedAnswer() {
        return TextUtils.equals(role, ROLE_ANSWER);
    }

    @Override
    public String toString() {
        return "RtcRoom{" +
                "action='" + action + '\'' +
                ", roomInfo=" + roomInfo +
                ", userList=" + userList +
                ", self=" + self +
                ", toUserInfo=" + toUserInfo +
                ", role='" + role + '\'' +
                ", connectorId=" + connectorId +
                ", sdpOffer='" + sdpOffer + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
