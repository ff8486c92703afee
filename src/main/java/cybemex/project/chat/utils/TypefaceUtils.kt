package cybemex.project.chat.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

object TypefaceUtils {

    /**
     * Paints the text with a vertical gradient from startColor to endColor; startPosition and
     * endPosition are the fractions of the text height where each colour stops.
     */
    fun setTextColorGradient(textView: TextView, startColor: Int, endColor: Int, startPosition: Float, endPosition: Float) {
        textView.paint.shader = LinearGradient(0f, 0f, 0f, textView.lineHeight.toFloat(),
                intArrayOf(startColor, endColor), floatArrayOf(startPosition, endPosition), Shader.TileMode.CLAMP)
        textView.invalidate()
    }
}
