/*
 * Wraps a greenDAO UserPayOrderEntityDao to insert, look up, update and delete pay-order rows by
 * user id and order id. Every query or write method first checks the held dao and does nothing, or
 * returns null or false, once destroy has cleared it. Order-id lookups try unique() first and fall
 * back to list() when it throws, so several rows may share one order id. Updates read the matching
 * row, change one column and write the whole row back.
 */
package cybemex.project.common.db;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.PLog;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.db.gen.UserPayOrderEntityDao;
import cybemex.project.common.utils.Utils;

import org.greenrobot.greendao.query.Query;

public class UserPayOrderDaoV2Helper implements Destroyable {
    private static final String TAG = "UserPayOrderDaoV2Helper";

    /**
     * Set only by the constructor and cleared by destroy; each method below treats null as "do
     * nothing".
     */
    private UserPayOrderEntityDao mUserPayDao;

    public UserPayOrderDaoV2Helper(UserPayOrderEntityDao dao) {
        mUserPayDao = dao;
    }

    /**
     * No check against containsOrderId here, so whether a repeated order id is rejected depends
     * only on the table's own constraints.
     */
    public void insertData(UserPayOrderEntity entity) {
        Log.i(TAG, "insertData: ");
        if (mUserPayDao != null) {
            mUserPayDao.insert(entity);
        }
    }


    public void updateDataOtherData(String userId, String orderId, String other_data) {
        if (mUserPayDao != null) {
            // Both user id and order id must match; if more than one row matches, unique() throws
            // and nothing here catches it, so the exception reaches the caller.
            UserPayOrderEntity entity = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.UserId.eq(userId), UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).build().unique();
            // No matching row means nothing is written.
            if (entity == null) {
                return;
            }
            // Only the first extra column changes; the rest of the row is written back as read.
            entity.setOtherData1(other_data);
            mUserPayDao.update(entity);
            Log.i(TAG, "updateData: update success");
        }
    }

    public void updateData(String userId, String orderId, int state) {
        if (mUserPayDao != null) {
            UserPayOrderEntity entity = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.UserId.eq(userId), UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).build().unique();
            if (entity == null) {
                return;
            }
            entity.setOrderState(state);
            mUserPayDao.update(entity);
            Log.i(TAG, "updateData: update success");
        }
    }

    public void deleteData(String userId, String orderId) {
        // userId is not used by the query below, so every row with this order id is removed,
        // whatever user it belongs to.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Log.i(TAG, "deleteData: " );
        if (mUserPayDao != null) {
            Query<UserPayOrderEntity> query = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).build();
            try {
                //先尝试用unique来进行删除
                UserPayOrderEntity entity = query.unique();
                mUserPayDao.delete(entity);
            } catch (Exception e) {
                //如果出现找不到或者s找到多个的情况，会抛出异常，然后尝试list遍历删除
                PLog.d(TAG, "deleteData error: " + e);
                try {
                    List<UserPayOrderEntity> list = query.list();
                    for (UserPayOrderEntity entity : list) {
                        // Goes through the entity overload, which skips null entities and a
                        // cleared dao.
                        deleteData(entity);
                    }
                } catch (Exception error) {
                    //如果list也抛出异常，那么就是非法操作了
                    PLog.d(TAG, "deleteData error: " + error);
                    e.printStackTrace();
                }
            }
        }
    }

    public void deleteData(UserPayOrderEntity entity) {
        if (entity != null && mUserPayDao != null) {
            mUserPayDao.delete(entity);
        }
    }

    public List<UserPayOrderEntity> getAllUserOrderEntity() {
        Log.i(TAG, "getAllUserOrderEntity: ");
        if (mUserPayDao != null) {
            // Rows of every user; null, not an empty list, once the dao is cleared.
            return mUserPayDao.queryBuilder().build().list();
        }
        return null;
    }

    public UserPayOrderEntity getUserPayOrderByOrderId(String orderId) {
        // An empty id gives the same null as "not found".
        if (TextUtils.isEmpty(orderId)) return null;
        if (mUserPayDao != null) {
            Query<UserPayOrderEntity> query = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).build();
            try {
                // Returns the single match, or null when none; with duplicates it throws and the
                // catch returns the first row of list(). Example: two rows with order "A" give
                // list().get(0); an empty list makes get(0) throw, so null is returned.
                return query.unique();
            } catch (Exception e) {
                try {
                    return query.list().get(0);
                } catch (Exception error) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Null for an empty user id or a cleared dao; otherwise a list that may be empty.
     */
    public List<UserPayOrderEntity> getAllUserOrderEntity(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Log.i(TAG, "getAllUserOrderEntity: ");
        if (mUserPayDao != null) {
            return mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.UserId.eq(userId)).build().list();
        }
        return null;
    }

    /**
     * Returns true when one or more rows carry the orderId.
     */
    public boolean containsOrderId(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        if (mUserPayDao != null) {
            try {
                // count() loads no rows; any count above 0, duplicates included, gives true, and a
                // failing query gives false.
                long count = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).count();
                if (count == 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void refreshUserToken(String userId, String token) {
        if (TextUtils.isEmpty(userId)) return;
        if (TextUtils.isEmpty(token)) return;
        // User ids for which Utils.checkUserIdIsTourist returns true are left untouched.
        if (Utils.checkUserIdIsTourist(userId)) return;
        if (mUserPayDao != null) {
            List<UserPayOrderEntity> entities = mUserPayDao.queryBuilder().where(UserPayOrderEntityDao.Properties.UserId.eq(userId)).list();
            if (ToolKit.isEmpty(entities)) {
                Log.i(TAG, "refreshUserToken entities is empty");
                return;
            }
            // Each of the user's rows gets the token in the second extra column and "0" in the
            // first, with one update call per row.
            for (UserPayOrderEntity entity : entities) {
                entity.setOtherData2(token);
                entity.setOtherData1("0");
                mUserPayDao.update(entity);
            }
            Log.i(TAG, "refreshUserToken entities finish");
        }
    }

    @Override
    public void destroy() {
        // Later calls become no-ops that return null or false.
        mUserPayDao = null;
    }
}
