/*
 * Start hook for the music list flow; it takes the collector and does nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import cybemex.project.music.MusicListParseBean

/**
 * 开始读取音乐列表时调用，不做处理
 */
class MusicListSongListCollector {

    suspend operator fun invoke(it: FlowCollector<MusicListParseBean.Data>) {

    }
}
