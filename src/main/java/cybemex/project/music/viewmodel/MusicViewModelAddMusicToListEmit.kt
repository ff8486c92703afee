/*
 * Forwards each non-null option result to a LiveData scope. For a successful result with songs, it
 * stores those songs in the user's list and records the list's update time, using repositories
 * held by the ViewModel.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.common.room.entity.SongSheetStateEntity
import cybemex.project.music.entity.MusicOptionEntity

internal class MusicViewModelAddMusicToListEmit(
    private val scope: LiveDataScope<MusicOptionEntity>,
    private val viewModel: MusicViewModel,
    private val listId:Int,
    private val musicId:String
):suspend (MusicOptionEntity?)->Unit{
    override suspend fun invoke(entity: MusicOptionEntity?) {
        // A null result is neither emitted nor saved.
        if (entity == null) {
            return
        }
        // Emitted first, so observers get the result even when saving below stops early.
        scope.emit(entity)
        // 成功就直接保存
        if (entity.success && entity.songs.isNotEmpty()) {
            // 将歌曲加入数据, 同样先检查是否已经有这首歌曲
            val songRepository = viewModel.mSongRepository
            val userId = GlobalUserState.INSTANCE.userId
            // If the list query returns null, the song counts as present, so nothing is inserted.
            val isExist = songRepository.selectSongList(userId, listId)?.map {
                it.music_id
            }?.contains(musicId) ?: true
            if (!isExist){
                // Stamps each song with the current user and the target list, and copies its own
                // _id into t_id before insert.
                entity.songs.forEach {
                    it.user_id = GlobalUserState.INSTANCE.userId
                    it.plist_id = listId
                    it.t_id = it._id
                }
                val songList = entity.songs
                val insertSongList = songRepository.insertSongList(songList)
                PLog.i("MusicViewModel", "Insert Song $insertSongList")
                // A null insert result ends here, so no sheet state is written.
                if (insertSongList == null) {
                    return
                }
                val sheetRepository = viewModel.mSheetRepository ?: return
                val state = sheetRepository.selectSongSheetStateList(userId, listId)
                // No state row exists yet, so one is created with the first song's update_time,
                // which exists because songs is non-empty.
                if (state == null) {
                    val insertSongState = sheetRepository.insertSongState(
                        SongSheetStateEntity(
                            userId,
                            listId,
                            entity.songs[0].update_time,
                        )
                    )
                    PLog.i("MusicViewModel", "Insert SongSheet update_time ${entity.update_time}        $insertSongState")
                } else {
                    val updateTime =
                        sheetRepository.updateUpdateTime(userId, listId, entity.update_time)
                    PLog.i("MusicViewModel", "UPDATE SongSheet update_time ${entity.update_time}        $updateTime")
                }
            }else{
                // Song already present: only the update time is refreshed, and only when a state
                // row already exists.
                val sheetRepository = viewModel.mSheetRepository ?: return
                val state = sheetRepository.selectSongSheetStateList(userId, listId)
                    ?: return
                val updateTime = sheetRepository.updateUpdateTime(userId, listId, entity.update_time)
                PLog.i("MusicViewModel", "UPDATE SongSheet update_time ${entity.update_time}        $updateTime")
            }
        }
    }

}
