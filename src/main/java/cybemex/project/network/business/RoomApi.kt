/*
 * Declares one Retrofit suspend endpoint that fetches a room's block list page by page, sending
 * room id, page number and page size as query parameters.
 */
package cybemex.project.network.business

import cybemex.project.network.ApiResponse
import cybemex.project.voice.model.RoomBlackListResult

import retrofit2.http.GET
import retrofit2.http.Query

interface RoomApi {
    /**
     * 获取房间黑名单
     */
    @GET("/room/block/getblockinfo")
    suspend fun getFamilyMembers(
        @Query("room_id") roomId: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): ApiResponse<RoomBlackListResult>
}
