/*
 * Wraps MusicSubjectApiManager.getOfficialTopic in a cold Flow that runs the call on the IO
 * dispatcher and emits its result once.
 */
package cybemex.project.music.musiccompany.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import cybemex.project.music.musiccompany.api.MusicSubjectApiManager
import cybemex.project.music.musiccompany.model.MusicTopicBean

class MusicSubjectRepository {
    var apiManager: MusicSubjectApiManager

    init {
        apiManager = MusicSubjectApiManager()
    }

    suspend fun getOfficialTopic(): Flow<List<MusicTopicBean.MusicTopic>?> {
        return flow {
            try {
                emit(apiManager.getOfficialTopic())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)
    }
}
