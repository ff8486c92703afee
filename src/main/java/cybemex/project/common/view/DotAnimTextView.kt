/*
 * Shows an animated run of dots: every 500 ms the text grows by one dot up to three, then resets
 * to empty and repeats. The runnable reposts itself through SafeHandler. Attaching the view calls
 * start, and detaching calls stop, which releases the handler.
 */
package cybemex.project.common.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import cybemex.project.common.utils.SafeHandler

class DotAnimTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {

    val DOT_COUNT = 3
    val ANIM_DUR = 500L
    val mSafeHandler = SafeHandler()

    private val mAnim = object : Runnable {
        override fun run() {
            // With DOT_COUNT 3 the text cycles "", ".", "..", "...", then back to "".
            text = if (text.length < DOT_COUNT) {
                (text as String) + "."
            } else {
                ""
            }
            mSafeHandler.postDelaySafely(this, ANIM_DUR)
        }
    }

    fun start() {
        mSafeHandler.resume()
        text = ""
        mSafeHandler.postDelaySafely(mAnim, ANIM_DUR)
    }

    fun stop() {
        mSafeHandler.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    companion object {
        private val TAG = "ThreeDotAnimTextView"
    }
}
