/*
 * Drives the swipeable voice-room screen. It picks a page layout of one, three or four fragments
 * in a ViewPager2 from the room config and game state. It keeps the dot indicator, swipe
 * permission, bullet messages, gift animations, PK call views and game container in step with that
 * layout. Server socket callbacks arrive through mObserver, game state through mGameStateObserver,
 * and UI events through EventBus and RxToolKit; most of them end in switchPagersTo, which reuses
 * fragments via getPagers and updates the adapter with a DiffUtil result. The constructor does all
 * lookups and registrations, and release must be called to undo them.
 */
package cybemex.project.voice.component

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2

import cn.sytarex.support.SharePreStoreUtils

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import java.util.ArrayList

import cybemex.project.common.effect.AnimationEvent
import cybemex.project.common.effect.AnimationViewGroup
import cybemex.project.common.effect.SecondAnimationViewGroup
import cybemex.project.common.effect.entereffect.EnterEffectBean
import cybemex.project.common.effect.entereffect.EnterEffectView
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.RedpacketEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent
import cybemex.project.common.model.action.ClientActionRoomGameState
import cybemex.project.common.seatapply.view.PetCallApplyView
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.hig.HigApiManager
import cybemex.project.hig.fragment.VoiceRoomHIGFragment
import cybemex.project.hig.view.HIGView
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.fragment.VoiceRoomFragment
import cybemex.project.voice.fragment.VoiceRoomInfoFragment
import cybemex.project.voice.fragment.VoiceRoomMainFragmentNew
import cybemex.project.voice.fragment.VoiceRoomMsgFragment
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.pk.PKCallView
import cybemex.project.voice.pk.PKControlView
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.roompk.PKRoomApplyView
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult
import cybemex.project.voice.room.RoomWeddingView
import cybemex.project.voice.utils.PositionHelper
import cybemex.project.voice.view.VoiceRoomBulletMessageManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Listens to its own ViewPager2 for page changes and to the view context for touch-speaking
 * status; both feed the swipe and gift-display rules below.
 */
class VoiceRoomView(private val mRoomRootView: View) : ViewPager2.OnPageChangeCallback()
    , VoiceTouchSpeakingStatusListener {

    /**
     * Initial value of mCurPagerType, meaning no layout yet. The game-state observer also assigns
     * it back to mCurPagerType so the next switchPagersTo(THREE_PAGERS) passes its early-return
     * guard.
     */
    private var NONE_PAGER = 0
    /**
     * Only a mode tag: the KTV layout builds the same four pages as HIG_PAGERS, so 5 never equals
     * a page count.
     */
    private val KTV_PAGERS = 5

    /**
     * Four-page layout: info, main, HIG and message pages, in that order.
     */
    private val HIG_PAGERS = 4

    private val THREE_PAGERS = 3

    private val SINGLE_PAGER = 1
    /**
     * Current layout tag, one of the constants above. switchPagersTo sets it only after the
     * adapter holds the new pages, and leaves it unchanged when no FragmentActivity is available.
     */
    private var mCurPagerType = NONE_PAGER
    /**
     * True when the current layout has more than one page; combined with intercept in
     * updateSlideByViewPager2.
     */
    private var canSlide: Boolean = true
    /**
     * Set while touch-to-speak is active, so a held press does not turn into a page swipe.
     */
    private var intercept: Boolean = false

    private val mRoomViewContext: VoiceRoomViewContext
    private var mRoomWeddingView: RoomWeddingView? = null
    /**
     * The same list instance is handed to the adapter, so switchPagersTo refills it in place
     * before dispatching the diff; replacing the list object would leave the adapter reading the
     * old pages.
     */
    private val mPageList: MutableList<VoiceRoomFragment>
    private val mViewPager: ViewPager2
    private val mPagerIndex: LinearLayout
    /**
     * Dot views for the indicator, rebuilt by initPagerIndex with one dot per page of the current
     * layout.
     */
    private var mPagerIndexView: Array<ImageView> = emptyArray()
    /**
     * Created on the first successful switchPagersTo; after that it is only updated with DiffUtil
     * results.
     */
    private var mViewPagerAdapter: VoiceRoomViewPagerAdapter? = null

    private val mAnimationViewGroup: AnimationViewGroup
    private val mSecondAnimationViewGroup: SecondAnimationViewGroup
    private val mBulletMessage: VoiceRoomBulletMessageManager

    private lateinit var mPkControlView: PKControlView
    private val mPkCallView: PKCallView

    private val mExpendTipContainer: FrameLayout
    private val mExpendTipOk: View

    private val mPetCallApplyView: PetCallApplyView
    private lateinit var mPKApplyView: PKRoomApplyView

    private val enterEffect: EnterEffectView? //进场特效

    private lateinit var mRoomGameContainer: FrameLayout
    private val mRoomGameSmall: View
    private val mRoomGameClose: View

    private var mHIGView: HIGView? = null //上维主播视图管理控制类

    /**
     * Copied from the game state and read in onPageSelected to decide whether gift animations may
     * show over the HIG page. It stays true until the first state arrives.
     */
    private var mDisableGiftShow = true //是否禁止礼物特效
    /**
     * Only written in three-page rooms; handleIghVisible reads it to keep the game container
     * hidden during full-screen live.
     */
    private var mShowType: Int = 0 //0-默认时横向显示，1-全屏直播

    /**
     * True while the last page of the current layout is selected; onPageScrollStateChanged uses it
     * to emit the speak-view close event with 0 once scrolling stops.
     */
    var isSpeak: Boolean = false

    /**
     * Receives server messages once initListener registers it with VoiceServerMessageHandler; each
     * override maps one message type to a layout switch or a PK view change.
     */
    private val mObserver = object : AbstractSocketMessageHandler() {

        // KTV rooms use the configured screen count unless multi-screen is on, which forces the
        // KTV layout. Other rooms switch only when multi-screen is supported and the count is
        // exactly 3 or 1, so any other count keeps the current layout.
        override fun handleUpdateConfig(messageBean: VoiceMessageBean?) {
            if (VoiceRoomConfig.isIsKTV()) {
                if (!(VoiceRoomDataSourceManager.getInstance().isMultiScreen())) {
                    switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
                } else {
                    switchPagersTo(KTV_PAGERS)
                }
            } else {
                if (VoiceRoomConfig.getRight() != null) {
                    if (VoiceRoomConfig.getRight().supportMultiScreen()) {
                        if (VoiceRoomConfig.getRight().detail.screens == THREE_PAGERS) {
                            switchPagersTo(THREE_PAGERS)
                        } else if (VoiceRoomConfig.getRight().detail.screens == SINGLE_PAGER) {
                            switchPagersTo(SINGLE_PAGER)
                        }
                    }
                }
            }
            updateBulletMessageDisplay()
            updateHigClose()
        }

        // Unlike handleUpdateConfig, non-KTV rooms pass the configured screen count straight to
        // switchPagersTo. A count that matches no layout constant changes nothing except the
        // bullet and indicator refresh.
        override fun handleUpdateTitle(messageBean: VoiceMessageBean?) {
            if (VoiceRoomConfig.isIsKTV()) {
                if (!(VoiceRoomDataSourceManager.getInstance().isMultiScreen())) {
                    switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
                } else {
                    switchPagersTo(KTV_PAGERS)
                }
            } else {
                switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
            }
            updateHigClose()
        }

        // Losing master tears down the PK call UI and its data. Gaining master starts the call
        // view only when a room PK is running.
        override fun handleUpdateMaster(messageBean: VoiceMessageBean?) {
            updateHigClose()
            if (!PositionHelper.isMaster()) {
                destroyCall()
            } else {
                initAndShowPKCall()
            }
            mPkControlView.refreshPkEndBtn(PositionHelper.isMaster(),
                    VoiceRoomDataSourceManager.getInstance().isRoomPkIng())
        }

        // Redoes the layout and PK display after a reconnect. initPkCallView then restores the
        // call view or destroys the call, depending on PK and master state.
        override fun handleRestoreRoom(messageBean: VoiceMessageBean?) {
            if (VoiceRoomConfig.isIsKTV()) {
                if (!(VoiceRoomDataSourceManager.getInstance().isMultiScreen())) {
                    switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
                } else {
                    switchPagersTo(KTV_PAGERS)
                }
            } else {
                switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
            }
            updateHigClose()
            mPkControlView.showPKInfo()
            if (VoiceRoomDataSourceManager.getInstance().getRoomPKApplying() != null) {
                if (VoiceRoomDataSourceManager.getInstance().getPKInfo()?.room_pk?.pk_request == null) {
                    //断线重连iq成功后 房间没有再处于一个请求的状态
                    mPKApplyView.hide("", true)
                }
            }
            initPkCallView()
        }

        override fun handleDownSeat(messageBean: VoiceMessageBean?) {
            updateBulletMessageDisplay()
        }

        // Only acts on visible == true; false leaves the container as it is, and hiding is done by
        // the game-state observer and the shrink button.
        override fun handleIghVisible(visible: Boolean) {
            if (visible) {
                if (!(isThreePage())) {
                    mRoomGameContainer.visibility = View.VISIBLE
                } else {
                    //三窗口情况下,0:地域房页面,则展示H5游戏,1:直播页面,则不显示
                    if (mShowType == 0) {
                        mRoomGameContainer.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun handleStartPK(messageBean: VoiceMessageBean?) {
            mPkControlView.startPK()
        }

        // A started room PK closes any pending apply view, starts the control view with -1L and
        // shows the call view if this user is master.
        override fun handleRoomPKStart(result: PKInfo.RoomPK?) {
            mPKApplyView.hide("", true)
            mPkControlView.startRoomPK(-1L)
            initAndShowPKCall()
        }

        override fun handleRoomPKStop(result: PKInfo.RoomPK?) {
            destroyCall()
        }

        // Requests from another room only update RoomTempManager; requests from this room open the
        // apply view for the given room id. A null result is ignored.
        override fun handleRoomPKRequest(result: PKRoomApplyResult?, fromOtherRoom: Boolean) {
            result?.let {
                if (fromOtherRoom) {
                    RoomTempManager.updatePKApplyInfo(it, false)
                } else {
                    mPKApplyView.show(it.room_id)
                }
            }
        }

        // Stores the apply info with the cancel flag true, and hides the call view even when
        // result is null.
        override fun handleRoomPKCancel(result: PKRoomApplyResult?) {
            result?.let {
                RoomTempManager.updatePKApplyInfo(it, true)
            }
            hidePkCall()
        }

        // Only a rejection seen by the room master shows a toast and closes the apply view;
        // accepted answers do nothing here.
        override fun handleRoomPKAnswer(result: PKRoomApplyResult?) {
            result?.let {
                if (!it.accept && VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    ToastToolKit.showShort(R.string.pk_apply_reject)
                    mPKApplyView.hide(it.room_id, false)
                }
            }
        }
    }

    /**
     * 高维主播 状态观察
     * 根据主播状态，更新 游戏视图 可见性
     */
    private val mGameStateObserver = Observer<ClientActionRoomGameState> { state ->
        state?.let {
            // Stored at once, before the posted block, so onPageSelected sees the newest value
            // even if the post has not run yet.
            mDisableGiftShow = it.disableGiftShow
            // UI changes go through mSafeHandler, whose release() is called from release().
            // mSafeHandler is declared later in the class but before init, so it is already set
            // when initListener registers this observer.
            mSafeHandler.post {
                // KTV rooms ignore showType and pick the layout as the socket handlers do. Other
                // three-page rooms switch to four pages for a full-screen game that has a game
                // type. Example: showType 1 with gameType set gives HIG_PAGERS; showType 0 while
                // in HIG_PAGERS goes back to three pages.
                if (isThreePage()) {
                    if (VoiceRoomConfig.isIsKTV()) {
                        if (!(VoiceRoomDataSourceManager.getInstance().isMultiScreen())) {
                            switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
                        } else {
                            switchPagersTo(KTV_PAGERS)
                        }
                    } else {
                        mShowType = it.showType //0-默认时横向显示，1-全屏直播
                        if (mShowType == 1 && !TextUtils.isEmpty(it.gameType)) {
                            //高维主播游戏
                            switchPagersTo(HIG_PAGERS)
                        } else {
                            // switchPagersTo ignores a HIG-to-three request, so the tag is cleared
                            // to NONE_PAGER first to force the three-page rebuild; the KTV tag is
                            // cleared the same way.
                            if (mCurPagerType == HIG_PAGERS || mCurPagerType == KTV_PAGERS) {
                                mCurPagerType = NONE_PAGER
                                switchPagersTo(THREE_PAGERS)
                            }
                            // The game container is visible only when in a game and the web view
                            // should show; every other case hides it.
                            if (it.inGame) {
                                if (it.showWebView) {
                                    mRoomGameContainer.visibility = View.VISIBLE
                                } else {
                                    mRoomGameContainer.visibility = View.GONE
                                }
                            } else {
                                mRoomGameContainer.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Rooms that are not three-page never change layout here, only the game
                    // container.
                    if (it.inGame) {
                        if (it.showWebView) {
                            mRoomGameContainer.visibility = View.VISIBLE
                        } else {
                            mRoomGameContainer.visibility = View.GONE
                        }
                    } else {
                        mRoomGameContainer.visibility = View.GONE
                    }
                }
            }
        }
    }

    private val mSafeHandler = SafeHandler()

    /**
     * 使用拿到的 PKInfo，刷新(PK)显示的内容
     * PK控制界面 - 显示内容
     *
     * @param fromSW 是否是从小窗口弹出的
     */
    fun refreshPKInfo(fromSW: Boolean) {
        // fromSW picks the small-window variant of the PK info display.
        if (fromSW) {
            mPkControlView.showPKInfoVoiceSmallWindow()
        } else {
            mPkControlView.showPKInfo()
        }
    }

    /**
     * Runs after every property initializer above. The view lookups come first because initPager,
     * initListener and the PK setup all use these views.
     */
    init {
        val context = mRoomRootView.context
        mRoomViewContext = VoiceRoomViewContext(context)
        mPageList = ArrayList()
        mViewPager = mRoomRootView.findViewById(R.id.voice_room_viewpager)
        mPagerIndex = mRoomRootView.findViewById(R.id.pager_index)
        mPagerIndexView = arrayOf(ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context))
        mAnimationViewGroup = mRoomRootView.findViewById(R.id.giftAnimationView)
        mSecondAnimationViewGroup = mRoomRootView.findViewById(R.id.secondGiftAnimation)
        mBulletMessage = VoiceRoomBulletMessageManager(mRoomRootView.findViewById(R.id.board_view_container))
        mPkControlView = mRoomRootView.findViewById(R.id.pk)
        mPkCallView = mRoomRootView.findViewById(R.id.pk_call_view)
        mExpendTipContainer = mRoomRootView.findViewById(R.id.voice_expend_tip_container)
        mExpendTipOk = mRoomRootView.findViewById(R.id.voice_expend_tip_ok)
        mPetCallApplyView = mRoomRootView.findViewById(R.id.pet_call_apply_view)
        mPKApplyView = mRoomRootView.findViewById(R.id.pk_apply_view)
        enterEffect = mRoomRootView.findViewById(R.id.enter_effect)
        mRoomGameContainer = mRoomRootView.findViewById(R.id.room_game_container)
        mRoomGameSmall = mRoomRootView.findViewById(R.id.room_game_small)
        mRoomGameClose = mRoomRootView.findViewById(R.id.room_game_close)
        // initPager runs before initListener, so the first layout is built before any server
        // message or game state can trigger another switch.
        initPager()
        initListener()
        initAvailable()
        initPetCallApply()
        // Passes the config's small-window entry flag, so a room reopened from the small window
        // sets up the call view without the mic status.
        initPkCallView(VoiceRoomConfig.isIsComeInBySW())
    }

    /**
     * Sets up the wedding view, the pager callback, the animation groups and the first layout,
     * then shows the first-run tip.
     */
    private fun initPager() {
        //设置婚礼数据
        val marryInfo = VoiceRoomDataSourceManager.getInstance().getMarryInfo()
        // The wedding view is looked up lazily, only when marriage info exists.
        if (marryInfo != null) {
            if (mRoomWeddingView != null) {
                mRoomWeddingView?.initMarry(marryInfo)
            } else {
                mRoomWeddingView = mRoomRootView.findViewById(R.id.wedding)
                mRoomWeddingView?.initMarry(marryInfo)
            }
        }
        // Registered before the first adapter is set, so page selections made during the first
        // switchPagersTo reach onPageSelected.
        mViewPager.registerOnPageChangeCallback(this)
        // With the main page at index 1, all pages of a four-page layout stay attached.
        mViewPager.offscreenPageLimit = 2
        mSecondAnimationViewGroup.initGiftBoardForVoice()
        mSecondAnimationViewGroup.initLotteryAnimMessage()
        mBulletMessage.init()
        // Same KTV and multi-screen choice as in the socket handlers.
        if (VoiceRoomConfig.isIsKTV()) {
            if (!(VoiceRoomDataSourceManager.getInstance().isMultiScreen())) {
                switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
            } else {
                switchPagersTo(KTV_PAGERS)
            }
        } else {
            switchPagersTo(VoiceRoomConfig.getRight().detail.screens)
        }
        updateHigClose()
        showExpendTip()
        // Entering from the small window leaves the animation group untouched here.
        if (!VoiceRoomDataSourceManager.getInstance().isComeInBySW()) {
            mAnimationViewGroup.setIsCanPlay(true) //只有不是小窗口进房间，才能播放动画
            mAnimationViewGroup.updateAnimationAvailable(true) //动画可见
            mAnimationViewGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the dot indicator for the current layout: three dots for three pages, four for the
     * HIG and KTV layouts, and no dots with swiping off for one page or no layout. The dot
     * matching the ViewPager2 current item is highlighted.
     */
    private fun initPagerIndex() {
        mPagerIndex.removeAllViews()
        if (mCurPagerType == THREE_PAGERS) {
            mPagerIndexView = arrayOf(ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context))
            mPagerIndex.visibility = View.VISIBLE
            for (i in mPagerIndexView.indices) {

                if (i == mViewPager.currentItem) {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
                mPagerIndexView[i].setPadding(5, 3, 5, 3)
                mPagerIndex.addView(mPagerIndexView[i])
            }
            canSlide = true
            updateSlideByViewPager2()
        } else if (mCurPagerType == HIG_PAGERS) {
            mPagerIndexView = arrayOf(ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context))
            mPagerIndex.visibility = View.VISIBLE
            for (i in mPagerIndexView.indices) {

                if (i == mViewPager.currentItem) {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
                mPagerIndexView[i].setPadding(5, 3, 5, 3)
                mPagerIndex.addView(mPagerIndexView[i])
            }
            canSlide = true
            updateSlideByViewPager2()
        } else if (mCurPagerType == KTV_PAGERS) {
            mPagerIndexView = arrayOf(ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context), ImageView(mRoomRootView.context))
            mPagerIndex.visibility = View.VISIBLE
            for (i in mPagerIndexView.indices) {

                if (i == mViewPager.currentItem) {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
                mPagerIndexView[i].setPadding(5, 3, 5, 3)
                mPagerIndex.addView(mPagerIndexView[i])
            }
            canSlide = true
            updateSlideByViewPager2()
        } else {
            mPagerIndex.visibility = View.INVISIBLE
            canSlide = false
            updateSlideByViewPager2()
        }
    }

    /**
     * Highlights only the dot at index; an index past the last dot highlights none.
     */
    private fun selectedPagerIndex(index: Int) {
        for (i in mPagerIndexView.indices) {
            if (i == index) {
                mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_selected)
            } else {
                mPagerIndexView[i].setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
            }
        }
    }

    /**
     * Registers this object on EventBus and on the view context, plus the socket observer and the
     * game-state observer; release undoes each of these.
     */
    private fun initListener() {
        EventBus.getDefault().register(this)
        mRoomViewContext.registerTouchSpeakingStatusListener(this)
        VoiceServerMessageHandler.getInstance().registerUIHandler(mObserver)
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameState(), mGameStateObserver)

        // Shrinking the game hides it locally. Only the master also reports the hidden state for
        // the current game type through HigApiManager.
        mRoomGameSmall.setOnClickListener {
            mRoomGameContainer.visibility = View.GONE
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                HigApiManager.setHigVisible(
                    VoiceRoomConfig.getRoomId(),
                    VoiceRoomDataSourceManager.getInstance().getRoomGameState().value?.gameType,
                    false
                )
            }
        }
        // Closing asks for confirmation first; only the confirm button ends the room game through
        // the data manager.
        mRoomGameClose.setOnClickListener {
            val dialog = TipsDialog(mRoomRootView.context)
            dialog.setTitles(R.string.dialog_hint)
            dialog.setTips(R.string.stop_game_message)
            dialog.setConfirm(R.string.confirm) {
                dialog.dismiss()
                VoiceRoomDataSourceManager.getInstance().finishRoomGameIntent()
            }
            dialog.setCancel(R.string.str_cancel) {
                dialog.dismiss()
            }
            dialog.show()
        }

        // Dismissing the tip restores a transparent status bar and stores false, so showExpendTip
        // removes the tip on later visits.
        mExpendTipOk.setOnClickListener {
            mExpendTipContainer.visibility = View.GONE
            Utils.setWindowStatusBarColor(mRoomRootView.context as Activity, R.color.color_00000000)
            SharePreStoreUtils.save("expend_view_tip", mRoomRootView.context, "expend_view_tip_first", false)
        }
        // Global gift-animation switch: state 0 disables, hides and stops playback, and any other
        // state turns all three back on. release unregisters it by the same key.
        RxToolKit.Build("GiftAnimAction", AnimationEvent.GiftAnimSwitchEvent::class.java)
                .action { event ->
                    if (event.state == 0) {
                        mAnimationViewGroup.updateAnimationAvailable(false, true)
                        mAnimationViewGroup.visibility = View.GONE
                        mAnimationViewGroup.setIsCanPlay(false)
                    } else {
                        mAnimationViewGroup.updateAnimationAvailable(true)
                        mAnimationViewGroup.visibility = View.VISIBLE
                        mAnimationViewGroup.setIsCanPlay(true)
                    }
                }.register()
    }

    /**
     * The cast assumes the root view's context is a FragmentActivity.
     */
    private fun getFragmentActivity(): FragmentActivity? {
        return mRoomRootView.context as FragmentActivity?
    }

    /**
     * Switches the pager to the layout named by size. It returns early when that layout is already
     * current, or when a three-page switch is asked for while in HIG mode. Each branch builds
     * pages with getPagers, either creates the adapter or applies a diff against the old list,
     * picks the starting item from the stored Pager, and only then records the new tag. Other
     * sizes build nothing but still refresh bullets and dots. Exceptions are printed and
     * swallowed.
     */
    private fun switchPagersTo(size: Int) {
        try {
            if (mCurPagerType == size || (mCurPagerType == HIG_PAGERS && size == THREE_PAGERS))
                return
            else if (size == THREE_PAGERS) {
                // Three-page and one-page layouts replace HIGView with a fresh one on the game
                // container.
                mHIGView?.destroy()
                mHIGView = HIGView(mRoomGameContainer, mRoomViewContext)
                mPagerIndex.visibility = View.VISIBLE
                val activity = getFragmentActivity()
                if (activity != null) {
                    val fragments = getPagers(THREE_PAGERS)
                    var index = -1
                    // The first switch fills the shared list and creates the adapter. Later
                    // switches compute the diff before clearing mPageList, because the callback
                    // was given that same list as its old side.
                    if (mViewPagerAdapter == null) {
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        mViewPagerAdapter = VoiceRoomViewPagerAdapter(activity, mPageList)
                        mViewPager.setAdapter(mViewPagerAdapter!!)
                    } else {
                        val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(mPageList, fragments))
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        diffResult.dispatchUpdatesTo(mViewPagerAdapter!!)
                    }

                    // Maps the stored Pager to a code: PERSONAL 1, MESSAGE 2, HIG 3, NEW_MAIN 4,
                    // otherwise 0. For three pages, 1 opens item 0, 2 opens item 2, and anything
                    // else opens item 1, the main page; a null Pager keeps -1 and also opens item
                    // 1.
                    val pager = VoiceRoomDataSourceManager.getInstance().getVoiceRoomPager()
                    if (pager != null) {
                        index = when (pager) {
                            VoiceRoomViewContext.Pager.PERSONAL -> 1
                            VoiceRoomViewContext.Pager.MESSAGE -> 2
                            VoiceRoomViewContext.Pager.HIG -> 3
                            VoiceRoomViewContext.Pager.NEW_MAIN -> 4
                            else -> 0
                        }
                    }
                    when (index) {
                        1 -> {
                            mViewPager.setCurrentItem(0, false)
                        }
                        2 -> {
                            mViewPager.setCurrentItem(2, false)
                        }
                        else -> {
                            mViewPager.setCurrentItem(1, false)
                        }
                    }
                    mCurPagerType = size
                }
            } else if (size == SINGLE_PAGER) {
                mHIGView?.destroy()
                mHIGView = HIGView(mRoomGameContainer, mRoomViewContext)
                mPagerIndex.visibility = View.INVISIBLE
                val activity = getFragmentActivity()
                if (activity != null) {
                    val fragments = getPagers(SINGLE_PAGER)
                    if (mViewPagerAdapter == null) {
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        mViewPagerAdapter = VoiceRoomViewPagerAdapter(activity, mPageList)
                        mViewPager.setAdapter(mViewPagerAdapter!!)
                    } else {
                        val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(mPageList, fragments))
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        diffResult.dispatchUpdatesTo(mViewPagerAdapter!!)
                    }
                    mViewPager.setCurrentItem(0, false)
                    // The single page is always the main fragment, so the stored Pager is reset to
                    // MAIN.
                    VoiceRoomDataSourceManager.getInstance().setVoiceRoomPager(VoiceRoomViewContext.Pager.MAIN)
                    mCurPagerType = size
                }
            } else if (size == HIG_PAGERS) {
                // The four-page layouts destroy HIGView without making a new one, and hide the
                // game container.
                mHIGView?.destroy()
                mRoomGameContainer.visibility = View.GONE
                mPagerIndex.visibility = View.VISIBLE
                val activity = getFragmentActivity()
                if (activity != null) {
                    val fragments = getPagers(HIG_PAGERS)
                    var index = -1
                    if (mViewPagerAdapter == null) {
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        mViewPagerAdapter = VoiceRoomViewPagerAdapter(activity, mPageList)
                        mViewPager.setAdapter(mViewPagerAdapter!!)
                    } else {
                        val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(mPageList, fragments))
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        diffResult.dispatchUpdatesTo(mViewPagerAdapter!!)
                    }
                    val pager = VoiceRoomDataSourceManager.getInstance().getVoiceRoomPager()
                    if (pager != null) {
                        index = when (pager) {
                            VoiceRoomViewContext.Pager.PERSONAL -> 1
                            VoiceRoomViewContext.Pager.MESSAGE -> 2
                            VoiceRoomViewContext.Pager.HIG -> 3
                            VoiceRoomViewContext.Pager.NEW_MAIN -> 4
                            else -> 0
                        }
                    }
                    // Four-page mapping follows the getPagers order: PERSONAL opens item 0, HIG
                    // item 2, MESSAGE item 3, and anything else the main page at item 1.
                    when (index) {
                        1 -> {
                            mViewPager.setCurrentItem(0, false)
                        }
                        2 -> {
                            mViewPager.setCurrentItem(3, false)
                        }
                        3 -> mViewPager.setCurrentItem(2, false)
                        else -> {
                            mViewPager.setCurrentItem(1, false)
                        }
                    }
                    mCurPagerType = size
                }
            } else if (size == KTV_PAGERS) {
                mHIGView?.destroy()
                mRoomGameContainer.visibility = View.GONE
                mPagerIndex.visibility = View.VISIBLE
                val activity = getFragmentActivity()
                if (activity != null) {
                    // The KTV layout reuses the four-page fragment set. Only the tag differs, and
                    // that changes the gift-board rule in onPageSelected.
                    val fragments = getPagers(HIG_PAGERS)
                    var index = -1
                    if (mViewPagerAdapter == null) {
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        mViewPagerAdapter = VoiceRoomViewPagerAdapter(activity, mPageList)
                        mViewPager.setAdapter(mViewPagerAdapter!!)
                    } else {
                        val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(mPageList, fragments))
                        mPageList.clear()
                        mPageList.addAll(fragments)
                        diffResult.dispatchUpdatesTo(mViewPagerAdapter!!)
                    }
                    val pager = VoiceRoomDataSourceManager.getInstance().getVoiceRoomPager()
                    if (pager != null) {
                        index = when (pager) {
                            VoiceRoomViewContext.Pager.PERSONAL -> 1
                            VoiceRoomViewContext.Pager.MESSAGE -> 2
                            VoiceRoomViewContext.Pager.HIG -> 3
                            VoiceRoomViewContext.Pager.NEW_MAIN -> 4
                            else -> 0
                        }
                    }
                    when (index) {
                        1 -> {
                            mViewPager.setCurrentItem(0, false)
                        }
                        2 -> {
                            mViewPager.setCurrentItem(3, false)
                        }
                        3 -> mViewPager.setCurrentItem(2, false)
                        else -> {
                            mViewPager.setCurrentItem(1, false)
                        }
                    }
                    mCurPagerType = size
                }
            }
            // Runs for every size that passes the guard, including sizes no branch handled.
            updateBulletMessageDisplay()
            initPagerIndex()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bullet messages show on every layout except single-page. Barrage 0 turns them off, barrage 2
     * turns them off for users not on a seat, and any other value leaves mBulletOpen untouched.
     */
    private fun updateBulletMessageDisplay() {
        if (mCurPagerType != SINGLE_PAGER) {
            mBulletMessage.show()
        } else {
            mBulletMessage.dismiss()
        }
        if (VoiceRoomConfig.getRight() != null) {
            if (VoiceRoomConfig.getRight().detail.barrage == 0) {
                mRoomViewContext.mBulletOpen = false
            } else if (VoiceRoomConfig.getRight().detail.barrage == 2 &&
                    !VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()
            ) {
                mRoomViewContext.mBulletOpen = false
            }
        }
    }

    /**
     * Only the master sees the game close button.
     */
    private fun updateHigClose() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            mRoomGameClose.visibility = View.VISIBLE
        } else {
            mRoomGameClose.visibility = View.GONE
        }
    }

    /**
     * True only with a non-null right, multi-screen support and exactly three configured screens;
     * the configured value decides, not mCurPagerType.
     */
    private fun isThreePage(): Boolean {
        if (VoiceRoomConfig.getRight() != null) {
            if (VoiceRoomConfig.getRight().supportMultiScreen()) {
                if (VoiceRoomConfig.getRight().detail.screens == THREE_PAGERS) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the page list for a layout, reusing any matching fragment already in mPageList, so
     * switching layouts keeps the instances and their adapter ids. Each page is bound to
     * mRoomViewContext and tagged with its Pager, which onPageSelected reads. The order is info,
     * main, HIG, message, and only the four-page set has HIG.
     */
    private fun getPagers(pagerSize: Int): List<VoiceRoomFragment> {
        val list = mutableListOf<VoiceRoomFragment>()
        // The one-page set holds only the main fragment, tagged MAIN instead of NEW_MAIN. Example:
        // going from three pages to one keeps the main instance and drops info and message.
        if (pagerSize == SINGLE_PAGER) {
            var mainFragment: VoiceRoomFragment? = null
            mPageList.forEach {
                if (it is VoiceRoomMainFragmentNew) {
                    it.initRoomViewBottomPadding()
                    mainFragment = it
                }
            }
            if (mainFragment == null) {
                mainFragment = VoiceRoomMainFragmentNew()
            }
            (mainFragment as VoiceRoomMainFragmentNew).bindRoomViewContext(mRoomViewContext)
            (mainFragment as VoiceRoomMainFragmentNew).mPager = VoiceRoomViewContext.Pager.MAIN
            list.add(mainFragment!!)
        } else if (pagerSize == HIG_PAGERS) {
            var infoFragment: VoiceRoomFragment? = null
            var mainFragment: VoiceRoomFragment? = null
            var higFragment: VoiceRoomFragment? = null
            var msgFragment: VoiceRoomFragment? = null
            mPageList.forEach {
                if (it is VoiceRoomInfoFragment) {
                    infoFragment = it
                }
                if (it is VoiceRoomMainFragmentNew) {
                    it.initRoomViewBottomPadding()
                    mainFragment = it
                }
                if (it is VoiceRoomHIGFragment) {
                    higFragment = it
                }
                if (it is VoiceRoomMsgFragment) {
                    msgFragment = it
                }
            }
            if (infoFragment == null) {
                infoFragment = VoiceRoomInfoFragment()
            }
            (infoFragment as? VoiceRoomInfoFragment)?.bindRoomViewContext(mRoomViewContext)
            (infoFragment as? VoiceRoomInfoFragment)?.mPager = VoiceRoomViewContext.Pager.PERSONAL
            if (mainFragment == null) {
                mainFragment = VoiceRoomMainFragmentNew()
            }
            (mainFragment as? VoiceRoomMainFragmentNew)?.bindRoomViewContext(mRoomViewContext)
            (mainFragment as? VoiceRoomMainFragmentNew)?.mPager = VoiceRoomViewContext.Pager.NEW_MAIN
            if (higFragment == null) {
                higFragment = VoiceRoomHIGFragment()
            }
            (higFragment as? VoiceRoomHIGFragment)?.bindRoomViewContext(mRoomViewContext)
            (higFragment as? VoiceRoomHIGFragment)?.mPager = VoiceRoomViewContext.Pager.HIG
            if (msgFragment == null) {
                msgFragment = VoiceRoomMsgFragment()
            }
            (msgFragment as? VoiceRoomMsgFragment)?.bindRoomViewContext(mRoomViewContext)
            (msgFragment as? VoiceRoomMsgFragment)?.mPager = VoiceRoomViewContext.Pager.MESSAGE
            list.add(infoFragment!!)
            list.add(mainFragment!!)
            list.add(higFragment!!)
            list.add(msgFragment!!)
        } else {
            var infoFragment: VoiceRoomFragment? = null
            var mainFragment: VoiceRoomFragment? = null
            var msgFragment: VoiceRoomFragment? = null
            mPageList.forEach {
                if (it is VoiceRoomInfoFragment) {
                    infoFragment = it
                }
                if (it is VoiceRoomMainFragmentNew) {
                    it.initRoomViewBottomPadding()
                    mainFragment = it
                }
                if (it is VoiceRoomMsgFragment) {
                    msgFragment = it
                }
            }
            if (infoFragment == null) {
                infoFragment = VoiceRoomInfoFragment()
            }
            (infoFragment as? VoiceRoomInfoFragment)?.bindRoomViewContext(mRoomViewContext)
            (infoFragment as? VoiceRoomInfoFragment)?.mPager = VoiceRoomViewContext.Pager.PERSONAL
            if (mainFragment == null) {
                mainFragment = VoiceRoomMainFragmentNew()
            }
            (mainFragment as? VoiceRoomMainFragmentNew)?.bindRoomViewContext(mRoomViewContext)
            (mainFragment as? VoiceRoomMainFragmentNew)?.mPager = VoiceRoomViewContext.Pager.NEW_MAIN
            if (msgFragment == null) {
                msgFragment = VoiceRoomMsgFragment()
            }
            (msgFragment as? VoiceRoomMsgFragment)?.bindRoomViewContext(mRoomViewContext)
            (msgFragment as? VoiceRoomMsgFragment)?.mPager = VoiceRoomViewContext.Pager.MESSAGE
            list.add(infoFragment!!)
            list.add(mainFragment!!)
            list.add(msgFragment!!)
        }
        return list
    }

    /**
     * Exposes the shared view context that every page fragment is bound to.
     */
    fun getViewContext(): VoiceRoomViewContext {
        return mRoomViewContext
    }

    /**
     * Only opening with stored marriage info does anything; closing leaves the wedding view as it
     * is.
     */
    fun setWedding(open: Boolean) {
        if (open) {
            val marryInfo = VoiceRoomDataSourceManager.getInstance().getMarryInfo()
            if (marryInfo != null) {
                if (mRoomWeddingView != null) {
                    mRoomWeddingView?.initMarry(marryInfo)
                } else {
                    mRoomWeddingView = mRoomRootView.findViewById(R.id.wedding)
                    mRoomWeddingView?.initMarry(marryInfo)
                }
            }
        }
    }

    /**
     * Reads the stored first-run flag, which defaults to true. On first run it shows the tip and
     * darkens the status bar when the context is an Activity. Otherwise it removes the tip
     * container from the root, which assumes the root is a ViewGroup.
     */
    private fun showExpendTip() {
        val isExpendFirst = SharePreStoreUtils.getBoolean("expend_view_tip", mRoomRootView.context, "expend_view_tip_first", true)
        if (isExpendFirst) {
            mExpendTipContainer.visibility = View.VISIBLE
            if (isExpendFirst) {
                if (mRoomRootView.context is Activity) {
                    Utils.setWindowStatusBarColor(mRoomRootView.context as Activity, R.color.color_99000000)
                }
            }
        } else {
            (mRoomRootView as ViewGroup).removeView(mExpendTipContainer)
        }
    }

    /**
     * Shows the call view to the master only.
     */
    private fun showPkCall() {
        if (PositionHelper.isMaster()) {
            mPkCallView.visibility = View.VISIBLE
        }
    }

    private fun hidePkCall() {
        mPkCallView.visibility = View.GONE
    }

    /**
     * Sets up the call view with the call context but no mic status, and only when this user is
     * master and a room PK is running.
     */
    private fun initAndShowPKCall() {
        if (PositionHelper.isMaster()) {
            if (VoiceRoomDataSourceManager.getInstance().isRoomPkIng()) {
                mPkCallView.init(VoiceRoomDataSourceManager.getInstance().getPkCallContext())
                showPkCall()
            }
        }
    }

    /**
     * Hides and destroys the call view but keeps the data-level PK call; release uses this form.
     */
    private fun destroyCallUI() {
        hidePkCall()
        mPkCallView.destroy()
    }

    /**
     * Also destroys the PK call held by the data manager. Used when the user stops being master,
     * when the PK stops, or when initPkCallView finds no eligible PK.
     */
    private fun destroyCall() {
        destroyCallUI()
        VoiceRoomDataSourceManager.getInstance().destroyPKCall()
    }

    /**
     * Moves one page in the requested direction, starting from the stored Pager rather than the
     * current item. Example: from NEW_MAIN, left goes to item 0, and right goes to item 2 only in
     * four-page layouts. The one-argument setCurrentItem animates the scroll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VoiceEvent.RoomPageScrollEvent) {
        val pager = VoiceRoomDataSourceManager.getInstance().getVoiceRoomPager()
        val index = when (pager) {
            VoiceRoomViewContext.Pager.PERSONAL -> 1
            VoiceRoomViewContext.Pager.MESSAGE -> 2
            VoiceRoomViewContext.Pager.HIG -> 3
            VoiceRoomViewContext.Pager.NEW_MAIN -> 4
            else -> 0
        }
        when (index) {
            // From MESSAGE only a left move is handled: the page before it is item 2 with four
            // pages and item 1 with three.
            2 -> {
                if (event.left) {
                    if (mCurPagerType == HIG_PAGERS || mCurPagerType == KTV_PAGERS) {
                        mViewPager.setCurrentItem(2)
                    } else {
                        mViewPager.setCurrentItem(1)
                    }
                }
            }
            // From HIG, left goes to the main page at 1 and right to the message page at 3.
            3 -> {
                if (event.left) {
                    mViewPager.setCurrentItem(1)
                } else {
                    mViewPager.setCurrentItem(3)
                }
            }
            4 -> {
                if (event.left) {
                    mViewPager.setCurrentItem(0)
                } else if (mCurPagerType == HIG_PAGERS || mCurPagerType == KTV_PAGERS) {
                    mViewPager.setCurrentItem(2)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VoiceEvent.StartPk) {
        mPkControlView.showPK()
    }

    /**
     * Runs on the main thread yet still posts to the effect view, so the effect call runs on that
     * view's queue; nothing happens when the effect view is absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnterEffectBean(enterEffectBean: EnterEffectBean) {
        enterEffect?.post {
            if (enterEffectBean.decor_type == null) {
                //null 为移除动画控制
                enterEffect?.removeEffect(enterEffectBean.uid!!)
            } else {
                enterEffect?.playEffect(enterEffectBean)
            }
        }
    }

    /**
     * Sends the red packet word as a chat message using the context's current bullet flag. Only
     * the error callback is handled, by toasting its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RedpacketEvent.PacketWordEvent) {
        RoomSocketEngineHelper.sendChatMessage(event.packetWord, mRoomViewContext.getBulletOpen(), null
        ) { _, errMsg ->
            ToastToolKit.showShort(errMsg)
        }
    }

    /**
     * Undoes the constructor's registrations and destroys the owned views and fragments. Here the
     * call view is only torn down at UI level.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        RxToolKit.UnRegister("GiftAnimAction")
        mSafeHandler.release()
        releaseFragments()
        mRoomViewContext.destroy()
        mRoomWeddingView?.destroy()
        mPetCallApplyView.destroy()
        mPKApplyView.destroy()
        mBulletMessage.destroy()
        mViewPager.unregisterOnPageChangeCallback(this)
        mRoomViewContext.unregisterTouchSpeakingStatusListener(this)
        mHIGView?.destroy()
        enterEffect?.destroy()
        destroyCallUI()
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mObserver)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameState(), mGameStateObserver)
    }

    /**
     * Removes every page fragment in one transaction, committed at once even after state save;
     * failures are printed and ignored.
     */
    private fun releaseFragments() {
        val activity = getFragmentActivity()
        if (activity != null) {
            try {
                val trans = activity.supportFragmentManager.beginTransaction()
                mPageList.forEach { trans.remove(it) }
                trans.commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Swiping is suspended while touch-to-speak is held.
     */
    override fun onTouchSpeakingStatusChanged(status: Boolean) {
        intercept = status
        updateSlideByViewPager2()
    }

    /**
     * Swipes work only when the layout has several pages and no speaking touch is active.
     */
    private fun updateSlideByViewPager2() {
        mViewPager.isUserInputEnabled = canSlide && !intercept
    }

    /**
     * Gift animations are available for any stored state other than 0.
     */
    private fun initAvailable() {
        val available = VoiceRoomDataSourceManager.getInstance().getGiftAnimState()
        mAnimationViewGroup.updateAnimationAvailable(available != 0)
    }

    /**
     * Restores a pending pet call application on entry.
     */
    private fun initPetCallApply() {
        val mPetCallResult = VoiceRoomDataSourceManager.getInstance().getPetCallApplyResult()
        if (mPetCallResult != null) {
            mPetCallApplyView.show(true, mPetCallResult.pet_id, mPetCallResult.pet_type)
        }
    }

    /**
     * 显示PK相关View
     *
     * @param fromSW 是否是从小窗口弹出的
     */
    private fun initPkCallView(fromSW: Boolean = false) {
        // The call view is kept only when a room PK is running and this user is master. Normal
        // entry passes the stored mic status, or 0 when room_pk is null; small-window entry leaves
        // it out. In every other case the call is destroyed, including its data.
        if (VoiceRoomDataSourceManager.getInstance().isRoomPkIng() && PositionHelper.isMaster()) {
            if (!fromSW) {
                mPkCallView.init(VoiceRoomDataSourceManager.getInstance().getPkCallContext(), VoiceRoomDataSourceManager.getInstance().getPKInfo().room_pk?.conn_mic_status ?: 0)
            } else {
                mPkCallView.init(VoiceRoomDataSourceManager.getInstance().getPkCallContext())
            }
            showPkCall()
        } else {
            destroyCall()
        }
    }

    /**
     * Re-reads the stored animation state on resume, undoing onPause.
     */
    fun onResume() {
        initAvailable()
    }

    fun onPause() {
        mAnimationViewGroup.updateAnimationAvailable(false)
    }

    /**
     * Forwards to each current page fragment.
     */
    fun hideUI() {
        mPageList.forEach {
            it.hideUI()
        }
    }

    /**
     * Dragging emits SpeakViewClose(1); reaching idle while the last page is selected emits
     * SpeakViewClose(0).
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            //发送发言列表关闭事件
            RxToolKit.Emit(ViewEvent.SpeakViewClose(1))
        }

        if (state == ViewPager2.SCROLL_STATE_IDLE && isSpeak) {
            RxToolKit.Emit(ViewEvent.SpeakViewClose(0))
        }
    }

    /**
     * Reports the selected page's Pager tag to the view context, moves the dot, and decides gift
     * animation and board visibility.
     */
    override fun onPageSelected(position: Int) {
        mRoomViewContext.updateSelectedPager(mPageList[position].mPager)
        if (mPagerIndex.getVisibility() == View.VISIBLE) {
            if (mCurPagerType == THREE_PAGERS || mCurPagerType == HIG_PAGERS || mCurPagerType == KTV_PAGERS) {
                selectedPagerIndex(position)
            }
        }

        // Gift state 0 hides animations on every page. The board still shows, except on item 2 of
        // HIG_PAGERS, the HIG page. This check uses HIG_PAGERS only, so KTV layouts take the other
        // branch.
        if (VoiceRoomDataSourceManager.getInstance().getGiftAnimState() == 0) {
            mAnimationViewGroup.updateAnimationAvailable(false, true)
            mAnimationViewGroup.setVisibility(View.GONE)
            if (position == 2 && mCurPagerType == HIG_PAGERS) {
                RxToolKit.Emit(GiftBoardEvent.GiftBoardDisplayEvent(false))
            } else {
                RxToolKit.Emit(GiftBoardEvent.GiftBoardDisplayEvent(true))
            }
        } else {
            // With animations on, the HIG page follows mDisableGiftShow from the game state; every
            // other page shows both animations and the board.
            if (position == 2 && mCurPagerType == HIG_PAGERS) {
                if (mDisableGiftShow) {
                    mAnimationViewGroup.updateAnimationAvailable(false, true)
                    mAnimationViewGroup.setVisibility(View.GONE)
                    RxToolKit.Emit(GiftBoardEvent.GiftBoardDisplayEvent(false))
                } else {
                    mAnimationViewGroup.updateAnimationAvailable(true, false)
                    mAnimationViewGroup.setVisibility(View.VISIBLE)
                    RxToolKit.Emit(GiftBoardEvent.GiftBoardDisplayEvent(true))
                }
            } else {
                mAnimationViewGroup.updateAnimationAvailable(true, false)
                mAnimationViewGroup.setVisibility(View.VISIBLE)
                RxToolKit.Emit(GiftBoardEvent.GiftBoardDisplayEvent(true))
            }
        }

        // Selecting the last page sets isSpeak and emits SpeakViewClose(0) right away. Example:
        // with three pages, position 2 is the last page.
        if (mPageList.size == position + 1) {
            isSpeak = true
            RxToolKit.Emit(ViewEvent.SpeakViewClose(0))
        } else {
            isSpeak = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Serves pages from the list it was given, which is mPageList itself, so every change to that
     * list must be followed by a dispatched diff.
     */
    class VoiceRoomViewPagerAdapter(fragmentActivity: FragmentActivity
                                    , private var mFragments: List<Fragment>)
        : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }

        /**
         * Ids come from each fragment's hashCode, so a reused instance keeps its id across layout
         * switches.
         */
        override fun getItemId(position: Int): Long {
            val fragment = mFragments[position]
            return fragment.hashCode().toLong()
        }

        /**
         * An id is present only when some fragment in the current list hashes to it.
         */
        override fun containsItem(itemId: Long): Boolean {
            return mFragments.map {
                it.hashCode().toLong()
            }.contains(itemId)
        }

    }

}
