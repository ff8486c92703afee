package cybemex.project.voice.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import cybemex.project.common.dialog.SafeDialog

/**
 * A room card seen large, with the button that puts it in use (disabled for the card in use).
 */
class VoiceCardDialog(context: Context) : SafeDialog(context, R.style.radius_dialog) {

    private val mRoot: View = View.inflate(context, R.layout.layout_dialog_voice_card, null)
    private val mCard: ImageView = mRoot.findViewById(R.id.iv_voice_card)
    private val mUse: TextView = mRoot.findViewById(R.id.btn_voice_card_use)
    private var mListener: (() -> Unit)? = null

    init {
        setContentView(mRoot)
        mUse.setOnClickListener { mListener?.invoke() }
    }

    fun initData(url: String?) {
        PicassoUtils.loadImage(context, url, mCard)
    }

    /** Whether the card can be chosen (it is not the one in use). */
    fun setListener(canUse: Boolean) {
        mUse.isEnabled = canUse
        mUse.setText(if (canUse) R.string.str_voice_card_use else R.string.str_voice_card_using)
    }

    fun setOnQuitRoomClickedListener(listener: () -> Unit) {
        mListener = listener
    }

    override fun release() {
    }
}
