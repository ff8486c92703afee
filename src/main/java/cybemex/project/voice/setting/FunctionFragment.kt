/*
 * Builds a voice-room function settings panel that shows the current value of each room feature
 * and sends a change request when the user picks another option. onCreateView inflates the layout,
 * initView binds every view, initListener attaches click handlers, and updateData paints the
 * current state; each step relies on the one before. Both initListener and updateData read the
 * shared room rights from VoiceRoomConfig.getRight() and show or hide each section under the same
 * rights checks. Clicks never repaint the UI themselves: each handler checks selfIsMaster, then
 * either sends a socket request through VoiceSocketHelper or shows a toast, and updateData can be
 * called again to repaint. Each option's selection is drawn by swapping its button drawable
 * between the selected and unselected icons, keyed on integer state codes.
 */
package cybemex.project.voice.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.decorateBackLeft
import cybemex.project.common.activity.SafeFragment
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.msg.RoomTempManager

/**
 * Fragment placed over the room by a fragment transaction; the back control removes it again, so
 * it holds no state beyond its bound views.
 */
class FunctionFragment : SafeFragment() {

    /**
     * Root inflated in onCreateView and returned as the fragment's view; initView reads all other
     * views from it.
     */
    private lateinit var mRoot: View
    private lateinit var mBack: TextView
    /**
     * Made visible when canChangeFunction is false, and its click listener shows a no-permission
     * toast.
     */
    private lateinit var mBlock: TextView

    //红包任务
    private lateinit var mPacket: TextView
    /**
     * Red-packet section container; hidden unless the rights allow sending red packets.
     */
    private lateinit var mPacketLayout: FrameLayout
    /**
     * The three options send limitation 0, 1 and 2 through setRedPacketLimitation; setPacketState
     * maps 1 to Mic, 2 to Close and any other value to All.
     */
    private lateinit var mPacketAll: RadioButton
    private lateinit var mPacketMic: RadioButton
    private lateinit var mPacketClose: RadioButton

    //KTV
    private lateinit var mKtvLayout: FrameLayout
    /**
     * KTV options send play_list 1 (open) or 0 (close); the section's visibility is set by
     * setBgmState, which hides it when play_list is -1.
     */
    private lateinit var mKtvOpen: RadioButton
    private lateinit var mKtvClose: RadioButton

    //PK
    private lateinit var mPKLayout: FrameLayout
    /**
     * PK options send pk 1 or 0.
     */
    private lateinit var mPKOpen: RadioButton
    private lateinit var mPKClose: RadioButton

    //房间PK
    private lateinit var mRoomPKLayout: FrameLayout
    /**
     * Room PK options send room_pk 1 or 0 and share the supportPK gate with the PK section, so the
     * two sections appear and hide together.
     */
    private lateinit var mRoomPKOpen: RadioButton
    private lateinit var mRoomPKClose: RadioButton

    //超级屏幕
    private lateinit var mBulletLayout: FrameLayout
    /**
     * Barrage options send All = 1, Mic = 2 and Close = 0, so Close is 0 here while the red-packet
     * Close is 2.
     */
    private lateinit var mBulletAll: RadioButton
    private lateinit var mBulletMic: RadioButton
    private lateinit var mBulletClose: RadioButton

    //大转盘
    private lateinit var mLotteryLayout: FrameLayout
    /**
     * Turntable options send turn_table 1 or 0.
     */
    private lateinit var mLotteryOpen: RadioButton
    private lateinit var mLotteryClose: RadioButton

    //发送图片
    private lateinit var mImageMaster: RadioButton
    /**
     * Image options send Master = 1, Mic = 2 and Close = 0; this group has no layout field and is
     * never hidden.
     */
    private lateinit var mImageMic: RadioButton
    private lateinit var mImageClose: RadioButton

    //指定对象聊天
    private lateinit var mWhisperLayout: FrameLayout
    /**
     * Whisper options send scene 1 or 0.
     */
    private lateinit var mWhisperOpen: RadioButton
    private lateinit var mWhisperClose: RadioButton

    //礼物显示
    private lateinit var mGiftLayout: FrameLayout
    /**
     * Gift display options send gift 1 or 0.
     */
    private lateinit var mGiftOpen: RadioButton
    private lateinit var mGiftClose: RadioButton

    //叫宠物权限
    private lateinit var mPetCallLayout: FrameLayout
    /**
     * Pet-call options send pet 0 (room master) or 1 (up seat) through sendUpdatePetCallAuth
     * rather than updateRightDetail.
     */
    private lateinit var mRoomMasterRb: RadioButton
    private lateinit var mUpSeatRb: RadioButton

    /**
     * The order matters: initView must run first because initListener and updateData dereference
     * lateinit fields, which throw UninitializedPropertyAccessException if read before they are
     * assigned. setCreateView(true) is called only after the view has been bound and painted.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mRoot = inflater.inflate(R.layout.layout_fragment_function, container, false)
        initView(mRoot)
        initListener()
        updateData()
        setCreateView(true)
        return mRoot
    }

    /**
     * Binds all views from the inflated root and wires the back control, which is handled here
     * rather than in initListener.
     */
    private fun initView(view: View) {
        mBack = view.findViewById(R.id.back)
        decorateBackLeft(mBack)
        mBack.setOnClickListener {
            // Safe calls make this a no-op when the fragment has no fragmentManager; commit
            // schedules the removal instead of running it at once.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }

        // apply makes findViewById resolve against the inflated root, so every id must exist in
        // layout_fragment_function or the lateinit assignment gets null.
        view.apply {
            mPacketLayout = findViewById(R.id.red_packet_layout)
            mPacketAll = findViewById(R.id.red_packet_all)
            mPacketMic = findViewById(R.id.red_packet_mic)
            mPacketClose = findViewById(R.id.red_packet_close)
            mKtvLayout = findViewById(R.id.ktv_layout)
            mKtvOpen = findViewById(R.id.ktv_open)
            mKtvClose = findViewById(R.id.ktv_close)
            mPKLayout = findViewById(R.id.pk_layout)
            mPKOpen = findViewById(R.id.pk_open)
            mPKClose = findViewById(R.id.pk_close)
            mRoomPKLayout = findViewById(R.id.room_pk_layout)
            mRoomPKOpen = findViewById(R.id.room_pk_open)
            mRoomPKClose = findViewById(R.id.room_pk_close)
            mBulletLayout = findViewById(R.id.bullet_layout)
            mBulletAll = findViewById(R.id.bullet_all)
            mBulletMic = findViewById(R.id.bullet_mic)
            mBulletClose = findViewById(R.id.bullet_close)
            mLotteryLayout = findViewById(R.id.lottery_layout)
            mLotteryOpen = findViewById(R.id.lottery_open)
            mLotteryClose = findViewById(R.id.lottery_close)
            mImageMaster = findViewById(R.id.send_image_master)
            mImageMic = findViewById(R.id.send_image_mic)
            mImageClose = findViewById(R.id.send_image_close)
            mWhisperLayout = findViewById(R.id.whisper_layout)
            mWhisperOpen = findViewById(R.id.whisper_open)
            mWhisperClose = findViewById(R.id.whisper_close)
            mGiftLayout = findViewById(R.id.gift_layout)
            mGiftOpen = findViewById(R.id.gift_open)
            mGiftClose = findViewById(R.id.gift_close)
            mPetCallLayout = findViewById(R.id.pet_call_layout)
            mRoomMasterRb = findViewById(R.id.room_master_rb)
            mUpSeatRb = findViewById(R.id.up_seat_rb)

            mBlock = findViewById(R.id.block)
        }
    }

    /**
     * Repaints every section from the current rights and can be called again after the rights
     * change. When getRight() is null nothing is touched, so the views keep their layout defaults.
     * The pet-call state is applied last and has no rights gate, so its options are always
     * refreshed.
     */
    fun updateData() {
        if (VoiceRoomConfig.getRight() != null) {

            //BGM
            setBgmState(VoiceRoomConfig.getRight().detail.play_list)

            //发送图片
            setImageState(VoiceRoomConfig.getRight().detail.image)

            // The permission gate only controls mBlock; the option listeners do their own
            // selfIsMaster check when clicked.
            if (canChangeFunction()) {
                mBlock.visibility = View.GONE
            } else {
                mBlock.visibility = View.VISIBLE
            }

            //红包任务
            if (VoiceRoomConfig.getRight().canSendRedPacket()) {
                //状态
                setPacketState(VoiceRoomConfig.getRedpacketSetting())
                //显示
                mPacketLayout.visibility = View.VISIBLE
            } else {
                // initListener uses the same canSendRedPacket condition, so a hidden section also
                // has no listeners.
                mPacketLayout.visibility = View.GONE
            }

            //PK
            if (VoiceRoomConfig.getRight().supportPK()) {
                //状态
                setPkState(VoiceRoomConfig.getRight().detail.pk)
                //显示
                mPKLayout.visibility = View.VISIBLE
            } else {
                // Shares supportPK with the room PK section below, so both are visible or both
                // hidden.
                mPKLayout.visibility = View.GONE
            }

            //房间PK
            if (VoiceRoomConfig.getRight().supportPK()) {
                //状态
                setRoomPkState(VoiceRoomConfig.getRight().detail.room_pk)
                //显示
                mRoomPKLayout.visibility = View.VISIBLE
            } else {
                mRoomPKLayout.visibility = View.GONE
            }

            //超级屏幕
            if (VoiceRoomConfig.getRight().supportMultiScreen() && VoiceRoomConfig.getRight().detail.screens == 3) {
                //状态
                setBulletState(VoiceRoomConfig.getRight().detail.barrage)
                //显示
                mBulletLayout.visibility = View.VISIBLE
            } else {
                // Needs both conditions; for example, supportMultiScreen true with screens == 2
                // still hides the barrage section.
                mBulletLayout.visibility = View.GONE
            }

            //大转盘
            if (VoiceRoomConfig.getRight().supportLottery()) {
                //状态
                setLotteryState(VoiceRoomConfig.getRight().detail.turn_table)
                //显示
                mLotteryLayout.visibility = View.VISIBLE
            } else {
                // Same supportLottery gate as the turntable listeners in initListener.
                mLotteryLayout.visibility = View.GONE
            }

            //指定对象聊天
            if (VoiceRoomConfig.getRight().supportChangeWhisperMode()) {
                //状态
                setWhisperState(VoiceRoomConfig.getRight().detail.scene)
                //显示
                mWhisperLayout.visibility = View.VISIBLE
            } else {
                // Same supportChangeWhisperMode gate as the whisper listeners.
                mWhisperLayout.visibility = View.GONE
            }

            //礼物显示
            if (VoiceRoomConfig.getRight().canChangeGiftShow()) {
                //状态
                setGiftState(VoiceRoomConfig.getRight().detail.gift)
                //显示
                mGiftLayout.visibility = View.VISIBLE
            } else {
                // Same canChangeGiftShow gate as the gift listeners.
                mGiftLayout.visibility = View.GONE
            }

            //叫宠物权限
            setPetCallState(VoiceRoomConfig.getRight().detail.pet)
        }
    }

    /**
     * Checks are tried in order: a deed owner always passes; a trust user passes when
     * trustCanUseAllFunction allows it; everyone else falls through to canHostChangeFunction. It
     * is called only from updateData after the null check on getRight(), which it relies on.
     */
    private fun canChangeFunction(): Boolean {
        return when {
            VoiceRoomConfig.isDeedOwner() -> true
            // A trust user whose rights disallow trust access does not stop here but gets the
            // canHostChangeFunction result instead.
            VoiceRoomDataSourceManager.getInstance().isTrustUser() && VoiceRoomConfig.getRight().trustCanUseAllFunction() -> true
            else -> VoiceRoomConfig.getRight().canHostChangeFunction()
        }
    }

    /**
     * Binds listeners once, using the rights present at creation; when getRight() is null no
     * listener is set, including mBlock's. Gates match updateData except KTV, which is gated on
     * the room type rather than on play_list. Each handler checks selfIsMaster at click time and
     * shows the same not-master toast on failure.
     */
    private fun initListener() {
        if (VoiceRoomConfig.getRight() != null) {
            //红包任务
            if (VoiceRoomConfig.getRight().canSendRedPacket()) {
                mPacketAll.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 0 is the value setPacketState also paints as All, because its else
                        // branch covers 0.
                        VoiceSocketHelper.setRedPacketLimitation(0)
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mPacketMic.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 1 is painted as Mic by setPacketState.
                        VoiceSocketHelper.setRedPacketLimitation(1)
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mPacketClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 2 is painted as Close by setPacketState.
                        VoiceSocketHelper.setRedPacketLimitation(2)
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //KTV
            if (!VoiceRoomConfig.isWeddingRoom() && !VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsKTV()) {
                // KTV listeners are attached only outside wedding, spy and KTV rooms, whatever
                // play_list holds.
                mKtvOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("play_list", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mKtvClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("play_list", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //PK
            if (VoiceRoomConfig.getRight().supportPK()) {
                mPKOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // Sends the new value only; the icons change when updateData next runs
                        // with updated rights.
                        VoiceSocketHelper.updateRightDetail("pk", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mPKClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("pk", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //房间PK
            if (VoiceRoomConfig.getRight().supportPK()) {
                mRoomPKOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // Same key pattern as pk but sends the separate room_pk field.
                        VoiceSocketHelper.updateRightDetail("room_pk", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mRoomPKClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("room_pk", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //超级屏幕
            if (VoiceRoomConfig.getRight().supportMultiScreen() && VoiceRoomConfig.getRight().detail.screens == 3) {
                mBulletAll.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 1 is painted as All by setBulletState.
                        VoiceSocketHelper.updateRightDetail("barrage", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mBulletMic.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 2 is painted as Mic by setBulletState.
                        VoiceSocketHelper.updateRightDetail("barrage", 2);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mBulletClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // 0 is painted as Close by setBulletState.
                        VoiceSocketHelper.updateRightDetail("barrage", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //大转盘
            if (VoiceRoomConfig.getRight().supportLottery()) {
                mLotteryOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("turn_table", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mLotteryClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("turn_table", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //发送图片
            mImageMaster.setOnClickListener {
                // Image listeners are bound whenever rights exist, with no feature gate, matching
                // setImageState's unconditional call in updateData.
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    VoiceSocketHelper.updateRightDetail("image", 1);
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }
            mImageMic.setOnClickListener {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    VoiceSocketHelper.updateRightDetail("image", 2);
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }
            mImageClose.setOnClickListener {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    VoiceSocketHelper.updateRightDetail("image", 0);
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }

            //指定对象聊天
            if (VoiceRoomConfig.getRight().supportChangeWhisperMode()) {
                mWhisperOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        // Any non-zero scene paints as open in setWhisperState; 1 is the value
                        // sent here.
                        VoiceSocketHelper.updateRightDetail("scene", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mWhisperClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("scene", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //礼物显示
            if (VoiceRoomConfig.getRight().canChangeGiftShow()) {
                mGiftOpen.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("gift", 1);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
                mGiftClose.setOnClickListener {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        VoiceSocketHelper.updateRightDetail("gift", 0);
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                    }
                }
            }

            //叫宠物权限
            mRoomMasterRb.setOnClickListener {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    // 0 matches setPetCallState, which marks the room-master option when the state
                    // is 0.
                    VoiceSocketHelper.sendUpdatePetCallAuth("pet", 0);
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }
            mUpSeatRb.setOnClickListener {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    // Any non-zero pet state paints the up-seat option; 1 is the value sent.
                    VoiceSocketHelper.sendUpdatePetCallAuth("pet", 1);
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }

            // This listener is independent of canChangeFunction; whether the block can be reached
            // depends only on its visibility.
            mBlock.setOnClickListener {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        }
    }

    /**
     * Three-way mapping with a default: 1 selects Mic, 2 selects Close, and 0 or any unknown value
     * selects All.
     */
    private fun setPacketState(state: Int) {
        when (state) {
            1 -> {
                mPacketAll.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mPacketMic.setButtonDrawable(R.drawable.ico_voice_selected)
                mPacketClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
            2 -> {
                mPacketAll.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mPacketMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mPacketClose.setButtonDrawable(R.drawable.ico_voice_selected)
            }
            else -> {
                mPacketAll.setButtonDrawable(R.drawable.ico_voice_selected)
                mPacketMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mPacketClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
        }
    }

    /**
     * Only 0 and 1 are handled; any other value leaves both icons as they were from the layout or
     * an earlier call.
     */
    private fun setPkState(state: Int) {
        when (state) {
            0 -> {
                mPKOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mPKClose.setButtonDrawable(R.drawable.ico_voice_selected)
            }
            1 -> {
                mPKOpen.setButtonDrawable(R.drawable.ico_voice_selected)
                mPKClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
        }
    }

    /**
     * Same two-value mapping as setPkState, applied to the room PK options.
     */
    private fun setRoomPkState(state: Int) {
        when (state) {
            0 -> {
                mRoomPKOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mRoomPKClose.setButtonDrawable(R.drawable.ico_voice_selected)
            }
            1 -> {
                mRoomPKOpen.setButtonDrawable(R.drawable.ico_voice_selected)
                mRoomPKClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
        }
    }

    /**
     * 0 selects Close, 1 selects Master, and 2 or any other value falls through to Mic.
     */
    private fun setImageState(state: Int) {
        when (state) {
            0 -> {
                mImageMaster.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mImageMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mImageClose.setButtonDrawable(R.drawable.ico_voice_selected)
            }
            1 -> {
                mImageMaster.setButtonDrawable(R.drawable.ico_voice_selected)
                mImageMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mImageClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
            else -> {
                mImageMaster.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mImageMic.setButtonDrawable(R.drawable.ico_voice_selected)
                mImageClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
        }
    }

    /**
     * Binary by zero test: 0 selects Close, and any other value, such as 2, selects Open.
     */
    private fun setWhisperState(state: Int) {
        if (state == 0) {
            mWhisperOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
            mWhisperClose.setButtonDrawable(R.drawable.ico_voice_selected)
        } else {
            mWhisperOpen.setButtonDrawable(R.drawable.ico_voice_selected)
            mWhisperClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
        }
    }

    /**
     * Same zero test as the whisper options: 0 selects Close, anything else selects Open.
     */
    private fun setLotteryState(state: Int) {
        if (state == 0) {
            mLotteryOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
            mLotteryClose.setButtonDrawable(R.drawable.ico_voice_selected)
        } else {
            mLotteryOpen.setButtonDrawable(R.drawable.ico_voice_selected)
            mLotteryClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
        }
    }

    /**
     * -1 hides the whole KTV section. Otherwise the section is shown; 1 selects Open and every
     * other value, such as 0 or 2, selects Close.
     */
    private fun setBgmState(state: Int) {
        if (state != -1) {
            mKtvLayout.visibility = View.VISIBLE
            if (state == 1) {
                mKtvClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mKtvOpen.setButtonDrawable(R.drawable.ico_voice_selected)
            } else {
                mKtvClose.setButtonDrawable(R.drawable.ico_voice_selected)
                mKtvOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
        } else {
            mKtvLayout.visibility = View.GONE
        }
    }

    /**
     * Only 0, 1 and 2 are handled; for example, state 3 leaves the previous icons in place.
     */
    private fun setBulletState(state: Int) {
        when (state) {
            0 -> {
                mBulletAll.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mBulletClose.setButtonDrawable(R.drawable.ico_voice_selected)
                mBulletMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
            1 -> {
                mBulletAll.setButtonDrawable(R.drawable.ico_voice_selected)
                mBulletClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mBulletMic.setButtonDrawable(R.drawable.ico_voice_un_selected)
            }
            2 -> {
                mBulletAll.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mBulletClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
                mBulletMic.setButtonDrawable(R.drawable.ico_voice_selected)
            }
        }
    }

    /**
     * 0 selects Close and any non-zero value selects Open.
     */
    private fun setGiftState(state: Int) {
        if (state == 0) {
            mGiftClose.setButtonDrawable(R.drawable.ico_voice_selected)
            mGiftOpen.setButtonDrawable(R.drawable.ico_voice_un_selected)
        } else {
            mGiftClose.setButtonDrawable(R.drawable.ico_voice_un_selected)
            mGiftOpen.setButtonDrawable(R.drawable.ico_voice_selected)
        }
    }

    /**
     * Both icons are derived from the same zero test, so exactly one option is marked for any
     * state. The pending-apply cleanup then runs on every call.
     */
    private fun setPetCallState(state: Int) {
        mRoomMasterRb.setButtonDrawable(if (state == 0) R.drawable.ico_voice_selected else R.drawable.ico_voice_un_selected)
        mUpSeatRb.setButtonDrawable(if (state == 0) R.drawable.ico_voice_un_selected else R.drawable.ico_voice_selected)
        allCancelPetCallApply(state)
    }

    /**
     * When state is 0, all pending pet-call applies are removed and the unread count is then
     * recomputed, so the count reflects the removal. This runs on every updateData while the state
     * stays 0.
     */
    private fun allCancelPetCallApply(state: Int) {
        if (state == 0) {
            RoomTempManager.removeAllPetCallApply()
            RoomTempManager.updateTempMsgUnReadCount()
        }
    }
}
