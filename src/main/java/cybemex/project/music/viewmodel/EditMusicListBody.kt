/*
 * Sends the edit result to the LiveData scope unchanged, without checking success.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import cybemex.project.music.entity.MusicOptionEntity

suspend fun editMusicListBody(scope: LiveDataScope<MusicOptionEntity>, entity: MusicOptionEntity) {
    scope.emit(entity)
}
