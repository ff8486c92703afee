/*
 * Shows a dialog of anonymous modes fetched from ApiManager.getAnonymousList when the dialog is
 * built, and fills the adapter once the response arrives without error. Tapping an item asks
 * VoiceSocketHelper to switch the room to whisper mode with that item's child_type if
 * PositionHelper reports the user as master. Otherwise it toasts a not-master message. The dialog
 * closes after either path.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.adapter.VoiceWhisperModeItemAdapter
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.model.AnonymousListResult
import cybemex.project.voice.utils.PositionHelper

class VoiceWhisperModeSelectDialog(mContext: Context) : SafeDialog(mContext, R.style.radius_dialog) {

    private lateinit var mClose: ImageView
    private lateinit var mModeView: RecyclerView
    private lateinit var mItemAdapter: VoiceWhisperModeItemAdapter
    /**
     * Replaced as a whole by initData. The click listener indexes it by adapter position, so it
     * must match the list handed to the adapter. It is empty until the response arrives and stays
     * empty on error.
     */
    private var mAnonymousList = mutableListOf<AnonymousListResult.Anonymous>()

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_dialog_whisper_mode, null)
        setContentView(view)
        mModeView = view.findViewById(R.id.modeView)
        mModeView.layoutManager = WrapContentLinearLayoutManager(mContext)

        mClose = view.findViewById(R.id.close)

        mItemAdapter = VoiceWhisperModeItemAdapter(mContext)
        mModeView.adapter = mItemAdapter

        initData();
        initListener()
    }

    private fun initData() {
        ApiManager.getAnonymousList { result, e ->
            runSafely {
                if (e == null) {
                    mAnonymousList = result.anonymouses
                    mItemAdapter.updateList(mAnonymousList)
                }
            }
        }
    }

    private fun initListener() {

        mItemAdapter.setAnonymousClickedListener {
            if (PositionHelper.isMaster()) {
                // Only the room master may switch to whisper mode; failures are shown as a toast
                VoiceSocketHelper.changeToWhisperMode(mAnonymousList[it].child_type,
                        { code: Int, any: String? ->

                        }, { code: Int, any: String? ->
                    ToastToolKit.showShort(any)
                })
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_whisper_mode_not_master))
            }
            // Dismissal does not wait for the socket callbacks, and only the failure callback
            // shows the returned message.
            dismiss()
        }


        mClose.setOnClickListener {
            dismiss()
        }
    }

    override fun release() {

    }
}
