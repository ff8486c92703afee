/*
 * Declares the Retrofit endpoint that fetches the official topic list with a GET, as a suspend
 * call wrapped in ApiResponse.
 */
package cybemex.project.music.musiccompany.api

import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.network.ApiResponse

import retrofit2.http.GET

interface MusicSubjectApi {

    @GET("/feed/subject/list/official")
    suspend fun getOfficialTopic(): ApiResponse<MutableList<MusicTopicBean.MusicTopic>>
}
