/*
 * Prepends the local entry to the fetched music list, caches and emits it, then starts a song list
 * sync if none is recorded.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import cybemex.project.music.cache.SongSheetSyncController
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.emitMusicListData(scope:LiveDataScope<MusicListEntity>,document: MusicListEntity?){
    mLocal.count = mLocalCount.value ?: 0
    // Null result: nothing is cached or emitted.
    document ?: return
    document.play_lists?.add(0, mLocal)
    _musicList.postValue(document)
    scope.emit(document)
    if (!SongSheetSyncController.syncState) {
        SongSheetSyncController.syncSongList(document.play_lists)
    }
}
