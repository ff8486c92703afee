/*
 * A guide overlay for the floating window. The listener constructor inflates the guide layout and
 * forwards taps on the OK image to the listener it was given. The two attribute constructors
 * neither inflate nor wire the click. The companion holds the preference key and its two values:
 * NO means show the guide and hide it on the first tap, YES means do not show it.
 */
package cybemex.project.common.floatwindow.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.R
import com.mirezo.action.Destroyable

/**
 * 悬浮窗引导的view
 */
@SuppressLint("ViewConstructor")
class FloatWindowGuideView : FrameLayout, Destroyable {

    interface OnClickListener {
        fun okClick()
    }

    private var mOnClickListener: OnClickListener? = null

    constructor(context: Context, onClickListener: OnClickListener) : super(context) {
        this.mOnClickListener = onClickListener
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    private fun initView(context: Context) {
        inflate(context, R.layout.view_float_window_guide, this)
        // Looked up only after inflate has added the layout to this frame; before that, the OK
        // image would not be found.
        this.findViewById<AppCompatImageView>(R.id.iv_guide_ok).setOnClickListener {
            // The safe call means a tap does nothing when no listener is set.
            mOnClickListener?.okClick()
        }
    }

    override fun destroy() {

    }

    companion object {
        //"是否展示引导"
        const val GUIDE_CONFIRM_KEY = "guide_confirm"
        const val GUIDE_CONFIRM_NO = 0 //展示 点击立刻消失
        const val GUIDE_CONFIRM_YES = 1 //不展示
    }
}
