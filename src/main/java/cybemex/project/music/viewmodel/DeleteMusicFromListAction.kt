/*
 * Removes tracks from the view model's list and emits the result. On success it deletes each song
 * from local storage and then keeps the playlist's sheet state in step.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.music.entity.MusicOptionEntity

internal suspend fun deleteMusicFromListAction(model: MusicListViewModel, _ids: List<String>, liveDataScope: LiveDataScope<MusicOptionEntity?>, musicIds: List<String>, listId: Int, entity: MusicOptionEntity?) {
    val musicList = entity ?: return

    model.deleteItems(_ids)
    liveDataScope.emit(musicList)

    if (musicList.success) {
        //请求完毕之后操作
        val songDao = model.mSongRepository ?: return
        // Each id is deleted separately, and the sheet state is rechecked after every deletion.
        for (id in musicIds) {
            val userId = GlobalUserState.INSTANCE.userId
            val res = songDao.deleteSongByPlistIdAndPlayUrl(userId, listId, id)
            PLog.i("MusicListViewModel", "delete Song $res")
            // Only a deletion that removed at least one row affects the sheet state.
            if (res != null && res.toInt() > 0) {
                val songList = songDao.selectSongList(userId, listId)
                // A missing sheet repository skips only the bookkeeping, and the remaining
                // deletions still run.
                val songSheetDao = model.mSheetRepository ?: continue
                // An empty remaining list drops the sheet state. Otherwise the server's
                // update_time is stored.
                if (songList.isNullOrEmpty()) {
                    val rs = songSheetDao.deleteSongSheetState(userId, listId)
                    PLog.i("MusicListViewModel", "delete SongSheet $rs")
                } else {
                    val nn = songSheetDao.updateUpdateTime(userId, listId, musicList.update_time)
                    PLog.i("MusicListViewModel", "update SongSheet update_time  $nn")
                }
            }
        }
    }
}
