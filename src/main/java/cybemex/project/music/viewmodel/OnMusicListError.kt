/*
 * Body is empty: the error is ignored and the collector gets nothing.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.onMusicListError(collector:FlowCollector<MusicListEntity>,th: Throwable):Unit{

}
