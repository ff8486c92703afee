/*
 * Holds one greenDAO table row linking a room id with selfId and blockId strings, exposed both as
 * public fields and through accessors.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class RoomTempMsgBlackListEntity {

    /**
     * A null id lets the database assign the row id on insert.
     */
    @Id
    private Long id;

    /**
     * Becomes a NOT NULL column, so inserting a row whose roomId is null fails in the database.
     */
    @NotNull
    public String roomId;

    public String selfId;

    public String blockId;

    public RoomTempMsgBlackListEntity(Long id, String roomId, String selfId, String blockId) {
        this.id = id;
        this.roomId = roomId;
        this.selfId = selfId;
        this.blockId = blockId;
    }

    public RoomTempMsgBlackListEntity() {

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

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }
}
