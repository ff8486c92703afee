/*
 * Body is empty, so the given collector never receives a music list.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.collectMusicList(collector:FlowCollector<MusicListEntity>):Unit{

}
