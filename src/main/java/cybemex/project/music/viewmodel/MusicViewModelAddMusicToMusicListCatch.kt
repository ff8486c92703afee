/*
 * Catch-style handler receiving the collector and the thrown cause; with an empty body it emits
 * nothing and rethrows nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

internal class MusicViewModelAddMusicToMusicListCatch : suspend (FlowCollector<MusicOptionEntity>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MusicOptionEntity>, cause: Throwable) {
    }
}
