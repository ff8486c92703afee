/*
 * Shows the current voice room's notice and lets only the room master change it. When the view is
 * set up, it wires the submit button, locks the field for non-masters, then fetches the notice for
 * the current room id. Both API callbacks are posted to a main-looper handler with zero delay
 * before any view is touched. Submitting sends the field's text; on success the field is locked
 * and the button hidden.
 */
package cybemex.project.notice.fragment

import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import cn.sytarex.support.GsonHelper
import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.model.RoomNotice
import cybemex.project.voice.utils.PositionHelper

class RoomNoticeFragment : BaseFragment() {

    private var mNoticeEt: AppCompatEditText? = null
    private var mSubmitBtn: AppCompatButton? = null
    /**
     * Main-looper handler that every API callback goes through, so view updates run on the main
     * thread.
     */
    private val mSafeHandler = object : SafeHandler(Looper.getMainLooper()) {}

    override fun getLayoutId(): Int = R.layout.fragment_room_notice

    override fun initView(view: View) {
        mNoticeEt = view.findViewById(R.id.notice_et)
        mSubmitBtn = view.findViewById(R.id.submit_btn)
        mNoticeEt?.let { Utils.hideSoftInput(it) }
        initListener()
        loadNoticeData()
    }

    private fun initListener() {
        mSubmitBtn?.setOnClickListener {
            submitNotice()
        }
        // The master check decides both whether the button shows and whether the field stays
        // editable.
        mSubmitBtn?.visibility = if (isMaster()) View.VISIBLE else View.GONE
        if (!isMaster()) this.noEditable()
    }

    private fun loadNoticeData() {
        VoiceApiManager.GetRoomNotice(VoiceRoomConfig.getRoomId()) { any: String?, error: Exception? ->
            this@RoomNoticeFragment.mSafeHandler.postDelaySafely({
                if (error == null) {
                    try {
                        val notice = GsonHelper.parseJsonToBean<RoomNotice>(any, RoomNotice::class.java)
                        // If the response parses to null, the field keeps its layout defaults.
                        notice ?: return@postDelaySafely
                        PLog.e("ActivityNoticeDialogFragment", "notice: " + notice.text)
                        run {
                            // 有通告
                            if (!TextUtils.isEmpty(notice.text)) {
                                mNoticeEt?.gravity = Gravity.START
                                mNoticeEt?.setText(notice.text)
                                // Puts the cursor after the last character, e.g. text "Hi" gives
                                // selection 2.
                                mNoticeEt?.setSelection(mNoticeEt?.text.toString().length)
                                mNoticeEt?.requestFocus()
                            } else {
                                // 没有通告
                                if (isMaster()) {
                                    // The master sees a hint, while others get a centred tip set
                                    // as real text in their locked field.
                                    mNoticeEt?.gravity = Gravity.START
                                    mNoticeEt?.setHint(R.string.str_voice_room_notice)
                                } else {
                                    mNoticeEt?.gravity = Gravity.CENTER
                                    mNoticeEt?.setText(R.string.str_voice_notice_empty_tip)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or view errors are only printed, so the user sees no message.
                        e.printStackTrace()
                    }
                } else {
                    ToastToolKit.showShort(error.message)
                }
            }, 0L)

        }

    }

    private fun submitNotice() {
        // The whole field text is sent as is, including an empty string.
        val notice = mNoticeEt?.text.toString()
        VoiceApiManager.SetRoomNotice(VoiceRoomConfig.getRoomId(), notice) { any: String?, error: Exception? ->
            this@RoomNoticeFragment.mSafeHandler.postDelaySafely({
                error?.let {
                    ToastToolKit.showShort(error.message)
                    return@postDelaySafely
                }
                ToastToolKit.showShort(R.string.str_set_success)
                this.noEditable()
                // INVISIBLE keeps the button's layout space, unlike the GONE used for non-masters.
                mSubmitBtn?.visibility = View.INVISIBLE
                KeyboardUtil.hideKeyboard(mSubmitBtn)
            }, 0L)
        }

    }

    private fun noEditable() {
        mNoticeEt?.clearFocus()
        // Turning off both focus flags stops a tap from refocusing the field after clearFocus.
        mNoticeEt?.isFocusableInTouchMode = false
        mNoticeEt?.isFocusable = false
        mNoticeEt?.isCursorVisible = false
    }

    private fun isMaster(): Boolean {
        // Either source counts, and a null room context falls back to the position check.
        return ContextHelper.getFMRoomContext()?.selfIsRoomMaster() == true || PositionHelper.isMaster()
    }

}
