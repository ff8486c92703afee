/*
 * Takes the music list collector and an optional throwable, and emits no list.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.daoentity.MusicInfo

suspend fun getMusicListCompletion(collector: FlowCollector<List<MusicInfo>>, e: Throwable?) {

}
