/*
 * Holds one partner of a room's temporary conversation as the list shows it. The name, id, avatar
 * and sex are fixed by the constructor and have no setters; the last message and unread count
 * arrive later, all at once, through setLastMessage. Until then content, image and time are null,
 * unRead is 0 and lobby is false.
 */
package cybemex.project.voice.msg;

import java.io.Serializable;
import java.util.Date;

/**
 * A partner of a room's temporary conversation, with the last message when shown in the list.
 */
public class TempUserInfo implements Serializable {
    private String name;
    private String userId;
    private String avatar;
    private int sex;
    private String content;
    private String image;
    private Date time;
    private int unRead;
    private boolean lobby;
    private boolean systemUser;

    public TempUserInfo(String name, String userId, String avatar, int sex) {
        this.name = name;
        this.userId = userId;
        this.avatar = avatar;
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public Date getTime() {
        return time;
    }

    public int getUnRead() {
        return unRead;
    }

    public boolean isLobby() {
        return lobby;
    }

    public boolean isSystemUser() {
        return systemUser;
    }

    /**
     * Overwrites all five fields together, so passing a null image drops any image kept from an
     * earlier message.
     */
    public void setLastMessage(String content, String image, Date time, int unRead, boolean lobby) {
        this.content = content;
        this.image = image;
        this.time = time;
        this.unRead = unRead;
        this.lobby = lobby;
    }

    public void setSystemUser(boolean systemUser) {
        this.systemUser = systemUser;
    }
}
