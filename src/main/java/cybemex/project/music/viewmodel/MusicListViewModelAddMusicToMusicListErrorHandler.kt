/*
 * Declares a file-private class whose suspend invoke receives a MusicOptionEntity collector and a
 * Throwable, and emits nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

private class MusicListViewModelAddMusicToMusicListErrorHandler {

    suspend operator fun invoke(collector: FlowCollector<MusicOptionEntity>, e: Throwable) {

    }
}
