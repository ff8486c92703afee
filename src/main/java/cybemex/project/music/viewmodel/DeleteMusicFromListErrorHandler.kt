/*
 * Accepts a collector and a non-null Throwable; its body does no work.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

internal suspend fun deleteMusicFromListErrorHandler(collector: FlowCollector<MusicOptionEntity?>, e: Throwable) {

}
