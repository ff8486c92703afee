/*
 * Stores per-room temporary private chats, a per-room block list and room enter and leave times
 * through four injected greenDAO DAOs. Each conversation is a list row keyed by roomId, self and
 * other, with a random uniqueId that its message rows point to through ownerId; messages are read
 * through the list row's lazily loaded getMsgs(). Inserting a message creates the conversation row
 * on first use, unread counting and clearing walk those messages, and deletion removes messages
 * before their conversation row. Message and block-list methods, apart from the two-argument
 * removeTempMsg, catch and print exceptions and fall back to doing nothing, 0, null or false; the
 * room-record and logging methods let exceptions reach the caller.
 */
package cybemex.project.common.db;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import cybemex.project.common.db.entity.RoomTempMsgBlackListEntity;
import cybemex.project.common.db.entity.RoomTempMsgListRecordEntity;
import cybemex.project.common.db.entity.RoomTempMsgRecordEntity;
import cybemex.project.common.db.entity.RoomTempRecordEntity;
import cybemex.project.common.db.gen.RoomTempMsgBlackListEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgListRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempRecordEntityDao;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.msg.RoomTempManager;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Keeps no state besides the four DAOs, so each call works straight through them.
 */
public class RoomTempMsgDaoHelper implements Destroyable {

    /**
     * Message rows, each tied to one conversation row by ownerId holding that row's uniqueId.
     */
    private RoomTempMsgRecordEntityDao mRoomTempMsgRecordEntityDao;
    /**
     * Conversation rows keyed by roomId, self and other, carrying the uniqueId and the other
     * user's id, name, icon and sex.
     */
    private RoomTempMsgListRecordEntityDao mRoomTempMsgListRecordEntityDao;
    /**
     * Block rows keyed by roomId, selfId and blockId.
     */
    private RoomTempMsgBlackListEntityDao mRoomTempMsgBlackListEntityDao;
    /**
     * One enter and leave time row per room and self user.
     */
    private RoomTempRecordEntityDao mRoomTempRecordEntityDao;

    public RoomTempMsgDaoHelper(RoomTempMsgRecordEntityDao mRoomTempMsgRecordEntityDao,
                                RoomTempMsgListRecordEntityDao mRoomTempMsgListRecordEntityDao,
                                RoomTempMsgBlackListEntityDao mRoomTempMsgBlackListEntityDao,
                                RoomTempRecordEntityDao mRoomTempRecordEntityDao) {
        // The DAOs are stored as given; removeTempMsg(roomId, self, other) is the only method that
        // checks any of them for null.
        this.mRoomTempMsgRecordEntityDao = mRoomTempMsgRecordEntityDao;
        this.mRoomTempMsgListRecordEntityDao = mRoomTempMsgListRecordEntityDao;
        this.mRoomTempMsgBlackListEntityDao = mRoomTempMsgBlackListEntityDao;
        this.mRoomTempRecordEntityDao = mRoomTempRecordEntityDao;
    }

    /**
     * 清空未读数
     *
     * @param roomId
     * @param self
     */
    public void clearAllReadCount(String roomId, String self) {
        try {
            // Matches every conversation of self in the room, whatever the other user, so unread
            // flags are cleared across all of them.
            List<RoomTempMsgListRecordEntity> entityList = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self)).build().list();
            if (null != entityList && entityList.size() > 0) {
                Iterator<RoomTempMsgListRecordEntity> iterator = entityList.iterator();
                while (iterator.hasNext()) {
                    RoomTempMsgListRecordEntity entity = iterator.next();
                    // Called for its side effect: it loads and caches the related messages into
                    // msgs, which the loop then reads directly.
                    entity.getMsgs();
                    if (null != entity.msgs && entity.msgs.size() > 0) {
                        Iterator<RoomTempMsgRecordEntity> it = entity.msgs.iterator();
                        while (it.hasNext()) {
                            RoomTempMsgRecordEntity roomTempMsgRecordEntity = it.next();
                            roomTempMsgRecordEntity.unread = false;
                            // Each message is written back one at a time, already-read ones
                            // included, with no enclosing transaction; an exception midway leaves
                            // the earlier rows updated.
                            this.mRoomTempMsgRecordEntityDao.update(roomTempMsgRecordEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Swallowed after printing, so the caller can't tell whether anything was cleared.
            e.printStackTrace();
        }
    }

    /**
     * 获取未读数数
     *
     * @param roomId
     * @param self
     * @return
     */
    public int getUnReadTotalCount(String roomId, String self) {
        // Stays 0 when there are no conversations or messages and also after an exception, so an
        // error looks the same as nothing unread.
        int unReadCount = 0;
        try {
            List<RoomTempMsgListRecordEntity> entityList = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self)).build().list();
            if (null != entityList && entityList.size() > 0) {
                Iterator<RoomTempMsgListRecordEntity> iterator = entityList.iterator();
                while (iterator.hasNext()) {
                    RoomTempMsgListRecordEntity entity = iterator.next();
                    entity.getMsgs();
                    if (null != entity.msgs && entity.msgs.size() > 0) {
                        Iterator<RoomTempMsgRecordEntity> it = entity.msgs.iterator();
                        while (it.hasNext()) {
                            RoomTempMsgRecordEntity roomTempMsgRecordEntity = it.next();
                            // Counts across all conversations: two conversations holding 3 and 1
                            // unread messages give 4.
                            if (roomTempMsgRecordEntity.unread) {
                                unReadCount++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * 获取全部记录
     *
     * @param roomId
     * @param self
     * @return
     */
    public List<RoomTempMsgListRecordEntity> getRoomTempMsgListRecords(String roomId, String self) {
        List<RoomTempMsgListRecordEntity> list = null;
        try {
            list = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self)).list();
            if (null != list && list.size() > 0) {
                Iterator<RoomTempMsgListRecordEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    RoomTempMsgListRecordEntity entity = iterator.next();
                    // Touches each conversation's messages so they are already loaded in the list
                    // handed back.
                    entity.getMsgs();
                }
            }
            // An empty list comes back when nothing matches; null only after an exception.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取所有的消息记录
     *
     * @param roomId
     * @param self
     * @param other
     * @return
     */
    public List<RoomTempMsgRecordEntity> getRoomTempMsgRecords(String roomId, String self, String other) {
        List<RoomTempMsgRecordEntity> list = null;
        try {
            // unique() gives null when no conversation matches and throws when several do; that
            // throw is caught and turns into a null result.
            RoomTempMsgListRecordEntity entity = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Other.eq(other),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self)).build().unique();
            if (null != entity) {
                list = entity.getMsgs();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 记录消息
     *
     * @param roomId
     * @param sender
     * @param receiver
     * @param unread
     * @param content
     * @param image
     * @param date
     */
    public void insertRoomTempMsg(String roomId, EnterRoomResult.EnterRoomUserItem sender, EnterRoomResult.EnterRoomUserItem receiver,
                                  boolean unread, String content, String image, Date date, boolean lobby) {
        try {
            // The conversation is looked up by the ids RoomTempManager picks as other and self,
            // not by sender and receiver directly.
            EnterRoomResult.EnterRoomUserItem other = RoomTempManager.INSTANCE.getOtherUser(sender, receiver);
            EnterRoomResult.EnterRoomUserItem self = RoomTempManager.INSTANCE.getSelfUser(sender, receiver);
            RoomTempMsgListRecordEntity recordEntity = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Other.eq(other.id),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self.id)).build().unique();
            if (null == recordEntity) {
                // The UUID becomes the conversation's uniqueId; the message inserted below points
                // to it through ownerId.
                String uniqueId = UUID.randomUUID().toString();
                RoomTempMsgListRecordEntity entity = new RoomTempMsgListRecordEntity();
                entity.other = other.id;
                entity.otherIcon = other.avatar;
                entity.otherName = other.name;
                entity.sex = other.sex;
                entity.self = self.id;
                entity.roomId = roomId;
                entity.uniqueId = uniqueId;
                // The conversation row goes in before its first message, so the ownerId reference
                // already has a row behind it.
                this.mRoomTempMsgListRecordEntityDao.insert(entity);

                RoomTempMsgRecordEntity roomTempMsgRecordEntity = new RoomTempMsgRecordEntity();
                roomTempMsgRecordEntity.content = content;
                roomTempMsgRecordEntity.date = date;
                roomTempMsgRecordEntity.image = image;
                roomTempMsgRecordEntity.ownerId = uniqueId;
                roomTempMsgRecordEntity.sender = sender.id;
                roomTempMsgRecordEntity.receiver = receiver.id;
                // The stored flag is the negation of the argument: unread true stores false,
                // unread false stores true.
                roomTempMsgRecordEntity.unread = unread ? false : true;
                roomTempMsgRecordEntity.lobby = lobby;
                this.mRoomTempMsgRecordEntityDao.insert(roomTempMsgRecordEntity);
                // resetMsgs drops the cached message list so the next getMsgs() reloads it
                // including this new row.
                entity.resetMsgs();
            } else {
                RoomTempMsgRecordEntity entity = new RoomTempMsgRecordEntity();
                entity.content = content;
                entity.date = date;
                entity.image = image;
                entity.ownerId = recordEntity.uniqueId;
                entity.sender = sender.id;
                entity.receiver = receiver.id;
                entity.unread = unread ? false : true;
                entity.lobby = lobby;
                this.mRoomTempMsgRecordEntityDao.insert(entity);
                // Same reload reason as above; the row is then written back, while its name, icon
                // and sex keep the values set when it was created.
                recordEntity.resetMsgs();
                this.mRoomTempMsgListRecordEntityDao.update(recordEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在黑名单中
     *
     * @param roomId
     * @param self
     * @param blockId
     * @return
     */
    public boolean hasInBlackList(String roomId, String self, String blockId) {
        boolean exist = false;
        try {
            RoomTempMsgBlackListEntity entity = this.mRoomTempMsgBlackListEntityDao.queryBuilder().where(
                    RoomTempMsgBlackListEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgBlackListEntityDao.Properties.SelfId.eq(self),
                    RoomTempMsgBlackListEntityDao.Properties.BlockId.eq(blockId)
            ).build().unique();
            // True when a row for this room exists or the app-wide black list holds blockId in any
            // room; the app-wide check runs only when no row is found.
            exist = null != entity || AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(blockId);
            return exist;
        } catch (Exception e) {
            e.printStackTrace();
            // Still false here, since exist is only assigned after both checks finish without
            // throwing.
            return exist;
        }
    }

    /**
     * 添加到黑名单中
     *
     * @param roomId
     * @param blockId
     * @param self
     */
    public void addIntoBlackList(String roomId, String self, String blockId) {
        try {
            RoomTempMsgBlackListEntity entity = this.mRoomTempMsgBlackListEntityDao.queryBuilder().where(
                    RoomTempMsgBlackListEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgBlackListEntityDao.Properties.SelfId.eq(self),
                    RoomTempMsgBlackListEntityDao.Properties.BlockId.eq(blockId)).build().unique();
            // Checking first keeps at most one row per room, self and blocked user, which the
            // unique() lookups in hasInBlackList and here depend on.
            if (null == entity) {
                entity = new RoomTempMsgBlackListEntity();
                entity.roomId = roomId;
                entity.blockId = blockId;
                entity.selfId = self;
                this.mRoomTempMsgBlackListEntityDao.insert(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空黑名单
     *
     * @param roomId
     * @param self
     */
    public void removeBlackList(String roomId, String self) {
        try {
            List<RoomTempMsgBlackListEntity> entityList = this.mRoomTempMsgBlackListEntityDao.queryBuilder().where(
                    RoomTempMsgBlackListEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgBlackListEntityDao.Properties.SelfId.eq(self)
            ).build().list();
            // Deletes every blocked user of self in this room in one transaction; an empty list
            // deletes nothing.
            if (null != entityList) {
                this.mRoomTempMsgBlackListEntityDao.deleteInTx(entityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除临时消息
     *
     * @param roomId
     * @param self
     * @param other
     */
    public synchronized void removeTempMsg(String roomId, String self, String other) {
        try {
            RoomTempMsgListRecordEntity entity = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self),
                    RoomTempMsgListRecordEntityDao.Properties.Other.eq(other)).build().unique();
            if (null != entity) {
                // Messages are deleted first in one transaction, then the conversation row in a
                // separate delete, so messages never outlive the row that owns them.
                List<RoomTempMsgRecordEntity> msgs = entity.getMsgs();
                if (null != msgs && null != this.mRoomTempMsgRecordEntityDao) {
                    this.mRoomTempMsgRecordEntityDao.deleteInTx(msgs);
                }
            }
            if (null != entity && null != this.mRoomTempMsgListRecordEntityDao) {
                this.mRoomTempMsgListRecordEntityDao.delete(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户相关的消息列数据
     *
     * @param roomId
     * @param selfId
     */
    public void removeTempMsg(String roomId, String selfId) {
        // No try/catch here: query and delete failures reach the caller.
        List<RoomTempMsgListRecordEntity> entity = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                RoomTempMsgListRecordEntityDao.Properties.Self.eq(selfId)).build().list();
        if (null != entity) {
            Iterator<RoomTempMsgListRecordEntity> iterator = entity.iterator();
            while (iterator.hasNext()) {
                RoomTempMsgListRecordEntity item = iterator.next();
                List<RoomTempMsgRecordEntity> msgs = item.getMsgs();
                if (null != msgs) {
                    this.mRoomTempMsgRecordEntityDao.deleteInTx(msgs);
                }
            }
            // The conversation rows are deleted together in one transaction, after every
            // conversation's messages were deleted, each conversation in its own transaction.
            this.mRoomTempMsgListRecordEntityDao.deleteInTx(entity);
        }
    }

    /**
     * 清空未读数
     *
     * @param roomId
     * @param self
     * @param other
     * @param isLobby
     */
    public void clearUnReadCount(String roomId, String self, String other, boolean isLobby) {
        try {
            RoomTempMsgListRecordEntity entity = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                    RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                    RoomTempMsgListRecordEntityDao.Properties.Self.eq(self),
                    RoomTempMsgListRecordEntityDao.Properties.Other.eq(other)).build().unique();
            if (null != entity) {
                entity.getMsgs();
                if (null != entity.msgs && entity.msgs.size() > 0) {
                    Iterator<RoomTempMsgRecordEntity> iterator = entity.msgs.iterator();
                    while (iterator.hasNext()) {
                        RoomTempMsgRecordEntity item = iterator.next();
                        // Only messages whose lobby flag equals isLobby are marked read; with
                        // isLobby false, for example, lobby messages in the same conversation stay
                        // unread.
                        if (item.getLobby() == isLobby) {
                            item.unread = false;
                            this.mRoomTempMsgRecordEntityDao.update(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every conversation and room record of the current global user across all rooms.
     */
    public void printAll(String roomId) {
        List<RoomTempMsgListRecordEntity> entityList = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                RoomTempMsgListRecordEntityDao.Properties.Self.eq(GlobalUserState.getGlobalState().getUserId())).build().list();
        PLog.i("RoomTempMsg", "" + entityList);
        List<RoomTempRecordEntity> recordEntityList = this.mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.SelfId.eq(GlobalUserState.getGlobalState().getUserId())).build().list();
        PLog.i("RoomTempMsg", "" + recordEntityList);
    }

    /**
     * Like printAll, but limited to the given room.
     */
    public void print(String roomId) {
        List<RoomTempMsgListRecordEntity> entityList = this.mRoomTempMsgListRecordEntityDao.queryBuilder().where(
                RoomTempMsgListRecordEntityDao.Properties.RoomId.eq(roomId),
                RoomTempMsgListRecordEntityDao.Properties.Self.eq(GlobalUserState.getGlobalState().getUserId())).build().list();
        PLog.i("RoomTempMsg", "" + entityList);
        List<RoomTempRecordEntity> recordEntityList = this.mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.RoomId.eq(roomId),
                RoomTempRecordEntityDao.Properties.SelfId.eq(GlobalUserState.getGlobalState().getUserId())).build().list();
        PLog.i("RoomTempMsg", "" + recordEntityList);
    }

    /**
     * Upserts the record for this room and user: enterTime becomes now and leaveTime is reset to
     * 0, whether the row existed or is created here.
     */
    public void recordEnterRoom(String roomId, String selfId) {
        RoomTempRecordEntity entity = mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.RoomId.eq(roomId),
                RoomTempRecordEntityDao.Properties.SelfId.eq(selfId)
        ).build().unique();
        if (null != entity) {
            entity.enterTime = System.currentTimeMillis();
            entity.leaveTime = 0L;
            mRoomTempRecordEntityDao.update(entity);
        } else {
            entity = new RoomTempRecordEntity();
            entity.roomId = roomId;
            entity.selfId = selfId;
            entity.enterTime = System.currentTimeMillis();
            entity.leaveTime = 0L;
            mRoomTempRecordEntityDao.insert(entity);
        }
    }

    /**
     * With no earlier enter record, inserts a row with enterTime 0 and leaveTime now, so each
     * leave leaves a row behind.
     */
    public void recordLeaveRoom(String roomId, String selfId) {
        RoomTempRecordEntity entity = mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.RoomId.eq(roomId),
                RoomTempRecordEntityDao.Properties.SelfId.eq(selfId)
        ).build().unique();
        if (null != entity) {
            entity.leaveTime = System.currentTimeMillis();
            mRoomTempRecordEntityDao.update(entity);
        } else {
            entity = new RoomTempRecordEntity();
            entity.roomId = roomId;
            entity.selfId = selfId;
            entity.enterTime = 0L;
            entity.leaveTime = System.currentTimeMillis();
            mRoomTempRecordEntityDao.insert(entity);
        }
    }

    /**
     * unique() throws if duplicates exist; recordEnterRoom and recordLeaveRoom insert only when
     * none is found, keeping one row per room and user.
     */
    public void removeRoomRecord(String roomId, String selfId) {
        RoomTempRecordEntity entity = mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.SelfId.eq(selfId),
                RoomTempRecordEntityDao.Properties.RoomId.eq(roomId)
        ).build().unique();
        if (null != entity) {
            mRoomTempRecordEntityDao.delete(entity);
        }
    }

    /**
     * Covers every room of selfId; exceptions reach the caller.
     */
    public List<RoomTempRecordEntity> getAllRoomRecord(String selfId) {
        return mRoomTempRecordEntityDao.queryBuilder().where(
                RoomTempRecordEntityDao.Properties.SelfId.eq(selfId)
        ).build().list();
    }

    @Override
    public void destroy() {

    }
}
