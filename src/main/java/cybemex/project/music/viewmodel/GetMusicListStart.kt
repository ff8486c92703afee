/*
 * Takes the music list collector and returns without emitting any list.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.daoentity.MusicInfo

suspend fun getMusicListStart(collector: FlowCollector<List<MusicInfo>>) {

}
