/*
 * A greenDAO entity in which each row is one chat message. greenDAO and callers read and write
 * rows through the two constructors and the getters and setters. The class has no logic, so each
 * field changes only through the constructor or its own setter.
 */
package cybemex.project.chat.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One stored chat message: its conversation, id, sender and receiver, the message as JSON, its
 * send state and its time in epoch millis.
 */
@Entity
public class ConversationMsgDBEntity {

    @Id
    private Long id;

    private String conversationId;

    private String msgId;

    private String msgFromId;

    private String msgToId;

    private String localFilePath;

    private String content;

    /**
     * A plain int whose range is not enforced here; any value is stored as given.
     */
    private int msgState;

    private long msgTime;

    private boolean success;

    /**
     * Arguments follow the field order and are copied without checks, so adding a field means
     * changing this signature and every call to it.
     */
    public ConversationMsgDBEntity(Long id, String conversationId, String msgId, String msgFromId, String msgToId,
                                   String localFilePath, String content, int msgState, long msgTime, boolean success) {
        this.id = id;
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.msgFromId = msgFromId;
        this.msgToId = msgToId;
        this.localFilePath = localFilePath;
        this.content = content;
        this.msgState = msgState;
        this.msgTime = msgTime;
        this.success = success;
    }

    /**
     * Leaves id and the strings null, msgState and msgTime 0 and success false, as Java defaults
     * do.
     */
    public ConversationMsgDBEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public String getMsgToId() {
        return msgToId;
    }

    public void setMsgToId(String msgToId) {
        this.msgToId = msgToId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * The boolean getter is named getSuccess rather than isSuccess, and this name is the one
     * callers must use.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
