/*
 * Completion hook for the music list flow; it takes the collector and throwable and does nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import cybemex.project.music.MusicListParseBean

/**
 * 读取音乐列表完成后调用，不做处理
 */
class MusicListSongCompletionHandler {

    suspend operator fun invoke(it: FlowCollector<MusicListParseBean.Data>, e: Throwable) {

    }
}
