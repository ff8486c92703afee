/*
 * Builds the row of moderator actions in a user profile dialog: mute or unmute a seat, hand over
 * the room, take someone off a seat, toggle free speech, kick, clear and lock a seat, and grant or
 * stop singing. initData first hides the whole row when the viewer may not act on the target.
 * Otherwise it sets each button's icon, label and click handler from the UserProfileCBean flags,
 * and handlers send their command through the socket helpers. Every handler dismisses the passed
 * Dialog. In FM rooms a final block hides several buttons and rebinds kick, mic and seat to the
 * room's IFMRoomContext.
 */
package cybemex.project.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LFrameLayout

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.voice.api.VoiceSocketHelper

class UserProfileButton1 : LFrameLayout {

    private val btnMic: View
    private val ivMic: ImageView
    private val tvMic: TextView
    private val btnTransfer: View
    private val btnSeat: View
    private val btnFree: View
    private val ivFree: ImageView
    private val tvFree: TextView
    private val btnKick: View
    private val btnOpSeat: View
    private val btnSing: View
    private val ivSing: ImageView
    private val tvSing: TextView

    /**
     * Inflates with attachToRoot true, so the findViewById calls below find children of this view;
     * the fields are val and must all be set here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_dialog_button_1, this, true)
        btnMic = findViewById(R.id.btn_mic)
        ivMic = findViewById(R.id.iv_mic)
        tvMic = findViewById(R.id.tv_mic)
        btnTransfer = findViewById(R.id.btn_transfer)
        btnSeat = findViewById(R.id.btn_seat)
        btnFree = findViewById(R.id.btn_free)
        ivFree = findViewById(R.id.iv_free)
        tvFree = findViewById(R.id.tv_free)
        btnKick = findViewById(R.id.btn_kick)
        btnOpSeat = findViewById(R.id.btn_op_seat)
        btnSing = findViewById(R.id.btn_sing)
        ivSing = findViewById(R.id.iv_sing)
        tvSing = findViewById(R.id.tv_sing)
    }

    /**
     * Used for XML inflation, with a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)


    /**
     * id is the target user's id; any early return sets the row GONE and leaves every button
     * unbound.
     */
    fun initData(id: String, bean: UserProfileCBean, dialog: Dialog) {
        if (bean.showBtn1 == false) {
            visibility = View.GONE
            return
        }
        // Only a viewer who is master or admin gets the row.
        if (!bean.isSelfMaster && !bean.isSelfAdmin) {
            visibility = View.GONE
            return
        }
        if (TextUtils.equals(id, GlobalUserState.INSTANCE.userId)) {
            //自己不能对自己进行操作
            visibility = View.GONE
            return
        }
        // An admin viewer cannot act on the room master.
        if (bean.isSelfAdmin && bean.isMaster) {
            visibility = View.GONE
            return
        }


        //禁麦
        if (bean.isBanMic) {
            // The button offers the opposite of the current state: a banned mic shows the open
            // option and sends unban.
            ivMic.setImageResource(R.drawable.ic_user_open_mic)
            tvMic.setText(R.string.str_open_mic)
            btnMic.setOnClickListener {
                RoomSocketEngineHelper.sendUnBanMic(bean.position)
                dialog.dismiss()
            }
        } else {
            ivMic.setImageResource(R.drawable.ic_user_close_mic)
            tvMic.setText(R.string.str_close_mic)
            btnMic.setOnClickListener {
                RoomSocketEngineHelper.sendBanMic(bean.position)
                dialog.dismiss()
            }
        }

        //房主的转让
        btnTransfer.setOnClickListener {
            // The dialog closes whether or not the handover is sent.
            if (!bean.canTransfer) {
                ToastToolKit.showShort(R.string.str_msg_cannot_be_master)
            } else {
                RoomSocketEngineHelper.sendHandOverRoomOwner(bean.position, id, false)
            }
            dialog.dismiss()
        }

        btnSeat.setOnClickListener {
            RoomSocketEngineHelper.sendDownSeat(bean.position)
            dialog.dismiss()
        }

        //自由发言
        if (bean.isFree) {
            // With free speech on, the button turns it off; turning it on goes through
            // VoiceSocketHelper instead of RoomSocketEngineHelper.
            ivFree.setImageResource(R.drawable.ic_user_free_close)
            tvFree.setText(R.string.str_close_free)
            btnFree.setOnClickListener {
                RoomSocketEngineHelper.sendUnFreeStyle(bean.position)
                dialog.dismiss()
            }
        } else {
            ivFree.setImageResource(R.drawable.ic_user_free_mic)
            tvFree.setText(R.string.str_open_free)
            btnFree.setOnClickListener {
                VoiceSocketHelper.requestFreeMode(bean.position)
                dialog.dismiss()
            }
        }

        btnKick.setOnClickListener {
            // Deed owners cannot be kicked; otherwise the message passed back to the kickOut
            // callback is shown in a toast.
            if (bean.isDeed) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
            } else {
                RoomSocketEngineHelper.kickOut(id, null) { _, message: String? ->
                    ToastToolKit.showShort(message)
                }
            }
            dialog.dismiss()
        }
        btnOpSeat.setOnClickListener {
            RoomSocketEngineHelper.sendDownSeat(bean.position)
            // Clears the seat, then sends a lock for it; the seat number sent is position plus
            // one, so position 0 sends 1.
            RoomSocketEngineHelper.sendPositionMessage("lock", bean.position + 1)
            dialog.dismiss()
        }

        // When canSing is set the button sends stop; otherwise it authorizes id to sing.
        if (bean.canSing) {
            ivSing.setImageResource(R.drawable.ic_user_close_sing)
            tvSing.setText(R.string.str_close_sing)
            btnSing.setOnClickListener {
                MusicSocketHelper.sendStopSing()
                dialog.dismiss()
            }
        } else {
            ivSing.setImageResource(R.drawable.ic_user_open_sing)
            tvSing.setText(R.string.str_open_sing)
            btnSing.setOnClickListener {
                MusicSocketHelper.sendAuthorizeSing(id)
                dialog.dismiss()
            }
        }

        // The sing button shows only in KTV rooms without auto sing.
        if (bean.isKTV && !bean.isAutoSing) {
            btnSing.visibility = View.VISIBLE
        } else {
            btnSing.visibility = View.GONE
        }

        if (!bean.isSelfMaster) {
            btnTransfer.visibility = View.GONE
        } else {
            btnTransfer.visibility = View.VISIBLE
        }

        // The early returns leave the viewer as master or admin, so a master always sees kick. An
        // admin sees it unless the target is an admin; for example, an admin viewing an admin
        // gives false && (false || false || true), so the button is hidden.
        if ((!bean.isSelfMaster) && (!bean.isSelfAdmin || bean.isMaster || bean.isAdmin)) {
            btnKick.visibility = View.GONE
        } else {
            btnKick.visibility = View.VISIBLE
        }

        if (bean.isKTV && bean.isSelfAdmin) {
            // Only the end margin of the clear-seat button is changed, to 4dp converted to pixels.
            val margin = btnOpSeat.layoutParams as ViewGroup.MarginLayoutParams
            margin.marginEnd = ScreenUtils.dip2px(4F)
        }
        // This block runs after the generic bindings so its listeners replace theirs; moved
        // earlier, the generic ones would overwrite it.
        if (bean.isFM) {
            btnFree.visibility = View.GONE
            btnSing.visibility = View.GONE
            btnOpSeat.visibility = View.GONE
            btnTransfer.visibility = View.GONE
            // With no FM context, kick, mic and seat keep their generic handlers.
            bean.fmRoomContext?.let {
                btnKick.setOnClickListener { _ ->
                    it.kickOutMember(bean.position)
                    dialog.dismiss()
                }
                btnMic.setOnClickListener { _ ->
                    if (bean.isBanMic) {
                        it.freeSpeakMember(bean.position)
                    } else {
                        it.muteSpeakMember(bean.position)
                    }
                    dialog.dismiss()
                }
                // A guest is unmuted before leaving the seat; an audience seat is only cleared;
                // any other seat just closes the dialog.
                btnSeat.setOnClickListener { _ ->
                    if (it.isGuest(bean.position)) {
                        it.freeSpeakMember(bean.position)
                        it.downSeatMember(bean.position)
                    } else if (it.isAudienceSeat(bean.position)) {
                        it.downSeatMember(bean.position)
                    }
                    dialog.dismiss()
                }
                // The mic button is hidden for audience seats, for guests when the viewer is an
                // admin, and for guests whose state is mute-free.
                if (it.isAudienceSeat(bean.position)) {
                    btnMic.visibility = View.GONE
                }

                if (it.isGuest(bean.position) && bean.isSelfAdmin) {
                    btnMic.visibility = View.GONE
                }

                if (it.isGuest(bean.position) && it.memberStateIsMuteFree(bean.position)) {
                    btnMic.visibility = View.GONE
                }
            }
        }
        // Restores visibility in case an earlier call on this view set it to GONE.
        visibility = View.VISIBLE
    }
}
