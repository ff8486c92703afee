/*
 * Hosts the game room screen: launch stores a SpyRoomBridgeBean in TransportHelper under TAG and
 * copies the user identity, game type and password into the intent, and onCreate reads the bean
 * back before building anything. Setup runs in a fixed order. A SpyRoomContext is built from the
 * bean, then the UI controller from that context, then RxToolKit and EventBus listeners, then the
 * game socket manager, and last the permission request that starts voice. Most exits go through
 * sendLeaveSignal. It shuts the audio socket first and then, on the UI thread, sends the leave
 * actions, clears global state, closes the sockets and finishes. onDestroy only unregisters
 * listeners and releases views and dialogs.
 */
package cybemex.project.spyroom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import cn.sytarex.orbit.OrbitError
import cn.sytarex.support.ReportRobot

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.safedk.android.utils.Logger
import com.umeng.socialize.UMShareAPI

import cybemex.project.MainApplication
import cybemex.project.chat.utils.BluetoothPermissionUtil
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.activity.RoomSafeActivity
import cybemex.project.common.config.IsTouristDestroyEvent
import cybemex.project.common.dialog.ICountDownDialog
import com.cybemex.lib_tools.view.LoadingDialog
import cybemex.project.common.dialog.LoginRegisterDialog
import cybemex.project.common.dialog.MsgDialog
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.ServerEvent
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.exhibition.card.CardEvent
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.model.SystemMessageItem
import cybemex.project.common.service.WereWolfModuleServicesHelper
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.spyroom.api.SpyRoomSocketHelper
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.dialog.SpyRoomLeaveDialog
import cybemex.project.spyroom.event.SpyRoomEvent
import cybemex.project.spyroom.manager.SpyRoomAudioSocketManager
import cybemex.project.spyroom.manager.SpyRoomGameSocketManager
import cybemex.project.spyroom.model.SpyRoomBridgeBean
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Room screen whose context and UI controller are nullable and set only by init, so every later
 * use goes through safe calls and does nothing when setup never ran.
 */
class SpyRoomActivity : RoomSafeActivity() {

    companion object {

        /**
         * Serves as both the log tag and the TransportHelper key, so launch and onCreate must use
         * the same value for the bean to be found.
         */
        private val TAG = "SpyRoomActivity"

        /**
         * Callers must call this rather than start the activity directly, because onCreate exits
         * at once when no bean is stored under TAG.
         */
        fun launch(context: Context, bridgeBean: SpyRoomBridgeBean) {
            TransportHelper.putTransportable(TAG, bridgeBean)
            val intent = Intent(context, SpyRoomActivity::class.java)
            IntentDataHelper.setUserName(intent, GlobalUserState.getGlobalState().userName)
            IntentDataHelper.setUserId(intent, GlobalUserState.getGlobalState().userId)
            IntentDataHelper.setUserSex(intent, GlobalUserState.getGlobalState().userSex)
            IntentDataHelper.setUserToken(intent, GlobalUserState.getGlobalState().token)
            IntentDataHelper.setUserAvater(intent, GlobalUserState.getGlobalState().userIcon)
            IntentDataHelper.setGameType(intent, bridgeBean.gameType)
            IntentDataHelper.setRoomPassword(intent, bridgeBean.password)
            IntentDataHelper.setUserExp(intent, GlobalUserState.getGlobalState().userExp)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

            // Routed through the wrapper below, which drops a null intent instead of starting
            // anything.
            safedk_Context_startActivity(context, intent)
        }

        /**
         * Writes a log line, returns without effect for a null intent, and otherwise starts the
         * activity with the given context.
         */
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

    }

    /**
     * Null until onCreate finds a bean of the right type under TAG; init dereferences it with !!
     * and relies on that check having passed.
     */
    private var mBridgeBean: SpyRoomBridgeBean? = null // 传递到 SpyRoomActivity 的数据模型
    /**
     * Built only by popQuitDialogNormal or exitRoomCompletely, so exitGameRoom checks
     * isInitialized before touching it.
     */
    private lateinit var quitDialogNormal: SpyRoomLeaveDialog// 普通退出房间dialog
    /**
     * Rebuilt each time an audio permission error arrives, so its click handler always refers to
     * the dialog that is showing.
     */
    private lateinit var permissionDialog: MsgDialog// 权限异常dialog
    private var spyRoomContext: SpyRoomContext? = null
    private var spyRoomUIController: SpyRoomUIController? = null
    private lateinit var mExitLoadingDialog: LoadingDialog//退出房间的loadingDialog
    /**
     * Taken from the bridge bean and passed to SpyRoomGameSocketManager.shutDown; it stays empty
     * when no bean arrived.
     */
    private var engineToken = ""
    /**
     * Set only by the game socket reconnect-failed listener and read by exitRoomCompletely to pick
     * which exit path to take.
     */
    private var isSocketReconnectedFailed = false
    /**
     * Replaced on every warn-leave message; the previous dialog is not dismissed here.
     */
    var warningDialog: ICountDownDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls finish() when the application socket is not alive, which makes isFinishing true so
        // the check below stops setup.
        checkStateAndClearResidualData() // 防止出现一些问题
        if (isFinishing) {
            return
        }
        // An object of any other type under TAG leaves mBridgeBean null and leads to the leave
        // path below.
        val spyroomBean = TransportHelper.getTransport<Any>(TAG)
        if (spyroomBean is SpyRoomBridgeBean) {
            this.mBridgeBean = spyroomBean
            this.engineToken = spyroomBean.engineToken
        }
        // Leaves without running init. spyRoomContext stays null, so teardown skips context
        // cleanup but still sends the leave actions and resets global state.
        if (mBridgeBean == null) {
            sendLeaveSignal()
            return
        }
        // Reads the game type that launch wrote into the intent.
        GlobalUserState.getGlobalState().curGameType = IntentDataHelper.getGameType(intent)
        ReportEventUtils.reportGameEnter()
        GlobalUserState.getGlobalState().isGaming = true
        // Must run before requestPermission, because initVoiceEngine reads the audio config from
        // the context that init creates.
        init()
        requestPermission()
        ReportUtils.enterRoomSpy(mBridgeBean?.result?.room?.room_id)
    }


    private fun checkStateAndClearResidualData() {
        if (!MainApplication.getInstance().socketIsAlive()) {
            finish()
        }
    }

    private fun requestPermission() {
        // Asks for the bluetooth permission without waiting for an answer; only the request below
        // decides whether voice starts.
        BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(this)   //是否需要开启蓝牙权限申请
        // A granted result starts the voice engine. A refusal emits OrbitError(-1), which the
        // listener registered in init turns into the permission dialog that leaves the room.
        BluetoothPermissionUtil.getRequestPermissionConnect(this) {
            if (it) {
                initVoiceEngine()
            } else {
                RxToolKit.Emit(OrbitError(-1))
            }
        }
    }

    /**
     * Order matters here: the context must exist before initView builds the controller from it,
     * and initListener comes after so initViewListener has a controller to attach to.
     */
    fun init() {
        val context = SpyRoomContext(mBridgeBean!!, intent)
        this.spyRoomContext = context
        initWindow()
        initView()
        initListener()
        // Sends the prepare message only for a player who is not yet prepared, which is the case
        // on first entry.
        if (SpyRoomHelper.isPlayer() && !SpyRoomHelper.isPrepared()) {
            SpyRoomSocketHelper.sendSpyGamePrepare() // 第一次 进入房间 发送 准备 消息
        }
    }

    /**
     * Lays content out full screen under a transparent status bar. Failures there are only
     * printed, so the keyguard flags below are still applied.
     */
    private fun initWindow() {
        // 内容延伸到状态栏下方，状态栏透明
        try {
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Lets the room show over the lock screen and turn the screen on; this is kept outside the
        // try so it always runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    override fun onActivityWindowInitFinish() {

    }

    fun initView() {
        setContentView(R.layout.layout_spy_activity_room)
        val parentView = findViewById<RelativeLayout>(R.id.rl_spy_room_content_view)
        // When the context is null the controller is never created, and every spyRoomUIController
        // call becomes a no-op.
        spyRoomContext?.let {
            spyRoomUIController = SpyRoomUIController(parentView, spyRoomContext!!)
        }
    }

    private fun initListener() {
        // Needed for the @Subscribe methods below to receive events; onDestroy removes the
        // registration in unRegisterRxBus.
        EventBus.getDefault().register(this)

        this.initServerMessageEvent()
        this.initGameSocketConnectedStateListener()
        this.initAudioSocketConnectedStateListener()
        this.initOrbitErrorListener()
        this.initViewListener()
        this.initSocketSendGiftListener()
        this.initGiftEvent()

        // The observer is registered before startProcess so that messages handled once processing
        // starts can reach it.
        spyRoomContext?.registerPostProcess(observer)
        spyRoomContext?.startProcess()

        // The game socket starts only after every listener above is in place, so reconnect events
        // are not missed.
        SpyRoomGameSocketManager.start()
    }

    private fun initServerMessageEvent() {

    }

    /**
     * socket 重连失败
     */
    private fun initGameSocketConnectedStateListener() {
        // A failed game socket reconnect marks the flag first, so exitRoomCompletely takes its
        // dialog branch.
        RxToolKit.Build(this, SocketEvent.ReConnectedFailedEvent::class.java)
                .action {
                    isSocketReconnectedFailed = true
                    exitRoomCompletely()
                }.register()
    }

    /**
     * 游戏 socket 重连成功或断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpyRoomEvent.GameSocketReconnectEvent) {
        // Arrives on the main thread. It adds a system chat line and toggles touch input in
        // reconnect or disconnect.
        if (event.isReconnected) {
            this.reconnect()
        } else {
            this.disconnect()
        }
    }

    private fun initAudioSocketConnectedStateListener() {
        RxToolKit.Build(this, ServerEvent.AudioServerEvent::class.java).action {
            // Action 0 marks the audio socket disconnected and 1 marks it connected; any other
            // value is ignored. Errors inside are contained by runSafely.
            Utils.runSafely {
                // 0: 音频 socket 断开, 1: 音频 socket 已连接
                when (it.action) {
                    0 -> {
                        spyRoomUIController?.changeAudioSocketConnectedState(false)
                    }
                    1 -> {
                        spyRoomUIController?.changeAudioSocketConnectedState(true)
                    }
                }
            }
        }.register()
    }

    private fun initViewListener() {
        // The controller's own back control opens the quit dialog, while the system back key is
        // ignored by onBackPressed.
        spyRoomUIController?.apply {
            onBackPressed {
                onBack()
            }
        }
    }

    private fun initOrbitErrorListener() {
        RxToolKit.Build(this, OrbitError::class.java).action {
            runOnUiThreadSafely {
                // Codes -2 and -1 both mean audio permission is missing; any other code is ignored
                // here.
                when (it.errorCode) {
                    -2, -1 -> { // 声音没权限
                        buildPermissionDialogCaseNoPermission()
                        permissionDialog.show()
                        ReportRobot.robot.report("AUDIO_PERMISSION_FAIL_ALL")
                    }
                }
            }
        }.register()
    }

    private fun buildPermissionDialogCaseNoPermission() {
        // Its only button dismisses the dialog and leaves the room, so a missing audio permission
        // always ends the visit.
        permissionDialog = MsgDialog(this,
                MessageUtils.getString(R.string.dialog_hint),
                MessageUtils.getString(R.string.audio_permission_error_in_gaming),
                { view ->
                    permissionDialog.dismiss()
                    sendLeaveSignal()
                })
    }

    /**
     * 监听游戏socket发送礼物
     */
    private fun initSocketSendGiftListener() {
        // Each of the three send events is handed to RoomSocketEngineHelper on the UI thread. Its
        // result callbacks hop back to the UI thread before calling the event's own callbacks,
        // which are skipped when null.
        RxToolKit.Build(this, SocketEvent.SocketSendGiftEvent::class.java)
                .action { event ->
                    runOnUiThreadSafely {
                        RoomSocketEngineHelper.SendGiftMessageEvent(event,
                                { code, msg ->
                                    runOnUiThreadSafely {
                                        event.successCallBack?.func(code, msg)
                                    }
                                },
                                { code, msg ->
                                    runOnUiThreadSafely {
                                        event.failedCallBack?.func(code, msg)
                                    }
                                })
                    }
                }.register()
        // Same pattern as gifts, for souvenir messages.
        RxToolKit.Build(this, SocketEvent.SocketSendSouvenirEvent::class.java)
                .action { event ->
                    runOnUiThreadSafely {
                        RoomSocketEngineHelper.SendSouvenirMessageEvent(event,
                                { code, msg ->
                                    runOnUiThreadSafely {
                                        event.successCallBack?.func(code, msg)
                                    }
                                }
                        ) { code, msg ->
                            runOnUiThreadSafely {
                                event.failedCallBack?.func(code, msg)
                            }
                        }
                    }
                }.register()
        // Same pattern as gifts, for card messages.
        RxToolKit.Build(this, SocketEvent.SocketSendCardEvent::class.java)
                .action { event ->
                    runOnUiThreadSafely {
                        RoomSocketEngineHelper.SendCardMessageEvent(event,
                                { code, msg ->
                                    runOnUiThreadSafely {
                                        event.successCallBack?.func(code, msg)
                                    }
                                },
                                { code, msg ->
                                    runOnUiThreadSafely {
                                        event.failedCallBack?.func(code, msg)
                                    }
                                })
                    }
                }.register()
    }

    /**
     * 送出礼物
     */
    private fun initGiftEvent() {
        RxToolKit.Build(this, GiftEvent.GiftForGameWrapperEvent::class.java)
                .action { giftEvent ->
                    val pos = giftEvent.exhibitionPackage.toPosition
                    // Looks up the recipient by target seat to name them in the chat line; if no
                    // user sits there, the name argument passed to the format is null.
                    val player = spyRoomContext?.datasource?.findUserByPosition(pos)
                    // Posts the gift as a chat message with sender and target seats, gift type and
                    // ticket, using the gift type's display name.
                    RoomSocketEngineHelper.sendGiftChatMessage(MessageUtils.getString(R.string.str_send_gift_msg, player?.userName, EffectsManager.GetGiftNameByType(giftEvent.gift.giftType)),
                            giftEvent.exhibitionPackage.fromPosition, giftEvent.exhibitionPackage.toPosition, giftEvent.gift.giftType, giftEvent.gift.giftTicket)
                }.register()
        RxToolKit.Build(this, CardEvent.CardForGameWrapperEvent::class.java)
                .action { event ->
                    val pos = event.exhibitionPackage.toPosition
                    // Cards follow the gift path but use the card's realType for both the display
                    // name and the type sent.
                    val player = spyRoomContext?.datasource?.findUserByPosition(pos)
                    RoomSocketEngineHelper.sendGiftChatMessage(
                            MessageUtils.getString(R.string.str_send_gift_msg, player?.userName, EffectsManager.GetCardNameByType(event.card.realType)),
                            event.exhibitionPackage.fromPosition,
                            event.exhibitionPackage.toPosition,
                            event.card.realType, event.card.cardTicket)
                }.register()
    }


    private fun initVoiceEngine() {
        // When the config marks the room as entered from SW, it polls messages through the
        // application's shared engine and no audio socket is started.
        if (SpyRoomConfig.isFromSW) {
            MainApplication.getInstance().socketEngineHelper.startPollMessage()
            return
        }
        // start audio socket
        val audioConfigBean = spyRoomContext?.datasource?.audioConfigBean
        // A null audio config starts nothing, leaving voice off without an error.
        audioConfigBean?.let {
            SpyRoomAudioSocketManager.start(it)
        }
    }

    private fun sendLeaveSignal() {
        // Audio shuts down before anything else. The exit runs only from the shutdown callback,
        // moved onto the UI thread because it touches dialogs and finishes the activity.
        SpyRoomAudioSocketManager.shutDown {
            runOnUiThreadSafely {
                exitGameRoom()
            }
        }
    }

    private fun exitGameRoom() {
        try {
            // The quit dialog may never have been created, so it is dismissed only if it is
            // initialized and showing.
            if (this::quitDialogNormal.isInitialized && quitDialogNormal.isShowing) {
                quitDialogNormal.dismiss()
            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
        // Resources are released before finish(). Any exception inside quitToMain is only printed,
        // so the activity still finishes.
        quitToMain()
        finish()
    }

    private fun quitToMain() {
        try {
            // The leave actions in destroyResource go out before shutDownSocket closes the
            // connections. An exception in the first step skips socket shutdown.
            destroyResource()
            shutDownSocket()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun destroyResource() {
        PLog.i(TAG, "Exec Destroy: ")
        // Leave notices to the bridge, the report channel and the native LEAVE request are sent
        // first, while the sockets are still open.
        UnifiedBridgeHelper.SendLeaveAudioRoomAction()
        RoomSocketEngineHelper.userLeaveReportRN()
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage(SpyRoomConstants.LEAVE, null, null, null)
        ReportEventUtils.reportGameLeaveIsGaming()
        releaseMessage() // 清除缓存消息
        // The loading dialog shown here is closed in onDestroy by dismissExitLoadingDialog.
        showExitLoadingDialog()
        // Clears the gaming flag, room config and current game type so the rest of the app no
        // longer sees an active room.
        GlobalUserState.getGlobalState().isGaming = false
        SpyRoomConfig.clearConfig()
        GlobalUserState.getGlobalState().curGameType = ""
        // Posted on both EventBus and RxToolKit so listeners on either bus close their
        // conversation.
        EventBus.getDefault().post(FinishConversationEvent())
        RxToolKit.Emit(FinishConversationEvent())
        ReportEventUtils.reportGameLeave()
        PersonalDataHelper.setPersonalData(null) //重置用户信息
        spyRoomContext?.datasource?.destroy()
    }

    private fun shutDownSocket() {
        // Destroys the context first, then the game socket with the token from the bridge bean,
        // then the audio socket.
        spyRoomContext?.destroy()
        SpyRoomGameSocketManager.shutDown(this.engineToken)
        SpyRoomAudioSocketManager.destroy()
    }

    private fun exitRoomCompletely() {
        // After a failed reconnect, and only if the activity is still alive, audio is shut down
        // and a dialog that cannot be cancelled by outside touch is shown; both of its buttons
        // leave.
        if (this.isSocketReconnectedFailed) {
            if (!this.isFinishing) {
                SpyRoomAudioSocketManager.shutDown {
                    runOnUiThreadSafely {
                        quitDialogNormal = SpyRoomLeaveDialog(this,
                                MessageUtils.getString(R.string.dialog_hint),
                                MessageUtils.getString(R.string.str_voice_leave_room),
                                {
                                    sendLeaveSignal()
                                }) {
                            sendLeaveSignal()
                        }
                        quitDialogNormal.negative(false)
                        quitDialogNormal.setCanceledOnTouchOutside(false)
                        quitDialogNormal.show()
                    }
                }
            }
        } else { //socket 连接正常，网络突然断开的情况
            // Without the failure flag it leaves at once.
            sendLeaveSignal()
        }
    }

    /**
     * 退出房间的过渡 dialog
     */
    private fun showExitLoadingDialog() {
        try {
            // Dismisses any earlier loading dialog before replacing the field, so only one stays
            // on screen.
            if (this::mExitLoadingDialog.isInitialized && mExitLoadingDialog.isShowing) {
                mExitLoadingDialog.dismiss()
            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
        mExitLoadingDialog = LoadingDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setMessage(MessageUtils.getString(R.string.gvoice_quit_room))
        }
        mExitLoadingDialog.show()
    }

    private fun dismissExitLoadingDialog() {
        try {
            if (this::mExitLoadingDialog.isInitialized && mExitLoadingDialog.isShowing) {
                mExitLoadingDialog.dismiss()
            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * 重连
     */
    private fun reconnect() {
        // Adds a grey system line under CODE_CONNECT, then marks the game socket connected and
        // re-enables touch turned off by disconnect.
        spyRoomContext?.datasource?.addMessage(SpyRoomConstants.CODE_CONNECT, SystemMessageItem.createSystemMessage(resources.getColor(R.color.color_9D9D9D), MessageUtils.getString(R.string.socket_reconnect)))
        spyRoomUIController?.changeGameSocketConnectedState(true)
        spyRoomUIController?.enableTouch()
    }

    /**
     * 断开连接
     */
    private fun disconnect() {
        // Blocks touch input while the game socket is down, until a reconnect event arrives.
        spyRoomContext?.datasource?.addMessage(SpyRoomConstants.CODE_DISCONNECT, SystemMessageItem.createSystemMessage(resources.getColor(R.color.color_9D9D9D), MessageUtils.getString(R.string.socket_disconnect)))
        spyRoomUIController?.changeGameSocketConnectedState(false)
        spyRoomUIController?.disableTouch()
    }

    private fun popQuitDialogNormal() {
        // If no game is running, the user is not a player, or the socket is down, the plain leave
        // text is shown. Example: isGaming, player and connected all true give false, so the
        // in-game leave warning is shown instead.
        val msg: String = if (canQuitRoomWhilePlayingFilter()) {
            MessageUtils.getString(R.string.leave_the_room)
        } else {
            MessageUtils.getString(R.string.str_spy_room_leave_msg)
        }
        // Confirming leaves the room, and the other button only closes the dialog.
        quitDialogNormal = SpyRoomLeaveDialog(this,
                MessageUtils.getString(R.string.dialog_hint),
                msg,
                {
                    sendLeaveSignal()
                }) {
            quitDialogNormal.dismiss()
        }
        quitDialogNormal.negative(true)
        quitDialogNormal.show()
    }

    //当前离开时，需要交接房主
    private fun needHandOverMasterFilter(): Boolean {
        // True only with more than one user, this user as master and the game socket connected.
        // With a single user it returns false whatever the other checks say.
        val usersCount = spyRoomContext?.datasource?.users?.size ?: 0
        return usersCount > 1 && SpyRoomHelper.isMaster() && SpyRoomGameSocketManager.isConnected()
    }

    private fun canQuitRoomWhilePlayingFilter(): Boolean {
        PLog.e(TAG, "isGaming = ${SpyRoomConfig.isGaming}")
        PLog.e(TAG, "isPlayer = ${SpyRoomHelper.isPlayer()}")
        PLog.e(TAG, "isConnected = ${SpyRoomGameSocketManager.isConnected()}")
        // Logs the three inputs above before combining them; any one false makes leaving allowed.
        return !SpyRoomConfig.isGaming
                || !SpyRoomHelper.isPlayer()
                || !SpyRoomGameSocketManager.isConnected()
    }

    private fun unRegisterRxBus() {
        // Passes the same owner given to every RxToolKit.Build in this class, then drops the
        // EventBus registration from initListener.
        RxToolKit.UnRegister(this)
        EventBus.getDefault().unregister(this)
    }

    private fun unRegisterUIMessageHandler() {
        try {
            // Any failure is only printed so the rest of onDestroy still runs.
            spyRoomContext?.unRegisterProcess(observer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun destroyView() {
        spyRoomUIController?.destroy()
    }

    private fun hideKeyBoard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the decor view's window token, so it works whichever view holds focus; errors
            // are logged.
            imm.hideSoftInputFromWindow(window.decorView.windowToken
                    , 0)

        } catch (ex: Exception) {
            PLog.e("hideKeyBoard:", "error:" + ex.message)
        }
    }

    private fun onBack() {
        popQuitDialogNormal()
    }

    /**
     * Left empty so the system back key never leaves the room; leaving goes only through the
     * controller's back path and the quit dialog.
     */
    override fun onBackPressed() {
        //do nothing
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Forwards results to UMShareAPI so share flows started from the room can finish.
            // Exceptions are printed and not rethrown.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        PLog.i(TAG, "onResume: ")
        spyRoomUIController?.onResume()
    }

    override fun onPause() {
        super.onPause()
        PLog.i(TAG, "onPause: ")
    }

    override fun onStop() {
        super.onStop()
        PLog.i(TAG, "onStop: ")
    }

    override fun onDestroy() {
        // Only detaches listeners and views. Leave notices and socket shutdown happen earlier in
        // the exit path started by sendLeaveSignal.
        super.onDestroy()
        PLog.i(TAG, "onDestroy: ")
        // Emits SpeakViewEvent(1) before the listeners are removed.
        RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))// 在退出的时候，使用
        unRegisterRxBus()
        unRegisterUIMessageHandler()
        destroyView()
        hideKeyBoard()
        // Closes the exit loading dialog so it does not outlast the activity window.
        dismissExitLoadingDialog()
    }

    /**
     * Registered with the context in initListener and removed in onDestroy. Each handler below
     * returns false.
     */
    private val observer: SpyRoomProcessable = object : SpyRoomProcessable() {

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Kick-out and restore both re-check the leave state instead of leaving at once.
            judgeShouldExit()
            return false
        }

        override fun handleWarnLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // The countdown length is read from the message payload and passed to the warning
            // dialog.
            val duration = RoomSocketEngineHelper.getOptDurTime(spyRoomMessenger.payload)
            warnLeaveRoom(duration)
            return false
        }

        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            judgeShouldExit()
            return false
        }

    }

    fun judgeShouldExit() {
        // Leaves and shows the kicked-out toast only when SpyRoomHelper reports the leave state;
        // otherwise nothing happens.
        if (SpyRoomHelper.isLeave()) {
            sendLeaveSignal()
            ToastToolKit.showShort(R.string.you_have_been_kick_out)
        }
    }

    fun warnLeaveRoom(duration: Int) {
        // The continue button does nothing, while the leave button and the last callback both
        // leave the room.
        warningDialog = WereWolfModuleServicesHelper.createWereWolfActiveWarningDialog(
                this,
                MessageUtils.getString(R.string.dialog_hint),
                MessageUtils.getString(R.string.active_warning_string),
                MessageUtils.getString(R.string.string_room_game_continue),
                { },
                MessageUtils.getString(R.string.string_common_room_leave),
                {
                    sendLeaveSignal()
                }) {
            sendLeaveSignal()
        }
        warningDialog?.showDialog(duration)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showLoginRegister(event: IsTouristDestroyEvent.ShowLoginRegister) {
        // The confirm handler leaves the room, notifies RN of the tourist teardown, reports the
        // register action with the event's view type and closes the dialog.
        val dialog = LoginRegisterDialog(this)
        dialog.setLoginRegisterListener(object : LoginRegisterDialog.LoginRegisterListener {
            override fun onConfirm() {
                sendLeaveSignal()
                UnifiedBridgeHelper.sendTouristDestroyToRN()
                val viewType = event.view_type
                ReportUtils.toRegister(viewType, "谁是卧底", GlobalUserState.getGlobalState().curGameType, GlobalUserState.getGlobalState().curGameType)
                dialog.dismiss()
            }
        })
        dialog.show()
        val viewType = event.view_type
        // A visitor report is sent as soon as the dialog is shown, whether or not the user
        // confirms.
        ReportUtils.visitorsTo(viewType, "谁是卧底", GlobalUserState.getGlobalState().curGameType, GlobalUserState.getGlobalState().curGameType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isTouristDestroy(event: IsTouristDestroyEvent) {
        // Leaves at once and tells RN the tourist session ended, without any dialog.
        sendLeaveSignal()
        UnifiedBridgeHelper.sendTouristDestroyToRN()
    }
}
