/*
 * Shows the pending seat applications kept by RoomTempManager and lets the user approve or refuse
 * one applicant or all of them. Each decision goes to RoomSocketEngineHelper.handleSeatApply, and
 * the server's reply message is shown as a toast. The fragment observes RoomTempManager from view
 * creation until view destruction, and only onReceiveApplySeatForBox acts, reloading the list.
 * Every list change is posted through a SafeHandler that is resumed in onCreateView and released
 * in onDestroyView, and each change is followed by notifyDataSetChanged.
 */
package cybemex.project.common.seatapply.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import java.util.Date
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.fragment.TemporaryConversationListFragment
import cybemex.project.common.model.EnterRoomResult.EnterRoomUserItem
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.seatapply.adapter.SeatApplyListAdapter
import cybemex.project.common.seatapply.model.SeatApplyUserInfo.SeatApplyUser
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.view.RecycleViewDivider
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.RoomTempMsgObserver

class SeatApplyFragment : SafeFragment(), RoomTempMsgObserver {

    /**
     * Nullable because initData replaces it with RoomTempManager.getSeatApply(), and every use
     * goes through ?.; if it is null, the approve-all and refuse-all buttons send an empty id
     * list.
     */
    private var mSeatApplyList: MutableList<SeatApplyUser>? = mutableListOf()
    private lateinit var mApplyNone: View
    private lateinit var mApplyAll: View
    private lateinit var mBack: View
    private lateinit var mListView: RecyclerView
    /**
     * Action codes passed as the first argument of handleSeatApply: 1 approves and 0 refuses.
     */
    private val APPLY = 1
    private var REFUSE = 0
    private lateinit var mAdapter: SeatApplyListAdapter
    private var mSafeHandler = SafeHandler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_seat_apply, container, false)
        // Registered here and removed in onDestroyView, so the callbacks below arrive only while
        // this view exists.
        RoomTempManager.addObserver(this)
        mSafeHandler.resume()
        initView(view)
        // The order matters: initData sets the adapter on the list view that initView created, and
        // initListener reads the lateinit mAdapter, which would throw if initData had not run
        // first.
        initData()
        initListener()
        return view
    }

    private fun initView(view: View) {
        mApplyNone = view.findViewById(R.id.refuse)
        mApplyAll = view.findViewById(R.id.apply)
        mBack = view.findViewById(R.id.back)
        mListView = view.findViewById(R.id.msg_recycler_view)
        mListView.layoutManager = WrapContentLinearLayoutManager(view.context)
        // Draws a 0.5dp light grey line between rows.
        mListView.addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(0.5f), Color.parseColor("#e0e0e0")))
    }

    private fun initData() {
        mSeatApplyList = RoomTempManager.getSeatApply()
        mAdapter = SeatApplyListAdapter(mSeatApplyList)
        mListView.adapter = mAdapter
    }

    private fun initListener() {
        // Approves the clicked applicant alone by sending a one-item id list. The row is removed
        // locally before the server answers, and the callback only toasts its message, whatever
        // the code.
        mAdapter.setApplyClickListener {
            mSafeHandler.postSafely {
                val seatApplyUserIdList = mutableListOf<String>()
                seatApplyUserIdList.add(it.user_id)
                mSeatApplyList?.remove(it)
                mAdapter.notifyDataSetChanged()
                RoomSocketEngineHelper.handleSeatApply(APPLY, seatApplyUserIdList, null) { code: Int, message: String ->
                    ToastToolKit.showShort(message)
                }
            }

        }
        // Same flow as a single approve, but sends REFUSE for the clicked applicant.
        mAdapter.setRefuseClickListener {
            mSafeHandler.postSafely {
                val seatApplyUserIdList = mutableListOf<String>()
                seatApplyUserIdList.add(it.user_id)
                mSeatApplyList?.remove(it)
                mAdapter.notifyDataSetChanged()
                RoomSocketEngineHelper.handleSeatApply(REFUSE, seatApplyUserIdList, null) { code: Int, message: String ->
                    ToastToolKit.showShort(message)
                }
            }
        }
        // Refuses everyone in one request. For example, three listed applicants produce one call
        // carrying three ids.
        mApplyNone.setOnClickListener {
            mSafeHandler.postSafely {
                val seatApplyUserIdList = mutableListOf<String>()
                mSeatApplyList?.forEach { item ->
                    seatApplyUserIdList.add(item.user_id)
                }
                RoomSocketEngineHelper.handleSeatApply(REFUSE, seatApplyUserIdList, null) { code: Int, message: String ->
                    ToastToolKit.showShort(message)
                }
                // Cleared only after the ids were collected, because the id list is built by
                // reading mSeatApplyList.
                mSeatApplyList?.clear()
                mAdapter.notifyDataSetChanged()
            }
        }
        // Approves everyone in one request, mirroring refuse-all with APPLY.
        mApplyAll.setOnClickListener {
            mSafeHandler.postSafely {
                val seatApplyUserIdList = mutableListOf<String>()
                mSeatApplyList?.forEach { item ->
                    seatApplyUserIdList.add(item.user_id)
                }
                RoomSocketEngineHelper.handleSeatApply(APPLY, seatApplyUserIdList, null) { code: Int, message: String ->
                    ToastToolKit.showShort(message)
                }
                mSeatApplyList?.clear()
                mAdapter.notifyDataSetChanged()
            }
        }
        // Replaces this fragment in fragment_container with a new
        // TemporaryConversationListFragment. commitAllowingStateLoss lets the transaction commit
        // even after the activity's state was saved, and the replace leads to onDestroyView here,
        // which removes the observer.
        mBack.setOnClickListener {
            activity?.let {
                val fragment = TemporaryConversationListFragment()
                if (!it.isFinishing && !fragment.isAdded) {
                    val transaction = it.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onReceiveTempMsgForDialog(self: EnterRoomUserItem, other: EnterRoomUserItem, serverActionChat: ServerActionChat) {
    }

    override fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String) {
    }

    override fun onReceiveTempMsgForBox(unReadCount: Int) {
    }

    /**
     * The count is ignored; any new application triggers a full reload of the list.
     */
    override fun onReceiveApplySeatForBox(unReadCount: Int) {
        mSafeHandler.postSafely {
            // Copies the latest list from RoomTempManager into the list the adapter already
            // holds, so the field and the adapter keep sharing one list for later clicks.
            val latest = RoomTempManager.getSeatApply()?.toList()
            mSeatApplyList?.clear()
            latest?.let { mSeatApplyList?.addAll(it) }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Undoes the two setup steps of onCreateView before the view is torn down.
     */
    override fun onDestroyView() {
        mSafeHandler.release()
        RoomTempManager.removeObserver(this)
        super.onDestroyView()
    }

    override fun onReceiveTempMsgForConversionList(fromUser: EnterRoomUserItem, toUser: EnterRoomUserItem, content: String, date: Date, unread: Boolean, lobby: Boolean) {
    }

    override fun onReceivePetCallApplyForBox(unReadCount: Int) {
    }

    /**
     * 房间PK申请接收回调
     */
    override fun onReceiveRoomPKApplyForBox(unReadCount: Int) {
    }
}
