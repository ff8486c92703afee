/*
 * Builds and runs a voice room screen: it splits the room container into title, main and speak
 * sub-views and passes lifecycle calls, server messages and connection changes on to them. The
 * constructor runs a fixed sequence. It finds the views and creates the components, then sets
 * padding and the middle background, then pushes the first data, and registers listeners last.
 * Server messages come in through the socket handler base class. Decoration messages update the
 * decorate view, the global room_decor_using value and the function box close flag together.
 * destroy clears isInit first, so the isInit-guarded methods stop forwarding to the components.
 */
package cybemex.project.voice.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import cybemex.project.turnContextIntoActivity
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.OrbitEngineManager
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.manager.AppManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.share.PublicShareManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.VoiceRoomDecorate
import cybemex.project.voice.view.VoiceRoomDecorateView
import cybemex.share.CommonShareUtils

/**
 * Construction requires mViewContext to be a VoiceRoomSlide, because initView casts it to one for
 * the decorate view.
 */
class VoiceRoomMainViewNew(private val mContainer: View, private val mViewContext: VoiceRoomViewContext?, private val activity: Activity) : AbstractSocketMessageHandler(), Destroyable, VoiceRoomConnectListener, VoiceRoomPagerListener {

    private lateinit var mRoomViewContainer: ViewGroup
    private lateinit var mTitleViewContainer: ViewGroup
    private lateinit var mMainViewContainer: ViewGroup
    private lateinit var mSpeakViewContainer: ViewGroup
    private lateinit var mTitleViewComponent: VoiceTitleViewComponent
    lateinit var mMainViewComponent: VoiceMainViewComponent
    private lateinit var mSpeakViewComponent: VoiceSpeakViewComponent
    private var mMidScreenIv: ImageView? = null
    /**
     * Starts true and is set false only in destroy; the guarded update, click and message methods
     * check it before touching components.
     */
    private var isInit = true
    /**
     * Both connection flags start false and are pushed to the components during initData.
     */
    private var audioConnect: Boolean = false
    private var gameConnect: Boolean = false
    private lateinit var vioceDecot: VoiceRoomDecorateView
    /**
     * Held in a field so that destroy can remove the same observer instance that initData added.
     */
    private val mRoomUserNumObserver = Observer<Int> { onUserNumChange(it) }

    /**
     * Order matters: initRoomViewBottomPadding and initData use the containers and components that
     * initView assigns, and initListener runs last so callbacks arrive only after the components
     * have their first data.
     */
    init {
        initView()
        initRoomViewBottomPadding()
        initMidScreenBg()
        initData()
        initListener()
    }

    @SuppressLint("NewApi")
    private fun initView() {
        // A non-empty room_decor_using in the global state marks the data source as decorated
        // before any component is built.
        if (GlobalUserState.getGlobalState() != null && !TextUtils.isEmpty(GlobalUserState.getGlobalState().room_decor_using)) {
            VoiceRoomDataSourceManager.getInstance().setDecorate(true)
        }
        mMidScreenIv = mContainer.findViewById(R.id.mid_screen_iv)
        mMidScreenIv?.let {
            val screenWidth = ScreenUtils.getRealScreenWidth()
            val screenHeight = ScreenUtils.getRealScreenHeight()
            // Sizes the middle background image to the full real screen, not the space the
            // container leaves.
            it.layoutParams = ConstraintLayout.LayoutParams(screenWidth, screenHeight)
        }
        mRoomViewContainer = mContainer.findViewById(R.id.voice_room_container)
        // The value this returns is converted to a float and given to the main view as pet
        // position A.
        val decorateRoomView = VoiceRoomDecorate.decorateRoomView(mRoomViewContainer)
        mTitleViewContainer = mRoomViewContainer.findViewById(R.id.rl_title_container)
        mMainViewContainer = mRoomViewContainer.findViewById(R.id.voice_container)
        mSpeakViewContainer = mRoomViewContainer.findViewById(R.id.voice_speak_container)

        mTitleViewComponent = VoiceTitleViewNew(mContainer.context, mTitleViewContainer)
        mMainViewComponent = VoiceMainViewNew(mContainer.context, mMainViewContainer, mContainer, activity)
        mSpeakViewComponent = VoiceSpeakViewNew(mSpeakViewContainer, mViewContext)
        (mMainViewComponent as VoiceMainViewNew).setPetPositionA(decorateRoomView.toFloat())
        // Hand the speak view's thumb position to the main view after a delay
        safeHandler.postDelaySafely({
            (mMainViewComponent as VoiceMainViewNew).setThumbPosition((mSpeakViewComponent as VoiceSpeakViewNew).getThumbPosition())
        }, 1000)

        // Looked up inside the room container; the decorate view gets the slide context and,
        // below, the decoration currently in use.
        vioceDecot = mRoomViewContainer.findViewById(R.id.vioce_decot)
        vioceDecot.setViewContext(mViewContext as VoiceRoomSlide)
        // Same check as above; here a decoration in use is loaded into the view and the function
        // box is told decoration is not closed.
        if (GlobalUserState.getGlobalState() != null && !TextUtils.isEmpty(GlobalUserState.getGlobalState().room_decor_using)) {
            vioceDecot.initData(GlobalUserState.getGlobalState().room_decor_using)
            FunctionBoxManager.setRoomDecorateClose(false)
        }

    }

    private fun initData() {
        // Dating rooms cap the chair count at 8 before any component displays its data.
        if (VoiceRoomConfig.getDating()) {
            VoiceRoomConfig.setMaxChairNumber(8)
        }
        mMainViewComponent.updateMasterUI()
        mSpeakViewComponent.handleSpeak(false)
        mTitleViewComponent.displayData()
        mMainViewComponent.displayData()
        mSpeakViewComponent.displayData()
        mTitleViewComponent.updateWifiState(false)
        mMainViewComponent.updateAudioEngineState(false)
        // At this point both flags are still false, so the title and main views start in the
        // disconnected state until a listener callback reports otherwise.
        changeAudioSocketConnectedState(audioConnect)
        changeGameSocketConnectedState(gameConnect)
        updateOnLineNumber()
        updateMasterUI()
        // The speaker is opened unless the data source reports silence.
        if (!VoiceRoomDataSourceManager.getInstance().isSilence()) {
            OrbitEngineManager.INSTANCE.openSpeaker()
        }

        // Without a view context or repository the position falls back to -1 and up-seat to false;
        // any exception is printed and does not stop the rest of initData.
        try {
            EffectsUtils.postUpdateContextData(mViewContext?.getRepository()?.selfPosition
                    ?: -1, 0, mViewContext?.getRepository()?.selfIsUpSeat() ?: false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mMainViewComponent.onReEnter()

        // Each change to roomUserNum reaches onUserNumChange, which refreshes the title's online
        // count.
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomUserNum, mRoomUserNumObserver)
        // Posted to the container so the right update runs after the current layout and message
        // pass.
        mContainer.post {
            EffectsUtils.postUpdateRoomRight(VoiceRoomDataSourceManager.getInstance().voiceConfig.right)
        }
    }

    /**
     * Null values are ignored, so the title keeps its last count.
     */
    private fun onUserNumChange(num: Int?) {
        num?.let {
            mTitleViewComponent.updateOnLineNumber(it)
        }
    }

    override fun handleUpdateConfig(messageBean: VoiceMessageBean?) {
        updateMidScreenBg(messageBean)
    }

    override fun handleRoomDecor(messageBean: VoiceMessageBean?) {
        messageBean?.let {
            // Code 1000 means success: the payload is parsed as ServerActionUpdateConfig and its
            // room_decor_type is applied to the view and to the global state. Any other code only
            // shows the message as a toast, and only when the message is not empty.
            if (it.code == 1000) {
                val serverActionUpdateConfig = GsonHelper.getGson().fromJson(it.payload.toString(), ServerActionUpdateConfig::class.java)
                vioceDecot.initData(serverActionUpdateConfig.room_decor_type)
                GlobalUserState.getGlobalState().room_decor_using = serverActionUpdateConfig.room_decor_type
                FunctionBoxManager.setRoomDecorateClose(false)
            } else {
                if (!TextUtils.isEmpty(it.message)) {
                    ToastToolKit.showShort(it.message)
                }
            }
        }
    }

    /**
     * Mirrors handleRoomDecor. On code 1000 the view is cleared, room_decor_using is set to empty
     * and the close flag is set to true.
     */
    override fun handleCloseRoomDecor(messageBean: VoiceMessageBean?) {
        messageBean?.let {
            if (it.code == 1000) {
                vioceDecot.clean()
                GlobalUserState.getGlobalState().room_decor_using = ""
                FunctionBoxManager.setRoomDecorateClose(true)
            } else {
                if (!TextUtils.isEmpty(it.message)) {
                    ToastToolKit.showShort(it.message)
                }
            }
        }
    }

    override fun handleRestoreRoom(messageBean: VoiceMessageBean?) {
        super.handleRestoreRoom(messageBean)
        // Expects a non-null message; its payload is parsed as RestoreResult, and the room's
        // decoration is either reloaded or cleared to match room_info.
        val restoreResult = GsonHelper.getGson().fromJson(messageBean!!.payload.toString(), RestoreResult::class.java)
        restoreResult?.let {
            if (!TextUtils.isEmpty(it.room_info.room_decor_using)) {
                vioceDecot.initData(it.room_info.room_decor_using)
                FunctionBoxManager.setRoomDecorateClose(false)
            } else {
                vioceDecot.clean()
                FunctionBoxManager.setRoomDecorateClose(true)
            }
        }
    }

    private fun initMidScreenBg() {
        initBackGround(VoiceRoomConfig.getRoomBackGround())
    }

    /**
     * The payload is parsed as ServerActionUpdateConfig and its room_info background goes through
     * the same rules as at start-up.
     */
    private fun updateMidScreenBg(messageBean: VoiceMessageBean?) {
        messageBean?.let {
            initBackGround(GsonHelper.getGson().fromJson(it.payload.toString(), ServerActionUpdateConfig::class.java).config.room_info.background)
        }
    }

    /**
     * Dating rooms always show the built-in dating image. Otherwise a null background hides the
     * image, and bg_type 3 shows the centre url, or the default mipmap when that url is empty. Any
     * other bg_type, for example 2, hides the image.
     */
    private fun initBackGround(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        if (VoiceRoomConfig.getDating()) {
            mMidScreenIv?.visibility = View.VISIBLE
            mMidScreenIv?.let {
                ImageLoader.offsetTopCorner(it.context, it.context.getDrawable(R.drawable.ic_voic_dating_bg) as BitmapDrawable, mMidScreenIv, 48)
            }
        } else {

            if (backGround == null) {
                mMidScreenIv?.visibility = View.GONE
            } else {
                if (backGround.bg_type == 3) {
                    mMidScreenIv?.visibility = View.VISIBLE
                    val bgUrl = backGround.center.url
                    if (TextUtils.isEmpty(bgUrl)) {
                        mMidScreenIv?.setImageResource(R.mipmap.ic_bg_voice)
                    } else {
                        mMidScreenIv?.let {
                            ImageLoader.offsetTopCorner(it.context, backGround.center.url, mMidScreenIv, 48, R.mipmap.ic_bg_voice)
                        }
                    }
                } else {
                    mMidScreenIv?.visibility = View.GONE
                }
            }
        }
    }

    private fun initListener() {
        // Passes null for the settings click.
        mTitleViewComponent.onSettingClicked(null)
        mTitleViewComponent.onShareClicked {
            val voiceRoomShareContent = PublicShareManager.getVoiceRoomShareContent()
            voiceRoomShareContent?.let {
                // Takes a screenshot of the activity's content view for the share target and
                // stores the result under "voice_content_view" for another screen to collect.
                CommonShareUtils.screenBitmapShare(turnContextIntoActivity(mContainer.context)?.findViewById(android.R.id.content), it.jump_screen)?.let {
                    TransportHelper.putTransportable("voice_content_view", it)
                }
            }
        }
        // Each of these three registrations is undone in destroy.
        mViewContext?.registerConnectedListener(this)

        VoiceServerMessageHandler.getInstance().registerUIHandler(this)
        mViewContext?.registerPagerListener(this)
    }

    /**
     * Page changes are received but cause no action.
     */
    override fun onPagerSelected(pager: VoiceRoomViewContext.Pager) {
    }

    fun initRoomViewBottomPadding() {
        // Top padding is the status bar height, or 20dp when AppManager.GreaterLollipop() is
        // false. Bottom padding is 0 when the right allows exactly one screen and 10dp otherwise.
        val statusBarHeight = if (AppManager.GreaterLollipop()) ScreenUtils.getStatusBarHeight(mRoomViewContainer.context) else ScreenUtils.dip2px(20f)
        val bottomPadding = if (VoiceRoomConfig.getRight().detail.screens == 1) 0 else ScreenUtils.dip2px(10f)
        mRoomViewContainer.setPadding(0, statusBarHeight, 0, bottomPadding)
    }

    /**
     * The flag is always stored, but the components are updated only while isInit is true.
     */
    private fun changeAudioSocketConnectedState(isAudioConnected: Boolean) {
        this.audioConnect = isAudioConnected
        if (isInit) {
            mTitleViewComponent.updateWifiState(isAudioConnected)
            mMainViewComponent.updateAudioEngineState(isAudioConnected)
        }
    }

    private fun changeGameSocketConnectedState(isGameConnected: Boolean) {
        this.gameConnect = isGameConnected
        if (isInit) {
            mMainViewComponent.updateSocketState(isGameConnected)
        }
    }

    private fun updateOnLineNumber() {
        if (isInit) {
            mTitleViewComponent.updateOnLineNumber(VoiceRoomDataSourceManager.getInstance().onLineUsersSize)
        }
    }

    private fun onBackPressed(onBackPressedListener: View.OnClickListener?) {
        if (isInit) {
            mTitleViewComponent.onBackPressed(onBackPressedListener)
        }
    }

    private fun onOnLineNumberClicked(onOnLineNumberClickedListener: View.OnClickListener?) {
        if (isInit) {
            mTitleViewComponent.onOnLineNumberClicked(onOnLineNumberClickedListener)
        }
    }

    private fun updateMasterUI() {
        mTitleViewComponent.updateMasterUI()
        mMainViewComponent.updateMasterUI()
    }

    /**
     * The base class sees each event first; every component then gets it in title, main, speak
     * order.
     */
    override fun handleMessageEvent(event: VoiceMessageBean) {
        if (isInit) {
            super.handleMessageEvent(event)
            mTitleViewComponent.handleServerEvent(event)
            mMainViewComponent.handleServerEvent(event)
            mSpeakViewComponent.handleServerEvent(event)
        }
    }

    /**
     * Only the main view receives response events.
     */
    override fun handleResponseEvent(event: VoiceMessageBean) {
        if (isInit) {
            super.handleResponseEvent(event)
            mMainViewComponent.handleServerResponseEvent(event)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mMainViewComponent.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers the keyboard listener that onPause removes, so the two calls must stay paired.
     */
    fun onResume() {
        mSpeakViewComponent.registerKeyboardListener()
        (mMainViewComponent as VoiceMainViewNew).onResume()
        (mSpeakViewComponent as VoiceSpeakViewNew).onResume()
    }

    fun onPause() {
        mSpeakViewComponent.unRegisterKeyboardListener()
    }

    /**
     * Clearing isInit first stops the guarded methods from forwarding to components that are about
     * to be destroyed.
     */
    override fun destroy() {
        isInit = false
        mViewContext?.unregisterConnectedListener(this)
        mViewContext?.unregisterPagerListener(this)
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomUserNum, mRoomUserNumObserver)
        vioceDecot.clean()
        mTitleViewComponent.destroy()
        mMainViewComponent.destroy()
        mSpeakViewComponent.destroy()
    }

    /**
     * Unlike changeAudioSocketConnectedState, this neither checks isInit nor stores the value in
     * audioConnect.
     */
    override fun onAudioConnected(connected: Boolean) {
        mTitleViewComponent.updateWifiState(connected)
        mMainViewComponent.updateAudioEngineState(connected)
    }

    /**
     * Like onAudioConnected, this skips the isInit check and leaves gameConnect unchanged.
     */
    override fun onSocketConnected(connected: Boolean) {
        mMainViewComponent.updateSocketState(connected)
    }

    /**
     * Forwards the view to the speak component's exclusion list.
     */
    fun addSpeakExclusionView(view: View) {
        mSpeakViewComponent.addExclusionView(view)
    }

}
