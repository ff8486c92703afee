/*
 * Wraps each ActivityNoticeApi call for activity notices, sign-ups and recruitment in a suspend
 * method that sends the request and reduces the outcome to a nullable value. POST bodies are
 * assembled from RequestBuilder key/value pairs, while GET calls pass their query parameters
 * straight through. Except for the notice list, a response counts only when its code equals 1000,
 * and any other code or a null response yields null without a message. A thrown exception shows
 * its message as a short toast, prints its stack trace and also yields null, so callers see
 * failure and rejection alike as null.
 */
package cybemex.project.notice.api

import com.garteria.ToastToolKit
import cybemex.project.network.RequestBuilder
import cybemex.project.network.RetrofitService
import cybemex.project.notice.entity.ActivityJoinUserBean
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.entity.ActivitySingUpBean
import cybemex.project.notice.entity.OperationResult
import cybemex.project.notice.entity.RecruitListBean

/**
 * 活动相关消息 api 管理类
 * */
class ActivityNoticeApiManager {

    //获取通知列表数据
    suspend fun getActivityList(page: Int,limit: Int,roomId: String,inRoom: Int):ActivityNoticeBean.DataBean?{
        try {
            // A proxy is requested from RetrofitService on every call, and this class keeps no
            // instance between calls.
            var activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            var bean = activityNoticeApi.getActivityList(page,limit,roomId,inRoom)
            // Unlike the other methods, no response code is checked here: any non-null body
            // returns its data, and a null body returns null.
            return bean?.data
        }catch (ex:Exception){
            // The toast is shown before the stack trace is printed, and the exception message is
            // passed on even when it is null.
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //删除活动通知
    suspend fun deleteActivity(activityId: String):OperationResult?{
        try {
            val builder = RequestBuilder()
                    .set("activity_id", activityId)
            var activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            var result =activityNoticeApi.deleteActivity(builder)
            // With a null result the safe call makes the comparison false, so a missing body and a
            // code such as 1001 both return null without any toast.
            if (result?.code == 1000){
                return result
            }else {
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //更新报名通知状态
    suspend fun updateNotifyInRoom(activityId: String,roomId: String,inRoom: Int):OperationResult?{
        try {
            val builder = RequestBuilder()
                    .set("activity_id", activityId)
                    .set("room_id",roomId)//房间id
                    .set("in_room",inRoom)
            var activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            var result =activityNoticeApi.updateNotifyInRoom(builder)
            if (result?.code == 1000){
                return result
            }else {
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //报名或取消报名活动
    suspend fun applyOrCancelActivity(activityId: String,type:String):OperationResult?{
        try {
            val builder = RequestBuilder()
                    .set("activity_id", activityId)
                    .set("type",type)
            var activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            var result =activityNoticeApi.applyOrCancelActivity(builder)
            if (result?.code == 1000){
                return result
            }else {
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //获取报名某次活动得用户
    suspend fun getJoinByActivity(page:Int,limit: Int, activityId: String):List<ActivityJoinUserBean.DataBean.DocsBean>?{
        try {
            var activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            var result =activityNoticeApi.getJoinByActivity(page,limit, activityId)
            if (result?.code == 1000){
                // After the code check the result is known to be non-null, and only data.docs is
                // handed back, so the rest of the reply is dropped.
                return result.data.docs
            }else {
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //获取招募用户列表
    suspend fun getRecruitUser(page:Int,limit:Int,activityId:String):RecruitListBean?{
        try {
            val recruitUserApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            val result = recruitUserApi.getRecruitUser(page,limit,activityId)
            if(result?.code == 1000){
                // The ApiResponse wrapper is removed here, so callers receive the RecruitListBean
                // without its code.
                return result.data
            }else{
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }

    //报名招募
    suspend fun signUpRecruit(activityId: String,comment:String,type:String):ActivitySingUpBean?{
        try {
            val builder = RequestBuilder()
                    .set("activity_id", activityId)
                    .set("comment", comment)//评论
                    .set("type",type)
            val activityNoticeApi = RetrofitService.createApi(ActivityNoticeApi::class.java)
            val result = activityNoticeApi.signUpRecruit(builder)
            if(result?.code == 1000){
                // The whole ActivitySingUpBean is returned with its code, rather than an inner
                // data field.
                return result
            }else{
                return null
            }
        }catch (ex:Exception){
            ToastToolKit.showShort(ex.message)
            ex.printStackTrace()
        }
        return null
    }
}
