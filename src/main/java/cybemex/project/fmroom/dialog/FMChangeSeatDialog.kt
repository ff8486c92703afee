/*
 * Lets the room pick an audience seat count (0, 6, 12 or 18) and whether audience members take
 * seats freely or are forced, then sends both to the room context. The init block first builds the
 * view, which seeds seatNumber and seatType from the context and checks the matching buttons. It
 * then sizes the window and attaches the listeners. Each radio listener calls a setter that checks
 * one button, unchecks its siblings and updates the field that the sure button later sends.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.utils.MessageUtils

/**
 * 娱乐房-更换麦位数量
 */
class FMChangeSeatDialog(context: Context, private val fmRoomContext: IFMRoomContext?) : SafeDialog(context, R.style.radius_dialog) {

    private lateinit var rb0: RadioButton
    private lateinit var rb6: RadioButton
    private lateinit var rb12: RadioButton
    private lateinit var rb18: RadioButton

    private lateinit var rbFree: RadioButton
    private lateinit var rbForce: RadioButton

    private lateinit var btnSure: Button
    private lateinit var btnCancel: Button

    /**
     * Seat count to send, starting at the context's current maximum. If that value is not 0, 6, 12
     * or 18, no count button is checked and the value is sent unchanged unless the user picks one.
     */
    private var seatNumber = 0
    /**
     * Starts as the context's current type and becomes "free" or "force" once a type button is
     * chosen. It stays empty when there is no context.
     */
    private var seatType = ""

    /**
     * initView must run first so the buttons exist for initListener. Because listeners are
     * attached last, the checks made while seeding the initial state fire no callbacks.
     */
    init {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_fm_dialog_change_seat, null))
        rb0 = findViewById(R.id.rb_0_seat)
        rb6 = findViewById(R.id.rb_6_seat)
        rb12 = findViewById(R.id.rb_12_seat)
        rb18 = findViewById(R.id.rb_18_seat)

        rbFree = findViewById(R.id.rb_can_up_seat)
        rbForce = findViewById(R.id.rb_no_up_seat)

        btnSure = findViewById(R.id.btn_sure)
        btnCancel = findViewById(R.id.btn_cancel)

        fmRoomContext?.let {
            seatNumber = it.getAudienceSeatMax()
            seatType = it.getAudienceSeatType()

            //如果没配置数组
            try {
                // A null options list hides all four count buttons, leaving only the type choice.
                if (it.getAudienceSeatOptions() == null) {
                    rb0.visibility = View.GONE
                    rb6.visibility = View.GONE
                    rb12.visibility = View.GONE
                    rb18.visibility = View.GONE
                }
            } catch (ex: Exception) {

            }

            //如果有配置值数组 0表示不需要麦，其余表示需要麦（可配置 6 12 18）
            it.getAudienceSeatOptions()?.let {
                // A count button is shown only if its number is in the options. For example,
                // options [0, 6, 12] hide rb18.
                rb0.visibility = if (it.contains(0)) View.VISIBLE else View.GONE
                rb6.visibility = if (it.contains(6)) View.VISIBLE else View.GONE
                rb12.visibility = if (it.contains(12)) View.VISIBLE else View.GONE
                rb18.visibility = if (it.contains(18)) View.VISIBLE else View.GONE
            }

            //无论当前是0或者是6或者是12或者是18麦，都可以同时控制rb_no_up_seat 和 rb_can_up_seat设定上麦权限
            if (it.isFreeUpSeat()) {
                // Free wins when both checks report true. If neither does, no type button is
                // checked and seatType keeps the context's value.
                setFreeUpSeatType()
            } else if (it.isForceUpSeat()) {
                setForceUpSeatType()
            }
        }

        // Checks the button matching the current count. With no context seatNumber is 0, so rb0 is
        // checked.
        when (seatNumber) {
            0 -> {
                set0SeatNumber()
            }
            6 -> {
                set6SeatNumber()
            }
            12 -> {
                set12SeatNumber()
            }
            18 -> {
                set18SeatNumber()
            }
        }
    }

    private fun initWindow() {
        // Uses 360dp when that leaves more than a quarter of the screen width spare, otherwise 95%
        // of the width. Example: if 360dp is 1080px on a 1080px screen, 0 is not above 270, so the
        // width is 1026px. On a 2400px screen, 1320 exceeds 600, so the width is 1080px.
        val dp360 = ScreenUtils.dip2px(360f)
        val windowManger = window!!.attributes
        val minWidth = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - dp360 > minWidth) {
            windowManger.width = dp360
        } else {
            windowManger.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window!!.attributes = windowManger
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            // Sends the current seatNumber and seatType together in one call and closes the
            // dialog. Cancel only closes, so any selection is discarded.
            if (canChangeSeat()) {
                if (judgeSocketConnect()) {
                    //更换麦位
                    fmRoomContext?.changeAudienceSeatNumber(seatNumber, seatType)
                    dismiss()
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.socket_disconnect))
                }

            } else {
                dismiss()
            }
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        //麦位数量
        rb0.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Reacting only to true matters here. The setter re-checks this button, which is
                // no change and so raises no new callback. It also unchecks the others, whose
                // false callbacks are skipped, so no loop occurs.
                set0SeatNumber()
            }
        }

        rb6.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                set6SeatNumber()
            }
        }

        rb12.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                set12SeatNumber()
            }
        }

        rb18.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                set18SeatNumber()
            }
        }

        //麦位类型
        rbFree.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setFreeUpSeatType()
            }
        }

        rbForce.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setForceUpSeatType()
            }
        }
    }

    override fun release() {

    }

    /******************************麦位数量********************************/

    private fun set0SeatNumber() {
        // Unchecks the other three by hand so only one count button stays checked. The 6, 12 and
        // 18 setters follow the same pattern.
        rb0.isChecked = true
        rb6.isChecked = false
        rb12.isChecked = false
        rb18.isChecked = false
        seatNumber = 0
    }

    private fun set6SeatNumber() {
        rb0.isChecked = false
        rb6.isChecked = true
        rb12.isChecked = false
        rb18.isChecked = false
        seatNumber = 6
    }

    private fun set12SeatNumber() {
        rb0.isChecked = false
        rb6.isChecked = false
        rb12.isChecked = true
        rb18.isChecked = false
        seatNumber = 12
    }

    private fun set18SeatNumber() {
        rb0.isChecked = false
        rb6.isChecked = false
        rb12.isChecked = false
        rb18.isChecked = true
        seatNumber = 18
    }

    /******************************麦位数量********************************/


    /******************************麦位权限********************************/

    private fun setFreeUpSeatType() {
        // Uses the same manual grouping for the two type buttons. The string stored here is the
        // type passed on confirm.
        rbFree.isChecked = true
        rbForce.isChecked = false
        seatType = "free"
    }

    private fun setForceUpSeatType() {
        rbFree.isChecked = false
        rbForce.isChecked = true
        seatType = "force"
    }

    /******************************麦位权限********************************/


    private fun canChangeSeat(): Boolean {
        return true
    }

    private fun judgeSocketConnect(): Boolean {
        return true
    }


}
