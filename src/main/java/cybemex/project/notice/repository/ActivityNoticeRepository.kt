/*
 * Wraps each notice and activity call of ActivityNoticeApiManager in a cold Flow, so callers
 * collect results rather than calling the manager directly. Every method follows one pattern: the
 * flow body calls the matching manager method, emits its result once, and runs upstream on
 * Dispatchers.IO through flowOn while the collector keeps its own context. Nothing is requested
 * until the flow is collected, and each collection repeats the request. A thrown exception is
 * printed and ends the flow with no emission.
 */
package cybemex.project.notice.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import cybemex.project.notice.api.ActivityNoticeApiManager
import cybemex.project.notice.entity.ActivityJoinUserBean
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.entity.ActivitySingUpBean
import cybemex.project.notice.entity.OperationResult
import cybemex.project.notice.entity.RecruitListBean

class ActivityNoticeRepository {
    /**
     * Read inside each flow body at collection time, so reassigning this var changes which manager
     * serves any flow collected afterwards.
     */
    var apiManager = ActivityNoticeApiManager()

    suspend fun getActivityList(
        page: Int,
        limit: Int,
        roomId: String,
        inRoom: Int,
    ): Flow<ActivityNoticeBean.DataBean?> =
        flow {
            // A null returned by the manager is still emitted as null, whereas an exception emits
            // nothing: for example, a failed page 2 request completes the flow with no item at
            // all.
            try {
                emit(apiManager.getActivityList(page, limit, roomId, inRoom))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)


    suspend fun deleteActivity(
        activityId: String,
    ): Flow<OperationResult?> =
        flow {
            try {
                emit(apiManager.deleteActivity(activityId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    suspend fun updateNotifyInRoom(
        activityId: String,
        roomId: String,
        inRoom: Int,
    ): Flow<OperationResult?> =
        flow {
            try {
                emit(apiManager.updateNotifyInRoom(activityId, roomId, inRoom))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)


    suspend fun applyOrCancelActivity(
        activityId: String,
        type: String,
    ): Flow<OperationResult?> =
        flow {
            try {
                emit(apiManager.applyOrCancelActivity(activityId, type))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)


    suspend fun getJoinByActivity(
        page: Int,
        limit: Int,
        activityId: String,
    ): Flow<List<ActivityJoinUserBean.DataBean.DocsBean>?> =
        flow {
            try {
                emit(apiManager.getJoinByActivity(page, limit, activityId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)


    suspend fun getRecruitUser(
        page: Int,
        limit: Int,
        activityId: String,
    ): Flow<RecruitListBean?> =
        flow {
            try {
                emit(apiManager.getRecruitUser(page, limit, activityId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)


    suspend fun signUpRecruit(
        activityId: String,
        comment: String,
        type: String,
    ): Flow<ActivitySingUpBean?> =
        flow {
            try {
                // The comment and type strings go to the manager unchanged; the flow emits
                // whatever sign-up result it returns.
                emit(apiManager.signUpRecruit(activityId, comment, type))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

}
