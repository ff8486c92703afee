/*
 * Declares a collect hook for playlist creation whose body does nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListInfo

suspend fun FlowCollector<MusicListInfo>.createMusicListCollect() {
}
