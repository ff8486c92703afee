/*
 * Shows a centered dialog listing the users who joined one activity, loaded page by page from the
 * view model and searchable by text. initView reads the activity id, sets up the list with its
 * load-more and click callbacks, loads the first page and then wires the listeners. Typing filters
 * the rows already in the adapter, and an empty query reloads the first page. Load-more requests
 * append the next page, and tapping a row opens that user's personal info page.
 */
package cybemex.project.notice.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.Utils
import cybemex.project.notice.adapter.ActivityUserAdapter
import cybemex.project.notice.entity.ActivityJoinUserBean
import cybemex.project.notice.viewmodel.ActivityNoticeViewModel

class ActivityUsersDialogFragment : BaseDialogFragment(R.style.DialogCenterBlackMask,
        Gravity.CENTER), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        const val TAG = "ActivityUsersDialogFragment"

        const val ACTIVITY_ID_KEY = "activity_id"

        fun newInstance(activityId: String): ActivityUsersDialogFragment {
            val args = Bundle()
            args.putString(ACTIVITY_ID_KEY, activityId)
            val fragment = ActivityUsersDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mTitleTv: AppCompatTextView? = null
    private var mSearchContentEt: AppCompatEditText? = null
    private var mClearSearchIv: AppCompatImageView? = null
    private var mUserRv: RecyclerView? = null
    private var mCancelBtn: AppCompatButton? = null

    /**
     * Holds the text length from before each edit. afterTextChanged compares against it to spot a
     * deletion.
     */
    private var mPreviousLength = 0

    private var mActivityId = ""

    private val mViewModel by lazy {
        ViewModelProviders.of(this@ActivityUsersDialogFragment).get(ActivityNoticeViewModel::class.java)
    }
    private val mUserAdapter by lazy {
        ActivityUserAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_activity_users
    }

    override fun initView(view: View) {
        mTitleTv = view.findViewById(R.id.title_tv)
        mSearchContentEt = view.findViewById(R.id.search_content_et)
        mClearSearchIv = view.findViewById(R.id.clear_search_iv)
        mUserRv = view.findViewById(R.id.users_rv)
        mCancelBtn = view.findViewById(R.id.cancel_btn)

        mActivityId = arguments?.getString(ACTIVITY_ID_KEY).toString()

        initActivityUserRv()

        refreshJoinByActivity()

        initListener()
    }

    private fun initListener() {
        mClearSearchIv?.setOnClickListener {
            clearSearch()
        }

        mCancelBtn?.setOnClickListener {
            dismiss()
        }

        mSearchContentEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mPreviousLength = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while there is text. Filtering runs on every change,
                // including the change to empty made by clearSearch.
                mClearSearchIv?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE

                filterUser(s.toString())
            }

            // Example: going from "abc" to "ab" gives 3 > 2, so clearSearch empties the field. The
            // onTextChanged for that empty text then reloads the first page.
            override fun afterTextChanged(s: Editable?) {
                // Deleting any character clears the whole search
                if (mPreviousLength > (s?.length ?: 0)) {
                    clearSearch()
                }
            }
        })
    }

    /**
     * Filters only the rows the adapter holds now, so matches come from loaded pages only. A row
     * matches when the keyword is a substring of its name or of its uid as text. loadMoreEnd(true)
     * ends paging and hides the load-more footer while the filtered list is shown.
     */
    private fun filterUser(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            refreshJoinByActivity()
        } else {
            val userBeans = mUserAdapter.data.filter { bean ->
                bean.name.contains(keyword) || bean.uid.toString().contains(keyword)
            }
            mUserAdapter.setNewData(userBeans)
            mUserAdapter.loadMoreEnd(true)
        }
    }

    private fun clearSearch() {
        // The early return on empty text also stops setText("") below from re-entering through the
        // text watcher without end.
        if (TextUtils.isEmpty(mSearchContentEt?.text.toString())) {
            return
        }

        mSearchContentEt?.setText("")

        mSearchContentEt?.let { Utils.hideSoftInput(it) }
    }

    private fun initActivityUserRv() {
        mUserRv?.layoutManager = WrapContentLinearLayoutManager(activity)
        mUserRv?.adapter = mUserAdapter
        // Registers this dialog as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mUserAdapter.setOnLoadMoreListener(this, mUserRv)
        mUserAdapter.setOnItemClickListener { adapter, view, i ->
            activity?.let {
                // Casts the clicked row to the bean type. The profile opens only when the user id
                // is non-null and an activity is attached.
                val userId = (mUserAdapter.data[i] as ActivityJoinUserBean.DataBean.DocsBean)
                        .user_id
                userId?.let { it1 -> PersonalInfoActivity.Launch(it, it1) }
            }
        }
    }

    private fun refreshJoinByActivity() {
        // A non-empty result replaces all rows and marks the page complete. An empty result ends
        // paging, and null is ignored.
        mViewModel.refreshJoinByActivity(mActivityId).observe(this) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    mUserAdapter.setNewData(it)
                    mUserAdapter.loadMoreComplete()
                } else {
                    mUserAdapter.loadMoreEnd()
                }
            }
        }
    }

    private fun loadMoreJoinByActivity() {
        // Works like the refresh, but appends the rows, so each page adds to the list already
        // shown.
        mViewModel.loadMoreJoinByActivity(mActivityId).observe(this) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    mUserAdapter.addData(it)
                    mUserAdapter.loadMoreComplete()
                } else {
                    mUserAdapter.loadMoreEnd()
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        loadMoreJoinByActivity()
    }

    override fun release() {

    }
}
