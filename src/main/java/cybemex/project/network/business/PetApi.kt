/*
 * Declares the pet-related endpoints as Retrofit suspend functions, called through proxies made
 * from the interface. Most take a RequestBuilder as the body, which the converter serializes; the
 * user and bag lookups instead send user_id as a query parameter. Each result comes wrapped in
 * ApiResponse with the typed payload.
 */
package cybemex.project.network.business

import java.util.ArrayList

import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectUpgrade
import cybemex.project.common.model.PurchaseGiftResult
import cybemex.project.gdx.model.PetBagEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.PetListResponse
import cybemex.project.gdx.model.UserImgEntity
import cybemex.project.network.ApiResponse
import cybemex.project.network.RequestBuilder

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PetApi {
    /**
     * 赠送礼物
     */
    @POST("/pet/opt/gift")
    suspend fun sendGift(@Body body: RequestBuilder): ApiResponse<PurchaseGiftResult>

    /**
     * 获取宠物入口信息
     */
    @POST("/pet/opt/info")
    suspend fun getPetInfo(@Body body: RequestBuilder): ApiResponse<PetInfoEntity>

    /**
     * 获取宠物列表
     */
    @POST("/pet/opt/list")
    suspend fun getPetList(@Body body: RequestBuilder): ApiResponse<PetListResponse>

    /**
     * 召唤宠物
     */
    @POST("/pet/opt/export")
    suspend fun callOutPet(@Body body: RequestBuilder): ApiResponse<PetInfoEntity>


    /**
     * Sends a pet for the send-gift action and returns the collection upgrade result.
     */
    @POST("/pet/opt/send_gift")
    suspend fun sendPetToSendGift(@Body body: RequestBuilder): ApiResponse<ExhibitionCollectUpgrade>


    /**
     * 召回宠物
     */
    @POST("/pet/opt/unexport")
    suspend fun recallPet(@Body body: RequestBuilder): ApiResponse<PetInfoEntity>

    /**
     *  改变宠物展示状态 1 : 展示 0 : 下次召唤执行
     */
    @POST("/pet/opt/active")
    suspend fun changePetShowStatus(@Body body: RequestBuilder): ApiResponse<PetInfoEntity>

    /**
     * 喂养宠物
     */
    @POST("/pet/opt/feed")
    suspend fun feedPet(@Body body: RequestBuilder): ApiResponse<PetInfoEntity>

    /**
     * POST with no body: user_id goes in the URL query string, not the request body.
     */
    @POST("/user/info")
    suspend fun getUserInfo(@Query("user_id") userId: String?): ApiResponse<UserImgEntity>

    /**
     * The leading slash makes this path resolve from the host root, dropping any path segment that
     * the base URL carries.
     */
    @GET("/pet_decor/unused_special_card")
    suspend fun getPetBag(@Query("user_id") uid: String?): ApiResponse<ArrayList<PetBagEntity>>

}
