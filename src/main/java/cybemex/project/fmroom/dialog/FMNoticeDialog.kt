/*
 * Shows a room's notice in a dialog: the text is fetched from the server when the dialog is built,
 * and only a master user can edit and save it. The init block fixes the setup order: it blocks
 * cancelling, inflates and sizes the view, then requests the notice. For non-masters, the submit
 * button is removed and the text field is locked. On submit, the field's text is sent to the
 * server; success locks the field and dismisses the dialog, and failures show the error message as
 * a toast.
 */
package cybemex.project.fmroom.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.model.RoomNotice

/**
 * isMaster decides whether the notice can be edited, and roomId keys both the load and the save
 * requests.
 */
class FMNoticeDialog(context: Context, val isMaster: Boolean, val roomId: String) : SafeDialog(context, R.style.radius_dialog) {


    companion object {
        const val TAG = "FMNoticeDialog"
    }

    private lateinit var mIvClose: AppCompatImageView
    private lateinit var mEtNotice: AppCompatEditText
    private lateinit var mBtnSubmit: AppCompatButton

    init {
        ContextHelper.printLog("this is Notice Dialog init")
        // With both off, back presses and outside taps do not close the dialog; in this class it
        // closes through the close icon or a successful save.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView(context)
        // Must follow initView, because the callback writes to mEtNotice, a lateinit field that
        // initView assigns.
        loadLeftData()
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_fm_dialog_notice, null)
        mIvClose = view.findViewById(R.id.iv_close)
        mEtNotice = view.findViewById(R.id.et_notice)
        mBtnSubmit = view.findViewById(R.id.btn_submit)
        view.setOnClickListener { hideKeyboard(mEtNotice) }
        setContentView(view)
        initWindow()
        // GONE also frees the button's space in the layout.
        mBtnSubmit.visibility = if (isMaster) View.VISIBLE else View.GONE
        if (!isMaster) {
            noEditable()
        }
        mIvClose.setOnClickListener {
            dismiss()
        }
        mBtnSubmit.setOnClickListener {
            val noticeText = mEtNotice.text.toString()
            // Sends the field's text as is, so an empty field is saved as an empty notice.
            VoiceApiManager.SetRoomNotice(roomId, noticeText) { _, error ->
                runSafely {
                    if (error == null) {
                        ToastToolKit.showShort(R.string.string_save_success)
                        noEditable()
                        mBtnSubmit.visibility = View.INVISIBLE
                        hideKeyboard(mEtNotice)
                        dismiss()
                    } else {
                        ToastToolKit.showShort(error.message)
                    }
                }
            }
        }
    }

    private fun initWindow() {
        val dialogWidth = ScreenUtils.dip2px(360f)
        val window = window!!
        val layoutParams = window.attributes
        // use the fixed width only if it leaves more than a quarter of the screen free
        val merge = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        // Example: if 360dp is 720px on a 1080px-wide screen, merge is 270 and 1080−720=360>270,
        // so the width is 720. A screen too narrow for that uses 95% of its width instead.
        if (ScreenUtils.getScreenWidth() - dialogWidth > merge) {
            layoutParams.width = dialogWidth
        } else {
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window.attributes = layoutParams
    }

    private fun loadLeftData() {
        VoiceApiManager.GetRoomNotice(roomId) { data, error ->
            runSafely {
                if (error == null) {
                    try {
                        // A parse exception is caught below and only printed, and a null result is
                        // skipped, so in both cases the field keeps its layout defaults.
                        val roomNotice = GsonHelper.parseJsonToBean(data, RoomNotice::class.java)
                        if (roomNotice != null) {
                            PLog.e(TAG, "notice: ${roomNotice.text}")
                            if (!TextUtils.isEmpty(roomNotice.text)) {
                                mEtNotice.gravity = Gravity.START
                                mEtNotice.setText(roomNotice.text)
                                // Puts the cursor after the loaded text.
                                mEtNotice.setSelection(mEtNotice.text.toString().length)
                                mEtNotice.requestFocus()
                            } else {
                                // With no saved notice, a master gets an empty field with a hint
                                // to type into. A non-master gets the tip set as the field's text,
                                // centred, since that field cannot be edited.
                                if (isMaster) {
                                    mEtNotice.gravity = Gravity.START
                                    mEtNotice.setHint(R.string.str_voice_room_notice)
                                } else {
                                    mEtNotice.gravity = Gravity.CENTER
                                    mEtNotice.setText(R.string.str_voice_notice_empty_tip)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastToolKit.showShort(error.message)
                }
            }
        }
    }

    /**
     * Removes focus and turns off touch focus and the cursor, so the field stops taking input.
     */
    private fun noEditable() {
        mEtNotice.clearFocus()
        mEtNotice.isFocusableInTouchMode = false
        mEtNotice.isFocusable = false
        mEtNotice.isCursorVisible = false
    }

    override fun release() {

    }
}
