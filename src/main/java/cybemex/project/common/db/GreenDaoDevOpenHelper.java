/*
 * Opens the app's greenDAO database and handles schema upgrades. On a version change it logs both
 * versions and hands each listed entity DAO class to MigrationHelper instead of relying on the
 * inherited DevOpenHelper behaviour.
 */
package cybemex.project.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteria.PLog;

import cybemex.project.common.db.gen.BlackListLightEntityDao;
import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.EmojiPackageEntityDao;
import cybemex.project.common.db.gen.GooglePaySubsOrderAssitEntityDao;
import cybemex.project.common.db.gen.MiniGameAIRecordEntityDao;
import cybemex.project.common.db.gen.MiniGameLaunchRecordEntityDao;
import cybemex.project.common.db.gen.MiniGameRecordEntityDao;
import cybemex.project.common.db.gen.MusicDataEntityDao;
import cybemex.project.common.db.gen.MusicInfoDao;
import cybemex.project.common.db.gen.RoomTempMsgListRecordEntityDao;
import cybemex.project.common.db.gen.RoomTempMsgRecordEntityDao;
import cybemex.project.common.db.gen.UserPayOrderEntityDao;

import org.greenrobot.greendao.database.Database;

public class GreenDaoDevOpenHelper extends DaoMaster.DevOpenHelper {

    public static final String TAG = "GreenDaoDevOpenHelper";

    public GreenDaoDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    public GreenDaoDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * greenDAO's generated DevOpenHelper drops and recreates all tables on upgrade; this override
     * replaces that with migration of the listed tables.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        PLog.e(TAG, "onUpgrade in GreenDaoDevOpenHelper, from version " + oldVersion + " to " + newVersion);
        // Only the DAO classes named here are passed to migration, so an entity added to the
        // schema has to be added to this list as well.
        MigrationHelper.getInstance().migrate(db,
                MusicDataEntityDao.class,
                MiniGameRecordEntityDao.class,
                BlackListLightEntityDao.class,
                UserPayOrderEntityDao.class,
                MiniGameLaunchRecordEntityDao.class,
                MusicInfoDao.class,
                MiniGameAIRecordEntityDao.class,
                GooglePaySubsOrderAssitEntityDao.class,
                EmojiPackageEntityDao.class,
                RoomTempMsgListRecordEntityDao.class,
                RoomTempMsgRecordEntityDao.class);
    }
}
