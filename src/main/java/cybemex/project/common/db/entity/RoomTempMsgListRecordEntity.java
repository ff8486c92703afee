package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

import java.util.List;
import cybemex.project.common.db.gen.DaoSession;
import org.greenrobot.greendao.DaoException;

import cybemex.project.common.db.gen.RoomTempMsgListRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgRecordEntityDao;

/**
 * One temporary conversation in a room between self and other; its messages are the
 * RoomTempMsgRecordEntity rows whose ownerId is this uniqueId.
 */
@Entity(active = true)
public class RoomTempMsgListRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    public String uniqueId;
    public String roomId;
    public String self;
    public String other;
    public String otherIcon;
    public String otherName;
    public int sex;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RoomTempMsgListRecordEntityDao myDao;

    @ToMany(joinProperties = {
        @JoinProperty(name = "uniqueId", referencedName = "ownerId")
    })
    public List<RoomTempMsgRecordEntity> msgs;

    public RoomTempMsgListRecordEntity() {
    }

    public RoomTempMsgListRecordEntity(Long id, String uniqueId, String roomId, String self, String other, String otherIcon, String otherName, int sex) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.roomId = roomId;
        this.self = self;
        this.other = other;
        this.otherIcon = otherIcon;
        this.otherName = otherName;
        this.sex = sex;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRoomTempMsgListRecordEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOtherIcon() {
        return otherIcon;
    }

    public void setOtherIcon(String otherIcon) {
        this.otherIcon = otherIcon;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RoomTempMsgRecordEntity> getMsgs() {
        if (msgs == null) {
            __throwIfDetached();
            RoomTempMsgRecordEntityDao targetDao = daoSession.getRoomTempMsgRecordEntityDao();
            List<RoomTempMsgRecordEntity> msgsNew = targetDao._queryRoomTempMsgListRecordEntity_Msgs(uniqueId);
            synchronized (this) {
                if(msgs == null) {
                    msgs = msgsNew;
                }
            }
        }
        return msgs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMsgs() {
        msgs = null;
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
