/*
 * Emits the server's answer to the LiveData first. Only when that answer reports success does it
 * copy the added songs into local storage for the current user and playlist. Songs whose music_id
 * is already stored are skipped, and each remaining song becomes a SongEntity inserted as one
 * batch. After a non-null insert result, the playlist's state row takes the answer's update_time:
 * it is inserted when no row exists and updated otherwise.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.common.room.entity.SongEntity
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicOptionEntity

/**
 * Emits the result, then stores the songs not yet saved for the playlist
 * and records the playlist's update time locally.
 */
suspend fun LiveDataScope<MusicOptionEntity>.addMusicToMusicListEmit(viewModel: MusicViewModel,
                                                                     playlist: Int,
                                                                     musics: List<MusicInfo>,
                                                                     it: MusicOptionEntity?) {
    // A null result emits nothing and touches no storage.
    it?.let {
        this@addMusicToMusicListEmit.emit(it)
        // Failed answers still reach observers but change nothing locally.
        if (!it.success) return

        // A missing song repository stops the sync after the emit.
        val repo = viewModel.mSongRepository ?: return
        // A null lookup stops the sync. An empty list means nothing is stored yet, so every song
        // passes the filter.
        val selectSongList = repo.selectSongList(GlobalUserState.INSTANCE.userId, playlist)
                ?: return
        // The stored music_id list is rebuilt for each candidate song. Two entries in musics with
        // the same unsaved music_id both pass this filter.
        val songList = musics.filter { song -> !selectSongList.map { saved -> saved.music_id }.contains(song.music_id) }
        val list = mutableListOf<SongEntity>()
        songList.forEachIndexed { _, song ->
            list.add(
                    SongEntity(
                            GlobalUserState.INSTANCE.userId,
                            playlist,
                            song.t_id,
                            song.author_name,
                            song.song_name,
                            song.timelength,
                            song.filesize,
                            song.img,
                            song.play_url,
                            song.lyric_url,
                            song.progress,
                            song.state,
                            song.song_type,
                            song.hash ?: "",
                            song.song_id,
                            song.music_id
                    )
            )
        }
        // The whole batch goes in with one call, even when the filtered list is empty.
        val flag = repo.insertSongList(list)
        PLog.i(
                "MusicViewModel", "Insert SongList " + flag
        )
        // Without an insert result, the playlist's update time is left unchanged.
        if (flag == null) return
        val sheetRepo = viewModel.mSheetRepository ?: return
        val stateList = sheetRepo.selectSongSheetStateList(
                GlobalUserState.INSTANCE.userId,
                playlist
        )
        // Null means the playlist has no state row yet, so one is created carrying update_time.
        if (stateList == null) {
            val flag = sheetRepo.insertSongState(
                    SongSheetStateEntity(GlobalUserState.INSTANCE.userId, playlist, it.update_time)
            )
            PLog.i(
                    "MusicViewModel",
                    "Insert SongSheet update_time " + it.update_time + "  " + flag
            )
        } else {
            val flag = sheetRepo.updateUpdateTime(GlobalUserState.INSTANCE.userId, playlist, it.update_time)
            PLog.i(
                    "MusicViewModel",
                    "Update SongSheet update_time " + it.update_time + "  " + flag
            )
        }
    }
}
