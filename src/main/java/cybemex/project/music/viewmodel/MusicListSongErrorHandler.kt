/*
 * Error hook for the music list flow; it takes the collector and throwable and does nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import cybemex.project.music.MusicListParseBean

/**
 * 读取音乐列表出现错误时调用，不做处理
 */
class MusicListSongErrorHandler {

    suspend operator fun invoke(it: FlowCollector<MusicListParseBean.Data>, e: Throwable) {

    }
}
