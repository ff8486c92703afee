/*
 * Wraps a greenDAO MusicInfoDao for the MusicInfo table. Inserts and reads run on the caller's
 * thread, while deletes and updates are launched on GlobalScope coroutines, so they are neither
 * ordered against each other nor finished when the call returns. The update methods taking an
 * entity or a status fall back to MainApplication's musicDataEntityDaoHelper when no MusicInfo row
 * has the given unique id. The full queries also queue deletion of rows whose local file cannot be
 * loaded. Every path goes through the nullable musicInfoDao field, so after destroy() the guarded
 * calls do nothing and the queries return empty or null.
 */
package cybemex.project.common.db

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.garteria.FileToolKit
import com.mirezo.ToolKit
import com.mirezo.action.Destroyable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import cybemex.project.MainApplication
import cybemex.project.common.db.gen.DaoMaster
import cybemex.project.common.db.gen.MusicInfoDao
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.voice.utils.TransferClassHelper

class MusicInfoDaoHelper : Destroyable {


    companion object {
        private val TAG = "MusicInfoDaoHelper"
    }

    /**
     * Set to null by destroy(). Each method checks it with ?.let, or with !! inside a try, so a
     * destroyed helper never throws to callers.
     */
    var musicInfoDao: MusicInfoDao? = null

    /**
     * Uses a DAO built elsewhere instead of opening the database again.
     */
    constructor(daoMaster: MusicInfoDao) {
        this.musicInfoDao = daoMaster
    }

    /**
     * Opens "werewolf_db" for writing and starts a new session, so each helper built this way has
     * its own session cache.
     */
    constructor(context: Context) {
        val devOpenHelper = GreenDaoDevOpenHelper(context, "werewolf_db", null)
        val db = devOpenHelper.writableDatabase
        val daoMaster = DaoMaster(db)
        musicInfoDao = daoMaster.newSession().musicInfoDao
    }


    /**
     * Returns the row id from greenDAO, or -1 when the DAO is null or the insert throws.
     */
    fun insert(entity: MusicInfo): Long {
        Log.i(TAG, "insert: ")
        try {
            if (musicInfoDao != null) {
                return musicInfoDao!!.insert(entity);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Matches on UniqueId rather than the primary key, so every row sharing entity.obtainOnlyId()
     * is removed. The entities stay attached to the session cache.
     */
    fun delete(entity: MusicInfo) {
        GlobalScope.launch {
            Log.i(TAG, "delete: ${entity.song_name}")
            try {
                musicInfoDao?.let {
                    it.queryBuilder().where(MusicInfoDao.Properties.UniqueId.eq(entity.obtainOnlyId()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Loads the rows first so their type can be checked. Each background row found calls
     * delete(MusicInfo), which launches a further coroutine and removes every row with that unique
     * id.
     */
    fun delete(id: String) {
        GlobalScope.launch {
            Log.i(TAG, "delete by id: $id")
            try {
                musicInfoDao?.let {
                    val list = it.queryBuilder()
                            .where(MusicInfoDao.Properties.UniqueId.eq(id))
                            .list()
                    if (list != null && list.isNotEmpty()) {
                        // only background music entries are removed
                        for (music in list) {
                            if (TextUtils.equals(MusicState.TYPE_BACKGROUND, music.getMusic_type())) {
                                delete(music)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no MusicInfo match, the change goes to the MusicDataEntity table instead. Otherwise
     * greenDAO updates by the entity's own primary key, once for each matching row, so two matches
     * mean the same update runs twice.
     */
    fun update(entity: MusicInfo) {
        GlobalScope.launch {
            Log.i(TAG, "update: ")
            try {
                musicInfoDao?.let {
                    val list = it.queryBuilder()
                            .where(MusicInfoDao.Properties.UniqueId.eq(entity.obtainOnlyId()))
                            .list()
                    if (ToolKit.isEmpty(list)) {
                        MainApplication.getInstance().musicDataEntityDaoHelper.update(entity.obtainOnlyId(), entity)
                    } else {
                        for (item in list) {
                            it.update(entity)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * onlyId selects the MusicInfo row, while id is only used for the fallback helper. If several
     * rows share onlyId, unique() throws, the catch swallows it, and neither table changes.
     */
    fun update(onlyId: String?, id: String?, status: Int) {
        GlobalScope.launch {
            Log.i(TAG, "update: ")
            try {
                musicInfoDao?.let {
                    val music = it.queryBuilder()
                            .where(MusicInfoDao.Properties.UniqueId.eq(onlyId))
                            .unique()
                    if (music == null) {
                        MainApplication.getInstance().musicDataEntityDaoHelper.update(id, status)
                    } else {
                        music.state = status
                        it.update(music)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Unlike update, a missing id is simply a no-op, with no fallback to the other table.
     */
    fun updateShareStatus(id: String?, share: MusicInfo.Share?) {
        GlobalScope.launch {
            Log.i(TAG, "updateShareStatus: ")
            try {
                musicInfoDao?.let {
                    var music = it.queryBuilder()
                            .where(MusicInfoDao.Properties.UniqueId.eq(id))
                            .unique()
                    music?.let {
                        music.share = share
                        musicInfoDao!!.update(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same lookup and no-op rule as updateShareStatus.
     */
    fun updateSongName(id: String?, name: String?) {
        GlobalScope.launch {
            Log.i(TAG, "updateSongName: ")
            try {
                musicInfoDao?.let {
                    var music = it.queryBuilder()
                            .where(MusicInfoDao.Properties.UniqueId.eq(id))
                            .unique()
                    music?.let {
                        music.song_name = name
                        musicInfoDao!!.update(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Returns null when nothing matches, when the DAO is null (the !! throws and is caught), or
     * when several rows share the id.
     */
    fun queryById(id: String?): MusicInfo? {
        try {
            val where = musicInfoDao!!.queryBuilder()
                    .where(MusicInfoDao.Properties.UniqueId.eq(id))
                    .build()
                    .unique()
            return where
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only rows whose file still loads are marked STATE_DOWN_FINISH, because queryForAllTemp has
     * already queued the rest for deletion. The other table is then reset the same way.
     */
    fun initAllMusicAndReturn() {
        GlobalScope.launch {
            val list = queryForAllTemp()
            musicInfoDao?.let {
                for (music in list) {
                    music.state = MusicState.STATE_DOWN_FINISH
                    it.update(music)
                }
            }
            MainApplication.getInstance().musicDataEntityDaoHelper.initAllMusicAndReturn()
        }
    }

    /*
    * 查询全部的音乐
    * 1.先从MusicInfo表查询，本地文件不存在的记录会被删除
    * 2.再加入MusicDataEntity表中非录音且尚未包含的音乐
    * */
    fun queryForAll(): List<MusicInfo> {
        // The pruned rows are deleted asynchronously, but they are already left out of the
        // returned list. A failure in the first block still lets the MusicDataEntity merge run.
        Log.i(TAG, "queryForAll: ")
        val list = ArrayList<MusicInfo>()
        val deleteList = ArrayList<MusicInfo>()
        try {
            musicInfoDao?.let {
                val queryBuilder = it.queryBuilder()
                for (item in queryBuilder.build().list()) {
                    if (FileToolKit.loadFMFile2Mp3(item.play_url) != null) {
                        list.add(item)
                    } else {
                        deleteList.add(item)
                    }
                }
            }
            // Deletes happen after the loop so that iterating the query result is not mixed with
            // removal.
            for (item in deleteList) {
                delete(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val listDev = MainApplication.getInstance().musicDataEntityDaoHelper.queryForAllTemp()
            // An empty first list means no dedupe is needed, so every non-record entity is
            // converted. For example, MusicInfo ids ["a"] and entity ids ["a", "b"] add only "b"
            // in the else branch.
            if (list.isEmpty()) {
                for (item in listDev) {
                    if (item.isRecord == true) continue
                    val musicInfo = TransferClassHelper.MusicDataToMusicInfo(item)
                    musicInfo?.let {
                        list.add(it)
                    }
                }
            } else {
                // New conversions are collected apart from list, so contains only compares against
                // MusicInfo rows. Two entities sharing an id are therefore both added.
                val listCurrent = ArrayList<MusicInfo>()
                for (item in listDev) {
                    if (item.isRecord == true) continue
                    if (!contains(list, item)) {
                        val music = TransferClassHelper.MusicDataToMusicInfo(item)
                        music?.let {
                            listCurrent.add(it)
                        }
                    }
                }
                list.addAll(listCurrent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Linear scan that pairs MusicDataEntity.id with obtainOnlyId(). TextUtils.equals treats two
     * nulls as equal.
     */
    fun contains(musicInfos: List<MusicInfo>, entity: MusicDataEntity): Boolean {
        for (music in musicInfos) {
            if (TextUtils.equals(entity.id, music.obtainOnlyId())) {
                return true
            }
        }
        return false
    }

    /**
     * The same file check and pruning as the first half of queryForAll, without the merge from the
     * other table.
     */
    fun queryForAllTemp(): List<MusicInfo> {
        Log.i(TAG, "queryForAllTemp: ")
        val list = ArrayList<MusicInfo>()
        val deleteList = ArrayList<MusicInfo>()
        try {
            musicInfoDao?.let {
                val queryBuilder = it.queryBuilder()
                for (item in queryBuilder.build().list()) {
                    if (FileToolKit.loadFMFile2Mp3(item.play_url) != null) {
                        list.add(item)
                    } else {
                        deleteList.add(item)
                    }
                }
            }
            for (item in deleteList) {
                delete(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


    /**
     * Drops only the reference and does not close the database. Coroutines that already took the
     * DAO inside ?.let still finish.
     */
    override fun destroy() {
        musicInfoDao = null
    }

}
