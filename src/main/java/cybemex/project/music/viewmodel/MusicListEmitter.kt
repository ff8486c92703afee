/*
 * Publishes a loaded music list through the view model's LiveData, then emits it into the LiveData
 * scope.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope

import cybemex.project.music.daoentity.MusicInfo

/**
 * 将音乐列表发送给Lifecycle层
 */
internal class MusicListEmitter(
    private val viewModel: MusicListViewModel,
    private val scope: LiveDataScope<List<MusicInfo>?>) {

    suspend operator fun invoke(list: List<MusicInfo>?) {
        // A null list counts as zero; the count is skipped when mListInfo holds no value.
        viewModel.mListInfo.value?.count = list?.size ?: 0
        viewModel.mListInfo.postValue(viewModel.mListInfo.value)
        viewModel._musicList.postValue(list as MutableList<MusicInfo>?)
        scope.emit(list)
    }
}
