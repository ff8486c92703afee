/*
 * Holds an incoming signaling message: a type, an action, mute and video flags, and an optional
 * Data payload whose UserInfo describes one user. Callers reach the payload through getData and
 * then getUserInfo, and either one can return null.
 */
package cn.sytarex.connect.model;

public class Message extends BaseModel {

    private String type;
    private Data data;
    private boolean mute;
    private boolean video;
    private String action;

    public class UserInfo {
        String client_id;
        String id;
        String name;
        String uuid;
        String role;
        String head_image;
        boolean mute;
        boolean is_pad_user;
        boolean videoActivate;

        public String getName() {
            return name;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Returns the is_pad_user flag as it is, so a true result means only that this flag was
         * set.
         */
        public boolean getUserType() {
            return is_pad_user;
        }

        public String getClientID() {
            return  client_id;
        }
    }

    public class Data {
        UserInfo userInfo;
        String uuid;
        boolean accept;
        /**
         * These mute and video flags are separate from the mute and video fields of the enclosing
         * Message. getMute and getVideo read these ones, while isMute and isVideo read the outer
         * ones.
         */
        boolean mute;
        boolean video;
        int userCount;   //房间内用户总数

        public String getUuid() {
            return uuid;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public boolean getMute() {
            return mute;
        }

        public boolean getVideo() {
            return video;
        }

        public void setAccept(boolean accept) {
            this.accept = accept;
        }

        public int getUserCount() {
            return userCount;
        }
    }

    public Data getData() {
        if (data == null) {
            return null;
        }

        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isVideo() {
        return video;
    }
}
