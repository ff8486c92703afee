/*
 * Completion hook for playlist deletion; it ignores the throwable and does nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

suspend fun FlowCollector<MusicOptionEntity>.deleteMusicListCompletion(it: Throwable?) {
}
