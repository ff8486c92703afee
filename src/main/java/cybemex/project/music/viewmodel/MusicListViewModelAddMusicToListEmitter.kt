/*
 * Handles the result of adding songs to a list. When a non-null MusicOptionEntity arrives, it
 * records the matching song in the view model's added-music LiveData and forwards the entity to
 * the LiveData scope. On success it also writes the songs to the song repository, then inserts or
 * updates the list's update time, and finally notifies the main activity's play-list observer. It
 * reads and mutates shared state on the view model (_musicList, mAddedMusicList and both
 * repositories), so it relies on those being set up first.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.MainApplication
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicOptionEntity

/**
 * play is the play_url used to find the added song, listId is the target list, and hash is stored
 * in every SongEntity built here.
 */
internal class MusicListViewModelAddMusicToListEmitter (
    private val model: MusicListViewModel,
    private val scope: LiveDataScope<MusicOptionEntity>,
    private val musics : List<MusicInfo>,
    private val play: String,
    private val listId: Int,
    private val hash: String
    ) {

    suspend operator fun invoke(entity: MusicOptionEntity?) {
        entity?.let {
            // Only the first song in _musicList whose play_url equals play is added, even when
            // musics holds several items.
            model._musicList.value?.find {musicInfo ->  musicInfo.play_url == play }?.let {
                model.mAddedMusicList.value?.add(it)
            }
            // Adding to the list does not notify observers by itself, so the same list is posted
            // again to push the change.
            model.mAddedMusicList.postValue(model.mAddedMusicList.value)
            // Observers get the entity before any database work begins, and they get it whether or
            // not success is set.
            scope.emit(it)
            if (it.success) {
                //插入Song表
                val songList = mutableListOf<SongEntity>()
                // One SongEntity is built per MusicInfo, with null t_id and music_id stored as
                // empty strings. If building one throws, the loop stops: with five items and a
                // failure on the third, only two entities are inserted.
                loop@ for (item in musics) {
                    try {
                        SongEntity(
                            GlobalUserState.INSTANCE.userId,
                            listId,
                            item.t_id?: "",
                            item.author_name,
                            item.song_name,
                            item.timelength,
                            item.filesize,
                            item.img,
                            item.play_url,
                            item.lyric_url,
                            item.progress,
                            item.state,
                            item.song_type,
                            hash,
                            item.song_id,
                            item.music_id ?: ""
                        ).also { entity -> songList.add(entity) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break@loop
                    }
                }
                // A null result skips the update-time step, but the play-list observer is still
                // notified afterwards.
                val insertSongResult: LongArray? = model.mSongRepository.insertSongList(songList)
                insertSongResult?.let { PLog.i(TAG, "Insert Song $it") }
                insertSongResult?.let { _ ->
                    //update_time
                    val dataList = model.mSheetRepository.selectSongSheetStateList(
                        GlobalUserState.INSTANCE.userId,
                        listId
                    )
                    // With no state row for this user and list, a new row is inserted carrying the
                    // entity's update_time. Otherwise the existing row's time is updated.
                    if (dataList == null) {
                        val insertSongSheetResult = model.mSheetRepository.insertSongState(
                            SongSheetStateEntity(
                                GlobalUserState.INSTANCE.userId,
                                listId,
                                it.update_time
                            )
                        )
                        insertSongSheetResult?.let { tmpInt ->
                            PLog.i(
                                TAG,
                                "Insert SongSheet update_time ${it.update_time}  $tmpInt"
                            )
                        }
                    } else {
                        val updateResult = model.mSheetRepository.updateUpdateTime(
                            GlobalUserState.INSTANCE.userId,
                            listId,
                            it.update_time
                        )
                        updateResult?.let { tmpInt ->
                            PLog.i(
                                TAG,
                                "Update SongSheet update_time ${it.update_time}  $tmpInt"
                            )
                        }
                    }
                }
                (MainApplication.getInstance() as MainApplication).getMainActivityObserver()
                    ?.notifyPlayList()
            }
        }
    }
}
