/*
 * A greenDAO entity in which each row is one locally kept block-list entry. Its only members are
 * the two constructors and the getters and setters, and no value is checked.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * One user that fromUserId has blocked, kept locally; updateTime marks the last refresh that saw it.
 */
@Entity
public class BlackListLightEntity {

    /**
     * With autoincrement = true, SQLite never reuses the id of a deleted row. A null id on insert
     * lets the database pick the next one.
     */
    @Id(autoincrement = true)
    private Long id;
    private String fromUserId;
    private String userId;
    private long createTime;
    private String arg1;
    private String arg2;
    private long updateTime;

    /**
     * Leaves id and the strings null and both times 0.
     */
    public BlackListLightEntity() {
    }

    /**
     * Arguments follow the field order. id may be null for a row that has not been inserted yet.
     */
    public BlackListLightEntity(Long id, String fromUserId, String userId, long createTime, String arg1, String arg2, long updateTime) {
        this.id = id;
        this.fromUserId = fromUserId;
        this.userId = userId;
        this.createTime = createTime;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
