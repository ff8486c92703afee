/*
 * Shows a paged, pull-to-refresh list of activity notices for one room and turns taps on list rows
 * into view-model requests and dialogs. initView reads the room id and recruit-view flag from the
 * arguments, builds the adapter, then loads the first page. Swipe and scroll-to-end callbacks
 * route back into the refresh and load-more loaders, which replace or append the adapter's data.
 * Row actions call ActivityNoticeViewModel and observe the returned LiveData, then either reload
 * the whole list or patch one row in place. Dialogs are shown on the host activity's fragment
 * manager, which is resolved for only three host activity types.
 */
package cybemex.project.notice.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.R
import com.garteria.ToastToolKit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nornedex.GlobalUserState
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.NotificationUtil
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.FMRoomActivity
import cybemex.project.notice.ActivityNoticeActivity
import cybemex.project.notice.adapter.ActivityNoticeAdapter
import cybemex.project.notice.dialog.ActivityUsersDialogFragment
import cybemex.project.notice.dialog.ApplyRecruitListDialogFragment
import cybemex.project.notice.dialog.SignUpRecruitDialogFragment
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.viewmodel.ActivityNoticeViewModel
import cybemex.project.voice.activity.VoiceRoomActivity

class ActivityNoticeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        const val TAG = "ActivityNoticeFragment"
        /**
         * Packs both values into the arguments bundle under private keys so they survive fragment
         * recreation; initArgumentsData reads them back.
         */
        fun newInstance(roomId: String, viewRecruitAuth: Boolean): ActivityNoticeFragment {
            val activityFragment = ActivityNoticeFragment()
            val bundle = Bundle()
            bundle.run {
                putString(ROOM_ID_KEY, roomId)
                putBoolean(VIEW_RECRUIT_AUTH, viewRecruitAuth)
            }
            activityFragment.arguments = bundle
            return activityFragment
        }

        private const val ROOM_ID_KEY = "room_id"
        private const val VIEW_RECRUIT_AUTH = "view_recruit_auth"
        private const val IN_ROOM = 1
        /**
         * Action strings sent by applyOrCancelActivity: CANCEL when the user has already joined
         * the activity, APPLY otherwise.
         */
        private const val CANCEL = "cancel"
        private const val APPLY = "apply"
    }

    /**
     * Created lazily on first access and scoped to this fragment through ViewModelProviders, so
     * later accesses reuse the same instance.
     */
    private val mViewModel: ActivityNoticeViewModel by lazy {
        ViewModelProviders.of(this).get(ActivityNoticeViewModel::class.java)
    }
    /**
     * Filled by initArgumentsData, which falls back to these defaults when an argument is absent.
     */
    private var mRoomId: String = ""
    private var mViewRecruitAuth: Boolean = false
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mActivityNoticeRv: RecyclerView? = null
    /**
     * Assigned in initActivityNoticeRv, so every callback that touches it must run after initView.
     */
    private lateinit var mActivityNoticeAdapter: ActivityNoticeAdapter

    override fun getLayoutId() = R.layout.fragment_activity_notice

    override fun initView(view: View) {

        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        mActivityNoticeRv = view.findViewById(R.id.activity_notice_rv)

        // Order matters: the arguments must be read before the adapter is built, since it takes
        // mViewRecruitAuth, and the adapter must exist before refreshActivityList writes to it.
        initArgumentsData()
        initActivityNoticeRv()
        refreshActivityList()
    }


    private fun initArgumentsData() {
        mRoomId = arguments?.getString(ROOM_ID_KEY) ?: ""
        mViewRecruitAuth = arguments?.getBoolean(VIEW_RECRUIT_AUTH) ?: false
    }

    private fun initActivityNoticeRv() {
        mActivityNoticeAdapter = ActivityNoticeAdapter(mViewRecruitAuth)
        mActivityNoticeRv?.apply {
            //去除notifyItem动画
            itemAnimator = null
            layoutManager = WrapContentLinearLayoutManager(activity)
            adapter = mActivityNoticeAdapter
        }
        mRefreshLayout?.setOnRefreshListener(this)
        // Binds load-more to the RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        mActivityNoticeAdapter.setOnLoadMoreListener(this, mActivityNoticeRv)
        // Child views of a row dispatch here by view id; position indexes the adapter's current
        // data list.
        mActivityNoticeAdapter.setOnItemChildClickListener { _, view, position ->
            val dataList = mActivityNoticeAdapter.data
            when (view.id) {
                R.id.option_iv -> {
                    // At most one row shows its option menu at a time. Tapping the icon on a
                    // closed row sets isShowOption true for that index and false for all others,
                    // so tapping row 2 of 5 leaves only row 2 open. Tapping an already open row
                    // does nothing.
                    if (dataList[position].isShowOption) {
                        return@setOnItemChildClickListener
                    } else {
                        (0 until dataList.size).forEach {
                            dataList[it].isShowOption = (position == it)
                        }
                        mActivityNoticeAdapter.notifyDataSetChanged()
                    }
                }
                // Tapping the row body closes any open option menu.
                R.id.root_cl -> {
                    (mActivityNoticeAdapter.data).forEach {
                        if (it.isShowOption) {
                            it.isShowOption = false
                        }
                        mActivityNoticeAdapter.notifyDataSetChanged()
                    }
                }
                R.id.delete_tv -> {
                    deleteActivity(dataList[position].id)
                }
                R.id.in_room_tv -> {
                    updateNotifyInRoom(dataList[position].id, mRoomId)
                }
                R.id.view_recruit_btn -> {
                    recruitOperation(position)
                }
                R.id.add_activity_btn -> {
                    applyOrCancelActivity(position)
                }
                R.id.join_list_v -> {
                    // The attendee dialog opens only for the activity's creator, meaning the
                    // current user id equals from_user_info.user_id, and only when join_list has
                    // entries.
                    if (TextUtils.equals(GlobalUserState.INSTANCE.userId, dataList[position].from_user_info.user_id) && dataList[position].join_list.isNotEmpty()) {
                        (when (mContext) {
                            is ActivityNoticeActivity -> {
                                mContext as ActivityNoticeActivity
                            }
                            is VoiceRoomActivity -> {
                                mContext as VoiceRoomActivity
                            }
                            is FMRoomActivity -> {
                                mContext as FMRoomActivity
                            }
                            else -> {
                                null
                            }
                        })?.let {
                            // The host is matched against the three activity types to reach
                            // supportFragmentManager; any other host yields null and no dialog is
                            // shown.
                            ActivityUsersDialogFragment.newInstance(dataList[position].id).show(it.supportFragmentManager, "ActivityUsersDialogFragment")
                        }
                    }
                }
            }
        }

    }

    private fun refreshActivityList() {
        // On a non-null result, stops the spinner and replaces the list. A null or empty docs list
        // clears existing rows, shows the empty view and ends load-more, so further scrolling
        // won't request more.
        mViewModel.refreshActivityList(mRoomId, 1).observe(this, Observer {
            it?.let {
                mRefreshLayout?.isRefreshing = false
                if (it.docs == null || it.docs.isEmpty()) {
                    if (mActivityNoticeAdapter.data.isNotEmpty()) {
                        // Resets the data only when rows exist, so an already empty list is left
                        // as is.
                        mActivityNoticeAdapter.setNewData(listOf())
                    }
                    mActivityNoticeAdapter.setEmptyView(R.layout.activity_empty_view, mActivityNoticeRv)
                    mActivityNoticeAdapter.loadMoreEnd()
                } else {
                    mActivityNoticeAdapter.setNewData(it.docs.toMutableList())
                    mActivityNoticeAdapter.loadMoreComplete()
                }
            }
        })
    }

    private fun loadMoreActivityList() {
        // Appends each returned page. A null or empty page ends load-more; otherwise
        // loadMoreComplete lets the adapter request the next page.
        mViewModel.loadMoreActivityList(mRoomId, 1).observe(this, Observer {
            it?.let {
                if (it.docs == null || it.docs.isEmpty()) {
                    mActivityNoticeAdapter.loadMoreEnd()
                } else {
                    mActivityNoticeAdapter.addData(it.docs.toMutableList())
                    mActivityNoticeAdapter.loadMoreComplete()
                }
            }
        })
    }

    /**
     * The swipe gesture and scroll-to-end callbacks delegate to the two list loaders.
     */
    override fun onRefresh() = refreshActivityList()

    override fun onLoadMoreRequested() = loadMoreActivityList()

    private fun deleteActivity(activityId: String) {
        // The request is sent only when Utils.isFastClick with a 2000 ms window returns true.
        // After success the whole list is reloaded rather than patched.
        if (Utils.isFastClick(2 * 1000)) {
            mViewModel.deleteActivity(activityId).observe(this, Observer {
                it?.let {
                    refreshActivityList()
                }
            })
        }
    }

    /**
     * Uses the same click guard and full reload as deleteActivity, passing this fragment's room
     * id.
     */
    private fun updateNotifyInRoom(activityId: String, roomId: String) {
        if (Utils.isFastClick(2 * 1000)) {
            mViewModel.updateNotifyInRoom(activityId, roomId, 0).observe(this, Observer {
                it?.let {
                    refreshActivityList()
                }
            })
        }
    }


    /**
     * Chooses the action from the row's current isIs_join. On success it flips the flag locally
     * and moves join_total by one instead of reloading: not joined with total 4 becomes joined
     * with 5, and joined with 5 becomes not joined with 4.
     */
    private fun applyOrCancelActivity(position: Int) {
        val activity = mActivityNoticeAdapter.data[position]
        val isJoin: Boolean = activity.isIs_join
        val id = activity.id
        mViewModel.applyOrCancelActivity(id, if (isJoin) CANCEL else APPLY).observe(this, Observer {
            it?.let {
                // position was captured at tap time, so the row at that index is the one updated
                // when the response arrives.
                val num = mActivityNoticeAdapter.data[position].join_total
                mActivityNoticeAdapter.data[position].isIs_join = !mActivityNoticeAdapter.data[position].isIs_join
                mActivityNoticeAdapter.data[position].join_total = if (mActivityNoticeAdapter.data[position].isIs_join) num + 1 else num - 1
                mActivityNoticeAdapter.notifyItemChanged(position)
                // After a successful join or cancel, shows a tip when system notifications are
                // disabled for this context.
                context?.let {
                    if (!NotificationUtil.isNotifyEnabled(it)){
                        ToastToolKit.showShort(R.string.str_notification_tips)
                    }
                }
            }
        })
    }

    /**
     * The activity's creator, or a viewer granted mViewRecruitAuth, sees the applicant list.
     * Anyone else gets the sign-up dialog, but only while user_recruit.status is 0; other statuses
     * do nothing.
     */
    private fun recruitOperation(position: Int) {
        // A null from_user_info is compared as an empty string against the current user id.
        if (TextUtils.equals(GlobalUserState.INSTANCE.userId, mActivityNoticeAdapter.data[position].from_user_info?.user_id
                        ?: "") || mViewRecruitAuth) {
            launchApplyListDialogFragment(mActivityNoticeAdapter.data[position].id)
        } else {
            with(mActivityNoticeAdapter.data[position]) {
                if (user_recruit.status == 0) {
                    launchSignUpRecruitDialogFragment(this.id, this.recruit_info.type, position, this.from_user_info)
                }
            }
        }
    }

    /**
     * Shows the applicant list for activityId on the host's fragment manager; hosts other than the
     * three listed show nothing.
     */
    private fun launchApplyListDialogFragment(activityId: String) {
        (when (mContext) {
            is ActivityNoticeActivity -> {
                mContext as ActivityNoticeActivity
            }
            is VoiceRoomActivity -> {
                mContext as VoiceRoomActivity
            }
            is FMRoomActivity -> {
                mContext as FMRoomActivity
            }
            else -> {
                null
            }
        })?.let {
            ApplyRecruitListDialogFragment.newInstance(activityId).show(it.supportFragmentManager, "ApplyListDialogFragment")
        }
    }

    /**
     * Opens the sign-up dialog with the recruit types and creator info for the row.
     */
    private fun launchSignUpRecruitDialogFragment(
        activityId: String,
        recruitTypes: ArrayList<String>,
        position: Int,
        fromUser: ActivityNoticeBean.DataBean.DocsBean.FromUserInfoBean
    ) {
        (when (mContext) {
            is ActivityNoticeActivity -> {
                mContext as ActivityNoticeActivity
            }
            is VoiceRoomActivity -> {
                mContext as VoiceRoomActivity
            }
            is FMRoomActivity -> {
                mContext as FMRoomActivity
            }
            else -> {
                null
            }
        })?.let {
            SignUpRecruitDialogFragment.newInstance(activityId, recruitTypes, fromUser, object : SignUpRecruitDialogFragment.SignUpRecruitListener {
                override fun onSuccess() {
                    // Setting status to 1 and redrawing only this row means recruitOperation won't
                    // offer the sign-up dialog for it again. onFail leaves the row unchanged.
                    mActivityNoticeAdapter.data[position].user_recruit.status = 1
                    mActivityNoticeAdapter.notifyItemChanged(position)
                }

                override fun onFail() {

                }
            }).show(it.supportFragmentManager, "SignUpRecruitDialogFragment")
        }
    }
}
