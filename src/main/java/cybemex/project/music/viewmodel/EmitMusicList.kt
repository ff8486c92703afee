/*
 * Prepends the local entry, with its count or 0, to the fetched music list, then caches and emits
 * it, null included.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.emitMusicList(scope:LiveDataScope<MusicListEntity?>,document: MusicListEntity?){
    mLocal.count = mLocalCount.value ?: 0
    document?.play_lists?.add(0, mLocal)
    _musicList.postValue(document)
    scope.emit(document)
}
