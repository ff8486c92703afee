package cn.sytarex.connect.model;

import cn.sytarex.sdk.model.User;

/**
 * A user has left the room (action "userLeave").
 */
public class UserLeave {
    private User leaveUser;

    public User getLeaveUser() {
        return leaveUser;
    }
}
