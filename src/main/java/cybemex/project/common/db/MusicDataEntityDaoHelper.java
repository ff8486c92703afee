/*
 * Wraps the greenDAO table of music entries: insert, update and delete by several keys, plus
 * listing queries that remove rows whose audio file has gone. The isRecord flag splits entries
 * into two groups. queryForAll, queryForAllTemp, initAllMusicAndReturn and delete(String) act on
 * entries that are not records, while queryForAllRecord acts only on records. queryForAll also
 * merges background-music items from the application's music info helper into the list it returns,
 * without storing them. Most methods swallow exceptions and check the DAO for null, so failures
 * surface as -1, false, null, an empty list or no change, never as thrown errors.
 */
package cybemex.project.common.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.mirezo.action.Destroyable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.DaoSession;
import cybemex.project.common.db.gen.MusicDataEntityDao;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.voice.utils.TransferClassHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class MusicDataEntityDaoHelper implements Destroyable {
    private static final String TAG = "MusicDaoHelper";
    /**
     * Cleared by destroy, after which each method that checks it does nothing.
     */
    private MusicDataEntityDao musicDataEntityDao;
    /**
     * Set only by the Context constructor, so destroy closes a database only when this helper
     * opened it itself.
     */
    private Database database;

    public MusicDataEntityDaoHelper(Context context) {
        // Opens the named database file for writing; the DAO comes from a session over this same
        // database, which is kept so destroy can close it.
        GreenDaoDevOpenHelper helper = new GreenDaoDevOpenHelper(context, "werewolf_db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        database = daoMaster.getDatabase();

        DaoSession daoSession = daoMaster.newSession();
        musicDataEntityDao = daoSession.getMusicDataEntityDao();
    }

    /**
     * Uses a DAO supplied by the caller; database stays null, so destroy only drops the DAO
     * reference.
     */
    public MusicDataEntityDaoHelper(MusicDataEntityDao musicDataEntityDao) {
        this.musicDataEntityDao = musicDataEntityDao;
    }

    /**
     * 插入
     *
     * @param musicDataEntity
     */
    public long insert(MusicDataEntity musicDataEntity) {
        Log.i(TAG, "insert: ");
        // -1 means no row was inserted, either because the DAO was null or because insert threw;
        // otherwise it holds the row id greenDAO returns.
        long mid = -1;
        try {
            if (musicDataEntityDao != null) {
                mid = musicDataEntityDao.insert(musicDataEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mid;
    }

    /**
     * 删除本地
     *
     * @param whom
     */
    public void delete(MusicDataEntity whom) {
        Log.i(TAG, "delete: ");
        try {
            if (musicDataEntityDao != null) {
                musicDataEntityDao.delete(whom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地
     */
    public void delete(String id) {
        Log.i(TAG, "delete by id ");
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.Id.eq(id));
                List<MusicDataEntity> list = builder.list();
                if (list != null && !list.isEmpty()) {
                    for (MusicDataEntity whom : list) {
                        // Entries flagged as records are kept even when their id matches; a null
                        // isRecord counts as not a record.
                        boolean mustDelete = whom != null && (whom.isRecord == null || !whom.isRecord);
                        if (mustDelete) {
                            delete(whom);
                            PLog.e(TAG, "delete by id success");
                        } else {
                            PLog.e(TAG, "delete by id has no entity");
                        }
                    }
                }

            }
        } catch (Exception e) {
            PLog.e(TAG, "delete by id error, error info = " + e);
            e.printStackTrace();
        }
    }

    /**
     * 删除本地
     */
    public void delete(Long mid) {
        Log.i(TAG, "delete: ");
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties._mid.eq(mid));
                // Deletes directly in SQL by the _mid column; entities already loaded stay in the
                // session's identity scope.
                builder.buildDelete().executeDeleteWithoutDetachingEntities();
                // Logged as success whenever no exception occurs, even if no row had that _mid.
                PLog.e(TAG, "delete by id success");

            }
        } catch (Exception e) {
            PLog.e(TAG, "delete by id error, error info = " + e);
            e.printStackTrace();
        }
    }

    /**
     * 删除by local id
     *
     * @param localId
     */
    public boolean deleteByLocalID(String localId) {
        Log.i(TAG, "deleteByLocalID: ");
        boolean isSuccess = false;
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                // ExtraData holds the local id, the same column that updateState and
                // getEntityByLocalID search.
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.ExtraData.eq(localId));
                if (null != builder.list()) {
                    builder.buildDelete().executeDeleteWithoutDetachingEntities();
                    //不返回list,不会触发DetachingEntities
                    PLog.e(TAG, "delete by id success");
                }
                // True means the delete ran without an exception, including when nothing matched;
                // false when the DAO is null or the query failed.
                isSuccess = true;
            }
        } catch (Exception e) {
            isSuccess = false;
            PLog.e(TAG, "delete by id error, error info = " + e);
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 更新
     *
     * @param whom
     * @return
     */
    public void update(MusicDataEntity whom) {
        Log.i(TAG, "update: ");
        try {
            if (musicDataEntityDao != null) {
                // An entity without a key makes update throw, which is swallowed here.
                musicDataEntityDao.update(whom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     *
     * @param max_cid
     * @param oldMusicInfo
     * @return
     */
    public void update(String max_cid, MusicInfo oldMusicInfo) {
        Log.i(TAG, "update by id: ");
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                // OnlyId must match at most one row. unique() throws when several rows match, and
                // the swallowed exception leaves every row unchanged.
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.OnlyId.eq(max_cid));
                MusicDataEntity whom = builder.unique();
                if (whom != null) {
                    // Only the storage flag and state are copied from the given info; a null
                    // oldMusicInfo throws here and is swallowed.
                    whom.setIs_storage(oldMusicInfo.is_storage);
                    whom.setState(oldMusicInfo.state);
                    musicDataEntityDao.update(whom);
                    PLog.e(TAG, "update by id success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     *
     * @param id
     * @param state
     * @return
     */
    public void update(String id, int state) {
        Log.i(TAG, "update: ");
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.Id.eq(id));
                MusicDataEntity whom = builder.unique();
                if (whom != null) {
                    whom.setState(state);
                    musicDataEntityDao.update(whom);
                    PLog.e(TAG, "update by id success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过标识去更新状态
     *
     * @param whom
     */
    public void updateState(String whom, int state) {
        Log.i(TAG, "delete: ");
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                // The key here is the local id in ExtraData, unlike update(String, int), which
                // searches by Id.
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.ExtraData.eq(whom));
                MusicDataEntity musicDataEntity = builder.unique();
                if (musicDataEntity != null) {
                    musicDataEntity.setState(state);
                    // Moving back to the not-uploaded state also resets progress to 0 within the
                    // same update.
                    if (state == MusicState.Companion.getSTATE_UPLOAD_NON()) {
                        musicDataEntity.setProgress(0);
                    }
                    musicDataEntityDao.update(musicDataEntity);
                    PLog.e(TAG, "update by local_id success");
                }
            }
        } catch (Exception e) {
            PLog.e(TAG, "update by id error, error info = " + e);
            e.printStackTrace();
        }
    }

    /**
     * @param whom
     * @return
     */
    public MusicDataEntity getEntityByLocalID(String whom) {
        // Returns null when the DAO is null, when nothing matches, or when the query throws, for
        // example when two rows share the local id.
        MusicDataEntity result;
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.ExtraData.eq(whom));
                result = builder.unique();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param whom
     * @return
     */
    public MusicDataEntity queryById(String whom) {
        MusicDataEntity result;
        try {
            QueryBuilder<MusicDataEntity> builder = null;
            if (musicDataEntityDao != null) {
                builder = musicDataEntityDao.queryBuilder().where(MusicDataEntityDao.Properties.Id.eq(whom));
                result = builder.unique();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 初始化音乐并返回
     */
    public void initAllMusicAndReturn() {
        // queryForAllTemp never returns null and returns an empty list when the DAO is null, so
        // the update below is reached only with a DAO. Rows whose files are gone are deleted
        // before any state is set.
        List<MusicDataEntity> allTemp = queryForAllTemp();
        if (allTemp != null) {
            for (MusicDataEntity musicDataEntity : allTemp) {
                // Every remaining entry that is not a record is marked as download finished, one
                // update per row.
                musicDataEntity.setState(MusicState.Companion.getSTATE_DOWN_FINISH());
                musicDataEntityDao.update(musicDataEntity);
            }
        }
    }


    public List<MusicDataEntity> queryForAll() {
        Log.i(TAG, "queryForAll: ");
        List<MusicDataEntity> list = new ArrayList<>(); //临时存放数据的数组(本地优先
        List<MusicDataEntity> deleteList = new ArrayList<>();//待删除的数据, 当音乐文件不存在时候
        try {
            if (musicDataEntityDao != null) {
                // First pass: keep non-record rows whose play_url loadFile2Mp3 resolves, and
                // collect the rest for deletion.
                List<MusicDataEntity> musicDataEntities = musicDataEntityDao.queryBuilder().build().list();
                for (MusicDataEntity whom : musicDataEntities) {
                    if (whom != null && (whom.isRecord == null || !whom.isRecord)) {
                        if (FileToolKit.loadFile2Mp3(whom.getPlay_url()) != null) {
                            list.add(whom);
                        } else {
                            deleteList.add(whom);
                        }
                    }
                }
            }
            // Rows whose audio file is gone are removed from the table, not only left out of the
            // result.
            for (MusicDataEntity whom : deleteList) {
                delete(whom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Second pass merges platform entries; an exception here leaves the local list as it
            // was gathered.
            List<MusicInfo> musicInfos = MainApplication.getInstance().getMusicInfoDaoHelper().queryForAllTemp();
            // With no local entries, every background-type info is converted and added.
            if (list.isEmpty()) { //这里表示本地没有数据
                for (MusicInfo musicInfo : musicInfos) {
                    //只获取背景音乐
                    if (TextUtils.equals(MusicState.Companion.getTYPE_BACKGROUND(), musicInfo.getMusic_type())) {
                        MusicDataEntity dataEntity = TransferClassHelper.MusicInfoToMusicData(musicInfo);
                        if (dataEntity != null) {
                            list.add(dataEntity);
                        }
                    }
                }
            } else {
                //存在有的本地数据
                List<MusicDataEntity> save = new ArrayList<>();
                // Otherwise only background infos whose id is absent from the local entries are
                // added. For example, local A, B plus background infos A, C gives A, B, C.
                for (MusicInfo musicInfo : musicInfos) {
                    if (TextUtils.equals(MusicState.Companion.getTYPE_BACKGROUND(), musicInfo.getMusic_type())) { //这里只获取背景音乐
                        if (!contains(list, musicInfo)) {
                            MusicDataEntity dataEntity = TransferClassHelper.MusicInfoToMusicData(musicInfo);
                            if (dataEntity != null) {
                                save.add(dataEntity);
                            }
                        }
                    } else {
                        Log.e(TAG, "has only id, only id is:" + musicInfo.obtainOnlyId() + "--" + musicInfo.getAuthor_name());
                    }
                }
                // Added after the loop, so contains checks only local entries and not ones
                // converted in this pass. Converted entries are returned but never inserted.
                list.addAll(save);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 当前的动态列表是否包含有数据库存档列表的内容
     *
     * @param musics
     * @param musicInfo
     * @return
     */
    public boolean contains(List<MusicDataEntity> musics, MusicInfo musicInfo) {
        for (MusicDataEntity entity : musics) {
            // TextUtils.equals treats two null ids as equal, so an info without an id matches a
            // local entry without an id.
            if (TextUtils.equals(musicInfo.getId(), entity.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<MusicDataEntity> queryForAllRecord() {
        Log.i(TAG, "queryForAllRecord: ");
        List<MusicDataEntity> list = new ArrayList<>(); //临时存放数据的数组(本地优先
        List<MusicDataEntity> deleteList = new ArrayList<>();//待删除的数据, 当音乐文件不存在时候
        try {
            if (musicDataEntityDao != null) {
                List<MusicDataEntity> musicDataEntities = musicDataEntityDao.queryBuilder().build().list();
                for (MusicDataEntity whom : musicDataEntities) {
                    // Only rows flagged as records; each is kept if the file at localPath exists
                    // and deleted from the table otherwise.
                    if (whom != null && whom.isRecord != null && whom.isRecord) {
                        // new File throws on a null localPath; the catch then returns the entries
                        // gathered so far and skips the pending deletions.
                        File file = new File(whom.getLocalPath());
                        if (!file.exists()) {
                            deleteList.add(whom);
                        } else {
                            list.add(whom);
                        }
                    }
                }
            }
            for (MusicDataEntity whom : deleteList) {
                delete(whom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * 平台获取所有的数据
     *
     * @return
     */
    public List<MusicDataEntity> queryForAllTemp() {
        Log.i(TAG, "queryForAllTemp: ");
        List<MusicDataEntity> list = new ArrayList<>(); //临时存放数据的数组(本地优先
        List<MusicDataEntity> deleteList = new ArrayList<>();//待删除的数据, 当音乐文件不存在时候
        try {
            if (musicDataEntityDao != null) {
                // Same filtering and deletion as the first pass of queryForAll, without merging
                // platform entries.
                List<MusicDataEntity> musicDataEntities = musicDataEntityDao.queryBuilder().build().list();
                for (MusicDataEntity whom : musicDataEntities) {
                    if (whom != null && (whom.isRecord == null || !whom.isRecord)) {
                        if (FileToolKit.loadFile2Mp3(whom.getPlay_url()) != null) {
                            list.add(whom);
                        } else {
                            deleteList.add(whom);
                        }
                    }
                }
            }
            for (MusicDataEntity whom : deleteList) {
                delete(whom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void destroy() {
        // Cleared before closing, so later calls hit the null checks and never reach a closed
        // database.
        musicDataEntityDao = null;
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
