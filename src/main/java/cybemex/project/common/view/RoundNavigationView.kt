/*
 * Row of indicator images, one child per item, where the child at the current index shows the
 * selected drawable and all others the normal one. Only the two-argument constructor reads the
 * rnvSel, rnvNor and rnvSpan attributes; the other constructors keep the default drawables and a
 * span of 0. setItemCount and setSmalItemCount rebuild the children, and setCurrentItem only
 * restyles them, so it needs a prior build with the same count.
 */
package cybemex.project.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.R
import com.garteria.view.ScreenUtils

class RoundNavigationView : LinearLayout {

    private var mItemCount = 0
    private lateinit var mContext: Context
    private var mSelResId = R.drawable.drawable_round_white
    private var mNorResId = R.drawable.drawable_voice_room_pager_not_selected
    private var mCurrentItem = 0
    /**
     * Horizontal padding in pixels on each side of every child; from XML it defaults to 2 dp
     * converted by dip2px.
     */
    private var mSpan = 0

    constructor(context: Context) : super(context) {
        mContext = getContext()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = getContext()
        initTypedArray(context, attributeSet)
    }

    private fun initTypedArray(context: Context, attributeSet: AttributeSet) {
        // The attribute array is recycled right after the three values are read.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundNavigationView)
        mSelResId = typedArray.getResourceId(R.styleable.RoundNavigationView_rnvSel, R.drawable.drawable_round_white)
        mNorResId = typedArray.getResourceId(R.styleable.RoundNavigationView_rnvNor, R.drawable.drawable_voice_room_pager_not_selected)
        mSpan = ScreenUtils.dip2px(typedArray.getFloat(R.styleable.RoundNavigationView_rnvSpan, 2f))
        typedArray.recycle()
    }

    /**
     * This constructor reads no attributes, so mSpan stays 0 and the default drawables apply.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        mContext = getContext()
    }

    /**
     * Replaces all children; a count of 0 or 1 leaves the row empty. The selected child comes from
     * mCurrentItem as stored earlier, so setting the current item first marks it during the build.
     */
    fun setItemCount(itemCount: Int) {
        mItemCount = itemCount
        if (childCount > 0) {
            removeAllViews()
        }
        if (mItemCount > 1) {
            for (i in 0 until mItemCount) {
                val child = AppCompatImageView(mContext)
                if (mCurrentItem == i) {
                    child.setImageResource(mSelResId)
                } else {
                    child.setImageResource(mNorResId)
                }

                child.setPadding(mSpan, 0, mSpan, 0)
                addView(child)
            }
        }
    }

    /**
     * 设置一个小点的items
     */
    fun setSmalItemCount(itemCount: Int) {
        mItemCount = itemCount
        if (childCount > 0) {
            removeAllViews()
        }
        // Same rebuild rule as setItemCount: a count of 1 or less leaves no children.
        if (mItemCount > 1) {
            for (index in 0 until mItemCount) {
                val child = AppCompatImageView(mContext)
                if (mCurrentItem == index) {
                    child.setImageResource(mSelResId)
                } else {
                    child.setImageResource(mNorResId)
                }
                // Each child is a fixed 12 by 2 dp bar with 0.5 dp on each side, set as both
                // start/end and left/right margins.
                val layoutParams = LayoutParams(
                    ScreenUtils.dip2px(12f),
                    ScreenUtils.dip2px(2f)
                )
                layoutParams.marginStart = ScreenUtils.dip2px(.5f)
                layoutParams.marginEnd = ScreenUtils.dip2px(.5f)
                layoutParams.leftMargin = ScreenUtils.dip2px(.5f)
                layoutParams.rightMargin = ScreenUtils.dip2px(.5f)
                child.layoutParams = layoutParams
                child.setPadding(mSpan, 0, mSpan, 0)
                addView(child)
            }
        }
    }

    fun setCurrentItem(currentItem: Int) {
        mCurrentItem = currentItem
        // Walks mItemCount children and casts each one, so it relies on a setter having built that
        // many image children; an index outside the range leaves every child in the normal state.
        if (mItemCount > 1) {
            for (i in 0 until mItemCount) {
                val child = getChildAt(i) as AppCompatImageView
                if (mCurrentItem == i) {
                    child.setImageResource(mSelResId)
                } else {
                    child.setImageResource(mNorResId)
                }
            }
        }
    }

}
