/*
 * Shows two seated users side by side (head, name, seat number and mic views found in the given
 * view group) and opens a per-user action dialog when either head is tapped. upSeat fills both
 * sides and stores each side's seat in positionLeft/positionRight. startAnimation, handleUnSpeak
 * and the head size and location getters then choose a side by matching a seat against those two
 * fields, checking the right side first. showPopWindow builds a fresh VoiceSeatDialog from role
 * flags and this object's isLocked/isSated. It then wires each action through the socket and
 * isCanOpSeat checks before sending room commands.
 */
package cybemex.project.voice.dating

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.nornedex.GlobalUserState
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.MicDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceSeatDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager
import cybemex.project.voice.msg.TempUserInfo
import cybemex.project.voice.utils.PositionHelper

/**
 * All views are looked up once here, so the passed view group must already contain every
 * referenced id. A missing id leaves a null that only fails when the field is first used.
 */
class DatingHeadName(view: ViewGroup) {

    /**
     * The left head view also supplies the Context for the dialog and for every activity launched
     * from it, including actions on the right-side user.
     */
    private val headLift = view.findViewById<HeadDecorView>(R.id.hdv_one_left)
    private val nameLeft = view.findViewById<VipNameView>(R.id.vnv_one_name_left)
    private val headRight = view.findViewById<HeadDecorView>(R.id.hdv_one_right)
    private val nameRight = view.findViewById<VipNameView>(R.id.vnv_one_name_right)

    private val seatLeft: TextView = view.findViewById(R.id.voice_chair_tag_left)
    private val seatRight: TextView = view.findViewById(R.id.voice_chair_tag_right)

    private val speakRight = view.findViewById<MicDecorView>(R.id.iv_voice_speak_right)
    private val speakLeft = view.findViewById<MicDecorView>(R.id.iv_voice_speak_left)

    /**
     * Holds at most one dialog; each head tap dismisses and replaces the previous one.
     */
    private var voiceSeatDialog: VoiceSeatDialog? = null

    /**
     * Set from outside, and copied into the dialog when it is built. The click listeners also read
     * it again when clicked, so a change made while the dialog is open changes what a button does.
     * isLocked, by contrast, is read only when the dialog is built.
     */
    var isSated = true
    var isLocked = false
    /**
     * Seat numbers used as lookup keys for the per-side methods below; both are 0 after
     * construction and after clear().
     */
    var positionLeft = 0
    var positionRight = 0

    /**
     * Both sides are filled in the same order: the sex-based default image is set before the
     * avatar URL, then the VIP style, name, decorations, seat number and mic. A speaking flag of
     * true starts that side's animation. False does not stop an animation that is already running;
     * handleUnSpeak or clear() does that.
     */
    fun upSeat(userLeft: EnterRoomResult.EnterRoomUserItem, userRight: EnterRoomResult.EnterRoomUserItem) {

        headLift.setImageResource(cybemex.project.getDefaultUserHead(userLeft.sex))
        headLift.setUserHeadImageUrl(userLeft.avatar)
        nameLeft.handleVipInfo(userLeft.vipInfo, Color.BLACK)
        nameLeft.text = userLeft.name
        headLift.setHeadDecorate(userLeft.avatar_box)
        headLift.setUpSeatAnim(userLeft.clientUpSeatDecor)
        seatLeft.text = userLeft.position.toString()
        positionLeft = userLeft.position
        speakLeft.loadMic(userLeft.mic)
        if (userLeft.speaking) {
            startLeftAnimation()
        }
        // The listener captures this userLeft item. Fields such as isBanMic and isFreeStyle
        // therefore reflect the state at the last upSeat call, not any later change.
        headLift.setOnClickListener {
            showPopWindow(userLeft.id, userLeft.isBanMic, userLeft.isFreeStyle, userLeft)
        }

        headRight.setImageResource(cybemex.project.getDefaultUserHead(userRight.sex))
        headRight.setUserHeadImageUrl(userRight.avatar)
        nameRight.handleVipInfo(userRight.vipInfo, Color.BLACK)
        nameRight.text = userRight.name
        headRight.setHeadDecorate(userRight.avatar_box)
        headRight.setUpSeatAnim(userRight.clientUpSeatDecor)
        seatRight.text = userRight.position.toString()
        positionRight = userRight.position
        speakRight.loadMic(userRight.mic)
        if (userRight.speaking) {
            startRightAnimation()
        }
        headRight.setOnClickListener {
            showPopWindow(userRight.id, userRight.isBanMic, userRight.isFreeStyle, userRight)
        }
    }

    /**
     * Undoes upSeat visually and stops both mic animations. Click listeners are not removed, so a
     * tap after clear() still opens a dialog for the last bound users.
     */
    fun clear() {
        headLift.clearHeadDecorate()
        headLift.clearUpSeatAnim()
        headLift.clearRoomHeadDecorate()
        // Both name views are cleared with the same argument, 1, whichever side they are on.
        nameLeft.clearWithPosition(1)
        seatLeft.text = ""

        headRight.clearHeadDecorate()
        headRight.clearUpSeatAnim()
        headRight.clearRoomHeadDecorate()
        nameRight.clearWithPosition(1)
        seatRight.text = ""

        stopLeftAnimation()
        stopRightAnimation()

        // Resetting positions makes later position lookups fail to match these seats unless the
        // caller passes 0.
        positionRight = 0
        positionLeft = 0
    }

    /**
     * Exceptions from the mic view are printed and swallowed so a failed animation never breaks
     * the caller's flow; the three helpers below do the same.
     */
    private fun startLeftAnimation() {
        try {
            speakLeft.setDefaultAnimRes(R.drawable.drawable_bg_voice_mic)
            speakLeft.startAnim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startRightAnimation() {
        try {
            speakRight.setDefaultAnimRes(R.drawable.drawable_bg_voice_mic)
            speakRight.startAnim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopLeftAnimation() {
        try {
            speakLeft.stopAnim(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopRightAnimation() {
        try {
            speakRight.stopAnim(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The right side wins when both sides hold the same seat. Example: left=3, right=5;
     * startAnimation(5) animates right, startAnimation(3) animates left, and startAnimation(7)
     * does nothing.
     */
    fun startAnimation(position: Int) {
        if (positionRight == position) {
            startRightAnimation()
        } else if (positionLeft == position) {
            startLeftAnimation()
        }
    }

    /**
     * Same right-first matching as startAnimation; an unknown seat is ignored.
     */
    fun handleUnSpeak(position: Int) {
        if (positionRight == position) {
            stopRightAnimation()
        } else if (positionLeft == position) {
            stopLeftAnimation()
        }
    }

    /**
     * Returns 0 for a seat on neither side. Before layout the matched view's height is also 0.
     */
    fun getEmotionHeadHeight(position: Int) = if (positionRight == position) {
        headRight.height
    } else if (positionLeft == position) {
        headLift.height
    } else {
        0
    }


    /**
     * Same matching as getEmotionHeadHeight, returning the head's width or 0.
     */
    fun getEmotionHeadWidth(position: Int): Int = if (positionRight == position) {
        headRight.width
    } else if (positionLeft == position) {
        headLift.width
    } else {
        0
    }

    /**
     * Returns the head view's top-left corner in screen pixels, or null when the seat matches
     * neither side. The values are meaningful only after the view has been laid out.
     */
    fun getHeadPositionOnScreen(position: Int): PointF? {
        if (positionRight == position) {
            val array = IntArray(2)
            headRight.getLocationOnScreen(array)
            return PointF(array[0].toFloat(), array[1].toFloat())
        } else if (positionLeft == position) {
            val array = IntArray(2)
            headLift.getLocationOnScreen(array)
            return PointF(array[0].toFloat(), array[1].toFloat())
        }
        return null
    }

    /**
     * banMic, freeStyle and user are captured when the dialog opens. The ban and unban buttons
     * therefore test the value at open time even if the seat changes later.
     */
    private fun showPopWindow(userId: String, banMic: Boolean, freeStyle: Boolean, user: EnterRoomResult.EnterRoomUserItem) {
        val isMaster = PositionHelper.isMaster()
        val isAdmin = PositionHelper.isAdmin()
        val pos = user.position
        // Closes a still-visible earlier dialog before the reference is dropped, so two seat
        // dialogs never stack.
        voiceSeatDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            voiceSeatDialog = null
        }
        this.voiceSeatDialog = VoiceSeatDialog(headLift.context, userId)
        this.voiceSeatDialog!!.setMaster(isMaster)
        this.voiceSeatDialog!!.setAdmin(isAdmin)
        this.voiceSeatDialog!!.setLocked(this.isLocked)
        this.voiceSeatDialog!!.setSeated(isSated)
        this.voiceSeatDialog!!.setBanMic(banMic)
        this.voiceSeatDialog!!.setFreeStyle(freeStyle)
        this.voiceSeatDialog!!.setPosition(pos)
        this.voiceSeatDialog!!.setPosition(pos)
        this.voiceSeatDialog!!.setUser(user)
        this.voiceSeatDialog!!.setKtv(user.canSing || user.isSing)
        this.voiceSeatDialog!!.setSelf(PositionHelper.isSelf(user.id))
        // Uses this object's isSated: when false it emits a request to move into seat pos; when
        // true it shows the "already seated" toast instead.
        this.voiceSeatDialog!!.setOnCarryUpSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (!this.isSated) {
                    if (isCanOpSeat) {
                        RxToolKit.Emit(VoiceEvent.RequestToNewChairEvent(pos))
                    }
                } else {
                    showSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })
        // The reverse case: sendDownSeat(pos) only when isSated is true, otherwise the "no user"
        // toast.
        this.voiceSeatDialog!!.setOnSetDownSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        RoomSocketEngineHelper.sendDownSeat(pos)
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })
        // Ends speaking before sending down-seat. Unlike the set-down action, this one does not
        // consult isSated.
        this.voiceSeatDialog!!.setOnDownSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect() && isCanOpSeat) {
                RoomSocketEngineHelper.endSpeak()
                RoomSocketEngineHelper.sendDownSeat(pos)
            }
            voiceSeatDialog!!.dismiss()
        })
        this.voiceSeatDialog!!.setOnKickOutListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        // Refuses to kick the room owner when the room is purchased; anyone else
                        // is sent to kickOut. Its callback toasts the returned message.
                        if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                        } else {
                            RoomSocketEngineHelper.kickOut(user.id, null, { code, message ->
                                ToastToolKit.showShort(message)
                            })
                        }
                    }
                } else {
                    showNoSeated()
                }

            }
            voiceSeatDialog!!.dismiss()
        })
        // Clears the seat first, then locks it. The lock message uses a one-based index, so seat
        // pos 2 is sent as 3.
        this.voiceSeatDialog!!.setOnLockSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect() && isCanOpSeat) {
                RoomSocketEngineHelper.sendDownSeat(pos)
                RoomSocketEngineHelper.sendPositionMessage("lock", pos + 1)
            }
            voiceSeatDialog!!.dismiss()
        })
        // Same one-based index as locking: pos 0 is sent as 1.
        this.voiceSeatDialog!!.setOnUnLockSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect() && isCanOpSeat) {
                RoomSocketEngineHelper.sendPositionMessage("unlock", pos + 1)
            }
            voiceSeatDialog!!.dismiss()
        })
        this.voiceSeatDialog!!.setOnPersonalInfoListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info))
                    // This early return skips the dismiss at the end, so the dialog stays open
                    // behind the login toast. The same holds for the other return@OnClickListener
                    // exits below.
                    return@OnClickListener
                }
                PersonalInfoActivity.Launch(headLift.context, user.id)
            }
            voiceSeatDialog!!.dismiss()
        })
        this.voiceSeatDialog!!.setOnSendGiftListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                // Two separate checks: first whether the current user is a tourist, then whether
                // the target user is one. Each check has its own toast.
                if (GlobalUserState.getGlobalState().isTourist) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                    return@OnClickListener
                }
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                    return@OnClickListener
                }
                ExhibitionsActivity.startActivityFromGameType("audio", headLift.context, user.id, user.name, user.sex, user.avatar, user.position)
                ApplicationReporter.trackEvent("cda6va")
            }
            voiceSeatDialog!!.dismiss()
        })
        // No socket check here. The dialog is dismissed on the UI thread in all three AddFriendApi
        // callbacks, not when the button is tapped.
        this.voiceSeatDialog!!.setOnAddFriendListener(View.OnClickListener { v -> ApiManager.AddFriendApi(user.id, { response -> UIActuator.postSafely { voiceSeatDialog!!.dismiss() } }, { response -> UIActuator.postSafely { voiceSeatDialog!!.dismiss() } }, { s -> UIActuator.postSafely { voiceSeatDialog!!.dismiss() } }) })
        // Sends ban-mic only when the seat was not banned when the dialog opened; the unban
        // listener below needs the opposite flag.
        this.voiceSeatDialog!!.setOnBanSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (!banMic) {
                        if (isCanOpSeat) {
                            RoomSocketEngineHelper.sendBanMic(pos)
                        }
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })
        this.voiceSeatDialog!!.setOnUnBanSeatListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (banMic) {
                        if (isCanOpSeat) {
                            RoomSocketEngineHelper.sendUnBanMic(pos)
                        }
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        // Free mode is requested through VoiceSocketHelper, while turning it off goes through
        // RoomSocketEngineHelper.
        this.voiceSeatDialog!!.setOnFreeStyleListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        VoiceSocketHelper.requestFreeMode(pos)
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        this.voiceSeatDialog!!.setOnUnFreeStyleListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        RoomSocketEngineHelper.sendUnFreeStyle(pos)
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        // Grants singing to the target user id. The close action below sends a stop without naming
        // a user.
        this.voiceSeatDialog!!.setOnOpenKtvListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        MusicSocketHelper.sendAuthorizeSing(user.id)
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        this.voiceSeatDialog!!.setOnCloseKtvListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat) {
                        MusicSocketHelper.sendStopSing()
                    }
                } else {
                    showNoSeated()
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        this.voiceSeatDialog!!.setOnTemporaryMsgListener(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                // Users on the local block list get a hint toast and the dialog stays open.
                if (AppLifecycleDataStore.mAppBlackListManager.has(user.id)) {
                    ToastToolKit.showShort(R.string.user_info_block_hint)
                    return@OnClickListener
                }
                val temp = TempUserInfo(user.name, user.id, user.avatar, user.sex)
                TemporaryConversationActivity.Launch(headLift.context, temp)
            }
            voiceSeatDialog!!.dismiss()
        })

        this.voiceSeatDialog!!.setOnChangeMaster(View.OnClickListener { v ->
            if (judgeSocketConnect()) {
                // When the room right allows only trusted users as master, the hand-over is
                // refused unless the target is trusted or is the deed owner.
                val trustUser = VoiceRoomDataSourceManager.getInstance().isTrustUser(user.uid.toString())
                if (VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster && !trustUser && !PositionHelper.isDeedOwner(user.id)) {
                    ToastToolKit.showShort(R.string.str_msg_cannot_be_master)
                } else {
                    RoomSocketEngineHelper.sendHandOverRoomOwner(user.position, user.id, false)
                }
            }
            voiceSeatDialog!!.dismiss()
        })

        // Cancel and touches outside both only close the dialog, with no room command.
        this.voiceSeatDialog!!.setOnCancelClickListener(View.OnClickListener { voiceSeatDialog!!.dismiss() })
        this.voiceSeatDialog!!.setCanceledOnTouchOutside(true)

        // A failure to build or show the dialog is printed and swallowed, leaving voiceSeatDialog
        // set but not showing.
        try {
            this.voiceSeatDialog!!.build().show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the disconnect toast as a side effect. Callers can just return on false without their
     * own message.
     */
    private fun judgeSocketConnect(): Boolean {
        val isConnected = VoiceRoomGameSocketManager.getInstance().isConnected()
        if (!isConnected) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.socket_disconnect))
        }
        return isConnected
    }

    /**
     * Re-evaluated on every read and shows a toast when it is false. Because the && checks
     * short-circuit, the toast appears only after the socket check has passed. It blocks seat
     * operations while a spy room game is playing.
     */
    private val isCanOpSeat: Boolean
        get() {
            if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op))
                return false
            }
            return true
        }

    private fun showNoSeated() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_has_no_user))
    }

    private fun showSeated() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_seated_no_seat))
    }
}
