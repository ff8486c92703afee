/*
 * The function box launcher. It is a frame holding an icon image that fills the view and an 8dp
 * text view in the top-end corner, which starts hidden. All three constructors call initView,
 * which also assigns the lateinit redPointView. Each tap on the icon creates and shows a new
 * FunctionBottomDialog, so the function grid is rebuilt on every open.
 */
package cybemex.project.common.functionbox

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.R
import cybemex.project.common.floatwindow.util.DensityUtil
import cybemex.project.common.utils.setOnClickListenerWithProtector

class FunctionBoxView : FrameLayout {

    private var currentNumber: Int = 0

    private lateinit  var redPointView : TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        initView()
    }

    private fun initView() {
        val mContentView: ImageView = ImageView(context)
        val layoutParamsForContentView: LayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mContentView.scaleType = ImageView.ScaleType.FIT_XY
        mContentView.setImageResource(R.drawable.ico_function_box)
        redPointView = TextView(context)
        val layoutParamsForRedPoint = LayoutParams(DensityUtil.dip2px(context, 8F), DensityUtil.dip2px(context, 8F))
        // Gravity END with TOP puts the dot in the upper corner on the end side, which follows
        // layout direction.
        layoutParamsForRedPoint.gravity = Gravity.END or Gravity.TOP
        addView(mContentView, layoutParamsForContentView)
        addView(redPointView, layoutParamsForRedPoint)
        // Hidden from the start, so nothing in this class makes the dot visible.
        redPointView.visibility = View.GONE
        mContentView.setOnClickListenerWithProtector {
            FunctionBottomDialog(context).show()
        }
    }

    fun showMsgBoxUnRead(num:Int){

    }

    companion object {
        const val RED_POINT_STATUS = -100
        const val CLEAR_RED_POINT_STATUS = -101
    }
}
