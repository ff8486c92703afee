/*
 * Stores per-user blacklist rows in the shared database through greenDAO; each row pairs an owner
 * (FromUserId, the myUserId argument) with a target UserId. insert and refresh add at most one row
 * per pair, which keeps the unique() lookups in hasEntity, delete and the write paths to one
 * match. refresh stamps rows with a time, and refreshAll then deletes the owner's rows that carry
 * any other time. A full sync is therefore refresh for each item, then refreshAll with the same
 * time. After destroy the DAO is null and every method returns early.
 */
package cybemex.project.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.common.db.entity.BlackListLightEntity;
import cybemex.project.common.db.gen.BlackListLightEntityDao;
import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.DaoSession;

public class BlackListLightDaoHelper implements Destroyable {
    private static final String TAG = "BlackListLightDaoHelper";

    private GreenDaoDevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private BlackListLightEntityDao mDao;

    /**
     * Opens the writable database named by DBConstant.DB_NAME, the same file DaoHelper opens, and
     * keeps this session's blacklist DAO.
     */
    public BlackListLightDaoHelper(Context context) {
        mHelper = new GreenDaoDevOpenHelper(context, DBConstant.DB_NAME, null);
        mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        mDao = mDaoSession.getBlackListLightEntityDao();
    }

    public void insert(String myUserId, BlackListLightEntity entity) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return;
        }
        if (entity == null) {
            return;
        }
        BlackListLightEntityDao dao = mDao;
        if (dao == null) {
            return;
        }
        // If the pair already exists, the stored row is left as it is and the incoming entity is
        // discarded, not merged.
        BlackListLightEntity l = dao.queryBuilder().where(
                BlackListLightEntityDao.Properties.FromUserId.eq(myUserId),
                BlackListLightEntityDao.Properties.UserId.eq(entity.getUserId())).build().unique();
        if (l != null) {
            return;
        }
        entity.setFromUserId(myUserId);
        mDao.insert(entity);
    }

    public void refresh(String myUserId, BlackListLightEntity entity, long updateTime) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return;
        }
        if (entity == null) {
            return;
        }
        BlackListLightEntityDao dao = mDao;
        if (dao == null) {
            return;
        }
        // The time is set before the lookup so a newly inserted entity carries it; on the update
        // path only the stored row's time changes and the entity's other fields are ignored.
        entity.setUpdateTime(updateTime);
        BlackListLightEntity l = dao.queryBuilder().where(
                BlackListLightEntityDao.Properties.FromUserId.eq(myUserId),
                BlackListLightEntityDao.Properties.UserId.eq(entity.getUserId())).build().unique();
        if (l != null) {
            l.setUpdateTime(updateTime);
            dao.update(l);
        } else {
            entity.setFromUserId(myUserId);
            dao.insert(entity);
        }
    }

    /**
     * 删除当前不是最新的元素
     */
    public void refreshAll(String myUserId, long updateTime) {
        // Example: rows A and B are stamped 5; refresh(A, 9) restamps A, then refreshAll(id, 9)
        // deletes B. An empty id yields a null list, and nothing is deleted.
        List<BlackListLightEntity> list = getAllList(myUserId);
        if (list != null && list.size() > 0) {
            for (BlackListLightEntity item : list) {
                if (item.getUpdateTime() != updateTime) {
                    if (mDao != null) {
                        mDao.delete(item);
                    }
                }
            }
        }
    }


    public List<BlackListLightEntity> getAllList(String myUserId) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return null;
        }
        if (mDao != null) {
            return mDao.queryBuilder().where(BlackListLightEntityDao.Properties.FromUserId.eq(myUserId)).build().list();
        } else {
            return null;
        }
    }

    public boolean hasEntity(String myUserId, String userId) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return false;
        }
        BlackListLightEntityDao dao = mDao;
        if (dao == null) {
            return false;
        }
        // True only for a row owned by myUserId, so the same target blocked by another owner does
        // not count.
        return dao.queryBuilder().where(BlackListLightEntityDao.Properties.FromUserId.eq(myUserId),
                BlackListLightEntityDao.Properties.UserId.eq(userId)).build().unique() != null;
    }

    public void deleteAll(String myUserId) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return;
        }
        BlackListLightEntityDao dao = mDao;
        if (dao == null) {
            return;
        }
        // The query is scoped to this owner, so other users' rows stay; the matches are then
        // deleted one entity at a time.
        List<BlackListLightEntity> list = dao.queryBuilder().where(
                BlackListLightEntityDao.Properties.FromUserId.eq(myUserId)).build().list();
        if (list != null) {
            for (BlackListLightEntity entity : list) {
                mDao.delete(entity);
            }
        }
    }

    public void delete(String myUserId, String userId) {
        if (TextUtils.isEmpty(myUserId)) {
            PLog.i(TAG, "myUserId is empty");
            return;
        }
        BlackListLightEntityDao dao = mDao;
        if (dao == null) {
            return;
        }
        BlackListLightEntity entity = dao.queryBuilder().where(BlackListLightEntityDao.Properties.FromUserId.eq(myUserId),
                BlackListLightEntityDao.Properties.UserId.eq(userId)).build().unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    @Override
    public void destroy() {
        // The fields are dropped before the helper is closed, so the null checks in each method
        // stop any further use of the closed database.
        mDao = null;
        mDaoSession = null;
        mDaoMaster = null;
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }
}
