/*
 * Shows one full-size icon that opens a VoiceFunctionBottomDialog when tapped. The constructor
 * reads an optional icon drawable from the view's styled attributes and passes it to initView.
 * initView builds the ImageView, falls back to a default drawable when no icon was given, and
 * attaches the click handler. updateIconResource can swap the image later.
 */
package cybemex.project.common.functionbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.R

import cybemex.project.common.utils.setOnClickListenerWithProtector

class VoiceFunctionBoxView : FrameLayout {

    var imageView: ImageView? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // The typed array is recycled right after the icon is read, so it must not be used after
        // this constructor.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VoiceFunctionBoxView, defStyleAttr, 0)
        initView(obtainStyledAttributes.getDrawable(R.styleable.VoiceFunctionBoxView_icon))
        obtainStyledAttributes.recycle()
    }

    private fun initView(icon: Drawable?) {
        imageView = ImageView(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        if (icon != null) {
            imageView?.setImageDrawable(icon)
        } else {
            imageView?.setImageResource(R.drawable.ico_function_box)
        }
        addView(imageView, params)
        imageView?.setOnClickListenerWithProtector {
            VoiceFunctionBottomDialog(context).show()
        }
    }

    fun updateIconResource(res: Int) {
        imageView?.setImageResource(res)
    }

}
