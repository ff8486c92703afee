/*
 * Dialog offering two PK actions, personal PK and room PK, in either a voice room or an FM room.
 * settingButtonState reads the current room's PK data and switches the personal-PK label between
 * start and finish wording. It also attaches click handlers that check master status, rights and
 * ongoing PKs before posting a StartPk event, asking to stop, or opening PKRoomInviteDialog.
 * show() registers with EventBus and dismiss() unregisters, so while the dialog is visible each
 * PKStateEvent reruns settingButtonState.
 */
package cybemex.project.voice.pk.roompk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.UserMonitor
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.pk.roompk.bean.PKStateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * PK选择Dialog
 *
 * pk_user              个人PK
 * pk_user_comment      对未开始PK时前端显示
 * pk_user_finish       对已经开始PK时前端显示
 * pk_user_finish_comment 对已经开始PK时前端显示说明
 *
 */
class PKSelectDialog(context: Context) : SafeDialog(context, R.style.radius_dialog_material) {

    private var mContainer: View? = null
    private var mBg: View? = null

    private var mUserPk: TextView? = null
    private var mRoomPk: TextView? = null
    /**
     * Bound to the user_pk_comment view, which holds the text explaining the personal-PK button.
     */
    private var mRoomPkComment: TextView? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_voice_pk_select_dialog, null)
        setContentView(contentView)

        mContainer = findViewById(R.id.container)
        mBg = findViewById(R.id.bg)
        mUserPk = findViewById(R.id.user_pk)
        mRoomPk = findViewById(R.id.room_pk)
        mRoomPkComment = findViewById(R.id.user_pk_comment)

        mContainer?.setOnClickListener {
            dismiss()
        }

        // An empty listener consumes taps on the card so they don't reach the container's dismiss
        // handler.
        mBg?.setOnClickListener {

        }
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Utils.setWindowStatusBarColor(this, R.color.color_00000000)
        // This call must come after the views are found, since it sets their texts and listeners.
        settingButtonState()
    }

    /**
     * Rebuilds labels and listeners from the room's current state. The pkInfo and result captured
     * here stay fixed inside the click lambdas until the next call, which a PKStateEvent triggers.
     */
    private fun settingButtonState() {
        if (UserMonitor.isInVoiceRoom()) {
            val pkInfo = VoiceRoomDataSourceManager.getInstance().pkInfo
            // A running personal PK switches the button to finish wording; a null pkInfo counts as
            // no PK.
            if (pkInfo != null && pkInfo.pking) {
                mUserPk?.text = MessageUtils.getString(R.string.pk_user_finish)
                mRoomPkComment?.text = MessageUtils.getString(R.string.pk_user_finish_comment)
            } else {
                mUserPk?.text = MessageUtils.getString(R.string.pk_user)
                mRoomPkComment?.text = MessageUtils.getString(R.string.pk_user_comment)
            }

            mUserPk?.setOnClickListener {
                if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    return@setOnClickListener
                }
                val roomRight = VoiceRoomConfig.getRight()
                // A missing right object is treated as allowed, while spy rooms are always
                // refused.
                if ((roomRight == null || roomRight.canPK()) && !VoiceRoomConfig.isSpyRoom()) {
                    // A room PK in progress blocks starting or stopping a personal PK.
                    if (VoiceRoomDataSourceManager.getInstance().isRoomPkIng()) {
                        ToastToolKit.showShort(R.string.str_room_pk_ing)
                        return@setOnClickListener
                    }
                    // Uses pkInfo as captured at setup: a running PK leads to a stop confirmation,
                    // otherwise a StartPk event is posted.
                    if (pkInfo != null && pkInfo.pking) {
                        launchStopPkDialog()
                        dismiss()
                    } else {
                        EventBus.getDefault().post(VoiceEvent.StartPk())
                        dismiss()
                    }

                } else {
                    ToastToolKit.showShort(R.string.pk_right_close)
                }
            }

            // Pending room-PK application snapshot; non-null means an invitation is already under
            // way.
            val result = VoiceRoomDataSourceManager.getInstance().roomPKApplying

            mRoomPk?.setOnClickListener {
                if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    return@setOnClickListener
                }
                val roomRight = VoiceRoomConfig.getRight()
                if ((roomRight == null || roomRight.canRoomPK()) && !VoiceRoomConfig.isSpyRoom()) {
                    // A running personal PK is checked before the room-PK state and only shows a
                    // toast.
                    if (pkInfo != null && pkInfo.pking) {
                        ToastToolKit.showShort(R.string.str_user_pk_ing)
                    } else {
                        val list = pkInfo?.room_pk?.participants
                        when {
                            // Room PK counts as running when room_pk has participants; a null
                            // pkInfo or room_pk yields an empty list, which leaves the invite path
                            // open.
                            list.isNullOrEmpty() -> {

                                if (null != result) {
                                    ToastToolKit.showShort(R.string.pk_room_inviting)
                                } else {
                                    PKRoomInviteDialog(context).show()
                                    dismiss()
                                }
                            }
                            else -> ToastToolKit.showShort(R.string.pk_room_pking)
                        }
                    }
                } else {
                    ToastToolKit.showShort(R.string.pk_right_close)
                }
            }
        } else if (UserMonitor.isInFMRoom()) {
            // FM rooms read all state through the FM room context, which may be null.
            val fmContext = ContextHelper.getFMRoomContext()
            val pkInfo = fmContext?.getPkInfo()

            if (pkInfo?.pking == true) {
                mUserPk?.text = MessageUtils.getString(R.string.pk_user_finish)
                mRoomPkComment?.text = MessageUtils.getString(R.string.pk_user_finish_comment)
            } else {
                mUserPk?.text = MessageUtils.getString(R.string.pk_user)
                mRoomPkComment?.text = MessageUtils.getString(R.string.pk_user_comment)
            }

            mUserPk?.setOnClickListener {

                // Comparing with false lets a null context pass: null?.selfIsRoomMaster() is null,
                // not false, so only a confirmed non-master is refused.
                if (fmContext?.selfIsRoomMaster() == false) {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    return@setOnClickListener
                }

                if (fmContext?.isRoomPkIng() == true) {
                    ToastToolKit.showShort(R.string.str_room_pk_ing)
                    return@setOnClickListener
                }

                // Reads pkInfo fresh from the context at click time rather than using the captured
                // snapshot.
                if (fmContext?.getPkInfo()?.pking == true) {
                    launchStopPkDialog()
                    dismiss()
                } else {
                    EventBus.getDefault().post(VoiceEvent.StartPk())
                    dismiss()
                }

            }

            val result = fmContext?.getRoomPKApplying()

            mRoomPk?.setOnClickListener {

                if (fmContext?.selfIsRoomMaster() == false) {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    return@setOnClickListener
                }

                // Refuses only when canRoomPK() returns false. True, or null from a missing
                // context or right, makes the inner expression true and passes.
                if (!(fmContext?.getRoomRight()?.canRoomPK() != false)) {
                    ToastToolKit.showShort(R.string.pk_right_close)
                    return@setOnClickListener
                }

                // The check order here differs from the voice branch: running room PK first, then
                // pending invitation, then personal PK.
                if (!(pkInfo?.room_pk?.participants.isNullOrEmpty())) {
                    ToastToolKit.showShort(R.string.pk_room_pking)
                    return@setOnClickListener
                }

                if (null != result) {
                    ToastToolKit.showShort(R.string.pk_room_inviting)
                    return@setOnClickListener
                }

                if (fmContext?.getPkInfo()?.pking == true) {
                    ToastToolKit.showShort(R.string.str_user_pk_ing)
                } else {
                    PKRoomInviteDialog(context).show()
                    dismiss()
                }
            }
        } else {
            // In neither room type it toasts and dismisses; show() also refuses to display in this
            // case.
            ToastToolKit.showShort("Not Support")
            dismiss()
        }
    }

    override fun release() {

    }


    /* --------------  逻辑 ------------------*/

    private fun launchStopPkDialog() {
        val dialog = TipsDialog(context)
        dialog.setTitles(R.string.dialog_hint)
        dialog.setTips(R.string.stop_pk_message)
        dialog.setConfirm(R.string.confirm) {
            dialog.dismiss()
            // The stop request is sent only on confirm, after the tips dialog closes.
            VoiceSocketHelper.sendStopPK()
        }
        dialog.setCancel(R.string.str_cancel) {
            dialog.dismiss()
        }
        dialog.show()
    }


    override fun show() {
        // Outside both room types the dialog stays hidden and never subscribes.
        if (!UserMonitor.isInVoiceRoom() && !UserMonitor.isInFMRoom()) {
            return
        }
        super.show()
        // The guard avoids EventBus's duplicate-registration error when show() is called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Unregistering here stops PKStateEvent refreshes once the dialog is closed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * With the default thread mode, delivery happens on the posting thread.
     */
    @Subscribe
    fun onPKStateEvent(pkStateEvent: PKStateEvent) {
        settingButtonState()
    }

}
