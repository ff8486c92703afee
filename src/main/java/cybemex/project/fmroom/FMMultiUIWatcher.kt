/*
 * Builds and runs the multi-seat FM room screen on top of a given content view. The constructor
 * finds the title, resume, notice, action and guest sub-views, decorates the room view and sets
 * its padding. It then registers with EventBus, RxToolKit, the room context observer and
 * RoomTempManager. Incoming events are posted back onto the UI through postSafely and passed on to
 * the sub-views or helpers. The host forwards back presses, activity results and onResume, and
 * must call destroy(), which reverses those registrations and destroys every sub-view.
 */
package cybemex.project.fmroom

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.StorageToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import java.util.Date

import cybemex.project.MainApplication
import cybemex.project.common.GlobalService
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.effect.event.RoomEmotionNewStatusEvent
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.event.RedpacketEvent
import cybemex.project.common.event.ServerEvent
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.exhibition.ExhibitionsEvent
import cybemex.project.common.manager.AppManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionRedpacketGrab
import cybemex.project.common.model.action.ServerActionSendPacket
import cybemex.project.common.service.RedPacketServiceHelper
import cybemex.project.fmroom.guestdecor.FmRoomDecorate
import cybemex.project.fmroom.ui.FMGuestView
import cybemex.project.fmroom.ui.FMMultiActionView
import cybemex.project.fmroom.ui.FMMultiNoticeView
import cybemex.project.fmroom.ui.FMResumeView
import cybemex.project.fmroom.ui.FMTitleView
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TemporaryMsgDialog
import cybemex.project.voice.gif.BasicComponent
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.RoomTempMsgObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as a BasicComponent, a RoomTempMsgObserver and a Destroyable, so it is both a UI holder and
 * a listener for temporary-message callbacks; mActivity is nullable and is passed as-is to the
 * sub-views and GlobalService.
 */
class FMMultiUIWatcher(
    private var mActivity: Activity?,
    private val contentView: View,
    private val mFMRoomContext: IFMRoomContext
) : BasicComponent(), RoomTempMsgObserver, Destroyable {

    /**
     * Assigned only in initFmGuestView during init; it stays nullable, so callers and destroy use
     * safe calls.
     */
    var fmGuestView: FMGuestView? = null
    /**
     * Nullable because findViewById may find no mid_screen_iv; every use goes through a safe call.
     */
    private val mMidScreenIv: ImageView?
    private val fmTitleView: FMTitleView
    private val fmResumeView: FMResumeView
    private val fmNoticeView: FMMultiNoticeView
    private val fmActionView: FMMultiActionView
    private val mFmSecondRl: ConstraintLayout
    /**
     * Debug connection-state button; it is shown only when PLog.needLog is set and hidden
     * otherwise.
     */
    private var gme:Button

    /**
     * Added to the room context in subscribeEvent and removed in destroy, so room callbacks stop
     * once this watcher is destroyed.
     */
    private val mFMRoomContextObserver = object : EmptyFMRoomObserver() {
        override fun onReceiveRedPacket(serverAction: ServerActionSendPacket) {
            super.onReceiveRedPacket(serverAction)
            // Opens the red packet using the packet fields from the server action plus the current
            // room id, password value and room type.
            RedPacketServiceHelper.launchRedPacket(
                contentView.context,
                serverAction.packet_id,
                serverAction.title,
                serverAction.avatar,
                serverAction.name,
                mFMRoomContext.getRoomId(),
                mFMRoomContext.getRoomPassword().value,
                mFMRoomContext.getRoomType(),
                serverAction.msgkey,
                serverAction.special_type
            )
        }

        // Re-emits the grab action on RxToolKit so any subscriber to ServerActionRedpacketGrab
        // receives it.
        override fun onReceiveRedPacketGrab(serverAction: ServerActionRedpacketGrab) {
            RxToolKit.Emit(serverAction)
        }
    }

    /**
     * Order matters: mFmSecondRl must be assigned before decoration and padding, gme before
     * initSocketSendGiftListener touches it, and fmNoticeView before setUpThumbPosition reads its
     * like-view position.
     */
    init {
        mMidScreenIv = contentView.findViewById(R.id.mid_screen_iv)
        val fmTitleTitle = contentView.findViewById<View>(R.id.fm_title_container)
        fmTitleView = FMTitleView(mActivity, fmTitleTitle, mFMRoomContext, contentView)
        val fmResumeRoot = contentView.findViewById<View>(R.id.fm_resume_container)
        fmResumeView = FMResumeView(mActivity, fmResumeRoot, mFMRoomContext)
        fmNoticeView = FMMultiNoticeView(contentView, mFMRoomContext)
        val fmActionRoot = contentView.findViewById<View>(R.id.fm_action_container)
        fmActionView = FMMultiActionView(fmActionRoot, mFMRoomContext)
        mFmSecondRl = contentView.findViewById(R.id.fm_second_rl)
        gme = contentView.findViewById(R.id.gme)
        FmRoomDecorate.decorateRoomView(mFmSecondRl)
        initFmGuestView()
        initRoomViewBottomPadding()
        EventBus.getDefault().register(this)
        initSocketSendGiftListener()
        subscribeEvent()
        initObserve()
        // Pushes the current self seat, room master seat and up-seat flag to the effects layer
        // once at construction.
        EffectsUtils.postUpdateContextData(mFMRoomContext.getSelfPosition(), mFMRoomContext.getRoomMasterPosition(), mFMRoomContext.selfIsUpSeat())
        RoomTempManager.addObserver(this)
        // Refreshes the unread temporary-message count for this room and the logged-in user.
        RoomTempManager.updateUnReadCount(mFMRoomContext.getRoomId(), GlobalUserState.getGlobalState().userId)
        setUpThumbPosition()
        initMidScreenBg();
    }


    private fun setUpThumbPosition() {
        // The guest view's thumb position is copied one second after construction, so it takes
        // whatever likeViewPosition holds at that moment rather than at init.
        postDelaySafely({
            fmGuestView?.thumbPosition = fmNoticeView.likeViewPosition
        }, 1000L)
    }

    private fun initObserve() {
        // Every change of the room background value re-runs initBackGround; initMidScreenBg also
        // applies the current value once directly.
        mFMRoomContext.observe(mFMRoomContext.getRoomBackGround()) {
            initBackGround(it)
        }
    }


    private fun initFmGuestView() {
        val fmGuestView = contentView.findViewById<View>(R.id.fm_guest_container)
        this.fmGuestView = FMGuestView(fmGuestView, mFMRoomContext)
    }

    fun initRoomViewBottomPadding() {
        // Top padding is the status bar height on Lollipop and later, otherwise a fixed 20dp.
        val topPadding = if (AppManager.GreaterLollipop()) {
            ScreenUtils.getStatusBarHeight(mFmSecondRl.context)
        } else {
            ScreenUtils.dip2px(20F)
        }
        // Bottom padding is 0 when the room config reports exactly one screen, else 10dp.
        val bottomPadding = if (VoiceRoomConfig.getRight().detail.screens == 1) {
            0
        } else {
            ScreenUtils.dip2px(10F)
        }

        mFmSecondRl.setPadding(0, topPadding, 0, bottomPadding)
    }

    private fun initMidScreenBg() {
        // Sizes the mid-screen image to the full real screen width and height.
        mMidScreenIv?.layoutParams = FrameLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
        initBackGround(mFMRoomContext.getRoomBackGround().value)
    }

    /**
     * Only bg_type 3 shows the image; a null background or any other type hides it. An empty
     * center url uses ico_fm_bg, otherwise the url is loaded with 48 as the offset argument and
     * ico_fm_bg as the fallback.
     */
    private fun initBackGround(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        if (backGround == null) {
            mMidScreenIv?.visibility = View.GONE
        } else if (backGround.bg_type == 3) {
            mMidScreenIv?.visibility = View.VISIBLE
            if (TextUtils.isEmpty(backGround.center.url)) {
                mMidScreenIv?.setImageResource(R.mipmap.ico_fm_bg)
            } else {
                mMidScreenIv?.let {
                    ImageLoader.offsetTopCorner(it.context, backGround.center.url, mMidScreenIv, 48, R.mipmap.ico_fm_bg)
                }
            }
        } else {
            mMidScreenIv?.visibility = View.GONE
        }
    }


    /**
     * Each send request event is handled on the UI via postSafely; the socket helper's success and
     * failure callbacks are posted again, so the event's own callbacks also run through
     * postSafely.
     */
    private fun initSocketSendGiftListener() {
        RxToolKit.Build(this, ExhibitionsEvent.ExhibitionsByGameEvent::class.java)
            .action {
                postSafely {
                    FMSendGiftActivity.Launch(contentView.context)
                }
            }.register()
        // Gift, card and souvenir handlers share one shape and differ only in which
        // RoomSocketEngineHelper send method they call.
        RxToolKit.Build(this, SocketEvent.SocketSendGiftEvent::class.java)
            .action {
                postSafely {
                    RoomSocketEngineHelper.SendGiftMessageEvent(it,
                        { code, message ->
                            postSafely {
                                it.successCallBack?.func(code, message)
                            }
                        }, { code, message ->
                            postSafely {
                                it.failedCallBack?.func(code, message)
                            }
                        })
                }
            }.register()
        RxToolKit.Build(this, SocketEvent.SocketSendCardEvent::class.java)
            .action {
                postSafely {
                    RoomSocketEngineHelper.SendCardMessageEvent(it,
                        { code, message ->
                            postSafely {
                                it.successCallBack?.func(code, message)
                            }
                        }, { code, message ->
                            postSafely {
                                it.failedCallBack?.func(code, message)
                            }
                        })
                }
            }.register()
        RxToolKit.Build(this, SocketEvent.SocketSendSouvenirEvent::class.java)
            .action {
                postSafely {
                    RoomSocketEngineHelper.SendSouvenirMessageEvent(it,
                        { code, message ->
                            postSafely {
                                it.successCallBack?.func(code, message)
                            }
                        }, { code, message ->
                            postSafely {
                                it.failedCallBack?.func(code, message)
                            }
                        })
                }
            }.register()

        // debug builds show the GME connection state button
        if (PLog.needLog){
            gme.visibility = View.VISIBLE
            initAudioSocketConnectedStateListener()
            // A null GME manager counts as not in the room, so the button then shows the
            // not-connected label.
            gme.setOnClickListener(View.OnClickListener {
                val gmeManager = mFMRoomContext.getGMEManager()
                showDug(gmeManager != null && gmeManager.isInGMERoom())
            })
        }else{
            gme.visibility = View.GONE
        }

        RxToolKit.Build(this, RoomEmotionNewStatusEvent::class.java)
                .action {
                    postSafely {
                        fmActionView.updateEmotionButtonStatus()
                    }
                }
                .register()
    }

    private fun initAudioSocketConnectedStateListener() {
        // Action 0 shows the not-connected label, starts the music socket engine and starts
        // recording under the record_files storage path; action 1 shows the connected label,
        // destroys the engine and cancels recording; any other value is ignored.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent::class.java)
            .action {
                postSafely {
                    val action = it.action
                    if (action == 0) {
                        showDug(false)
                        GlobalService.startMusicSocketEngine(mActivity)
                        GmeEngineManager.getGmeEngine().startRecording(
                            StorageToolKit.GetStoragePath(
                                MainApplication.getInstance(),
                                "record_files"
                            ) + "/startRecording"
                        )
                    } else if (action == 1) {
                        showDug(true)
                        GlobalService.destroyMusicSocketEngine(mActivity)
                        GmeEngineManager.getGmeEngine().cancelRecording()
                    }
                }
            }.register()
    }

    /**
     * true sets the connected text on the gme button and false the not-connected text.
     */
    fun showDug(isshow:Boolean){
        val  s = if (isshow){
            "已连接"
        }else "未连接"
        gme.text = s
    }




    private fun subscribeEvent() {
        mFMRoomContext.addObserver(mFMRoomContextObserver)
    }

    /**
     * Unregisters from RxToolKit and EventBus first, then destroys each sub-view and detaches the
     * temp-message and room observers, so no event reaches a destroyed view.
     */
    override fun destroy() {
        super.destroy()
        RxToolKit.UnRegister(this)
        EventBus.getDefault().unregister(this)
        fmGuestView?.destroy()
        fmResumeView.destroy()
        fmNoticeView.destroy()
        fmActionView.destroy()
        fmTitleView.destroy()
        RoomTempManager.removeObserver(this)
        mFMRoomContext.removeObserver(mFMRoomContextObserver)
        // The music socket engine is destroyed here as well, whatever state the audio server
        // events last left it in.
        GlobalService.destroyMusicSocketEngine(mActivity)
    }


    /**
     * Back presses are passed to the title view, which decides whether and when to run the given
     * callback.
     */
    fun onBackPress(onBackPress: () -> Unit) {
        fmTitleView.pressBack(onBackPress)
    }

    /**
     * Activity results are forwarded only to the action view.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fmActionView.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on the main thread; it updates the notice view and also stores the status in the room
     * temp data for later readers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnEvent(event: RedpacketEvent.RedPacketNewEvent) {
        fmNoticeView.updateRedPacketNewStatus(event.status)
        mFMRoomContext.getTempData().newRedPacketStatus = event.status
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendPicEvent(event: ActivityEvent.SendPicEvent) {
        fmActionView.sendPhoto()
    }

    override fun onReceiveTempMsgForDialog(
        self: EnterRoomResult.EnterRoomUserItem,
        other: EnterRoomResult.EnterRoomUserItem,
        serverActionChat: ServerActionChat
    ) {
        // The position is marked as IN_DIALOG before the dialog is shown.
        RoomTempManager.markPosition(RoomTempManager.IN_DIALOG)
        TemporaryMsgDialog(contentView.context, other, serverActionChat).show()
    }

    /**
     * The other RoomTempMsgObserver callbacks are left empty, so conversation, box and apply
     * counts are ignored by this watcher.
     */
    override fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String) {
    }

    override fun onReceiveTempMsgForConversionList(
        fromUser: EnterRoomResult.EnterRoomUserItem,
        toUser: EnterRoomResult.EnterRoomUserItem,
        content: String,
        date: Date,
        unread: Boolean,
        lobby: Boolean
    ) {
    }

    override fun onReceiveTempMsgForBox(unReadCount: Int) {
    }

    override fun onReceiveApplySeatForBox(unReadCount: Int) {
    }

    override fun onReceivePetCallApplyForBox(unReadCount: Int) {
    }

    override fun onReceiveRoomPKApplyForBox(unReadCount: Int) {
    }

    /**
     * Resume is forwarded only to the notice view.
     */
    fun onResume() {
        fmNoticeView.onResume()
    }
}
