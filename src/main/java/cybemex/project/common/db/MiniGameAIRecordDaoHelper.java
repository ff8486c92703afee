/*
 * Stores, per user and game type, the AI level and winning streak reached in a mini game.
 * insertNewRecord always adds a new row, updateAiRecord changes only a row that already exists,
 * and getAIRecord copies the two numbers into a MiniGameAiRecord. Both lookups use unique() on
 * user id and game type, so callers must insert once per user and game and then only update; a
 * second insert would make those lookups throw. Calls return early on empty arguments or after
 * destroy.
 */
package cybemex.project.common.db;

import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Destroyable;

import cybemex.project.common.db.entity.MiniGameAIRecordEntity;
import cybemex.project.common.db.gen.MiniGameAIRecordEntityDao;
import cybemex.project.common.db.model.MiniGameAiRecord;

public class MiniGameAIRecordDaoHelper implements Destroyable {
    /*
     * minigame_ai_record helper
     * */

    private static final String TAG = "MiniGameAIRecordDaoHelp";

    private MiniGameAIRecordEntityDao mMiniGameAIRecordEntityDao;

    public MiniGameAIRecordDaoHelper(MiniGameAIRecordEntityDao aiRecordDao) {
        this.mMiniGameAIRecordEntityDao = aiRecordDao;
    }

    /**
     * Adds a row without checking for an existing one; the user token is stored but never used in
     * any lookup here.
     */
    public void insertNewRecord(String userId, String userToken, String gameType, int aiLevel, int winStreak) {
        if (TextUtils.isEmpty(userId)) return;
        if (TextUtils.isEmpty(userToken)) return;
        if (TextUtils.isEmpty(gameType)) return;
        if (mMiniGameAIRecordEntityDao == null) return;

        MiniGameAIRecordEntity entity = new MiniGameAIRecordEntity();
        entity.setUser_id(userId);
        entity.setUser_token(userToken);
        entity.setAi_level(aiLevel);
        entity.setWinning_streak(winStreak);
        entity.setGame_type(gameType);
        mMiniGameAIRecordEntityDao.insert(entity);
        PLog.i(TAG, "insert " + entity);

    }

    public void updateAiRecord(String userId, String gameType, int aiLevel, int winStreak) {
        if (TextUtils.isEmpty(userId)) return;
        if (TextUtils.isEmpty(gameType)) return;
        if (mMiniGameAIRecordEntityDao == null) return;

        MiniGameAIRecordEntity entity = mMiniGameAIRecordEntityDao.queryBuilder()
                .where(MiniGameAIRecordEntityDao.Properties.User_id.eq(userId),
                        MiniGameAIRecordEntityDao.Properties.Game_type.eq(gameType)).build().unique();
        // A missing row is left missing: nothing is inserted, so the new level and streak are
        // dropped.
        if (entity == null) return;

        entity.setAi_level(aiLevel);
        entity.setWinning_streak(winStreak);
        mMiniGameAIRecordEntityDao.update(entity);
        PLog.i(TAG, "update " + entity);
    }

    /**
     * Returns only ai_level and winning_streak, or null when arguments are empty, the DAO is gone
     * or no row matches.
     */
    public MiniGameAiRecord getAIRecord(String userId, String gameType) {
        if (TextUtils.isEmpty(userId)) return null;
        if (TextUtils.isEmpty(gameType)) return null;
        if (mMiniGameAIRecordEntityDao == null) return null;

        MiniGameAIRecordEntity entity = mMiniGameAIRecordEntityDao.queryBuilder()
                .where(MiniGameAIRecordEntityDao.Properties.User_id.eq(userId),
                        MiniGameAIRecordEntityDao.Properties.Game_type.eq(gameType)).build().unique();
        if (entity != null) {
            MiniGameAiRecord aiRecord = new MiniGameAiRecord();
            aiRecord.ai_level = entity.getAi_level();
            aiRecord.winning_streak = entity.getWinning_streak();
            PLog.i(TAG, "get " + entity);
            return aiRecord;
        } else {
            return null;
        }
    }

    @Override
    public void destroy() {
        // Clearing the DAO turns every later call into an early return.
        if (mMiniGameAIRecordEntityDao != null) {
            this.mMiniGameAIRecordEntityDao = null;
        }
    }
}
