/*
 * Body is empty: the throwable is ignored and nothing reaches the collector.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.onMusicListDataError(collector:FlowCollector<MusicListEntity>,th: Throwable):Unit{

}
