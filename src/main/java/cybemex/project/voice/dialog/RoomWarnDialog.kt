/*
 * Shows a dark-themed dialog with a title, scrollable content text and one button that dismisses
 * it. The init block sizes the window, inflates the layout and wires the button, in that order, so
 * the views exist before setTitle and setContent can be called. Both setters return the dialog, so
 * calls can be chained before show.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.R
import com.garteria.view.ScreenUtils
import cybemex.project.common.dialog.SafeDialog

class RoomWarnDialog(context: Context) : SafeDialog(context, R.style.DarkDialog) {

    private var mKnowBtn : AppCompatButton? = null
    private var mTitleTv : AppCompatTextView? = null
    private var mContentTv : AppCompatTextView? = null

    init {
        initWindow()
        initView()
        initListener()
    }

    /**
     * Uses the width from dip2px(380f) if that still leaves more than a quarter of the screen
     * width as margin, otherwise 95% of the screen width. For example, if that width is 1140px on
     * a 1080px screen, the margin of -60 is not over 270, so the width becomes 1026px.
     */
    private fun initWindow() {
        val maxWidth = ScreenUtils.dip2px(380f)
        val lp = window!!.attributes
        val minWidth = (ScreenUtils.getScreenWidth() * 0.25F).toInt()
        if (ScreenUtils.getScreenWidth() - maxWidth > minWidth) { // 最多这么多的边距
            lp.width = maxWidth
        } else {
            lp.width = (ScreenUtils.getScreenWidth() * 0.95F).toInt()
        }
        window?.attributes = lp
    }

    private fun initView() {
        setContentView(R.layout.dialog_room_warn)

        mTitleTv = findViewById(R.id.title_tv)
        mContentTv = findViewById(R.id.content_tv)
        mKnowBtn = findViewById(R.id.know_btn)

        // Lets long content scroll inside the text view.
        mContentTv?.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun initListener() {
        mKnowBtn?.setOnClickListener { dismiss() }
    }

    fun setTitle(title:String) : RoomWarnDialog {
        mTitleTv?.text = title
        return this
    }

    fun setContent(content: String) : RoomWarnDialog {
        mContentTv?.text = content
        return this
    }

    override fun release() {

    }
}
