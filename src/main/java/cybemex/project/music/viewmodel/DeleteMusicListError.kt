/*
 * Error hook for playlist deletion; the throwable is received but never used.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

suspend fun FlowCollector<MusicOptionEntity>.deleteMusicListError(it: Throwable) {
}
