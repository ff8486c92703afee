/*
 * Tracks Google Play subscription order ids as a set of rows, one per id: insert adds an id only
 * if absent, delete removes it, and contains reports whether it is stored. Each call returns early
 * for an empty id or once destroy has cleared the DAO.
 */
package cybemex.project.common.db;

import android.text.TextUtils;

import com.mirezo.action.Destroyable;

import cybemex.project.common.db.entity.GooglePaySubsOrderAssitEntity;
import cybemex.project.common.db.gen.GooglePaySubsOrderAssitEntityDao;

public class GooglePaySubsOrderAssitHelper implements Destroyable {
    /*
     * google play订阅订单记录助手类
     * */

    private GooglePaySubsOrderAssitEntityDao mDao;

    public GooglePaySubsOrderAssitHelper(GooglePaySubsOrderAssitEntityDao dao) {
        this.mDao = dao;
    }

    public void insert(String orderId) {
        if (mDao == null) return;
        if (TextUtils.isEmpty(orderId)) return;
        // Checking first keeps insert idempotent, so repeated calls with the same id still leave
        // one row.
        GooglePaySubsOrderAssitEntity entity = mDao.queryBuilder().where(GooglePaySubsOrderAssitEntityDao.Properties.OrderId.eq(orderId)).build().unique();
        if (entity == null) {
            final GooglePaySubsOrderAssitEntity tmp = new GooglePaySubsOrderAssitEntity();
            tmp.setOrderId(orderId);
            mDao.insert(tmp);
        }
    }

    public void delete(String orderId) {
        if (mDao == null) return;
        if (TextUtils.isEmpty(orderId)) return;
        GooglePaySubsOrderAssitEntity entity = mDao.queryBuilder().where(GooglePaySubsOrderAssitEntityDao.Properties.OrderId.eq(orderId)).build().unique();
        if (entity != null) {
            mDao.delete(entity);
        }
    }

    public boolean contains(String orderId) {
        if (mDao == null) return false;
        if (TextUtils.isEmpty(orderId)) return false;
        GooglePaySubsOrderAssitEntity entity = null;
        // Query failures, including unique() finding duplicate ids, are logged and reported as not
        // contained.
        try {
            entity = mDao.queryBuilder().where(GooglePaySubsOrderAssitEntityDao.Properties.OrderId.eq(orderId)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (entity != null) return true;
        return false;
    }

    @Override
    public void destroy() {
        // After this every method returns early, and contains answers false.
        mDao = null;
    }
}
