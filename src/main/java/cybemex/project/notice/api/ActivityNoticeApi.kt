package cybemex.project.notice.api

import cybemex.project.network.ApiResponse
import cybemex.project.network.RequestBuilder
import cybemex.project.notice.entity.ActivityJoinUserBean
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.entity.ActivitySingUpBean
import cybemex.project.notice.entity.OperationResult
import cybemex.project.notice.entity.RecruitListBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 活动相关消息Api
 * */
interface ActivityNoticeApi {

    //获取通知列表数据
    @GET("/notify/get_activity_list_v1")
    suspend fun getActivityList(@Query("page")page: Int,
                        @Query("limit")limit: Int,
                        @Query("room_id")roomId: String,
                        @Query("in_room")inRoom: Int):ActivityNoticeBean?

    //删除活动通知
    @POST("/notify/from_user/delete")
    suspend fun deleteActivity(@Body body:RequestBuilder): OperationResult?

    //更新报名通知状态
    @POST("/notify/from_user/update_notify_in_room")
    suspend fun updateNotifyInRoom(@Body body:RequestBuilder):OperationResult?

    //报名或取消报名活动
    @POST("/notify/from_user/apply_or_cancel")
    suspend fun applyOrCancelActivity(@Body body:RequestBuilder):OperationResult?

    //获取报名某次活动得用户
    @GET("/notify/from_user/get_join_by_activity")
    suspend fun getJoinByActivity(@Query("page") page:Int,
                          @Query("limit") limit:Int,
                          @Query("activity_id")activity_id:String):ActivityJoinUserBean?

    //获取招募用户列表
    @GET("/notify/from_user/recruit")
    suspend fun getRecruitUser(@Query("page")page:Int,
                       @Query("limit")limit: Int,
                       @Query("activity_id")activityId:String):ApiResponse<RecruitListBean>?

    //报名招募
    @POST("/notify/from_user/sign_up_recruit")
    suspend fun signUpRecruit(@Body body:RequestBuilder):ActivitySingUpBean?
}
