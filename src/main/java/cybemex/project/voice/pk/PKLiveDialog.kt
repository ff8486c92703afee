/*
 * Dialog with two buttons that open web pages in TransWebViewActivity, one for the user PK link
 * and one for the room PK link, and then close.
 */
package cybemex.project.voice.pk

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.R

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.web.TransWebViewActivity
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.pk.bean.PKLiveURL

class PKLiveDialog(context: Context, private val pkLiveURL: PKLiveURL?) : SafeDialog(context, R.style.radius_dialog_material) {

    init {
        setContentView(R.layout.layout_pk_live_dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.btn_user_pk).setOnClickListener {
            // Prefers the URL passed in. If that URL or its user field is null, it falls back to
            // the pkLiveURL held by VoiceTopicManager, and to an empty string when that is missing
            // too.
            var user = pkLiveURL?.user
            if (pkLiveURL == null || user == null) {
                user = VoiceTopicManager.getInstance().pkLiveURL?.user ?: ""
            }
            TransWebViewActivity.load(context, user)
            dismiss()
        }

        findViewById<View>(R.id.btn_room_pk).setOnClickListener {
            // Same fallback order as the user button, using the room field.
            var roomURL = pkLiveURL?.room
            if (pkLiveURL == null || roomURL == null) {
                roomURL = VoiceTopicManager.getInstance().pkLiveURL?.room ?: ""
            }
            TransWebViewActivity.load(context, roomURL)
            dismiss()
        }
    }

    override fun release() {}

}
