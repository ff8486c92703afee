/*
 * Takes the delete collector and an optional throwable, and returns without emitting anything.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

suspend fun deleteMusicListCompletion(collector: FlowCollector<MusicOptionEntity>, e: Throwable?) {

}
