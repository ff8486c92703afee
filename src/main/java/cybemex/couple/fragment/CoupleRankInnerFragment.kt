/*
 * Shows a paged, pull-to-refresh ranking list of pairs fetched from CoupleApiManager for the
 * category held in mType. onCreateView builds the RecyclerView and adapter, and starts the first
 * load itself only when mType equals COUPLE_TOTAL. For other categories, the first load waits for
 * a caller to invoke refreshRank. refreshRank replaces the adapter's rows from offset 0, while
 * settling the scroll on the last row calls getPageData, which appends the next 20 rows. Every API
 * callback is routed through mSafeHandler, mIsLoading keeps one request in flight at a time, and
 * the handler is released in onDestroyView.
 */
package cybemex.couple.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.mirezo.ToolKit
import cybemex.couple.R
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.model.CoupleRankInfoResult
import cybemex.couple.utils.CoupleUtils
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.view.HeadDecorView
import cybemex.project.defaultUserHead

class CoupleRankInnerFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    private var mAdapter: CoupleRankAdapter? = null

    /**
     * Must be set before onCreateView, because the adapter's styling flag and the automatic first
     * load are both decided there. It is also sent as the category on every request.
     */
    var mType: String = ""

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Offset for the next page request, derived from lastVisibleItem when scrolling settles.
     */
    private var mSkip = 0
    /**
     * Total row count reported by the last successful response; paging stops once mSkip reaches
     * it.
     */
    private var mTotal = 0
    /**
     * Set before each request and cleared in its callback on success and failure alike, so
     * refresh, paging and scroll tracking all pause while a request is pending.
     */
    private var mIsLoading = false
    /**
     * Adapter position of the last visible row, updated in onScrolled only while no request runs.
     */
    private var lastVisibleItem = 0

    private var mListener: MyCoupleRankListener? = null

    /**
     * Every API callback is posted through postSafely, and release is called in onDestroyView.
     */
    private var mSafeHandler = SafeHandler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        var view = inflater.inflate(R.layout.layout_couple_fragment_rank, null)
        mRecyclerView = view.findViewById(R.id.recycleView) as RecyclerView
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        mSwipeRefreshLayout = view.findViewById(R.id.swiprefreshlayout) as SwipeRefreshLayout?
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        // The flag fixes, for this view's lifetime, which heart icon and value background every
        // row uses.
        mAdapter = CoupleRankAdapter(context, TextUtils.equals(mType, COUPLE_TOTAL))
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mIsLoading) {
                    return
                }
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Pages only when scrolling settles with the last adapter row visible. For
                    // example, with 20 rows loaded and lastVisibleItem 19, mSkip becomes 20, and
                    // the next page is requested only if mTotal is above 20.
                    if (mAdapter != null && lastVisibleItem + 1 == mAdapter?.itemCount) {
                        mSkip = lastVisibleItem + 1
                        if (mSkip < mTotal) {
                            nextPage()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mIsLoading) {
                    return
                }
                // The cast requires the layout manager set above to be a LinearLayoutManager.
                lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })
        // Only the COUPLE_TOTAL category loads here on its own; other types stay empty until
        // refreshRank is called.
        if (TextUtils.equals(mType, COUPLE_TOTAL)) {
            refreshRank()
        }
        return view
    }

    fun setMyCoupleRankListener(listener: MyCoupleRankListener) {
        mListener = listener
    }

    override fun onRefresh() {
        refreshRank()
    }

    /**
     * Reloads the first 20 rows (skip 0) and replaces the adapter's data, and does nothing while
     * another request is pending. On success the listener receives the whole result. On error the
     * rows stay as they were and no message is shown.
     */
    fun refreshRank() {
        if (mIsLoading) {
            return
        }
        mSwipeRefreshLayout?.isRefreshing = true
        mIsLoading = true
        CoupleApiManager.getCoupleRankList(0, 20, mType, { coupleRankInfoResult, ex ->
            mSafeHandler.postSafely {
                if (ex == null) {
                    mTotal = coupleRankInfoResult.total
                    mAdapter?.updateData(coupleRankInfoResult.datas)
                    mListener?.onResult(coupleRankInfoResult)
                }
                // Runs on both paths, so the spinner and the guard are always reset.
                mSwipeRefreshLayout?.isRefreshing = false
                mIsLoading = false
            }
        })
    }

    /**
     * Called from the scroll listener; the mIsLoading check repeats that listener's own guard.
     */
    private fun nextPage() {
        if (mIsLoading) {
            return
        }
        getPageData(mSkip)
    }

    /**
     * Requests 20 rows starting at skip and appends them to the adapter. An error is shown as a
     * short toast of the exception message. mTotal is refreshed from each successful response.
     */
    private fun getPageData(skip: Int) {
        mSwipeRefreshLayout?.isRefreshing = true
        mIsLoading = true
        CoupleApiManager.getCoupleRankList(skip, 20, mType, { coupleRankInfoResult, ex ->
            mSafeHandler.postSafely {
                if (ex != null) {
                    ToastToolKit.showShort(ex.message)
                } else {
                    mTotal = coupleRankInfoResult.total
                    mAdapter?.addData(coupleRankInfoResult.datas)
                }
                mSwipeRefreshLayout?.isRefreshing = false
                mIsLoading = false
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mSafeHandler.release()
    }

    /**
     * equals is true only for the COUPLE_TOTAL category, as passed in onCreateView.
     */
    class CoupleRankAdapter(private var context: Context?, private var equals: Boolean) : RecyclerView.Adapter<RankListViewHolder>() {

        private var mData: MutableList<CoupleRankInfoResult.CoupleRankInfo> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankListViewHolder {
            val view = View.inflate(context, R.layout.layout_couple_rank_item, null)
            return RankListViewHolder(view)
        }

        /**
         * Binds one row. The rank number comes from the adapter position, so ranks follow the
         * server's order across all appended pages.
         */
        override fun onBindViewHolder(holder: RankListViewHolder, position: Int) {
            val couInfo = mData[position]
            if (equals) {
                holder.heart.setImageResource(R.drawable.ico_couple_info_heart)
                holder.value.setBackgroundResource(R.drawable.drawable_couple_rank_item)
            } else {
                holder.heart.setImageResource(R.drawable.ic_cp_size_bg)
                holder.value.background = null
            }
            // Position 0 shows "1", position 19 shows "20".
            holder.number.text = (position + 1).toString()
            holder.userName.text = couInfo.user_info?.name
            holder.userImage.setHeadDecorate(couInfo.user_info?.avatar_box?.avatar_box_type)
            PicassoUtils.loadImage(context, couInfo.user_info?.image, holder.userImage.realHeadImage, defaultUserHead)

            holder.targetName.text = couInfo.target_info?.name
            holder.targetImage.setHeadDecorate(couInfo.target_info?.avatar_box?.avatar_box_type)
            PicassoUtils.loadImage(context, couInfo.target_info?.image, holder.targetImage.realHeadImage, defaultUserHead)

            holder.value.text = couInfo.score.toString()

            // Only the first three positions get a crown. The else branch hides it so that
            // recycled holders don't keep a crown from an earlier row.
            when (position) {
                0 -> {
                    holder.crown.visibility = View.VISIBLE
                    holder.crown.setImageResource(R.drawable.ico_cp_crown1)
                }
                1 -> {
                    holder.crown.visibility = View.VISIBLE
                    holder.crown.setImageResource(R.drawable.ico_cp_crown2)
                }
                2 -> {
                    holder.crown.visibility = View.VISIBLE
                    holder.crown.setImageResource(R.drawable.ico_cp_crown3)
                }
                else -> {
                    holder.crown.visibility = View.GONE
                }
            }
            // The click passes the user's id, the target's id, the pair's own id and a fixed
            // source label.
            holder.rootView.setOnClickListener {
                CoupleUtils.sHandleLaunchCouple(holder.rootView.context, couInfo.user_info?._id, couInfo.target_info?._id, couInfo._id, "排行榜")
            }

            // The divider is hidden only under the row that is currently last in mData.
            if (mData.size - 1 == position) {
                holder.viewBottom.visibility = View.GONE
            } else {
                holder.viewBottom.visibility = View.VISIBLE
            }
        }

        /**
         * Null or empty input returns early, so the rows already shown stay unchanged.
         */
        fun updateData(list: List<CoupleRankInfoResult.CoupleRankInfo>?) {
            if (list == null) {
                return
            }
            if (ToolKit.isEmpty(list)) {
                return
            }
            // The given list object itself becomes the backing store, and addData later appends to
            // it.
            mData = list as MutableList<CoupleRankInfoResult.CoupleRankInfo>
            notifyDataSetChanged()
        }

        /**
         * Appends a page to the current rows; null or empty input is ignored.
         */
        fun addData(list: List<CoupleRankInfoResult.CoupleRankInfo>?) {
            if (list == null) {
                return
            }
            if (ToolKit.isEmpty(list)) {
                return
            }
            val position = mData.size
            mData.addAll(list)
            notifyItemRangeChanged(position - 1, mData.size)
        }

        override fun getItemCount(): Int = mData.size

    }

    /**
     * Looks up every child view once when the holder is created; each id must exist in
     * layout_couple_rank_item.
     */
    class RankListViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var rootView: View = view

        var number: TextView = view.findViewById(R.id.number) as TextView

        var userImage: HeadDecorView = view.findViewById(R.id.headDecorView1) as HeadDecorView
        var userName: TextView = view.findViewById(R.id.name1) as TextView

        var targetImage: HeadDecorView = view.findViewById(R.id.headDecorView2) as HeadDecorView
        var targetName: TextView = view.findViewById(R.id.name2) as TextView

        var crown: ImageView = view.findViewById(R.id.crown) as ImageView
        var value: TextView = view.findViewById(R.id.value) as TextView
        var viewBottom: View = view.findViewById(R.id.view_bottom)
        var heart: ImageView = view.findViewById(R.id.heart) as ImageView
    }

    /**
     * Called with each successful refreshRank result; appended pages do not reach it.
     */
    interface MyCoupleRankListener {
        fun onResult(info: CoupleRankInfoResult)
    }

    /**
     * Values sent as the category on requests. COUPLE_TOTAL additionally selects the row styling
     * and the automatic first load.
     */
    companion object {
        const val COUPLE_DAILY = "d"
        const val COUPLE_MONTH = "m"
        const val COUPLE_TOTAL = "a"
    }
}
