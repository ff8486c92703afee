/*
 * Defines the package-level TAG used for logging by the emitter, plus a file-private error handler
 * that accepts a collector and Throwable and emits nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

const val TAG = "MusicListViewModel"

private class MusicListViewModelAddMusicToListErrorHandler {

    suspend operator fun invoke(collector: FlowCollector<MusicOptionEntity>, e: Throwable) {

    }
}
