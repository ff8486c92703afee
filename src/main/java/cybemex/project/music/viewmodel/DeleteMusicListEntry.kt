/*
 * Drops a play list by id from the cached music list, republishes it, emits the delete result and,
 * on success, deletes the user's sheet state and songs.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.music.entity.MusicOptionEntity

suspend fun  MusicViewModel.deleteMusicListEntry(id:Int,scope:LiveDataScope<MusicOptionEntity>,document: MusicOptionEntity?){
    // Drop the first list with the deleted id from the cached lists
    _musicList.value?.play_lists?.apply {
        // Ends at size if no id matches: ids [3,7,9] with id 5 give 3, so nothing is removed.
        var index = 0
        for (i in this) {
            if (i.plist_id == id) {
                break
            }
            index += 1
        }
        if (index <this.size) {
            remove(this[index])
        }
    }
    _musicList.postValue(_musicList.value)
    // Null result: the cached removal stands, but nothing is emitted or deleted.
    document ?: return
    scope.emit(document)
    if (document.success) {
        val result = mSheetRepository?.deleteSongSheetState(GlobalUserState.INSTANCE.userId, id)
        PLog.i("MusicViewModel", "delete SongSheet " + result)
        val result2 = mSongRepository?.deleteSong(GlobalUserState.INSTANCE.userId, id)
        PLog.i("MusicViewModel", "delete Song " + result2)
    }
}
