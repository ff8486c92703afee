/*
 * Builds and drives an FM room screen inside a given container view, keeping its background,
 * pager, indicator dots, disconnect overlay, bullet messages, gift effects and PK views in step
 * with the room context. Room state arrives through observers registered on roomContext, EventBus
 * subscriptions and a socket handler added to GlobalSocketEngine. A change in screen count goes
 * through switchToPage, which builds a one-fragment or three-fragment list, diffs it into
 * FMRoomViewPagerAdapter and updates the dots and swipe state. destroy must be called to
 * unregister from EventBus, the socket engine and the context, and to remove the fragments.
 */
package cybemex.project.fmroom

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils

import cybemex.project.MainApplication
import cybemex.project.ServerSocketHelperGlobal
import cybemex.project.common.dialog.BillboardActivityDialog
import cybemex.project.common.effect.AnimationEvent
import cybemex.project.common.effect.AnimationViewGroup
import cybemex.project.common.effect.SecondAnimationViewGroup
import cybemex.project.common.engine.GlobalSocketEngine.INSTANCE as GlobalSocketEngine
import cybemex.project.common.engine.GlobalSocketHandler
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.MsgObserver
import cybemex.project.common.engine.task.DefaultGlobalSocketHandler
import cybemex.project.common.event.RedpacketEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.SurprisedResult
import cybemex.project.common.model.SystemMessageItem
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.room.entity.OperatorMsgBean
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.music.view.SurprisedView
import cybemex.project.turnContextIntoFragmentActivity
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.component.FragmentDiffCallback
import cybemex.project.voice.component.VoiceTouchSpeakingStatusListener
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.RoomWarnDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.gif.BasicComponent
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.pk.PKCallView
import cybemex.project.voice.pk.PKControlView
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.roompk.PKRoomApplyView
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult
import cybemex.project.voice.view.VoiceRoomBulletMessageManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Everything is wired in the init block, so building an instance has side effects: it registers
 * with EventBus, the room context and the socket engine, and it starts a network request for the
 * surprise pool.
 */
class FMRoomViewContainer(private var container: ViewGroup?, private val roomContext: IFMRoomContext) : BasicComponent(), VoiceTouchSpeakingStatusListener {

    private var mFmRoomBgIv: ImageView? = null

    private var mPagerIndex: LinearLayout? = null

    private var mLoadingView: ImageView? = null
    private var mDisconnectView: View? = null
    lateinit var messageItem: SystemMessageItem
    private var handler: GlobalSocketHandler? = null

    /**
     * This list object is handed to FMRoomViewPagerAdapter and never replaced, so clearing and
     * refilling it changes what the adapter reports; only its contents may be swapped.
     */
    private var fragments: MutableList<FMRoomBaseFragment> = ArrayList()
    private var mViewPagerAdapter: FMRoomViewPagerAdapter? = null
    /**
     * Starts at -1 so that the first switchToPage call from init never takes the unchanged-page
     * early return.
     */
    private var curPage = -1

    /**
     * Holds one indicator ImageView per unit of getThreePage(); the same views are removed and
     * re-added each time the dots are rebuilt.
     */
    private var mPagerIndexView: MutableList<ImageView> = ArrayList()
    private var mBulletMessage: VoiceRoomBulletMessageManager? = null
    private var mGiftEffectsView: AnimationViewGroup? = null
    private var mGiftEffectsSupportView: SecondAnimationViewGroup? = null
    private var mPkControlView: PKControlView? = null
    private var functionView: FMContainerFunctionView? = null
    private var mPKApplyView: PKRoomApplyView? = null

    private var mPkCallView: PKCallView? = null
    private var rlSurprisedStock: SurprisedView? = null

    private fun initSingImageBg() {
        val singImageResult = roomContext.getRoomBackGround().value
        setSingImageBg(singImageResult)
    }

    /**
     * A null background shows the default image. When bg_type is 3, only center.url is used, and
     * an empty center.url leaves the current image unchanged. For any other type, an empty url
     * falls back to the default image and anything else is loaded with the default as its
     * placeholder.
     */
    private fun setSingImageBg(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        if (backGround == null) {
            mFmRoomBgIv?.setImageResource(R.mipmap.ico_fm_bg)
            return
        }
        when (backGround.bg_type) {
            3 -> {
                if (!TextUtils.isEmpty(backGround.center.url)) {
                    mFmRoomBgIv?.let {
                        ImageLoader.offsetTopCorner(it.context, backGround.center.url, it, 48, R.mipmap.ico_fm_bg)
                    }
                }
            }
            else -> {
                if (TextUtils.isEmpty(backGround.url)) {
                    mFmRoomBgIv?.setImageResource(R.mipmap.ico_fm_bg)
                } else {
                    mFmRoomBgIv?.let {
                        ImageLoader.offsetTopCorner(it.context, backGround.url, it, 48, R.mipmap.ico_fm_bg)
                    }
                }
            }
        }
    }

    /**
     * This declaration must stay above the init block, because Kotlin runs property initializers
     * in textual order and a null initializer placed later would wipe out the pager found in init.
     */
    private var mViewPager: androidx.viewpager2.widget.ViewPager2? = null

    init {
        mGiftEffectsView = container?.findViewById(R.id.giftAnimationView)
        mGiftEffectsSupportView = container?.findViewById(R.id.secondGiftAnimation)
        mPkControlView = container?.findViewById(R.id.pk)
        functionView = FMContainerFunctionView(container, roomContext)
        mPKApplyView = container?.findViewById(R.id.pk_apply_view)
        mPkCallView = container?.findViewById(R.id.pk_call_view)
        rlSurprisedStock = container?.findViewById(R.id.rl_surprised_stock)
        EventBus.getDefault().register(this)

        mViewPager = container?.findViewById(R.id.fm_room_viewpager)
        // Shared by both callbacks below: it is true only while the selected position is 2, the
        // third page.
        var isSpeake = false
        mViewPager?.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                changePageIndex(position)
                isSpeake = position + 1 == 3
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // ViewPager2 reports 1 when the user starts dragging and 0 when scrolling settles;
                // the speak view is closed with 1 on a drag, and with 0 only if the pager settled
                // on the third page.
                if (state == 1) {
                    RxToolKit.Emit(ViewEvent.SpeakViewClose(1))
                }
                if (state == 0) {
                    if (isSpeake) {
                        RxToolKit.Emit(ViewEvent.SpeakViewClose(0))
                    }
                }
            }
        })
        // With a limit of 3 on each side, all fragments of a layout of at most three pages stay
        // alive when the user swipes between them.
        mViewPager?.setOffscreenPageLimit(3)
        // initView must run before switchToPage, because initPagerIndex dereferences mPagerIndex
        // and reuses mPagerIndexView, both of which initView sets up.
        initView()
        initObserver()
        // The room's configured screen count wins when room rights are present; otherwise the room
        // starts in the single-page layout.
        switchToPage(if (roomContext.getRoomRight() != null) roomContext.getRoomRight()!!.detail.screens else roomContext.getOnePage())

        mGiftEffectsSupportView?.initGiftBoardForVoice()
        mGiftEffectsSupportView?.initLotteryAnimMessage()

        mPkControlView?.setFM()
        // In the floating window the small PK info is shown and the gift animation state is left
        // untouched; in the full room the gift animation state is set to 1.
        if (roomContext.isFloatWindowState()) {
            mPkControlView?.showPKInfoFMSmallWindow()
        } else {
            mPkControlView?.showPKInfo()
            roomContext.setGiftAnimState(1)

        }
        initPkCallView(roomContext.isFloatWindowState())

        roomContext.registerTouchSpeakingStatusListener(this)

        getSurprised()
    }

    /**
     * Only the image of each dot changes here; the set of dots and their visibility are handled in
     * initPagerIndex.
     */
    private fun changePageIndex(position: Int) {
        for (i in mPagerIndexView.indices) {
            val imageView = mPagerIndexView[i]
            if (i == position) {
                imageView.setImageResource(R.drawable.drawable_voice_room_pager_selected)
            } else {
                imageView.setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
            }
        }
    }

    private fun initView() {
        this.mFmRoomBgIv = container?.findViewById(R.id.fm_room_bg_iv)
        // Sizes the background to the full real screen rather than to the container; it is given
        // FrameLayout params.
        this.mFmRoomBgIv?.layoutParams = FrameLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
        this.mPagerIndex = container?.findViewById(R.id.fm_pager_index)
        this.mDisconnectView = container?.findViewById(R.id.view_fm_disconnect)
        this.mLoadingView = container?.findViewById(R.id.loading_view)
        this.mBulletMessage = VoiceRoomBulletMessageManager(container?.findViewById(R.id.fm_board_view_container))
        this.mBulletMessage?.init()
        // For example, if getThreePage() returns 3, three indicator views are created once here
        // and reused for the life of this object.
        for (i in 0 until roomContext.getThreePage()) {
            mPagerIndexView.add(ImageView(container?.context))
        }
        initSingImageBg()
    }

    /**
     * Queued 2 s after a disconnect, so a reconnect within that time cancels it and the overlay
     * never appears.
     */
    private val loadingStartRun = Runnable {
        mDisconnectView?.visibility = View.VISIBLE
        mLoadingView?.let { startDefaultAnim(it) }
    }

    private val loadingHintRun = Runnable {
    }


    /**
     * Does nothing unless the image's current drawable is an AnimationDrawable.
     */
    private fun startDefaultAnim(imageView: ImageView) {
        val drawable = imageView.drawable
        if (drawable != null && drawable is AnimationDrawable) {
            drawable.start()
        }
    }


    private fun stopDefaultAnim(imageView: ImageView) {
        val drawable = imageView.drawable
        if (drawable != null && drawable is AnimationDrawable) {
            drawable.stop()
        }
    }


    private fun initObserver() {
        roomContext.observe(roomContext.getRoomBackGround(), { value -> setSingImageBg(value) })
        // A null screen value is passed on as 0.
        roomContext.observe(roomContext.getMultiScreen(), { value -> switchToPage(value ?: 0) })
        roomContext.addObserver(object : EmptyFMRoomObserver() {

            override fun onBulletConfigChange(status: Boolean) {
                if (status) {
                    mBulletMessage?.show()
                } else {
                    mBulletMessage?.dismiss()
                }
            }

            override fun onReceivePubNoticeChange() {
                container?.let { BillboardActivityDialog.launch(it.context, false) }
            }

            override fun onRoomDisconnect() {
                // Both runnables are removed again in onRoomReconnectSuccess, so only a disconnect
                // that lasts past each delay runs them.
                postDelay(loadingStartRun, 2000L)
                postDelay(loadingHintRun, 7000L)
            }

            override fun onRoomReconnectSuccess() {
                remove(loadingStartRun)
                remove(loadingHintRun)
                mDisconnectView?.visibility = View.GONE
                mLoadingView?.let { stopDefaultAnim(it) }
                // Fetches the surprise pool again and replaces the socket handler, since state may
                // have changed while the room was offline.
                getSurprised()
            }

            override fun onPKStart() {
                mPkControlView?.startPK()
            }

            override fun onRestore() {
                // With no pending room PK request, the apply view is hidden; PK info and the call
                // view are then rebuilt using the default fromSW = false, so the mic connection
                // status is passed on.
                val apply = roomContext.getPkInfo()?.room_pk?.pk_request
                if (apply == null) {
                    mPKApplyView?.hide("",true)
                }
                mPkControlView?.showPKInfo()
                initPkCallView()
            }

            override fun onRoomPKStart() {
                mPKApplyView?.hide("",true)
                mPkControlView?.startRoomPK(-1)
                initAndShowPKCall()
            }


            override fun onRoomPKStop(result: PKInfo.RoomPK?) {
                destroyCall()
            }

            override fun onRoomPKRequest(result: PKRoomApplyResult?, fromOtherRoom: Boolean) {
                result?.let {
                    // Requests from another room are ignored here, so the apply view is shown only
                    // for requests where fromOtherRoom is false.
                    if (!fromOtherRoom) {
                        mPKApplyView?.show(it.room_id)
                    }
                }
            }

            override fun onRoomPKAnswer(result: PKRoomApplyResult?) {
                result?.let {
                    // Only a rejection is acted on, and only the room master sees the toast and
                    // has the apply view hidden for that room id.
                    if (!result.accept && roomContext.selfIsRoomMaster()) {
                        ToastToolKit.showShort(R.string.pk_apply_reject)
                        mPKApplyView?.hide(result.room_id,false)
                    }
                }
            }

            override fun onReceiveOperatorMsg(operatorMsg: OperatorMsgBean) {
                super.onReceiveOperatorMsg(operatorMsg)
                launchTipsDialog(operatorMsg)
            }

            override fun onUpdateMaster(action: ServerActionUpdateMaster) {
                // Users who are not managers lose the call UI; managers get it back through
                // initAndShowPKCall, which still shows it only to the room master. The PK end
                // button is refreshed either way.
                if (!roomContext.selfIsManager()) {
                    destroyCall()
                } else {
                    initAndShowPKCall()
                }
                mPkControlView?.refreshPkEndBtn(roomContext.selfIsRoomMaster(), roomContext.isRoomPkIng())
            }
        })
        roomContext.getObservableRoomMsgList().addObserver(object : MsgObserver {
            override fun onAdd(msg: ServerActionRoomChat) {
                // Only barrage messages reach the bullet manager, drawn in white with the sender's
                // position, name, user and group image.
                if (msg.barrage) {
                    messageItem = SystemMessageItem.createMemberMessage(MainApplication.getInstance().resources.getColor(android.R.color.white), msg.position, msg.msgUser.name, msg.message)
                            .setUser(msg.msgUser).setGroupImage(msg.group_image)
                    messageItem.mBarrage = msg.barrage
                    mBulletMessage?.addMessage(messageItem)
                }
            }

            override fun onClear() {
            }

            override fun onRemove(msg: ServerActionRoomChat) {
            }

            override fun onRefresh() {
            }
        })
    }

    private fun clearAllFragment() {
        try {
            // getFragmentActivity reads the container's context, so this must run while container
            // is still set.
            var transaction = getFragmentActivity()!!.supportFragmentManager.beginTransaction()
            for (fragment in fragments) {
                transaction.remove(fragment)
            }
            // Commits at once and allows state loss, so removal still proceeds if the activity
            // state has already been saved; any exception is printed and swallowed.
            transaction.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun switchToPage(page: Int) {
        // Bullet messages are visible in every layout except the single page. This runs before the
        // unchanged-page check, so it is applied again even when the page count has not changed.
        if (page != roomContext.getOnePage()) {
            mBulletMessage?.show()
        } else {
            mBulletMessage?.dismiss()
        }

        if (page == curPage) {
            return
        }
        actWhenScreenChange()
        // Existing fragment instances are reused where possible, so their ids and state survive
        // the switch.
        var tempList: MutableList<FMRoomBaseFragment> = getFragments(page)
        if (mViewPagerAdapter == null) {
            fragments.clear();
            fragments.addAll(tempList)
            mViewPagerAdapter = FMRoomViewPagerAdapter(getFragmentActivity()!!, fragments)
            mViewPager?.adapter = mViewPagerAdapter
        } else {
            // The diff is computed while fragments still holds the old list; clearing first would
            // compare the new list against nothing. Passing true lets DiffUtil detect moved
            // fragments as moves.
            var diffReuslt = DiffUtil.calculateDiff(FragmentDiffCallback(fragments, tempList), true)
            fragments.clear()
            fragments.addAll(tempList)
            // Because the adapter shares the fragments list, it already sees the new contents when
            // these updates are dispatched.
            diffReuslt.dispatchUpdatesTo(mViewPagerAdapter!!)
        }

        if (page == roomContext.getOnePage()) {
            // The single page shows its only fragment; in the three-page layout the pager opens on
            // index 1, the second fragment in the middle.
            mViewPager?.setCurrentItem(0, false)
        } else if (page == roomContext.getThreePage()) {
            mViewPager?.setCurrentItem(1, false)
        }
        curPage = page
        initPagerIndex()
    }

    /**
     * 页面数量切换时执行，请求宠物状态
     */
    private fun actWhenScreenChange() {
        // Sent only when the page count really changes, because switchToPage returns earlier for
        // an unchanged page; the request carries an empty JSON object.
        ServerSocketHelperGlobal.sendMessageToRoomSocket("pet-message", "getPetStatus", JSONObject())
    }

    private fun initPagerIndex() {
        // The indicator views are reused, so they must be detached before being added again, since
        // Android refuses to add a view that still has a parent.
        mPagerIndex!!.removeAllViews()
        if (curPage == roomContext.getThreePage()) {
            mPagerIndex!!.visibility = View.VISIBLE
            for ((i, view) in mPagerIndexView.withIndex()) {
                // Dot state follows the pager's current item, so after switchToPage selects index
                // 1 the second dot is drawn as selected.
                val selected = mViewPager != null && i == mViewPager!!.currentItem
                if (selected) {
                    view.setImageResource(R.drawable.drawable_voice_room_pager_selected)
                } else {
                    view.setImageResource(R.drawable.drawable_voice_room_pager_not_selected)
                }
                view.setPadding(5, 3, 5, 3)
                mPagerIndex!!.addView(view)
            }
            // Swiping is allowed only in the three-page layout, and even then only while touch
            // speaking is not intercepting.
            canSlide = true
            updateSlideByViewPager2()
        } else {
            mPagerIndex!!.visibility = View.GONE
            canSlide = false
            updateSlideByViewPager2()
        }
    }

    /**
     * For the single page, the result is one FMRoomSecondFragment. For the three-page layout, it
     * is FMRoomInfoFragment, FMRoomSecondFragment and FMRoomMessageFragment in that order, reusing
     * any instance already in fragments and creating the rest.
     */
    private fun getFragments(page: Int): MutableList<FMRoomBaseFragment> {
        var fragmentList: MutableList<FMRoomBaseFragment> = ArrayList()
        if (page == curPage) {
            fragmentList.addAll(fragments)
        } else {
            if (page == roomContext.getOnePage()) {
                var secondFragment: FMRoomBaseFragment? = null
                for (fragment in fragments) {
                    if (fragment is FMRoomSecondFragment) {
                        // A reused second fragment has its bottom padding recomputed, because its
                        // surroundings change with the layout.
                        fragment.initRoomViewBottomPadding()
                        secondFragment = fragment
                    }
                }
                if (secondFragment == null) {
                    secondFragment = FMRoomSecondFragment()
                }
                fragmentList.add(secondFragment)
            } else if (page == roomContext.getThreePage()) {
                var infoFragment: FMRoomBaseFragment? = null
                var secondFragment: FMRoomBaseFragment? = null
                var messageFragment: FMRoomBaseFragment? = null
                for (fragment in fragments) {
                    if (fragment is FMRoomInfoFragment) {
                        infoFragment = fragment
                    }
                    if (fragment is FMRoomSecondFragment) {
                        fragment.initRoomViewBottomPadding()
                        secondFragment = fragment
                    }
                    if (fragment is FMRoomMessageFragment) {
                        messageFragment = fragment
                    }
                }
                if (infoFragment == null) {
                    infoFragment = FMRoomInfoFragment()
                }
                if (secondFragment == null) {
                    secondFragment = FMRoomSecondFragment()
                }
                if (messageFragment == null) {
                    messageFragment = FMRoomMessageFragment()
                }
                fragmentList.add(infoFragment)
                fragmentList.add(secondFragment)
                fragmentList.add(messageFragment)
            }
        }
        return fragmentList
    }


    private fun getFragmentActivity(): androidx.fragment.app.FragmentActivity? {
        return turnContextIntoFragmentActivity(container?.context)
    }

    private fun launchTipsDialog(operatorMsgBean: OperatorMsgBean?) {
        // Shows nothing if the container has been cleared by destroy or the message is null.
        container?.let {
            operatorMsgBean?.let { bean ->
                RoomWarnDialog(it.context).setTitle(bean.title).setContent(bean.content).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(startPk: VoiceEvent.StartPk) {
        mPkControlView?.showPK()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(scroll: VoiceEvent.RoomPageScrollEvent) {
        if (scroll.left) {
            // Only a scroll with left set moves the pager, with animation, to index 1; other
            // scroll events are ignored.
            mViewPager?.setCurrentItem(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RedpacketEvent.PacketWordEvent) {
        // A null packet word is sent as an empty string. The barrage flag is read from the
        // context's barrage value and cast to Boolean, and the callback's message is shown as a
        // toast.
        val packetWord = event.getPacketWord() ?: ""
        val isBarrageState = roomContext.getBarrage().value as Boolean
        roomContext.sendChatMessage(packetWord, isBarrageState, null) { _, msg ->
            ToastToolKit.showShort(msg)
        }
    }

    fun onResume() {
        mGiftEffectsView?.updateAnimationAvailable(true)
    }

    fun onStop() {
        mGiftEffectsView?.updateAnimationAvailable(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setGiftAnimSwitchEvent(giftAnimSwitchEvent: AnimationEvent.GiftAnimSwitchEvent) {
        roomContext.setGiftAnimState(giftAnimSwitchEvent.state)
        // State 0 turns gift animations off and hides the view; any other value turns them on and
        // shows it. The chosen state is stored in the room context first.
        if (giftAnimSwitchEvent.state == 0) {
            mGiftEffectsView?.updateAnimationAvailable(false, true)
            mGiftEffectsView?.setIsCanPlay(false)
            mGiftEffectsView?.visibility = View.GONE
        } else {
            mGiftEffectsView?.updateAnimationAvailable(true)
            mGiftEffectsView?.setIsCanPlay(true)
            mGiftEffectsView?.visibility = View.VISIBLE
        }
    }

    /**
     *  设置是否可移动ViewPage2
     */
    private var canSlide = true

    /**
     * canSlide comes from the page layout and intercept from touch speaking; either one can block
     * swiping.
     */
    private fun updateSlideByViewPager2() {
        mViewPager?.isUserInputEnabled = canSlide && !intercept
    }


    private var intercept = false

    /**
     * The call view is made visible only for the room master; for anyone else it keeps its current
     * visibility.
     */
    private fun showPkCall() {
        if (roomContext.selfIsRoomMaster()) {
            mPkCallView?.visibility = View.VISIBLE
        }
    }

    private fun hidePkCall() {
        mPkCallView?.visibility = View.GONE
    }

    private fun destroyCallUI() {
        this.hidePkCall()
        mPkCallView?.destroy()
    }

    /**
     * Tears down both the call view and the context's PK call, whereas destroyCallUI leaves the
     * context's call alone.
     */
    private fun destroyCall() {
        this.destroyCallUI()
        roomContext.destroyPKCall()
    }

    /**
     * fromSW is true when called from init in the floating window, in which case the call view is
     * set up without the mic connection status. Outside floating mode a missing status becomes 0.
     * When no room PK is running, the call is destroyed instead.
     */
    private fun initPkCallView(fromSW: Boolean = false) {
        if (roomContext.isRoomPkIng()) {
            if (!fromSW) {
                val connMicStatus = roomContext.getPKInfo()?.room_pk?.conn_mic_status ?: 0
                mPkCallView?.init(roomContext.getPkCallContext(), connMicStatus)
            } else {
                mPkCallView?.init(roomContext.getPkCallContext())
            }
            showPkCall()
        } else {
            destroyCall()
        }
    }

    /**
     * Both conditions are needed: the viewer must be room master and a room PK must be running.
     */
    private fun initAndShowPKCall() {
        if (roomContext.selfIsRoomMaster() && roomContext.isRoomPkIng()) {
            mPkCallView?.init(roomContext.getPkCallContext())
            showPkCall()
        }
    }

    override fun destroy() {
        super.destroy()
        // EventBus is unregistered first so that no subscriber method runs while the views below
        // are being torn down.
        EventBus.getDefault().unregister(this)
        destroyCallUI()
        mPKApplyView?.destroy()
        mBulletMessage?.destroy()
        mGiftEffectsView?.destroy()
        mGiftEffectsSupportView?.destroy()
        functionView?.destroy()
        mPkControlView?.destroy()

        mBulletMessage = null
        mGiftEffectsView = null
        mGiftEffectsSupportView = null
        functionView = null
        mPkControlView = null
        mLoadingView = null
        mDisconnectView = null
        // Each fragment's own destroy runs first; then clearAllFragment removes them from the
        // fragment manager. Both must happen before container is cleared, since clearAllFragment
        // needs its context.
        for (fragment in fragments) {
            fragment.destroy()
        }
        clearAllFragment()
        container = null
        fragments.clear()
        // The list is empty by now, so the adapter is told it has no items left.
        mViewPager?.adapter?.notifyDataSetChanged();
        mViewPager = null
        // Removes the socket handler last installed by getSurprised.
        GlobalSocketEngine.removeHanlder(handler)
        roomContext.unregisterTouchSpeakingStatusListener(this)
        rlSurprisedStock?.destroy()
    }

    override fun onTouchSpeakingStatusChanged(status: Boolean) {
        intercept = status
        updateSlideByViewPager2()
    }

    private fun getSurprised() {
        // A non-empty body is parsed into VoiceTopicManager.Params and applied on the main thread
        // through post. An empty body is ignored, and a null body shows the error message as a
        // toast.
        VoiceApiManager.GetTopicList(VoiceRoomConfig.getRoomId()) { body, err ->
            if (body != null) {
                if (body.isNotEmpty()) {
                    val params = GsonHelper.parseJsonToBean(body, VoiceTopicManager.Params::class.java)
                    post {
                        rlSurprisedStock?.setSurprised(params?.activityRoomEnter)
                    }
                }
            } else {
                ToastToolKit.showShort(err?.message)
            }
        }

        // Any earlier handler is removed first, so repeated calls from init and reconnect leave
        // exactly one handler installed.
        handler?.let { GlobalSocketEngine.removeHanlder(it) }
        handler = object : DefaultGlobalSocketHandler() {
            override fun onServerMessageEvent(event: ServerMessageEvent) {
                event?.let { it ->
                    val payload = it.payload
                    // Only server events whose payload type is suprise_pool_start are handled; the
                    // whole payload is converted to SurprisedResult and its data is applied on the
                    // main thread.
                    if (TextUtils.equals(payload?.optString("type"), "suprise_pool_start")) {
                        val obj: SurprisedResult? = GsonTurnToolKit.turn(event.payload.toString(), SurprisedResult::class.java)
                        post {
                            rlSurprisedStock?.setSurprised(obj!!.data)
                        }
                    }
                }

            }
        }
        GlobalSocketEngine.addHandler(handler)


    }

    /**
     * Serves fragments straight from the shared list rather than creating new ones, so the list
     * passed in decides both the count and the order.
     */
    class FMRoomViewPagerAdapter(fragmentActivity: androidx.fragment.app.FragmentActivity, private var mFragments: List<androidx.fragment.app.Fragment>) : FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getItemId(position: Int): Long {
            // Each id comes from the fragment instance's hashCode, so a fragment reused by
            // getFragments keeps its id across a layout switch.
            return mFragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            // Must agree with getItemId: an id counts as present while a fragment with that
            // hashCode is still in the list.
            return mFragments.map { it.hashCode().toLong() }.contains(itemId)
        }

    }
}
