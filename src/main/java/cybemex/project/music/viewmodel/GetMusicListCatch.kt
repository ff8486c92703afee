/*
 * Takes the music list collector and a thrown error, and emits no list.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.daoentity.MusicInfo

suspend fun getMusicListCatch(collector: FlowCollector<List<MusicInfo>>, e: Throwable) {

}
