/*
 * Shows a confirmation dialog for applying to take seat mPosition and sends that application to
 * the room over the socket. The constructor inflates the layout, sizes the window, then wires the
 * buttons, in that order. Confirming sends the request and closes the dialog right away. A success
 * reply then stores the user's own pending application in RoomTempManager, and a failure shows the
 * server message as a toast.
 */
package cybemex.project.common.seatapply.dialog

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.voice.msg.RoomTempManager

class SeatApplyDialog(mContext: Context, private val mPosition: Int) : SafeDialog(mContext, R.style.DarkDialogAllowDismiss) {

    private lateinit var btnSure: View
    private lateinit var btnCancel: View
    private val mContext: Context;
    private val TAG: String = "SeatApplyDialog"

    override fun release() {
    }

    /**
     * The order matters: initListener reads btnSure and btnCancel, which stay unset until initView
     * runs, so calling it first would throw.
     */
    init {
        this.mContext = mContext;
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_seat_apply, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // The back key is consumed so that it only closes this dialog; other keys return false and
        // are handled as usual.
        view.setOnKeyListener(View.OnKeyListener { _view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dismiss()
                return@OnKeyListener true
            }
            false
        })
        setContentView(view)
        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
    }

    // Use a fixed width unless it would leave less than a quarter of the screen as margin
    private fun initWindow() {
        val margin = ScreenUtils.dip2px(360.0f)
        val lp = window!!.attributes
        val limit = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        val exceptWidth = ScreenUtils.getScreenWidth() - margin
        // With a 1080px screen and 360dp equal to 1080px, the leftover 0 is not above the limit of
        // 270, so the width becomes 1026px. With a 1440px screen and 360dp equal to 720px, the
        // leftover 720 is above 360, so the width stays 720px.
        if (exceptWidth > limit) {
            lp.width = margin
        } else {
            lp.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window!!.attributes = lp
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            // Only the success callback records the pending application, with an empty first
            // argument, this seat and the user's icon; the failure callback only shows the
            // message.
            RoomSocketEngineHelper.sendUpSeatApply(mPosition, GlobalUserState.getGlobalState().userId, { _, _ ->
                val userIcon = GlobalUserState.getGlobalState().userIcon
                RoomTempManager.updateSelfSeatApplyInfo("", mPosition, userIcon)
            }, { _, msg ->
                ToastToolKit.showShort(msg)
            })
            // Dismissal happens as soon as the request is sent, without waiting for either
            // callback.
            this@SeatApplyDialog.dismiss();
        }
        btnCancel.setOnClickListener {
            this@SeatApplyDialog.dismiss()
        }
    }

}
