/*
 * Full-screen dialog for picking a PK duration and entering another room's id, then sending a room
 * PK invitation over the room socket. Init builds the duration list from TIMES into PKTimeBean
 * items, which are shared with PKTimeAdapter. Tapping an item moves the single checked flag and
 * updates pkTime, and the confirm button converts pkTime to milliseconds.
 */
package cybemex.project.voice.pk.roompk

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.utils.Utils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.pk.PKTimeAdapter
import cybemex.project.voice.pk.bean.PKTimeBean

class PKRoomInviteDialog(mContext: Context) : SafeDialog(mContext, R.style.radius_dialog_material) {

    /**
     * Minutes preselected in the list; it must equal one of TIMES for any item to start checked.
     */
    private val DEFAULT_TIME = 3L
    private var TIMES = listOf(3, 5, 10, 20, 60)
    private val times = ArrayList<PKTimeBean>()
    /**
     * Chosen duration in minutes; it starts at DEFAULT_TIME so confirming without a tap still
     * sends a valid length.
     */
    private var pkTime: Long = DEFAULT_TIME

    private var mContainer: View? = null
    private var mBg: View? = null
    private var mEditText: EditText? = null
    private var mCancel: View? = null
    private var mSure: View? = null

    private var recyclerViewTime: RecyclerView? = null
    private var timeAdapter: PKTimeAdapter? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_pk_room_invite_dialog, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        mContainer = findViewById(R.id.container)
        mBg = findViewById(R.id.bg)
        mEditText = findViewById(R.id.input)
        mSure = findViewById(R.id.sure)
        mCancel = findViewById(R.id.cancel)

        mContainer?.setOnClickListener {
            hideKeyboard(mEditText)
            dismiss()
        }

        // An empty listener makes the card consume its own taps, so they don't reach a parent's
        // dismiss handler.
        mBg?.setOnClickListener { }
        recyclerViewTime = findViewById(R.id.recycler_view_time)
        timeAdapter = PKTimeAdapter(times)
        // The bounds check ignores stale positions, and clearing every bean first keeps exactly
        // one item checked.
        timeAdapter?.setOnItemClickEvent { position ->
            if (position >= 0 && position < times.size) {
                times.forEach {
                    it.setChecked(false)
                }
                times[position].setChecked(true)
                pkTime = times[position].time.toLong()
                timeAdapter?.notifyDataSetChanged()
            }
        }
        recyclerViewTime?.adapter = timeAdapter
        TIMES.forEach {
            val bean = PKTimeBean()
            bean.time = it.toLong()
            // With DEFAULT_TIME 3, only the first bean (3) starts checked; 5, 10, 20 and 60 start
            // unchecked.
            bean.setChecked(bean.time.toLong() == DEFAULT_TIME)
            times.add(bean)
        }
        timeAdapter?.updateDatas(times)
        mSure?.setOnClickListener {
            val roomId = mEditText?.text.toString()
            when {
                // Empty input and the current room's own id each show a toast and return early,
                // leaving the dialog open.
                roomId.isEmpty() -> {
                    ToastToolKit.showShort(R.string.str_spy_room_block_tip_message)
                    return@setOnClickListener
                }
                TextUtils.equals(roomId, VoiceRoomConfig.getRoomId()) -> {
                    ToastToolKit.showShort(R.string.pk_room_same)
                    return@setOnClickListener
                }
                // Reached only with a non-empty id that differs from the current room. pkTime
                // minutes become milliseconds, e.g. 5 → 5 × 60 × 1000 = 300000, and the callback
                // just toasts the returned message.
                roomId.length > 0 -> RoomSocketEngineHelper.requestRoomPKInvite(roomId, pkTime * 60 * 1000, null) { action, message ->
                    ToastToolKit.showShort(message)
                }

            }
            // Dismissal follows the request at once, without waiting for its reply.
            hideKeyboard(mEditText)
            dismiss()
        }
        mCancel?.setOnClickListener {
            hideKeyboard(mEditText)
            dismiss()
        }
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Utils.setWindowStatusBarColor(this, R.color.color_00000000)
    }

    override fun release() {

    }

}
