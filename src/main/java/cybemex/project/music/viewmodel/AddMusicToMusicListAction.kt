/*
 * Records an add-to-playlist result: it marks the chosen track as added in the view model, emits
 * the result, and on success caches the songs locally and stamps the playlist's update time. The
 * in-memory update and the emit happen before any storage write, and a null result stops
 * everything.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicOptionEntity

internal suspend fun addMusicToMusicListAction(model: MusicListViewModel, musics: List<MusicInfo>, liveDataScope: LiveDataScope<MusicOptionEntity?>, _id: String, plistId: Int, entity: MusicOptionEntity?) {
    // A null result returns before any state change or emission.
    val musicList = entity ?: return

    // Only the first track whose t_id equals _id is added. If none matches, the same list is still
    // posted.
    model._musicList.value?.firstOrNull { it.t_id == _id }?.let { music ->
        model.mAddedMusicList.value?.add(music)
    }
    // Re-posting the mutated list is what makes observers see the in-place add.
    model.mAddedMusicList.postValue(model.mAddedMusicList.value)

    liveDataScope.emit(musicList)

    if (musicList.success) {
        //请求完毕之后操作

        val songList = musics.map {
            // A null hash is stored as an empty string.
            SongEntity(GlobalUserState.INSTANCE.userId,
                    plistId,
                    it.t_id,
                    it.author_name,
                    it.song_name,
                    it.timelength,
                    it.filesize,
                    it.img,
                    it.play_url,
                    it.lyric_url,
                    it.progress,
                    it.state,
                    it.song_type.toInt(),
                    it.hash ?: "",
                    it.song_id,
                    it.music_id)
        }

        // Without a song repository, all local writes are skipped.
        val songRepository = model.mSongRepository ?: return
        val res = songRepository.insertSongList(songList)
        PLog.i("MusicListViewModel", "Insert SongList $res")

        // Sheet state is touched only if the insert returned a non-null result. A missing row is
        // inserted, and an existing one gets its update_time replaced.
        if (res != null) {
            val songSheet = model.mSheetRepository ?: return
            val userId = GlobalUserState.INSTANCE.userId
            val songSheetState = songSheet.selectSongSheetStateList(userId, plistId)
            if (songSheetState == null) {
                val state = SongSheetStateEntity(userId, plistId, musicList.update_time)
                val res = songSheet.insertSongState(state)
                PLog.i("MusicListViewModel", "Insert SongSheet update_time ${musicList.update_time}  $res")
            } else {
                val res = songSheet.updateUpdateTime(userId, plistId, musicList.update_time)
                PLog.i("MusicListViewModel", "Update SongSheet update_time ${musicList.update_time}  $res")
            }
        }
    }
}
