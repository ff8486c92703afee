/*
 * Takes the edit collector and a thrown error, and returns without emitting anything.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

suspend fun editMusicListCatch(collector: FlowCollector<MusicOptionEntity>, e: Throwable) {

}
