/*
 * A horizontal strip that shows a list of BoxAction icons beside a toggle image. Tapping the
 * toggle hides or shows the list and tells the OnExpandClickListener. setNewData and addData keep
 * items sorted by sortNum, and tapping an item calls that BoxAction's onClick. When the strip is
 * expanded, each data change calls expand again, so onExpand fires again.
 */
package cybemex.project.common.view

import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.tool.WrapContentLinearLayoutManager

class DrawerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var mRecyclerView: RecyclerView = RecyclerView(context)
    private var mImageView: AppCompatImageView = AppCompatImageView(context)
    private val mAnimatorSet = AnimatorSet()
    /**
     * Created on first use, which is in prepareList during init.
     */
    private val mAdapter: DrawerAdapter by lazy { DrawerAdapter() }
    private var mList: MutableList<BoxAction> = mutableListOf()
    private var mOnExpandClickListener: OnExpandClickListener? = null
    /**
     * Starts true, so data changes call expand until the user first collapses the strip.
     */
    private var mIsExpanding = true

    interface OnExpandClickListener {
        fun onExpand()
        fun onCollapse()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_expand_animation_view, null)
        // Both children are 43 dp tall and wrap their width until setExpandWidth fixes the list
        // width.
        addView(mRecyclerView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(43f)))
        addView(mImageView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(43f)))
        mImageView.setImageResource(R.drawable.ic_expand)
        mImageView.setPadding(dip2px(10f), 0, dip2px(10f), 0)
        mImageView.setOnClickListener {
            startAnimation()
        }
        prepareList()
    }

    private fun prepareList() {
        val layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewData(mList)
        // Uses the adapter's current data at the clicked position, so clicks follow the sorted
        // order.
        mAdapter.setOnItemClickListener{adapter, view, position -> mAdapter.data[position].onClick()}
    }

    /**
     * Keeps the caller's list and sorts it in place. sortBy is stable, so items with equal sortNum
     * keep their given order.
     */
    fun setNewData(data: MutableList<BoxAction>) {
        this.mList = data
        if (mList.size > 1) {
            mList.sortBy {
                it.sortNum
            }
        }
        mAdapter.setNewData(mList)
    }

    /**
     * Appends the item and then re-sorts, so it lands by sortNum rather than at the end.
     */
    fun addData(boxAction: BoxAction) {
        mList.add(boxAction)
        if (mList.size > 1) {
            mList.sortBy {
                it.sortNum
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mIsExpanding) {
            expand()
        }
    }

    fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
        if (mIsExpanding) {
            expand()
        }
    }

    fun notifyItemRemoved(position: Int) {
        mAdapter.remove(position)
        if (mIsExpanding) {
            expand()
        }
    }

    /**
     * Width is in pixels and replaces the WRAP_CONTENT width set in init.
     */
    fun setExpandWidth(width: Float) {
        val layoutParams = mRecyclerView.layoutParams
        layoutParams.width = width.toInt()
        mRecyclerView.layoutParams = layoutParams
    }

    private fun startAnimation() {
        if (mIsExpanding) {
            collapse()
        } else {
            expand()
        }
    }

    /**
     * Has no early return, unlike collapse, so repeat calls still fire onExpand each time.
     */
    private fun expand() {
        if (mRecyclerView.visibility == GONE) {
            mRecyclerView.visibility = VISIBLE
        }
        mIsExpanding = true
        mOnExpandClickListener?.onExpand()
    }

    /**
     * Returns early when already collapsed, so onCollapse fires only on a real change.
     */
    private fun collapse() {
        if (!mIsExpanding) {
            return
        }
        if (mRecyclerView.visibility == VISIBLE) {
            mRecyclerView.visibility = GONE
        }
        mIsExpanding = false
        mOnExpandClickListener?.onCollapse()
    }

    /**
     * Rounds to the nearest pixel, e.g. 43 dp at density 3 gives 129 + 0.5 = 129.5, truncated to
     * 129.
     */
    private fun dip2px(floatVal: Float): Int {
        return (floatVal * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Empties the list and removes both child views, so the strip shows nothing afterwards.
     */
    fun destroy() {
        mAnimatorSet.removeAllListeners()
        mAnimatorSet.cancel()
        mList.clear()
        removeAllViews()
    }

    fun setOnExpandClickListener(onExpandClickListener: OnExpandClickListener) {
        this.mOnExpandClickListener = onExpandClickListener
    }

    private inner class DrawerAdapter : BaseQuickAdapter<BoxAction, DrawerAdapter.DrawerViewHolder>(R.layout.item_drawer) {

        /**
         * A non-empty url is loaded through PicassoUtils; a null or empty url falls back to the
         * local icon resource.
         */
        override fun convert(helper: DrawerViewHolder, item: BoxAction) {
            val url: String? = item.url
            val view: AppCompatImageView = helper.getView(R.id.iv)
            if (!TextUtils.isEmpty(url)) {
                PicassoUtils.loadImage(url, view)
            } else {
                view.setImageResource(item.icon)
            }
        }

        inner class DrawerViewHolder(view: View) : BaseViewHolder(view)
    }
}
