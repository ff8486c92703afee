/*
 * Shows a voice room's info page: its notice, contribution ranking, total online count, owner
 * profile and activity list, and records the room card that is in use. refreshData starts every
 * request, and it runs once in onCreateView and again on every onResume. The owner id is also
 * observed through VoiceRoomDataSourceManager, so a change in owner reloads only the owner
 * section. Callbacks that touch mVoiceRoomInfoView hop to the UI thread with post; loadRoomCard
 * writes only to VoiceRoomConfig and skips that step.
 */
package cybemex.project.voice.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import cn.sytarex.support.GsonHelper
import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.UserInfoResult
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.component.VoiceRoomInfoView
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.data.RoomCardBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.RoomDataBean
import cybemex.project.voice.model.RoomNotice
import cybemex.project.voice.model.VoiceRoomPopularityBean

class VoiceRoomInfoFragment : VoiceRoomFragment() {

    /**
     * Assigned in onCreateView before the first refreshData call; every load method writes its
     * results into this view.
     */
    private lateinit var mVoiceRoomInfoView: VoiceRoomInfoView
    /**
     * Held in a field so that onDestroyView can remove this same instance; an observer created
     * inline could not be unregistered later.
     */
    private val mRoomOwnerIdObserver: Observer<String> = Observer { loadRoomOwnerInfo(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_voice_info_pager, container, false)
        mVoiceRoomInfoView = VoiceRoomInfoView(activity as Context?, view)
        // Registered before refreshData, so owner id changes from here on reload only the owner
        // section.
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomOwnerId, mRoomOwnerIdObserver)
        refreshData()
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun refreshData() {
        loadNoticeData()
        loadContribute()
        loadTotalOnline()
        // Reads the owner id held right now, which may be null; loadRoomOwnerInfo then clears the
        // owner display instead of making a request.
        loadRoomOwnerInfo(VoiceRoomDataSourceManager.getInstance().roomOwnerId.value)
        val roomId = VoiceRoomConfig.getRoomId()
        loadActivityList(roomId)
        loadRoomCard()
    }

    private fun loadRoomCard() {
        ApiManager.getVoiceCardList(VoiceRoomConfig.getRoomId()) { bean: RoomCardBean?, e: Exception? ->
            if (e == null && bean!!.arr != null) {
                // Every card is checked, so if several are marked in use, the last one in the
                // array becomes the room card.
                bean.arr.forEach {
                    if (it.using) {
                        VoiceRoomConfig.setRoomCard(it.name)
                    }
                }
            }
        }
    }

    private fun loadTotalOnline() {
        VoiceApiManager.getRoomTotalOnline(VoiceRoomConfig.getRoomId()) { bean: RoomDataBean?, e: Exception? ->
            post {
                if (e == null) {
                    // user_sp arrives as null when bean or its total is null; on error the view is
                    // left unchanged.
                    mVoiceRoomInfoView.initRoomTotalOnline(bean?.total?.user_sp)
                }
            }
        }
    }

    private fun loadNoticeData() {
        VoiceApiManager.GetRoomNotice(VoiceRoomConfig.getRoomId()) { data: String?, e: Exception? ->
            post {
                if (e == null) {
                    try {
                        // A null parse result leaves the notice unchanged; parse exceptions are
                        // only printed, while request errors are shown as a toast.
                        val roomNotice = GsonHelper.parseJsonToBean(data, RoomNotice::class.java)
                        roomNotice?.let {
                            mVoiceRoomInfoView.updateNotice(it.text)
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    private fun loadContribute() {
        VoiceApiManager.getRoomPopularityList(VoiceRoomConfig.getRoomId(), 0) { data: VoiceRoomPopularityBean?, e: Exception? ->
            post {
                if (e == null) {
                    try {
                        // A null payload throws here and is logged under TAG, like any exception
                        // thrown by updateContribute.
                        val datas = data!!.datas
                        mVoiceRoomInfoView.updateContribute(datas)
                    } catch (ex: Exception) {
                        PLog.e(TAG, "error occur when loadRightData, error is " + ex.message)
                    }
                } else {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    private fun loadRoomOwnerInfo(id: String?) {
        // Null and empty ids both clear the owner section at once, without calling the API.
        if (!TextUtils.isEmpty(id)) {
            // e is not checked, so the view gets whatever data arrives, including null when the
            // request fails.
            ApiManager.GetUserInfoApi("dialog", id) { data: UserInfoResult?, e: Exception? ->
                post {
                    mVoiceRoomInfoView.updateRoomInfo(data)
                }
            }
        } else {
            mVoiceRoomInfoView.updateRoomInfo(null)
        }
    }

    private fun loadActivityList(room_id: String) {
        ApiManager.getActivityList(1, 10, room_id, 1) { data: ActivityNoticeBean.DataBean?, e: Exception? ->
            if (e == null) {
                post {
                    mVoiceRoomInfoView.initActivityNoticeView(data)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mVoiceRoomInfoView.destroy()
        // Removing the same observer instance stops owner id changes from calling into the
        // destroyed view.
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomOwnerId, mRoomOwnerIdObserver)
    }

    companion object {
        private const val TAG = "VoiceRoomInfoFragment"
    }
}
