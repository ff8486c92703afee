/*
 * Completion hook for playlist creation; it ignores the throwable and returns.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListInfo

suspend fun FlowCollector<MusicListInfo>.createMusicListCompletion(it: Throwable?) {
}
