/*
 * Shows a centered dialog listing the applicants for one activity, paged through
 * ActivityNoticeViewModel into ApplyRecruitListAdapter. The activity id comes from the fragment
 * arguments. initView binds the views, attaches the list, starts the first-page fetch and then
 * hooks up the buttons. When the adapter reaches the end of the list it calls back into this
 * fragment, which fetches the next page with the id that the first fetch stored. Tapping an
 * applicant's avatar opens their profile. Tapping the chat icon checks the applicant's privacy
 * setting and then their block status before a private conversation is opened.
 */
package cybemex.project.notice.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nornedex.GlobalUserState
import cybemex.project.GlobalConversationHelper
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.notice.adapter.ApplyRecruitListAdapter
import cybemex.project.notice.entity.RecruitListBean
import cybemex.project.notice.viewmodel.ActivityNoticeViewModel

class ApplyRecruitListDialogFragment :
    BaseDialogFragment(R.style.DialogCenterBlackMask, Gravity.CENTER),
    BaseQuickAdapter.RequestLoadMoreListener {
    private var mCancelBtn: AppCompatButton? = null
    private var mConfirmBtn: AppCompatButton? = null
    private var mRecruitListRv: RecyclerView? = null

    private val mRecruitAdapter by lazy { ApplyRecruitListAdapter() }
    /**
     * Set only in refreshRecruitUser. If the argument is missing, it stays null, so neither the
     * first page nor any later page is requested.
     */
    private var mActivityId: String? = null

    private val mViewModel: ActivityNoticeViewModel by lazy {
        ViewModelProviders.of(this).get(ActivityNoticeViewModel::class.java)
    }

    companion object {
        const val TAG = "ApplyListDialogFragment"

        private const val ACTIVITY_ID_KEY = "activity_id"
        /**
         * The id is stored under the same key that refreshRecruitUser reads back.
         */
        fun newInstance(activityId: String): ApplyRecruitListDialogFragment {
            val bundle = Bundle()
            bundle.putString(ACTIVITY_ID_KEY, activityId)
            val dialogFragment = ApplyRecruitListDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_recruit_applay
    }

    override fun initView(view: View) {
        mCancelBtn = view.findViewById(R.id.cancel_btn)
        mConfirmBtn = view.findViewById(R.id.confirm_btn)
        mRecruitListRv = view.findViewById(R.id.recruit_list_rv)

        // The adapter must be attached before the first page arrives, so this setup runs before
        // the fetch.
        initRecruitListRv()
        refreshRecruitUser()

        initListener()
    }

    private fun initRecruitListRv() {
        mRecruitListRv?.layoutManager = WrapContentLinearLayoutManager(activity)
        mRecruitListRv?.adapter = mRecruitAdapter
        // Passing the RecyclerView lets the adapter trigger onLoadMoreRequested on this fragment
        // as the user scrolls toward the end.
        mRecruitAdapter.setOnLoadMoreListener(this, mRecruitListRv)
        mRecruitAdapter.setOnItemChildClickListener { _, view, i ->
            val doc = mRecruitAdapter.data[i] as RecruitListBean.DocsBean
            when (view.id) {
                //跳转资料页
                R.id.image_iv -> {
                    val userId = doc.user_id
                    if (!TextUtils.isEmpty(userId)) {
                        PersonalInfoActivity.Launch(context, userId)
                    }
                }
                //点击私聊
                R.id.private_chat_iv -> {
                    // When the applicant has disabled temporary messages, the toast is shown and
                    // no block lookup is made.
                    if (doc.privacy.disableTempMsg()) {
                        ToastToolKit.showLong(getString(R.string.stranger_messages_closed))
                        return@setOnItemChildClickListener
                    }
                    // A failed lookup only shows the error message, and the chat is not opened.
                    ApiManager.getBlockInfo(doc.user_id) { info, e ->
                        if (e != null) {
                            ToastToolKit.showShort(e.message)
                            return@getBlockInfo
                        }
                        // A block_status of 0 opens the conversation; any other value shows the
                        // message returned with the block info.
                        if (info.block_status == 0) {
                            val state = GlobalUserState.getGlobalState()
                            GlobalConversationHelper.LaunchP2PConversation(
                                context,
                                "",// recordType
                                doc.user_id,// targetId
                                doc.name,// targetName
                                doc.sex.toInt(),// targetSex
                                doc.image,// targetIcon
                                state.getUserId(),// mUserId
                                state.getUserName(),// mUserName
                                state.getUserSex(),// mUserSex
                                state.getUserIcon()// mUserIcon
                            )
                        } else {
                            ToastToolKit.showShort(info.message)
                        }
                    }
                }
            }
        }
    }

    private fun initListener() {
        // Both buttons simply close the dialog.
        mCancelBtn?.setOnClickListener { dismiss() }
        mConfirmBtn?.setOnClickListener { dismiss() }
    }

    @SuppressLint("InflateParams")
    private fun refreshRecruitUser() {
        mActivityId = arguments?.getString(ACTIVITY_ID_KEY)
        mActivityId?.let { id ->
            mViewModel.refreshRecruitUser(id)
                .observe(this, Observer {
                    // A null result and an empty page are handled the same way: any old rows are
                    // cleared, an empty view is shown, and loading more is ended so no next page
                    // is requested.
                    if (it?.docs.isNullOrEmpty()) {
                        if (!mRecruitAdapter.data.isNullOrEmpty()) {
                            mRecruitAdapter.setNewData(emptyList())
                        }
                        val emptyView = LayoutInflater.from(activity).inflate(
                            R.layout.activity_empty_view,
                            mRecruitListRv,
                            false
                        ).apply {
                            findViewById<AppCompatTextView>(R.id.empty_tips_tv).text =
                                getString(R.string.temporary_no_data)
                        }
                        mRecruitAdapter.setEmptyView(emptyView)
                        mRecruitAdapter.loadMoreEnd()
                    } else {
                        // A non-empty first page replaces the list, and marking load-more complete
                        // lets the adapter ask for the next page.
                        mRecruitAdapter.setNewData(it?.docs?.toMutableList())
                        mRecruitAdapter.loadMoreComplete()
                    }
                })

        }
    }

    private fun loadMoreRecruitUser() {
        mActivityId?.let { id ->
            mViewModel.loadMoreRecruitUser(id)
                .observe(this, Observer {
                    // A null result is ignored, and the adapter's load-more state is left
                    // unchanged.
                    if (it == null) return@Observer
                    // An empty page marks the end of the list; otherwise the page's rows are
                    // appended after the existing ones.
                    if (it.docs.isNullOrEmpty()) {
                        mRecruitAdapter.loadMoreEnd()
                    } else {
                        mRecruitAdapter.addData(it.docs!!.toMutableList())
                        mRecruitAdapter.loadMoreComplete()
                    }
                })

        }
    }

    /**
     * The adapter calls this when the list has scrolled near its last row.
     */
    override fun onLoadMoreRequested() {
        loadMoreRecruitUser()
    }

    override fun release() {
    }

}
