/*
 * Keeps one launch JSON string per user and game type. insertOrUpdateLaunch asks getLaunch whether
 * a value exists, inserting a new row when it gets an empty result and otherwise re-querying the
 * row to overwrite its JSON. Empty arguments or a cleared DAO make every call return early.
 */
package cybemex.project.common.db;

import android.text.TextUtils;

import com.mirezo.action.Destroyable;

import cybemex.project.common.db.entity.MiniGameLaunchRecordEntity;
import cybemex.project.common.db.gen.MiniGameLaunchRecordEntityDao;

public class MiniGameLaunchRecordDaoHelper implements Destroyable {
    /*
     * 游戏初始化逻辑 记录Helper
     * */

    private MiniGameLaunchRecordEntityDao mMiniGameLaunchRecordEntityDao;

    public MiniGameLaunchRecordDaoHelper(MiniGameLaunchRecordEntityDao recordEntityDao) {
        this.mMiniGameLaunchRecordEntityDao = recordEntityDao;
    }

    public void insertOrUpdateLaunch(String userId, String gameType, String launchJson) {
        if (TextUtils.isEmpty(userId)) return;
        if (TextUtils.isEmpty(gameType)) return;
        if (TextUtils.isEmpty(launchJson)) return;
        if (mMiniGameLaunchRecordEntityDao == null) return;
        // An empty result, whether from no row or an empty stored string, leads to the insert
        // branch.
        String json = getLaunch(userId, gameType);
        if (TextUtils.isEmpty(json)) {
            MiniGameLaunchRecordEntity lrEntity = new MiniGameLaunchRecordEntity();
            lrEntity.setGame_launch_json(launchJson);
            lrEntity.setUserId(userId);
            lrEntity.setGame_type(gameType);
            mMiniGameLaunchRecordEntityDao.insert(lrEntity);
        } else {
            // A second query is needed because getLaunch returns only the string, not the entity
            // to update.
            MiniGameLaunchRecordEntity lrEntity = mMiniGameLaunchRecordEntityDao.queryBuilder().
                    where(MiniGameLaunchRecordEntityDao.Properties.UserId.eq(userId), MiniGameLaunchRecordEntityDao.Properties.Game_type.eq(gameType)).build().unique();
            if (lrEntity != null) {
                lrEntity.setGame_launch_json(launchJson);
                mMiniGameLaunchRecordEntityDao.update(lrEntity);
            }
        }
    }

    /**
     * Returns the stored JSON for this user and game, or null when arguments are empty, the DAO is
     * gone or no row matches.
     */
    public String getLaunch(String userId, String gameType) {
        if (TextUtils.isEmpty(userId)) return null;
        if (TextUtils.isEmpty(gameType)) return null;
        if (mMiniGameLaunchRecordEntityDao == null) return null;

        MiniGameLaunchRecordEntity lrEntity = mMiniGameLaunchRecordEntityDao.queryBuilder().
                where(MiniGameLaunchRecordEntityDao.Properties.UserId.eq(userId), MiniGameLaunchRecordEntityDao.Properties.Game_type.eq(gameType)).build().unique();
        if (lrEntity == null) return null;
        return lrEntity.getGame_launch_json();
    }

    @Override
    public void destroy() {
        // After clearing, insertOrUpdateLaunch does nothing and getLaunch returns null.
        if (mMiniGameLaunchRecordEntityDao != null) {
            mMiniGameLaunchRecordEntityDao = null;
        }
    }
}
