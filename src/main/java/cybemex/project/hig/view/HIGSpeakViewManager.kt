package cybemex.project.hig.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.R
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils
import com.mirezo.action.Destroyable
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.component.VoiceRoomViewContext
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows who is speaking over the HIG game: each loud speaker's avatar appears in the container and
 * goes again a moment after they stop. speakLocation "3" hides the avatars.
 */
class HIGSpeakViewManager(private val container: ViewGroup, viewContext: VoiceRoomViewContext?) : Destroyable {

    companion object {
        const val SHOW_TIME = 1500L
        const val MAX_SPEAKERS = 3
        const val LOCATION_NONE = "3"
    }

    private val handler = SafeHandler()
    private val speakers = LinkedHashMap<String, View>()

    fun updateViewLocation(speakLocation: String?) {
        container.visibility = if (TextUtils.equals(speakLocation, LOCATION_NONE)) View.GONE else View.VISIBLE
    }

    /** A speaker already shown stays longer; the oldest avatar makes room for a new one. */
    fun add(url: String?) {
        val key = (url ?: "").intern()
        var view = speakers.remove(key)
        if (view == null) {
            if (speakers.size >= MAX_SPEAKERS) {
                remove(speakers.keys.first())
            }
            val size = ScreenUtils.dip2px(32f)
            val head = CircleImageView(container.context)
            head.layoutParams = LinearLayout.LayoutParams(size, size)
            PicassoUtils.loadImage(container.context, url, head, R.mipmap.default_head)
            container.addView(head)
            view = head
        }
        speakers[key] = view
        handler.removeCallbacksAndMessages(key)
        handler.postAtTime({ remove(key) }, key, android.os.SystemClock.uptimeMillis() + SHOW_TIME)
    }

    private fun remove(key: String) {
        speakers.remove(key)?.let { container.removeView(it) }
    }

    override fun destroy() {
        handler.removeCallbacksAndMessages(null)
        speakers.clear()
        container.removeAllViews()
    }
}
