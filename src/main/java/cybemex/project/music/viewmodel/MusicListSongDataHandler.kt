/*
 * Merges one page of music list data into the view model's accumulated list, marks songs already
 * queued for download, refreshes liked-song state and posts the result. Pages pile up as mSkipNum
 * advances, and a zero mSkipNum starts a fresh list.
 */
package cybemex.project.music.viewmodel

import com.garteria.PLog

import cybemex.project.music.MusicListParseBean
import cybemex.project.music.MusicStock
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController

/**
 * 音乐列表内容的处理
 */
class MusicListSongDataHandler(
    private val viewModel: MusicListViewModel
) {

    suspend operator fun invoke(data: MusicListParseBean.Data?) {
        data?.let {
            viewModel.apply {
                if (mSkipNum == 0) {
                    mMusicAllData.clear()
                }
                // The next skip is this page's offset plus lit: offset 20 with lit 20 gives 40.
                mSkipNum = data.offset + data.lit
                data.docs.forEach { item ->
                    item.t_id = item._id
                    // 已在下载队列中的歌曲标记为等待下载
                    val downDataSet = DownLoadAllController.getAllDataList().map { it.play_url }
                    if (downDataSet.contains(item.play_url)) item.state = MusicState.STATE_DOWN_WAIT
                }

                mMusicAllData.addAll(data.docs)
                mListInfo.value?.let { PLog.i("MusicListViewModel", "Request ${it.name}  ${mMusicAllData.size}") }
                MusicStock.refreshLikeMusicStock(mMusicAllData)
                mListInfo.value?.let {
                    // Once the loaded songs reach the expected count, the temporary music list is
                    // cleared.
                    if (it.count <= mMusicAllData.size) {
                        MusicStock.clearTempMusicList()
                    }
                }
                _musicList.postValue(mMusicAllData)
            }
        }
    }
}
