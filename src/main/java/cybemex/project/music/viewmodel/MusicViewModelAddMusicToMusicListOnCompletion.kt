/*
 * Takes a collector and a nullable cause, as completion handlers do; the empty body emits nothing
 * either way.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

internal class MusicViewModelAddMusicToMusicListOnCompletion : suspend (FlowCollector<MusicOptionEntity>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MusicOptionEntity>, cause: Throwable?) {
    }
}
