/*
 * Appends a created playlist to the view model's cached list, reposts that list, then emits the
 * playlist; null input does nothing.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import cybemex.project.music.entity.MusicListInfo

suspend fun LiveDataScope<MusicListInfo>.createMusicListEmit(viewModel: MusicViewModel,
                                                             it: MusicListInfo?) {
    it?.let {
        viewModel._musicList.value?.play_lists?.add(it)
        viewModel._musicList.postValue(viewModel._musicList.value)
        this.emit(it)
    }
}
