/*
 * Takes the edit collector and returns without emitting any value.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

suspend fun editMusicListStart(collector: FlowCollector<MusicOptionEntity>) {

}
