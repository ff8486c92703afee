/*
 * Declares suspend Retrofit endpoints for a family's member list, paged by skip and limit with a
 * sort key, and for a room's seat decoration manifest.
 */
package cybemex.project.network.business

import cybemex.project.common.effect.seat.FmSeatDecorationManifest
import cybemex.project.common.family.model.FamilyMemberInfo
import cybemex.project.network.ApiListResult
import cybemex.project.network.ApiResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SuspendApi {
    /**
     * The {id} placeholder is filled with familyId; skip is an offset and limit the page length.
     */
    @GET("/group/members/{id}")
    suspend fun getFamilyMembersSuspend(
            @Path(value = "id") familyId: String,
            @Query("skip") skip: Int,
            @Query("limit") limit: Int,
            @Query("sort") sort: String
    ): ApiResponse<ApiListResult<FamilyMemberInfo>>

    /**
     * Fetches the seat decoration manifest for one room by its id.
     */
    @GET("/room/seat/decorations")
    suspend fun getRoomDecorManifest(
            @Query("room_id") roomId: String
    ): ApiResponse<FmSeatDecorationManifest>
}
