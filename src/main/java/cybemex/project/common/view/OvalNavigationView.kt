/*
 * A page indicator that shows one image per page, using the selected drawable for the current
 * index and the other drawable for the rest. setItemCount rebuilds all child images.
 * setCurrentItem only swaps drawables on the existing children, so it needs setItemCount to have
 * built at least mItemCount children first; otherwise getChildAt returns null and the cast fails.
 * With zero or one item, no indicator is drawn.
 */
package cybemex.project.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.R

class OvalNavigationView : LinearLayout {

    private lateinit var mContext: Context
    private var mItemCount: Int = 0
    private var mCurrentItem: Int = 0

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = context
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        mContext = context
    }

    fun setItemCount(itemCount: Int) {
        this.mItemCount = itemCount
        // Clears old children even when the new count is 0 or 1, which leaves the indicator empty.
        if (childCount > 0) {
            removeAllViews()
        }
        if (mItemCount > 1) {
            for (i in 0 until mItemCount) {
                val imageView = AppCompatImageView(mContext)
                if (mCurrentItem == i) {
                    imageView.setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    imageView.setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
                // Padding is in raw pixels, not dp.
                imageView.setPadding(5, 3, 5, 3)
                addView(imageView)
            }
        }
    }

    fun setCurrentItem(currentItem: Int) {
        mCurrentItem = currentItem
        if (mItemCount > 1) {
            for (i in 0 until mItemCount) {
                val imageView = getChildAt(i) as AppCompatImageView
                if (mCurrentItem == i) {
                    imageView.setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    imageView.setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
            }
        }
    }

}
