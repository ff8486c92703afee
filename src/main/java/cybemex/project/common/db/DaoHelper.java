/*
 * Opens the shared database and hands out greenDAO DAOs from one session for mini game records,
 * payment orders, music, emoji packages and room temporary messages. Callers fetch a DAO through a
 * getter and use it directly. Once destroy has cleared the session, the getters return null, so
 * callers must check the result. destroy clears the session cache, drops its references and closes
 * the open helper, after which the instance cannot be reused.
 */
package cybemex.project.common.db;

import android.content.Context;

import com.mirezo.action.Destroyable;

import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.DaoSession;
import cybemex.project.common.db.gen.EmojiPackageEntityDao;
import cybemex.project.common.db.gen.GooglePaySubsOrderAssitEntityDao;
import cybemex.project.common.db.gen.MiniGameAIRecordEntityDao;
import cybemex.project.common.db.gen.MiniGameLaunchRecordEntityDao;
import cybemex.project.common.db.gen.MiniGameRecordEntityDao;
import cybemex.project.common.db.gen.MusicDataEntityDao;
import cybemex.project.common.db.gen.MusicInfoDao;
import cybemex.project.common.db.gen.RoomTempMsgBlackListEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgListRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempRecordEntityDao;
import cybemex.project.common.db.gen.UserPayOrderEntityDao;

public class DaoHelper implements Destroyable {
    private static final String TAG = "DaoHelper";
    private GreenDaoDevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    /**
     * Opens the same database file as BlackListLightDaoHelper, each helper through its own open
     * helper.
     */
    public DaoHelper(Context context) {
        mHelper = new GreenDaoDevOpenHelper(context, DBConstant.DB_NAME, null);
        mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Returns the field without a check, so it is null after destroy, like the typed getters.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Each typed getter follows this pattern: it returns the session's DAO while open and null
     * after destroy.
     */
    public MiniGameRecordEntityDao getMiniGameEntityDao() {
        if (mDaoSession != null) {
            return mDaoSession.getMiniGameRecordEntityDao();
        }
        return null;
    }

    public MiniGameLaunchRecordEntityDao getMiniGameLaunchRecord() {
        if (mDaoSession != null) {
            return mDaoSession.getMiniGameLaunchRecordEntityDao();
        }
        return null;
    }

    public UserPayOrderEntityDao getUserPayOrderEntity() {
        if (mDaoSession != null) {
            return mDaoSession.getUserPayOrderEntityDao();
        }
        return null;
    }

    public MiniGameAIRecordEntityDao getMiniGameAIEntityDao() {
        if (mDaoSession != null) {
            return mDaoSession.getMiniGameAIRecordEntityDao();
        }
        return null;
    }

    public GooglePaySubsOrderAssitEntityDao getGoogleSubsOrderAssitEntity() {
        if (mDaoSession != null) {
            return mDaoSession.getGooglePaySubsOrderAssitEntityDao();
        }
        return null;
    }

    public MusicDataEntityDao getMusicDataEntityDao(){
        if (mDaoSession!=null){
            return mDaoSession.getMusicDataEntityDao();
        }
        return null;
    }

    public MusicInfoDao getMusicInfoDao(){
        if (mDaoSession!=null){
            return mDaoSession.getMusicInfoDao();
        }
        return null;
    }

    public EmojiPackageEntityDao getEmojiEntity() {
        if (mDaoSession != null) {
            return mDaoSession.getEmojiPackageEntityDao();
        }
        return null;
    }

    /**
     * The four room temporary message getters draw on the same session as the rest, so destroy
     * invalidates them all together.
     */
    public RoomTempMsgListRecordEntityDao getRoomTempMsgListDao() {
        if (mDaoSession != null) {
            return mDaoSession.getRoomTempMsgListRecordEntityDao();
        }
        return null;
    }

    public RoomTempMsgRecordEntityDao getRoomTempMsgDao() {
        if (mDaoSession != null) {
            return mDaoSession.getRoomTempMsgRecordEntityDao();
        }
        return null;
    }

    public RoomTempMsgBlackListEntityDao getRoomTempMsgBlackListDao() {
        if (mDaoSession != null) {
            return mDaoSession.getRoomTempMsgBlackListEntityDao();
        }
        return null;
    }

    public RoomTempRecordEntityDao getRoomTempRecordDao() {
        if (mDaoSession != null) {
            return mDaoSession.getRoomTempRecordEntityDao();
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mDaoSession != null) {
            // Clearing the session empties the entity caches of its DAOs, so objects already
            // loaded are no longer tracked.
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mDaoMaster != null) {
            mDaoMaster = null;
        }
        if (mHelper != null) {
            // Closing the helper closes the database connection it opened, so DAOs obtained
            // earlier must not be used afterwards.
            mHelper.close();
            mHelper = null;
        }
    }
}
