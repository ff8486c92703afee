/*
 * Error hook for playlist creation; the throwable is ignored and nothing happens.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListInfo

suspend fun FlowCollector<MusicListInfo>.createMusicListError(it: Throwable) {
}
