/*
 * Stores, looks up and deletes mini-game score records through a DAO handed in by the caller,
 * keyed by user id, game type and a random record id. addMiniGameRecord creates the record id that
 * removeMiniGameRecord later needs to find the same row. Both lookup methods filter by user id.
 * Every method checks the DAO for null, so after destroy clears it, inserts and deletes do nothing
 * and queries return null.
 */
package cybemex.project.common.db;

import android.text.TextUtils;

import com.mirezo.action.Destroyable;

import java.util.List;
import java.util.UUID;

import cybemex.project.common.db.entity.MiniGameRecordEntity;
import cybemex.project.common.db.gen.MiniGameRecordEntityDao;

public class MiniGameRecordDaoHelper implements Destroyable {

    /**
     * Set once by the constructor and cleared by destroy; it may be null from the start, which
     * every method tolerates.
     */
    private MiniGameRecordEntityDao mMiniGameRecordEntityDao;

    public MiniGameRecordDaoHelper(MiniGameRecordEntityDao dao) {
        mMiniGameRecordEntityDao = dao;
    }

    /**
     * 新的记录数据
     *
     * @param userToken
     * @param userId
     * @param gameType
     * @param gameScoreRecordValue
     * @param gameCostTime
     * @return
     */
    public String addMiniGameRecord(String userToken, String userId, String gameType, long gameScoreRecordValue, long gameCostTime) {
        // Both user id and token must be non-empty. An empty string return means nothing was
        // stored, since real record ids are UUID strings.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (TextUtils.isEmpty(userToken)) {
            return "";
        }
        // A random UUID string identifies the row, so it can be removed later without knowing its
        // database key.
        String gameRecordId = UUID.randomUUID().toString();
        MiniGameRecordEntity miniGameRecordEntity = new MiniGameRecordEntity();
        miniGameRecordEntity.setUserId(userId);
        miniGameRecordEntity.setUserToken(userToken);
        miniGameRecordEntity.setGameType(gameType);
        miniGameRecordEntity.setGameScoreRecordValue(gameScoreRecordValue);
        miniGameRecordEntity.setGameCostTime(gameCostTime);
        miniGameRecordEntity.setGameRecordId(gameRecordId);
        if (mMiniGameRecordEntityDao != null) {
            mMiniGameRecordEntityDao.insert(miniGameRecordEntity);
        }
        // The id is returned whether or not a DAO was set. Callers pass it to removeMiniGameRecord
        // together with the same user id and game type.
        return gameRecordId;
    }

    /**
     * 移除记录
     *
     * @param record
     */
    public void removeRecord(MiniGameRecordEntity record) {
        if (mMiniGameRecordEntityDao != null) {
            // Deletes by the entity's key; a null DAO turns this into a no-op.
            mMiniGameRecordEntityDao.delete(record);
        }
    }

    /**
     * 移除用户记录
     *
     * @param userId
     * @param gameType
     * @param gameRecordId
     */
    public void removeMiniGameRecord(String userId, String gameType, String gameRecordId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (mMiniGameRecordEntityDao != null) {

            // All three fields must match. unique() yields null when no row matches, and then
            // nothing is deleted.
            MiniGameRecordEntity record = mMiniGameRecordEntityDao
                    .queryBuilder()
                    .where(
                            MiniGameRecordEntityDao.Properties.UserId.eq(userId),
                            MiniGameRecordEntityDao.Properties.GameRecordId.eq(gameRecordId),
                            MiniGameRecordEntityDao.Properties.GameType.eq(gameType))
                    .build()
                    .unique();

            if (record != null) {
                removeRecord(record);
            }
        }
    }

    /**
     * 获取迷你游戏的记录
     *
     * @param userId
     * @return
     */
    public List<MiniGameRecordEntity> getMiniGameReocrd(String userId) {
        // Null, not an empty list, means an empty user id or no DAO, so callers must check for
        // null before iterating.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (mMiniGameRecordEntityDao != null) {

            List<MiniGameRecordEntity> miniGameRecordEntities = mMiniGameRecordEntityDao
                    .queryBuilder()
                    .where(
                            MiniGameRecordEntityDao.Properties.UserId.eq(userId)
                    )
                    .build().list();

            return miniGameRecordEntities;
        }
        return null;
    }

    /**
     * 获取特定userId和gametype的小游戏记录
     *
     * @param userId
     * @param gameType
     */
    public List<MiniGameRecordEntity> getMiniGameRecord(String userId, String gameType) {
        // Only the user id is checked; gameType goes into the equality condition as given.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        if (mMiniGameRecordEntityDao != null) {
            List<MiniGameRecordEntity> miniGameRecordEntities = mMiniGameRecordEntityDao
                    .queryBuilder()
                    .where(
                            MiniGameRecordEntityDao.Properties.UserId.eq(userId),
                            MiniGameRecordEntityDao.Properties.GameType.eq(gameType)
                    )
                    .build().list();
            return miniGameRecordEntities;
        }
        return null;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no database handle is closed here.
        if (mMiniGameRecordEntityDao != null) {
            mMiniGameRecordEntityDao = null;
        }
    }
}
