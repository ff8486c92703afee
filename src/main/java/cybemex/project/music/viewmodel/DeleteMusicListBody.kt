/*
 * Sends a delete result to the LiveData scope. When that result reports success, it also removes
 * the current user's stored song sheet state and songs for the given id, logging each non-null
 * result.
 */
package cybemex.project.music.viewmodel

import androidx.lifecycle.LiveDataScope
import com.garteria.PLog
import com.nornedex.GlobalUserState
import cybemex.project.music.entity.MusicOptionEntity

suspend fun deleteMusicListBody(
    scope: LiveDataScope<MusicOptionEntity>,
    model: MusicListViewModel,
    id: Int,
    entity: MusicOptionEntity?
) {
    // A null entity sends nothing to observers and skips the cleanup.
    entity ?: return
    // This send happens before the success check, so a failed result still reaches observers.
    scope.emit(entity)
    // Stored song sheet state and songs are only removed after a successful delete
    if (!entity.success) return
    // When a repository is null, its delete call and log line are skipped.
    val deleteSongSheet = model.mSheetRepository?.deleteSongSheetState(GlobalUserState.INSTANCE.userId, id)
    if (deleteSongSheet != null) PLog.i("MusicListViewModel", "delete SongSheet $deleteSongSheet")
    val deleteSong = model.mSongRepository?.deleteSong(GlobalUserState.INSTANCE.userId, id)
    if (deleteSong != null) PLog.i("MusicListViewModel", "delete Song $deleteSong")
}
