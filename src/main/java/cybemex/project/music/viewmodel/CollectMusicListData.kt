/*
 * Body is empty, so the collector is handed no music list data.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.collectMusicListData(collector:FlowCollector<MusicListEntity>):Unit{

}
