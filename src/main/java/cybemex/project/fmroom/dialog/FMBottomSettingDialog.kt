/*
 * Builds a bottom-anchored sheet of FM room controls and keeps each button's icon, label and
 * visibility in step with the room context passed in. The constructor reads the current room
 * rights, song-name visibility, emotion state and multi-screen value once. It then wires the
 * buttons so a click either sends a change through the room context or VoiceSocketHelper, or opens
 * another dialog, and then closes this sheet. Two listeners added during construction keep the
 * private-mode countdown and the three-screen state current while the sheet is open. release
 * removes both listeners and stops the countdown, so it has to run once the sheet is finished.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.R
import com.garteria.DateToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ImageTextBox
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.CountDownTaskManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.fmroom.FmRoomDecorationActivity
import cybemex.project.gdx.dialog.PetListDialog
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.model.RightDetailNewBean
import cybemex.project.voice.pk.roompk.PKSelectDialog
import cybemex.project.voice.view.VoiceRoomDecorateView
import org.greenrobot.eventbus.EventBus

/**
 * 功能：FM 设置弹窗
 */
class FMBottomSettingDialog(val mContext: Context,val mFMContext: IFMRoomContext) : SafeDialog(mContext,R.style.radius_dialog_material) {

    /**
     * The layout is inflated once with no parent, and every button field below is looked up from
     * it, so those initializers must stay after this one in declaration order.
     */
    private val mRooView: View = View.inflate(mContext, R.layout.layout_fm_dialog_bottom_setting, null)

    private val itSetting: ImageTextBox = mRooView.findViewById(R.id.it_setting)
    private val itSendPhoto: ImageTextBox = mRooView.findViewById(R.id.it_send_photo)
    private val itChangeGuest: ImageTextBox = mRooView.findViewById(R.id.it_change_guest)
    private val itChangeAudience: ImageTextBox = mRooView.findViewById(R.id.it_change_audience)
    private val itChangeSongName: ImageTextBox = mRooView.findViewById(R.id.it_change_song_name)
    private val itChangeEmotion: ImageTextBox = mRooView.findViewById(R.id.it_change_emotion)
    private val itGuestCrown: ImageTextBox = mRooView.findViewById(R.id.it_guest_crown)
    private val itPrivateMode: ImageTextBox = mRooView.findViewById(R.id.it_private_room)
    private val itThreeScreen: ImageTextBox = mRooView.findViewById(R.id.it_three_screen)
    private val itBarrage: ImageTextBox = mRooView.findViewById(R.id.it_barrage_permission)
    private val itPk: ImageTextBox = mRooView.findViewById(R.id.it_pk_permission)
    private val itPetCall: ImageTextBox = mRooView.findViewById(R.id.it_pet_call)

    /**
     * Holds at most one live countdown for the private-mode time left; startCounter cancels the
     * old task before replacing it, and release cancels and destroys it.
     */
    private var mCountDownTask: CountDownTaskManager.CountDownTask? = null

    /**
     * Private-mode state as this sheet sees it. It picks the icon in setPrivateIcon and decides
     * whether a click asks changePrivateMode for 1 or 0.
     */
    private var privateMode: Boolean = false

    /**
     * Both observers are built inside init and kept in fields so release can remove the same
     * instances that were added.
     */
    private lateinit var mPrivateModeObserver: EmptyFMRoomObserver

    private lateinit var mMultiScreenObserver: Observer<Int>

    init {
        setContentView(mRooView)

        // 通过在RoomRight中的屏幕数更新Dialog状态
        mFMContext.getRoomRight()?.detail?.let {
            // A screen count of 1 sets the "open three screen" look; any other value sets the
            // "close" look. See setThreeScreen.
            setThreeScreen(it.screens)
        }
        setClick()

        // When getRoomRight returns null, these three buttons keep whatever the layout gives them.
        mFMContext.getRoomRight()?.let {
            if (it.canImageFight()) {
                itSendPhoto.visibility = View.VISIBLE
            } else {
                itSendPhoto.visibility = View.GONE
            }
            if (it.supportMultiScreen()) {
                itThreeScreen.visibility = View.VISIBLE
            } else {
                itThreeScreen.visibility = View.GONE
            }
            // A barrage value of 0 means barrage is off, so the button offers to open it; the
            // click handler further down uses the same test.
            if (it.detail.barrage == 0) {
                itBarrage.setImage(R.mipmap.ico_fm_bottom_open_barrage)
                itBarrage.setText(R.string.str_fm_open_barrage)
            } else {
                itBarrage.setImage(R.mipmap.ico_fm_bottom_close_barrage)
                itBarrage.setText(R.string.str_fm_close_barrage)
            }
        }

        if (mFMContext.isCanChangeAudienceSeatNumber()) {
            itChangeAudience.visibility = View.VISIBLE
        } else {
            itChangeAudience.visibility = View.GONE
        }
        // The song-name toggle is only set up when the LiveData already holds a value; if it is
        // null, the button keeps its layout text and gets no click listener.
        val songInfoVisible = mFMContext.isSongInfoVisible().value
        if (songInfoVisible != null) {
            // musicId stays empty unless music is playing and a current track exists. It is
            // captured when the sheet is built, so the click sends that id rather than a later
            // one.
            var musicId = ""
            if (mFMContext.isPlayingMusic()) {
                mFMContext?.getCurrentMusic()?.let {
                    musicId = it.id
                }
            }
            // The click resends the same song details with only the visibility flag flipped: if
            // names are shown, it sends false, otherwise true.
            if (songInfoVisible == true) {
                itChangeSongName.setText(R.string.str_close_show_song_name)
                itChangeSongName.setImage(R.mipmap.ico_fm_close_song_name)
                itChangeSongName.setOnClickListener {
                    mFMContext.sendStartSong(mFMContext.getSongName(), musicId, false, mFMContext.getSongAuthor(),
                            mFMContext.getSongImg(), mFMContext.getSongType(), mFMContext.getSongId(), mFMContext.getWheatMusicId(),
                            mFMContext.getHash(), mFMContext.getPlayUrl())
                    dismiss()
                }
            } else {
                itChangeSongName.setText(R.string.str_open_show_song_name)
                itChangeSongName.setImage(R.mipmap.ico_fm_open_song_name)
                itChangeSongName.setOnClickListener {
                    mFMContext.sendStartSong(mFMContext.getSongName(), musicId, true, mFMContext.getSongAuthor(),
                            mFMContext.getSongImg(), mFMContext.getSongType(), mFMContext.getSongId(), mFMContext.getWheatMusicId(),
                            mFMContext.getHash(), mFMContext.getPlayUrl())
                    dismiss()
                }
            }
        }
        if (mFMContext.emotionEnable()) {
            itChangeEmotion.visibility = View.VISIBLE
            if (mFMContext.emotionFightOpen()) {
                itChangeEmotion.setText(R.string.str_fm_close_emotion)
                itChangeEmotion.setImage(R.mipmap.ico_fm_bottom_close_emotion)
                itChangeEmotion.setOnClickListener {
                    mFMContext.enableEmotionFight(false)
                    dismiss()
                }
            } else {
                itChangeEmotion.setText(R.string.str_fm_open_emotion)
                itChangeEmotion.setImage(R.mipmap.ico_fm_bottom_open_emotion)
                itChangeEmotion.setOnClickListener {
                    mFMContext.enableEmotionFight(true)
                    dismiss()
                }
            }
        } else {
            itChangeEmotion.visibility = View.GONE
        }
        val roomRight = mFMContext.getRoomRight()
        // inprivate is an end time checked against the server clock; missing rights or expire_time
        // fall back to 0, which means no private mode. For example, inprivate 1,000,000 and server
        // time 940,000 give leftTime 60,000, which startCounter turns into a 60-second countdown.
        val inPrivateTime = roomRight?.expire_time?.inprivate ?: 0L
        val leftTime = inPrivateTime - RoomSocketEngineHelper.INSTANCE.getServerTime()
        if (inPrivateTime != 0L && leftTime > 0L) {
            privateMode = true
            setPrivateIcon()
            startCounter(leftTime)
        }
        // The click only requests the opposite mode; privateMode itself changes when the observer
        // below or the countdown's onFinish reports it.
        itPrivateMode.setOnClickListener {
            mFMContext.changePrivateMode(if (!privateMode) {
                1
            } else {
                0
            })
            dismiss()
        }
        mPrivateModeObserver = object : EmptyFMRoomObserver() {
            // Only the room master's sheet reacts. A detail of 0 stops the countdown and restores
            // the plain label. Any other value starts a countdown from the server-supplied
            // expire_time minus curr_time, for example 1,800,000 − 1,200,000 = 600,000, which
            // gives 600 seconds.
            override fun onRoomPrivateModeChange(serverAction: RightDetailNewBean?) {
                if (!mFMContext.selfIsRoomMaster()) {
                    return
                }
                serverAction?.let {
                    if (it.detail == 0) {
                        mCountDownTask?.cancelTask()
                        privateMode = false
                        itPrivateMode.setText(R.string.str_private_mode)
                    } else {
                        privateMode = true
                        ToastToolKit.showShort(context.getString(R.string.private_mode_opened))
                        startCounter(it.expire_time - it.curr_time)
                    }
                    setPrivateIcon()
                }
            }
        }
        mFMContext.addObserver(mPrivateModeObserver)

        // Only the room master may switch, and not while a PK is running; in that case
        // return@setOnClickListener also skips dismiss. A current screens value of 1 requests 3,
        // and any other value requests 1. A failure message from the socket call is shown as a
        // toast.
        itThreeScreen.setOnClickListener {
            if (mFMContext.selfIsRoomMaster()) {
                if (mFMContext?.getPkInfo()?.pking == true) {
                    ToastToolKit.showShort(R.string.str_voice_pk_ing)
                    return@setOnClickListener
                }
                val isThreeScreen = mFMContext.getRoomRight()?.detail?.screens == 1
                VoiceSocketHelper.updateRightDetail("screens", if (isThreeScreen) 3 else 1, null, { code, msg ->
                    ToastToolKit.showShort(msg)
                })
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            }
            dismiss()
        }

        // Null values are ignored, so the three-screen button and barrage visibility only change
        // when a real screen count arrives.
        mMultiScreenObserver = Observer {
            it?.let {
                setThreeScreen(it)
            }
        }
        mFMContext.observe(mFMContext.getMultiScreen(), mMultiScreenObserver)

        // This overrides the barrage visibility that setThreeScreen set earlier in init: it is
        // shown only to the room master, and only while the multi-screen value equals
        // getThreePage.
        if (mFMContext.selfIsRoomMaster()) {
            if (mFMContext.getMultiScreen().value == mFMContext.getThreePage()) {
                itBarrage.visibility = View.VISIBLE
            } else {
                itBarrage.visibility = View.GONE
            }
        } else {
            itBarrage.visibility = View.GONE
        }
        // Barrage 0 requests 1, and any other value requests 0. The sheet closes even when the
        // rights are null and nothing is sent.
        itBarrage.setOnClickListener {
            mFMContext.getRoomRight()?.let {
                if (it.detail.barrage == 0) {
                    // 开启
                    VoiceSocketHelper.updateRightDetail("barrage", 1, null, null)
                } else {
                    // 关闭
                    VoiceSocketHelper.updateRightDetail("barrage", 0, null, null)
                }
            }
            dismiss()
        }

        refreshPKBtn()
        refreshPetBtn()

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The sheet sits at the bottom of the screen, takes the full width and is as tall as its
        // content.
        val dialogWindow: Window = window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    /**
     * The pet button is shown only when the room has no pet yet and the rights allow calling one;
     * the listener is set either way.
     */
    private fun refreshPetBtn() {
        if (mFMContext.getPetInfo() == null && mFMContext?.getRoomRight()?.canCallPet() == true) {
            itPetCall.visibility = View.VISIBLE
        } else {
            itPetCall.visibility = View.GONE
        }
        itPetCall.setOnClickListener {
            // Opens the pet picker for this room. While a room decoration is shown, calling a pet
            // first asks to close it; only the room master may close it and go on to the picker.
            if (VoiceRoomDecorateView.getIsShow()){
                val dialog = TipsDialog(context)
                dialog.setTitles(R.string.dialog_hint)
                        .setTips(R.string.room_decorate_pre)
                        .setConfirm(R.string.confirm) {
                            if (mFMContext.selfIsRoomMaster()){
                                // Closes the room decoration first, then this sheet, and only
                                // after that opens the picker.
                                VoiceSocketHelper.closeDecrate()
                                dismiss()
                                // mContext must be a LifecycleOwner, such as the hosting activity;
                                // otherwise this cast throws ClassCastException.
                                PetListDialog(mContext, mFMContext.getRoomId(), mContext as LifecycleOwner).show()
                            }else{
                                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                            }
                            dialog.dismiss()
                        }
                        .setCancel(R.string.str_cancel) {
                            dialog.dismiss()
                        }.show()
            }else{
                dismiss()
                PetListDialog(mContext, mFMContext.getRoomId(), mContext as LifecycleOwner).show()
            }
        }
    }

    /**
     * Sets up the buttons whose behavior does not depend on room state. Each one opens a follow-up
     * dialog or screen, or posts an event, and then closes this sheet.
     */
    private fun setClick() {
        itSetting.setOnClickListener {
            FMSettingDialog(mContext).show()
            dismiss()
        }
        itSendPhoto.setOnClickListenerWithProtector {
            EventBus.getDefault().post(ActivityEvent.SendPicEvent())
            dismiss()
        }
        itChangeAudience.setOnClickListener {
            FMChangeSeatDialog(mContext,mFMContext).show()
            dismiss()
        }
        itChangeGuest.setOnClickListener {
            FMChangeGuestSeatDialog(mContext,mFMContext).show()
            dismiss()
        }
        itGuestCrown.setOnClickListener {
            // Each decor value is passed on through toString, so a missing LiveData or a null
            // value arrives as the text "null".
            FmRoomDecorationActivity.launch(mContext, mFMContext.getAudienceSeatDecor()?.value.toString(), mFMContext.getGuestDecor()?.value.toString(),
                    mFMContext.getGuestSeatDecor()?.value.toString(), mFMContext.getRoomId())
            dismiss()
        }
    }

    /**
     * The icon shows the action the click will take: the "close" icon while private mode is on,
     * and the "open" icon otherwise.
     */
    private fun setPrivateIcon() {
        if (privateMode) {
            itPrivateMode.setImage(R.mipmap.ico_fm_bottom_close_private)
        } else {
            itPrivateMode.setImage(R.mipmap.ico_fm_bottom_open_private)
        }
    }

    /**
     * Non-positive times are ignored, so an expired or zero time starts nothing. Milliseconds are
     * cut down to whole seconds by integer division, for example 59,999 becomes 59. Each tick
     * writes the formatted time left into the private-mode label. When the countdown finishes, the
     * flag, icon and plain label are reset without waiting for the server.
     */
    private fun startCounter(leftTime: Long) {
        if (leftTime <= 0) return
        mCountDownTask?.cancelTask()
        mCountDownTask = CountDownTaskManager.CountDownTask((leftTime / 1000).toInt(), object : CountDownTaskManager.CountDownTaskListener {
            override fun onTick(seconds: Int) {
                runSafely {
                    itPrivateMode.setText(DateToolKit.formatCounterDownTime(seconds))
                }
            }

            override fun onStart(startSeconds: Int) {

            }

            override fun onFinish() {
                runSafely {
                    privateMode = false
                    setPrivateIcon()
                    itPrivateMode.setText(R.string.str_private_mode)
                }
            }
        })
        mCountDownTask?.startTask()
    }

    /**
     * 1 means single screen, so the button offers to open three screens and barrage is hidden. Any
     * other count offers to close them and shows barrage only to the room master.
     */
    private fun setThreeScreen(number: Int) {
        if (number == 1) {
            itThreeScreen.setImage(R.mipmap.ico_fm_bottom_open_three)
            itThreeScreen.setText(R.string.str_fm_open_three_screen)
            itBarrage.visibility = View.GONE
        } else {
            itThreeScreen.setImage(R.mipmap.ico_fm_bottom_close_three)
            itThreeScreen.setText(R.string.str_fm_close_three_screen)
            itBarrage.visibility = if (mFMContext.selfIsRoomMaster()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Public so the host can call it again. When the rights support PK, the button is labelled to
     * start a PK and opens PKSelectDialog; otherwise it is hidden.
     */
    fun refreshPKBtn() {
        if (mFMContext.getRoomRight() != null && mFMContext.getRoomRight()!!.supportPK()) {
            itPk.setImage(R.mipmap.ico_fm_bottom_open_pk)
            itPk.setText(R.string.str_start_pk_btn)
            itPk.setOnClickListener {
                PKSelectDialog(context).show()
                dismiss()
            }
        } else {
            itPk.visibility = View.GONE
        }
    }

    /**
     * Stops and destroys the countdown so no tick touches the views after release, and removes the
     * room observers that init added.
     */
    override fun release() {
        mCountDownTask?.cancelTask()
        mCountDownTask?.destroyTask()
        mFMContext.removeObserver(mPrivateModeObserver)
        // The multi-screen observer was attached through mFMContext.observe, so it is detached
        // straight from the LiveData returned by getMultiScreen.
        mFMContext.getMultiScreen().removeObserver(mMultiScreenObserver)
    }
}
