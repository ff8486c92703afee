/*
 * Records, as a greenDAO row per room and user, the times the user last entered and left that
 * room.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * When the user last entered and left a room (0 when not known).
 */
@Entity
public class RoomTempRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    public String roomId;
    public String selfId;
    /**
     * Primitive longs, so a record made with the no-arg constructor has both times at 0, the value
     * the class comment gives for an unknown time.
     */
    public long enterTime;
    public long leaveTime;

    public RoomTempRecordEntity() {
    }

    /**
     * The parameters follow field order, which is how the generated DAO fills rows it loads.
     */
    public RoomTempRecordEntity(Long id, String roomId, String selfId, long enterTime, long leaveTime) {
        this.id = id;
        this.roomId = roomId;
        this.selfId = selfId;
        this.enterTime = enterTime;
        this.leaveTime = leaveTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

}
