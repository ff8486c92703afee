package cn.sytarex.connect.model;

import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;

/**
 * Sent to enter the room once the server allows it; the server tells the others with a
 * "commingRoom" message of the same shape.
 */
public class EnterRoom extends BaseModel {
    private String action = "enterRoom";
    private RoomInfo roomInfo;
    private User userInfo;

    public EnterRoom(RoomInfo roomInfo, User userInfo) {
        this.roomInfo = roomInfo;
        this.userInfo = userInfo;
    }

    public User getUserInfo() {
        return userInfo;
    }
}
