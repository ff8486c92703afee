/*
 * Opens the werewolf_db database through GreenDaoDevOpenHelper on construction and wraps the
 * pay-order DAO for inserting, updating, deleting and listing order rows. Every method after the
 * constructor checks the isDestroy flag and does nothing or returns null once release() has run,
 * and release() drops the DAO, clears the session and closes the helper. Updates find a row by
 * UserId and OrderId together, while deletion and the single lookup use OrderId alone.
 */
package cybemex.project.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garteria.PLog;

import java.util.List;

import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.DaoSession;
import cybemex.project.common.db.gen.UserPayOrderEntityDao;

public class UserPayOrderDaoHelper {
    private static final  String TAG ="UserPayOrderDaoHelper" ;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private UserPayOrderEntityDao mUserPayDao;
    /**
     * Set only by release(); once true every method returns early, and nothing sets it back.
     */
    private  boolean  isDestroy=false;

    public UserPayOrderDaoHelper(Context context) {
        // Getting the writable database here runs any create or upgrade step on the constructing
        // thread.
        this.mHelper = new GreenDaoDevOpenHelper(context, "werewolf_db", null);
        SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(sqLiteDatabase);
        mDaoSession = mDaoMaster.newSession();
        PLog.i(TAG, "UserPayOrderDaoHelper: create Session Over");
        mUserPayDao = mDaoSession.getUserPayOrderEntityDao();
        PLog.i(TAG, "UserPayOrderDaoHelper: create UserPayDao Over");
    }
    
    public void  insertData(UserPayOrderEntity orderEntity){
        Log.i(TAG, "insertData: ");
        if(isDestroy){
             return;
        }
        if(mUserPayDao!=null){
            mUserPayDao.insert(orderEntity);
        }
    }

    public void  updateDataOtherData(String chargeType,String thirdPartyId,String otherData){
        if(isDestroy){
            return;
        }
        if(mUserPayDao!=null){
            // The UserId column is matched against chargeType and OrderId against thirdPartyId;
            // unique() throws if several rows match, and nothing here catches it.
            UserPayOrderEntity userPayOrderEntity = mUserPayDao.queryBuilder().where(
                    UserPayOrderEntityDao.Properties.UserId.eq(chargeType),
                    UserPayOrderEntityDao.Properties.OrderId.eq(thirdPartyId)).build().unique();
            // A missing row is skipped without any log.
            if (null != userPayOrderEntity) {
                userPayOrderEntity.setOtherData1(otherData);
                mUserPayDao.update(userPayOrderEntity);
                Log.i(TAG, "updateData: update success");
            }
        }
    }

    public  void  updateData(String chargeType,String thirdPartyId,int orderState){
        if(isDestroy){
            return;
        }
        if(mUserPayDao!=null){
            UserPayOrderEntity userPayOrderEntity = mUserPayDao.queryBuilder().where(
                    UserPayOrderEntityDao.Properties.UserId.eq(chargeType),
                    UserPayOrderEntityDao.Properties.OrderId.eq(thirdPartyId)).build().unique();
            if (null != userPayOrderEntity) {
                userPayOrderEntity.setOrderState(orderState);
                mUserPayDao.update(userPayOrderEntity);
                Log.i(TAG, "updateData: update success");
            }
        }
    }

    public void deleteData(String chargeType,String thirdPartyId){
        // A null or empty id returns before any query; chargeType is not part of the match, so the
        // row with this OrderId is deleted whatever its user.
        if(TextUtils.isEmpty(thirdPartyId)){
            return;
        }
         if(isDestroy){
             return;
         }
        Log.i(TAG, "deleteData: ");
         if(mUserPayDao!=null){
             UserPayOrderEntity userPayOrderEntity = mUserPayDao.queryBuilder().where(
                     UserPayOrderEntityDao.Properties.OrderId.eq(thirdPartyId)).build().unique();
             if(userPayOrderEntity!=null){
                 mUserPayDao.delete(userPayOrderEntity);
             }
         }
    }

    public List<UserPayOrderEntity> getAllUserOrderEntity(){
        if(isDestroy){
            return null;
        }
         Log.i(TAG, "getAllUserOrderEntity: ");
        if(mUserPayDao!=null){
            // Returns every stored order of every user.
            return mUserPayDao.queryBuilder().build().list();
        }else{
            return null;
        }

    }

    public  UserPayOrderEntity  getUserPayOrderByOrderId(String orderId){
        if(TextUtils.isEmpty(orderId)){
            return   null;
        }
        if(isDestroy){
            return  null;
        }
        if(mUserPayDao!=null){
            return  mUserPayDao.queryBuilder().where(
                    UserPayOrderEntityDao.Properties.OrderId.eq(orderId)).build().unique();
        }
        return  null;
    }

    public List<UserPayOrderEntity> getAllUserOrderEntity(String userId){
        // Null for an empty userId, while a user with no orders gets an empty list.
        if(TextUtils.isEmpty(userId)){
            return null;
        }
        if(isDestroy){
            return null;
        }
        Log.i(TAG, "getAllUserOrderEntity: ");
        if(mUserPayDao!=null){
            return  mUserPayDao.queryBuilder().where(
                    (UserPayOrderEntityDao.Properties.UserId.eq(userId))).build().list();
        }else{
            return null;
        }
    }

    public  void  release(){
        Log.i(TAG, "release: ");
         if(isDestroy){
             return;
         }
        if(mUserPayDao!=null){
            mUserPayDao=null;
        }
        if(mDaoSession!=null){
            // clear() empties the session's cache of loaded entities before the session is
            // dropped.
            mDaoSession.clear();
            mDaoSession=null;
        }

        if(mDaoMaster!=null){
            mDaoMaster=null;
        }
        if(mHelper!=null){
            // Closing the helper closes the database; the flag set below then keeps later calls
            // from reaching it.
            mHelper.close();
            mHelper=null;
        }
        isDestroy=true;
        PLog.i(TAG, "release: release Over");
    }
  
}
