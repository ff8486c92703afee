/*
 * Exposes paged activity, joined-user and recruit lists, plus single operations (delete, room
 * notice setting, apply or cancel, recruit sign-up), to the UI as LiveData, each built by
 * collecting a Flow from one ActivityNoticeRepository. Each method returns a new liveData block,
 * so its request starts once that LiveData gains an active observer. Paging uses two counters: one
 * shared by the activity and recruit lists, and one for joined users. Refresh methods reset a
 * counter to 1 and load-more methods advance it before requesting. Exceptions from the flows are
 * caught and dropped, so a failure shows up only as no emission.
 */
package cybemex.project.notice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import cybemex.project.notice.entity.ActivityJoinUserBean
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.entity.ActivitySingUpBean
import cybemex.project.notice.entity.OperationResult
import cybemex.project.notice.entity.RecruitListBean
import cybemex.project.notice.repository.ActivityNoticeRepository

class ActivityNoticeViewModel : ViewModel() {

    private val mActivityRepository: ActivityNoticeRepository = ActivityNoticeRepository()
    /**
     * Page number shared by the activity list and the recruit list, so a refresh or load-more on
     * either changes the page the other requests next.
     */
    private var mCurrentPage = 1
    /**
     * Page size sent with every paged request, for both counters.
     */
    private val mPageCount = 10
    /**
     * Page number for the joined-user list only, kept apart from the shared counter above.
     */
    private var mUsersCurrentPage = 1

    /**
     * activity
     */
    fun refreshActivityList(roomId: String, inRoom: Int): LiveData<ActivityNoticeBean.DataBean> = liveData {
        // Resets before requesting, so a refresh always asks for page 1, whatever page load-more
        // had reached.
        mCurrentPage = 1
        mActivityRepository.getActivityList(mCurrentPage, mPageCount, roomId, inRoom)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                // A null result is dropped, so the observer sees no new value instead of a null.
                it?.let { value -> emit(value) }
            }
    }

    fun loadMoreActivityList(roomId: String, inRoom: Int): LiveData<ActivityNoticeBean.DataBean> = liveData {
        // Advances before the request: after a refresh (page 1) this asks for page 2, and a null
        // result steps the counter back to 1, so the next call asks for page 2 again.
        mCurrentPage++
        mActivityRepository.getActivityList(mCurrentPage, mPageCount, roomId, inRoom)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                // The repository turns a failed request into null; the page is asked for again.
                if (it == null) mCurrentPage--
                it?.let { value -> emit(value) }
            }
    }


    fun deleteActivity(activityId: String): LiveData<OperationResult> = liveData {
        mActivityRepository.deleteActivity(activityId)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                it?.let { value -> emit(value) }
            }
    }

    fun updateNotifyInRoom(activityId: String, roomId: String, inRoom: Int): LiveData<OperationResult> = liveData {
        mActivityRepository.updateNotifyInRoom(activityId, roomId, inRoom)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                it?.let { value -> emit(value) }
            }
    }

    fun applyOrCancelActivity(activityId: String, type: String): LiveData<OperationResult> = liveData {
        mActivityRepository.applyOrCancelActivity(activityId, type)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                it?.let { value -> emit(value) }
            }
    }

    fun refreshJoinByActivity(activityId: String): LiveData<MutableList<ActivityJoinUserBean.DataBean.DocsBean>?> = liveData {
        mUsersCurrentPage = 1
        mActivityRepository.getJoinByActivity(mUsersCurrentPage, mPageCount, activityId)
            .onStart {
            }
            .catch {

            }.onCompletion {

            }
            .collectLatest {
                // Unlike the other methods, this one emits null, so observers of the joined-user
                // list must handle a null list; a non-null result is copied into a new mutable
                // list.
                emit(it?.toMutableList())
            }
    }

    fun loadMoreJoinByActivity(activityId: String): LiveData<MutableList<ActivityJoinUserBean.DataBean.DocsBean>?> = liveData {
        mUsersCurrentPage++
        mActivityRepository.getJoinByActivity(mUsersCurrentPage, mPageCount, activityId)
            .onStart {

            }.catch {

            }.onCompletion {

            }.collectLatest {
                // A null page rolls the counter back, but the null is still emitted to the
                // observer.
                if (it == null) mUsersCurrentPage--
                emit(it?.toMutableList())
            }
    }

    /**
     * recruit
     */
    fun refreshRecruitUser(activityId: String): LiveData<RecruitListBean> = liveData {
        // This also resets the counter used by the activity list, so a following
        // loadMoreActivityList asks for page 2.
        mCurrentPage = 1
        mActivityRepository.getRecruitUser(mCurrentPage, mPageCount, activityId)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                it?.let { value -> emit(value) }
            }
    }

    fun loadMoreRecruitUser(activityId: String): LiveData<RecruitListBean> = liveData {
        mCurrentPage++
        mActivityRepository.getRecruitUser(mCurrentPage, mPageCount, activityId)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                // Follows the same rollback rule as loadMoreActivityList, applied to the shared
                // counter.
                if (it == null) mCurrentPage--
                it?.let { value -> emit(value) }
            }
    }

    fun signUpRecruit(activityId: String, comment: String, type: String): LiveData<ActivitySingUpBean> = liveData {
        mActivityRepository.signUpRecruit(activityId, comment, type)
            .onStart { }
            .catch { }
            .onCompletion { }
            .collectLatest {
                // The sign-up result is forwarded only when non-null; nothing is emitted
                // otherwise, including when the flow throws.
                it?.let { value -> emit(value) }
            }
    }

}
