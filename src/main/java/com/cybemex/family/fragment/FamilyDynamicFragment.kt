/*
 * Shows a family's activity feed in a pull-to-refresh list and loads it in pages of limit items,
 * using the cursor toId. A fetch made with toId at 0 replaces the list through setData, and any
 * later fetch appends through addData. Each response's to field becomes the next cursor. Pulling
 * to refresh resets toId to 0. Reaching the bottom loads the next page only when the last page had
 * items and no request is running. Fetches start from setFamilyId, the refresh gesture, scrolling,
 * and onResume while the list is still empty.
 */
package com.cybemex.family.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.cybemex.family.R
import com.cybemex.family.adapter.FamilyDynamicAdapter
import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.family.model.FamilyFeedListBean
import cybemex.project.common.manager.FamilyApiManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils

class FamilyDynamicFragment : BaseFragment() {

    private var photoWallRecycler: RecyclerView? = null
    private var slSwipe: SwipeRefreshLayout? = null
    /**
     * True only when the latest response held at least one item; it gates loading of further
     * pages.
     */
    private var isData = false
    private var tvNoData: TextView? = null
    private var photoWallAdapter: FamilyDynamicAdapter? = null
    /**
     * Paging cursor: 0 requests the first page; any other value is the to field returned by the
     * previous response.
     */
    private var toId: Long = 0
    private var datas: ArrayList<FamilyFeedListBean.Datas> = ArrayList()
    private var mFamilyId: String = ""

    /**
     * Page size, passed both to the scroll helper and to each request.
     */
    private val limit = 20

    override fun getLayoutId(): Int {
        return R.layout.layout_family_photos_fragment
    }

    override fun initView(view: View) {
        photoWallRecycler = view.findViewById(R.id.photo_wall_recyclerview)
        slSwipe = view.findViewById(R.id.sl_swipe)
        tvNoData = view.findViewById(R.id.tvNoData)

        tvNoData?.text = MessageUtils.getString(R.string.str_dy_no_data)
        photoWallRecycler?.layoutManager = WrapContentLinearLayoutManager(activity)
        photoWallAdapter = FamilyDynamicAdapter(activity, datas)
        photoWallRecycler?.adapter = photoWallAdapter

        listener()
    }

    fun listener() {
        slSwipe?.setOnRefreshListener {
            toId = 0
            updateData()
        }
        photoWallRecycler?.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(limit) {
            override fun onScrollToBottom() {
                PLog.d("BaseFragment", "onScrollToBottom")
            }

            override fun onLoadNextPage() {
                // updateData sets isRefreshing to true, so this check keeps a second page request
                // from starting while one is in flight. If slSwipe is null, the comparison is
                // false and nothing loads.
                if (slSwipe?.isRefreshing == false && isData) {
                    updateData()
                }
            }
        })
        photoWallAdapter?.setOnItemListener {
            PersonalInfoActivity.Launch(mContext, it)
        }
    }


    fun setFamilyId(mFamilyId: String) {
        this.mFamilyId = mFamilyId
        updateData()
    }

    /**
     * Null datas and an empty list both show the no-data text and hide the list, and isData ends
     * up true only for a non-empty page. toId is taken from data even when its list is empty.
     */
    fun setData(data: FamilyFeedListBean?) {
        val size = data?.datas
        if (size != null) {
            if (size.size == 0) {
                tvNoData?.visibility = View.VISIBLE
                photoWallRecycler?.visibility = View.GONE
            } else {
                tvNoData?.visibility = View.GONE
                photoWallRecycler?.visibility = View.VISIBLE
                photoWallAdapter?.setData(size)
            }
            isData = size.size != 0
        } else {
            isData = false
            tvNoData?.visibility = View.VISIBLE
            photoWallRecycler?.visibility = View.GONE
        }
        photoWallAdapter?.notifyDataSetChanged()
        if (data != null) {
            toId = data.to
        }
    }

    /**
     * Appends one page. An empty or missing page sets isData to false, so scrolling stops
     * requesting more until a refresh resets the cursor. For example, after a first page of 20
     * items and a second page of 0, further bottom scrolls do nothing.
     */
    private fun addData(data: FamilyFeedListBean?) {
        val size = data?.datas
        if (size != null) {
            photoWallAdapter?.addData(size)
            isData = size.size != 0
        } else {
            isData = false
        }
        photoWallAdapter?.notifyDataSetChanged()
        if (data != null) {
            toId = data.to
        }
    }

    private fun updateData() {
        slSwipe?.isRefreshing = true
        FamilyApiManager.getDynamic(mFamilyId, limit, toId) { datas, e ->
            post {
                if (isAdded) {
                    // The cursor is read when the response arrives, and a value still at 0 marks a
                    // first-page or refresh request, whose result replaces the list.
                    if (toId == 0L) {
                        setData(datas)
                    } else {
                        addData(datas)
                    }
                }
                // The spinner is cleared even when the fragment is no longer added, and any error
                // is toasted after the result has been applied.
                slSwipe?.isRefreshing = false
                if (e != null) {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Fetches on resume only while the list has nothing to show, so returning to a populated
        // feed keeps its current pages and cursor.
        if (photoWallAdapter == null) {
            updateData()
        } else
            if (photoWallAdapter!!.itemCount == 0) {
                updateData()
            }
    }
}
