/*
 * Sets mListFinish true to mark loading done; the throwable is not read.
 */
package cybemex.project.music.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import cybemex.project.music.entity.MusicListEntity

suspend fun MusicViewModel.onMusicListFinished(collector:FlowCollector<MusicListEntity>,th: Throwable){
    mListFinish.value = true
}
