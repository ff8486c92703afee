/*
 * A view that inflates the drag-to-close layout. Only the Context-only constructor inflates it;
 * the two attribute constructors leave the frame empty. destroy does nothing.
 */
package cybemex.project.common.floatwindow.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.R
import com.mirezo.action.Destroyable

/**
 * 拖拽关闭的view
 */
@SuppressLint("ViewConstructor")
class DragCloseView : FrameLayout, Destroyable {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    private fun initView(context: Context) {
        inflate(context, R.layout.view_drag_close, this)
    }

    override fun destroy() {

    }
}
