/*
 * Wraps a ViewPager2, expected as its first child, and stops the pager from taking a gesture once
 * a move has gone further vertically than horizontally from the touch-down point. It gives input
 * back to the pager when the gesture ends.
 */
package cybemex.project.common.viewpage2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

@Deprecated("no egg use")
class ViewPage2HorizontalBlockView : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * FrameLayout viewPage2
     * 这里处理一下竖着滑动的时候拦截,然后竖着滑动才能滑动
     */
    private var startX = 0
    private var startY = 0
    /**
     * A mostly vertical move turns off ViewPager2 input until ACTION_UP or ACTION_CANCEL. The first
     * child must be the ViewPager2, or the casts below throw.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                // Distances are measured from the ACTION_DOWN point, e.g. down at (0,0) and a move
                // to (10,30) disables the pager; equal distances leave it on, and once off it
                // stays off for the rest of the gesture.
                if (abs(endX - startX) < abs(endY - startY)) {
                    (getChildAt(0) as ViewPager2).isUserInputEnabled = false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startX = 0
                startY = 0
                (getChildAt(0) as ViewPager2).isUserInputEnabled = true
            }
        }
        // The event is always passed on, so this method only toggles the pager and never consumes
        // touches itself.
        return super.dispatchTouchEvent(ev)
    }
}
