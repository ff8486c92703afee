package cn.sytarex.orbit.manager;

import cn.sytarex.sdk.model.User;

/**
 * The user of the room entered last, for the reports that name who sent them.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private volatile User user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
