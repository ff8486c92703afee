package cybemex.project.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible popup that resizes with it: the keyboard's height is
 * how far the visible frame's bottom sits above the lowest bottom seen.
 */
class HeightProvider(context: Context?) : PopupWindow(context), ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = View(context)
    private var listener: ((Int) -> Unit)? = null
    private var heightMax = 0

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setBackgroundDrawable(ColorDrawable(0))
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    fun setHeightListener(listener: (Int) -> Unit): HeightProvider {
        this.listener = listener
        return this
    }

    /** Forgets the bottom seen so far, so the next layout measures from the window as it is now. */
    fun setKeyboardHeightIs() {
        heightMax = 0
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom
        }
        listener?.invoke(heightMax - rect.bottom)
    }
}
