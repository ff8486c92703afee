/*
 * Stores one message of a temporary room conversation as a greenDAO row.
 * RoomTempMsgListRecordEntity's @ToMany join matches its uniqueId against ownerId here, so rows
 * that share an ownerId form one conversation's message list.
 */
package cybemex.project.common.db.entity;

import java.util.Date;

import org.greenrobot.greendao.annotation.*;

/**
 * One temporary message in a room; ownerId is the uniqueId of its conversation.
 */
@Entity
public class RoomTempMsgRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * Changing ownerId on a saved row moves it into another conversation. A list already loaded
     * through getMsgs() keeps its cached contents until resetMsgs() is called.
     */
    public String ownerId;
    public String sender;
    public String receiver;
    public String content;
    public String image;
    /**
     * greenDAO stores a Date as epoch milliseconds, and a null date is stored as null.
     */
    public Date date;
    /**
     * Primitive booleans, so a new message starts with unread and lobby both false unless set.
     */
    public boolean unread;
    public boolean lobby;

    public RoomTempMsgRecordEntity() {
    }

    public RoomTempMsgRecordEntity(Long id, String ownerId, String sender, String receiver, String content, String image, Date date, boolean unread, boolean lobby) {
        this.id = id;
        this.ownerId = ownerId;
        this.sender = sender;
        this.receiver = receiver;
        this.content = content;
        this.image = image;
        this.date = date;
        this.unread = unread;
        this.lobby = lobby;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The boolean getters are named get rather than is, and the generated DAO calls them by these
     * names.
     */
    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean getLobby() {
        return lobby;
    }

    public void setLobby(boolean lobby) {
        this.lobby = lobby;
    }

}
