/*
 * Wraps MusicSubjectApi so callers get the official topic list or null instead of a thrown
 * Exception.
 */
package cybemex.project.music.musiccompany.api

import com.garteria.ToastToolKit

import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.network.ApiResponse
import cybemex.project.network.RetrofitService

class MusicSubjectApiManager {
    companion object {
        const val TAG = "MusicSubjectApiManager"
    }

    /**
     * Only code 1000 counts as success and returns result.data. Any other code shows the server
     * message as a toast and returns null. An Exception thrown while creating the API or making
     * the call is printed and also yields null.
     */
    suspend fun getOfficialTopic(): List<MusicTopicBean.MusicTopic>? {
        return try {
            val api = RetrofitService.createApi(MusicSubjectApi::class.java)

            val result: ApiResponse<MutableList<MusicTopicBean.MusicTopic>> = api.getOfficialTopic()
            if (result != null) {
                if (result.code == 1000) {
                    result.data
                } else {
                    ToastToolKit.showShort(result.message)
                    null
                }
            } else {
                null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }
}
