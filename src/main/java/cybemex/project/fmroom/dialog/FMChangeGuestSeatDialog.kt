/*
 * A dialog for picking a guest seat count (0, 3 or 6) and how guests get onto seats ("free" or
 * "invite"), which it then sends to the room context. initView reads the current count, type and
 * allowed counts from the room context to preselect buttons and hide unavailable counts. The
 * listeners route every check through the set methods, which keep the buttons, seatNumber and
 * seatType in step. Confirming passes both fields to changeGuestSeatNumber and closes.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.garteria.view.SwitchButton
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.utils.MessageUtils

/**
 * With a null room context, seatNumber stays 0 and seatType stays empty, so only the 0-seat button
 * starts checked; confirming then sends nothing, because the call is null-safe.
 */
class FMChangeGuestSeatDialog(context: Context, private var fmRoomContext: IFMRoomContext?) : SafeDialog(context, R.style.radius_dialog) {

    private lateinit var rb0: RadioButton
    private lateinit var rb3: RadioButton
    private lateinit var rb6: RadioButton
    private lateinit var rbFree: RadioButton
    private lateinit var rbForce: RadioButton
    private lateinit var llGuestTypePanel: View
    private lateinit var btnSure: Button
    private lateinit var btnCancel: Button
    private lateinit var tvOpen: TextView
    private lateinit var switchSeat: SwitchButton


    //当前麦位数量
    private var seatNumber: Int = 0
    //当前嘉宾上麦类型
    private var seatType: String = ""

    init {
        init()
    }

    /**
     * initView must run before initListener, since the lateinit views are bound there. Because
     * listeners are attached after preselection, the setup's isChecked changes fire no callbacks.
     */
    private fun init() {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_fm_dialog_change_seat_guest, null)
        setContentView(view)
        rb0 = findViewById(R.id.rb_0_seat)
        rb3 = findViewById(R.id.rb_3_seat)
        rb6 = findViewById(R.id.rb_6_seat)
        rbFree = findViewById(R.id.rb_can_up_seat)
        rbForce = findViewById(R.id.rb_no_up_seat)
        llGuestTypePanel = findViewById(R.id.ll_guest_type_container)
        btnSure = findViewById(R.id.btn_sure)
        btnCancel = findViewById(R.id.btn_cancel)
        tvOpen = findViewById(R.id.tv_open)
        switchSeat = findViewById(R.id.switch_seat)

        fmRoomContext?.let {
            // The type read here is replaced straight away by the set call below, which picks
            // "free" or "invite" from isFreeUpGuestSeat.
            seatNumber = it.getGuestSeatsMaxIndex()
            seatType = it.getGuestSeatType()
            try {
                if (it.getGuestSeatOptions() == null) {
                    rb0.visibility = View.GONE
                    rb3.visibility = View.GONE
                    rb6.visibility = View.GONE
                }
            } catch (e: Exception) {
            }


            // Each count button shows only if its number is in the options; for example, options
            // [0, 6] hide the 3-seat button.
            it.getGuestSeatOptions()?.let {
                rb0.visibility = if (it.contains(0)) View.VISIBLE else View.GONE
                rb3.visibility = if (it.contains(3)) View.VISIBLE else View.GONE
                rb6.visibility = if (it.contains(6)) View.VISIBLE else View.GONE
            }
            if (it.isFreeUpGuestSeat()) {
                setFreeUpSeatType()
            } else {
                setInviteUpSeatType()
            }
        }

        // A count other than 0, 3 or 6 leaves no count button checked and keeps seatNumber as
        // read, so confirming sends that value unchanged.
        when (seatNumber) {
            0 -> set0SeatNumber()
            3 -> set3SeatNumber()
            6 -> set6SeatNumber()
        }
    }

    private fun initWindow() {
        val minWidth = ScreenUtils.dip2px(360f)
        val window = window!!
        val params = window.attributes
        // Uses the fixed width only when it leaves over a quarter of the screen spare. For
        // example, a 720 px minimum on a 1440 px screen leaves 720 > 360, so the width is 720. On
        // an 800 px screen, 80 > 200 fails, so the width is 760.
        if (ScreenUtils.getScreenWidth() - minWidth > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            params.width = minWidth
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window.attributes = params
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            if (canChangeSeat()) {
                if (judgeSocketConnect()) {
                    fmRoomContext?.changeGuestSeatNumber(seatNumber, seatType)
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

        // Only a change to checked acts here. The unchecks done by the set methods fire with false
        // and are ignored.
        rb0.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                set0SeatNumber()
            }
        }
        rb3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                set3SeatNumber()
            }
        }
        rb6.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                set6SeatNumber()
            }
        }
        rbFree.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setFreeUpSeatType()
            }
        }
        rbForce.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setInviteUpSeatType()
            }
        }
    }

    /**
     * Checking rb0 here can trigger its listener, which calls this again. The repeat changes no
     * state, so no further callback follows and the recursion stops.
     */
    private fun set0SeatNumber() {
        rb0.isChecked = true
        rb3.isChecked = false
        rb6.isChecked = false
        seatNumber = 0
    }

    private fun set3SeatNumber() {
        rb0.isChecked = false
        rb3.isChecked = true
        rb6.isChecked = false
        seatNumber = 3
    }

    private fun set6SeatNumber() {
        rb0.isChecked = false
        rb3.isChecked = false
        rb6.isChecked = true
        seatNumber = 6
    }

    /**
     * This string is the type that confirm passes to changeGuestSeatNumber, alongside seatNumber.
     */
    private fun setFreeUpSeatType() {
        rbFree.isChecked = true
        rbForce.isChecked = false
        seatType = "free"
    }


    private fun setInviteUpSeatType() {
        rbFree.isChecked = false
        rbForce.isChecked = true
        seatType = "invite"
    }


    private fun canChangeSeat(): Boolean {
        return true
    }

    private fun judgeSocketConnect(): Boolean {
        return true
    }


    override fun release() {
    }
}
