/*
 * Takes a flow collector and returns without using it, so running it emits no values.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicOptionEntity

internal class MusicViewModelAddMusicToListCollector : suspend (FlowCollector<MusicOptionEntity>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<MusicOptionEntity>) {
    }
}
