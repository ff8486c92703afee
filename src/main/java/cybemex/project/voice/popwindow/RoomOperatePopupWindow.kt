/*
 * Shows a full-screen menu with setting, function-description and share rows. Each row click calls
 * the registered OnItemClickListener and then dismisses the popup. The back key or a tap on the
 * background only dismisses it. updateShowStatus takes a bit mask, and only its SHOW_SETTING bit
 * is read, to show or hide the setting row.
 */
package cybemex.project.voice.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import com.R
import cybemex.project.common.hint.SafePopWindow
import cybemex.project.common.utils.setOnClickListenerWithProtector

class RoomOperatePopupWindow(val context: Context) : SafePopWindow(context) {
    private lateinit var llRoomSetting: View
    private lateinit var llRoomFuncDesc: View
    private lateinit var llRoomShare: View
    companion object {
        /**
         * Bit flags to combine with or; SHOW_SETTING equals 2.
         */
        const val SHOW_FUNC_DESC = 1
        const val SHOW_SETTING = 1 shl 1
    }

    private var listener: OnItemClickListener? = null
    /**
     * Last mask given to updateShowStatus; refresh is not run at construction, so the layout's own
     * visibility holds until then.
     */
    private var showStatus = 0

    /**
     * initView must run first, because initListener reads lateinit views that would otherwise
     * throw.
     */
    init {
        isClippingEnabled = false
        initView()
        initListener()
    }


    private fun initView() {
        contentView = View.inflate(context, R.layout.room_operate_popup, null)
        // The window and content view both take focus so the back key reaches the key listener
        // below.
        isFocusable = true
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        contentView.setOnKeyListener(View.OnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })

        // Filling the screen makes any tap outside the rows land on the content view and dismiss.
        height = LinearLayout.LayoutParams.MATCH_PARENT
        width = LinearLayout.LayoutParams.MATCH_PARENT
        val dw = ColorDrawable(0x0000000)
        setBackgroundDrawable(dw)

        llRoomSetting = contentView.findViewById(R.id.ll_room_setting)
        llRoomFuncDesc = contentView.findViewById(R.id.ll_room_func_desc)
        llRoomShare = contentView.findViewById(R.id.ll_room_share)

    }

    private fun initListener() {

        // Row clicks are taken by the child views, so only taps elsewhere reach this handler.
        contentView.setOnClickListener {
            dismiss()
        }

        llRoomSetting.setOnClickListenerWithProtector {
            // With no listener set, the click only dismisses.
            listener?.onSettingClick()
            dismiss()
        }
        llRoomFuncDesc.setOnClickListenerWithProtector {
            listener?.onFuncDescClick()
            dismiss()
        }
        llRoomShare.setOnClickListenerWithProtector {
            listener?.onShareClick()
            dismiss()
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onExitClick()
        fun onFuncDescClick()
        fun onSettingClick()
        fun onShareClick()
    }


    /**
     * 状态更新
     */
    fun updateShowStatus(showStatus: Int) {
        this.showStatus = showStatus
        refresh()
    }

    /**
     * 刷新数据
     */
    private fun refresh() {
        // For example, status 3 gives 3 and 2 = 2, so the row is visible; status 1 gives 0, so it
        // is gone.
        llRoomSetting.visibility = if ((showStatus and SHOW_SETTING) == SHOW_SETTING) View.VISIBLE else View.GONE
    }


    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Focus is requested before showing so back-key events go to the content view's listener.
        contentView.requestFocus()
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun release() {

    }
}
