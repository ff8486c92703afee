/*
 * Builds the row of action buttons in a voice room user profile dialog: the constructor inflates
 * the layout and caches each button, and initData wires every click handler and sets each button's
 * visibility. initData takes the viewed user's info, a UserProfileCBean of room and seat flags,
 * and the owning dialog. Its visibility rules compare the viewed user's id with the logged-in
 * user's id, so one view offers either self actions or actions toward another user. Most handlers
 * end by dismissing the dialog, and initData can run again to rebind because it first restores
 * btnDown to its layout default.
 */
package cybemex.project.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LConstraintLayout
import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceLeaveDialog
import cybemex.project.voice.msg.TempUserInfo

class UserProfileButton2 : LConstraintLayout {

    private val btnFriend: View
    private val btnMsg: View
    private val btnGift: View
    private val btnFree: TextView
    private val btnMusic: TextView
    private val btnDown: View
    /**
     * Visibility btnDown had in the inflated layout, captured once so initData can restore it
     * before applying its own rules.
     */
    private val btnDownDefaultVisibility: Int

    /**
     * Posts the dismiss calls made from the friend request callbacks.
     */
    private val handler = SafeHandler()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_dialog_button2, this as ViewGroup, true)
        this.btnFriend = findViewById(R.id.btn_friend)
        this.btnMsg = findViewById(R.id.btn_msg)
        this.btnGift = findViewById(R.id.btn_gift)
        this.btnFree = findViewById(R.id.btn_free)
        this.btnMusic = findViewById(R.id.btn_music)
        this.btnDown = findViewById(R.id.btn_down)
        this.btnDownDefaultVisibility = btnDown.visibility
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun initData(info: UserInfoResult, bean: UserProfileCBean, dialog: Dialog) {
        // True when the shown profile is the logged-in user's own; most visibility rules below
        // branch on it.
        val equals = TextUtils.equals(info.id, GlobalUserState.getGlobalState().userId)


        //加好友
        btnFriend.setOnClickListener {
            // All three callbacks only dismiss the dialog, so the request's outcome is not
            // reported to the user here; the dialog is also dismissed straight after the call.
            ApiManager.AddFriendApi(info.id,
                    { _ ->
                        handler.postSafely { dialog.dismiss() }
                    }, { _ ->
                handler.postSafely { dialog.dismiss() }
            }, { _ ->
                handler.postSafely { dialog.dismiss() }
            })
            dialog.dismiss()
        }
        // Shown only for another user who is not yet a friend.
        if (!equals && !info.is_friend) {
            btnFriend.visibility = View.VISIBLE
        } else {
            btnFriend.visibility = View.GONE
        }
        //私聊
        btnMsg.setOnClickListener {
            // Checks run in order: the target's privacy setting, then the local blacklist; only if
            // neither blocks does the temporary conversation open, and the dialog stays open in
            // every branch.
            if (info.privacy != null && info.privacy.disableTempMsg()) {
                ToastToolKit.showShort(R.string.string_disable_temp_msg_send)
            } else {
                if (AppLifecycleDataStore.mAppBlackListManager.has(info.id)) {
                    ToastToolKit.showShort(R.string.user_info_block_hint)
                } else {
                    val tempInfo = TempUserInfo(info.name, info.id, info.image, info.sex)
                    TemporaryConversationActivity.Launch(context, tempInfo)
                }
            }
        }
        // Shown for another user who is a friend, or for another user when bean.isUpSeat and
        // bean.isSelfUpSeat both hold.
        if ((info.is_friend && !equals) || (bean.isUpSeat && bean.isSelfUpSeat && !equals)) {
            btnMsg.visibility = View.VISIBLE
        } else {
            btnMsg.visibility = View.GONE
        }
        //送礼物
        btnGift.setOnClickListener {
            // A tourist sender is stopped first, then a tourist recipient, each with its own
            // message.
            if (GlobalUserState.getGlobalState().isTourist) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                return@setOnClickListener
            }

            if (Utils.checkUserIdIsTourist(info.id)) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                return@setOnClickListener
            }

            // The game type string depends on whether the room is FM; both calls pass the seat
            // position.
            if (bean.isFM) {
                ExhibitionsActivity.startActivityFromGameType("fm",
                        context, info.id, info.name, info.sex, info.image, bean.position)
            } else {
                ExhibitionsActivity.startActivityFromGameType("audio",
                        context, info.id, info.name, info.sex, info.image, bean.position)
            }
            dialog.dismiss()
        }
        //自由模式
        if (bean.isFree) {
            btnFree.setText(R.string.str_close_free)
            btnFree.setOnClickListener {
                RoomSocketEngineHelper.sendUnFreeStyle(bean.position)
                dialog.dismiss()
            }
        } else {
            btnFree.setText(R.string.str_open_free)
            btnFree.setOnClickListener {
                if (bean.isSilence) {
                    ToastToolKit.showShort(R.string.str_silence_press_speak)
                } else {
                    VoiceSocketHelper.requestFreeMode(bean.position)
                }
                dialog.dismiss()
            }
        }
        // Shown only to a master or admin viewing their own profile outside FM rooms.
        if ((bean.isSelfMaster || bean.isSelfAdmin) && equals && !bean.isFM) {
            btnFree.visibility = View.VISIBLE
        } else {
            btnFree.visibility = View.GONE
        }
        //KTv按钮
        if (bean.canSing) {
            btnMusic.setText(R.string.str_music_close_ktv)
            btnMusic.setOnClickListener {
                MusicSocketHelper.sendStopSing()
                dialog.dismiss()
            }
        } else {
            btnMusic.setText(R.string.str_music_open_ktv)
            btnMusic.setOnClickListener {
                MusicSocketHelper.sendAuthorizeSing(info.id)
                dialog.dismiss()
            }
        }
        // Shown only in KTV rooms without auto sing, to a master viewing their own profile.
        if (bean.isKTV && (!bean.isAutoSing) && bean.isSelfMaster && equals) {
            btnMusic.visibility = View.VISIBLE
        } else {
            btnMusic.visibility = View.GONE
        }
        //下座
        btnDown.setOnClickListener {
            // Shared leave-seat steps: on the user's own profile the spy game prepare state is
            // cleared first, then speaking ends and the seat at bean.position is released.
            val runnable = Runnable {
                if (equals) {
                    VoiceSocketHelper.sendSpyGameUnPrepare()
                }
                RoomSocketEngineHelper.endSpeak()
                RoomSocketEngineHelper.sendDownSeat(bean.position)
                dialog.dismiss()
            }
            // Leaving the seat is refused during the dating game.
            if (VoiceRoomConfig.getDatingGame()) {
                ToastToolKit.showShort(R.string.voice_dating_no_inoperable)
            } else {
                // A current KTV singer must confirm first; on confirm the song is stopped before
                // the shared steps run.
                if (bean.isKTV && bean.isSinger) {
                    val leaveDialog = VoiceLeaveDialog(context, MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.str_music_singer_warn_down_seat))
                    leaveDialog.setConfirmClickListener(View.OnClickListener {
                        if (bean.isKTV && bean.isSinger) {
                            MusicSocketHelper.sendStopSing()
                        }
                        runnable.run()
                        leaveDialog.dismiss()
                    })
                    leaveDialog.negative(true)
                    leaveDialog.show()
                } else {
                    runnable.run()
                }
            }
        }
        // Order matters: reset to the layout default, then each later rule overrides earlier ones;
        // own profile, not master and not seated ends GONE because the second rule wins, and
        // showBtn1 false hides it in every case.
        btnDown.visibility = btnDownDefaultVisibility
        if ((equals && !bean.isSelfMaster)) {
            btnDown.visibility = View.VISIBLE
        }
        if ((equals && !bean.isSelfUpSeat)) {
            btnDown.visibility = View.GONE
        }
        if (!bean.showBtn1) {
            btnDown.visibility = View.GONE
        }
    }
}
