/*
 * Shows a room's chat in a two-tab pager (all messages and gifts), along with a right-side
 * background image and a chat input dialog. onViewCreated creates the input dialog first, then the
 * views, the background, the pager data and the listeners. The dialog and the isRoomMsg flag are
 * shared by the page callback and the speak-close event handler, so the dialog is shown only while
 * the first tab is selected. Sent text goes through handleSendMessage: a few exact command strings
 * toggle logging or emit a debug event, and any other text is sent through the room context
 * together with the barrage switch.
 */
package cybemex.project.fmroom

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.RoomMessageList
import cybemex.project.common.event.DebugEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.view.InputMethodDialog
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.view.VoiceRoomMsgView
import org.greenrobot.eventbus.EventBus

class FMRoomMessageFragment : FMRoomBaseFragment() {

    private var mTabLayout: TabLayout? = null

    private var mViewPager: ViewPager2? = null

    private lateinit var mIvBack: AppCompatImageView

    private var inputMethodDialog: InputMethodDialog? = null

    /**
     * True while page 0 (the all-messages tab) is selected. onPageSelected sets it, and it is
     * checked before the input dialog is shown.
     */
    private var isRoomMsg = true

    /**
     * Set to true on ACTION_DOWN and to false on ACTION_UP of SpeakViewClose events.
     */
    private var isSpeake: Boolean = false

    private var mRightScreenIv: ImageView? = null

    companion object {
        /**
         * Bundle key under which generateTypeFragment stores ALL or GIFT for each child fragment.
         */
        const val KEY_TYPE = "type"

        //全部
        const val ALL = 0

        //礼物
        const val GIFT = 2

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_voice_msg_pager
    }

    /**
     * inputMethod must run first, because initView and initListener reach the dialog through
     * inputMethodDialog; if it ran later, bulletSwitchChanged(false) in initView would do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        inputMethod(view)
        initView(view)
        initRightScreenBg()
        initData()
        initListener()
    }


    private fun initView(view: View) {
        mRightScreenIv = view.findViewById(R.id.right_screen_iv)

        // Replaces the layout's params so the right image covers the full real screen width and
        // height.
        mRightScreenIv?.layoutParams = ConstraintLayout.LayoutParams(
                ScreenUtils.getRealScreenWidth(),
                ScreenUtils.getRealScreenHeight()
        )

        mTabLayout = view.findViewById(R.id.tl_voice_msg)
        mViewPager = view.findViewById(R.id.msg_viewpager)
        mViewPager?.setOffscreenPageLimit(3)
        // The barrage starts as off on the dialog, and the barrage observer in initListener
        // updates it later.
        bulletSwitchChanged(false)

        mIvBack = view.findViewById(R.id.iv_back)
        mIvBack.setOnClickListener {
            // Besides posting the page-scroll event, the back button also hides the input dialog.
            EventBus.getDefault().post(VoiceEvent.RoomPageScrollEvent(true))
            inputMethodDialog?.dismiss()
        }
    }

    private fun initData() {
        val mFMRoomAllMsgFragment = generateTypeFragment(ALL)
        val mFMRoomGiftMsgFragment = generateTypeFragment(GIFT)
        val fragments = arrayListOf<androidx.fragment.app.Fragment>()
        fragments.add(mFMRoomAllMsgFragment)
        fragments.add(mFMRoomGiftMsgFragment)
        // The mediator reads titles by page position, so the array needs at least two entries, one
        // for each fragment.
        val titles = MessageUtils.getStringArray(R.array.array_voice_room_msg_tab)

        VoiceToOnlineBridgeBean().apply {
            isThreePage = true
        }

        mViewPager?.let {
            it.offscreenPageLimit = 2
        }
        mTabLayout?.let {
            it.tabMode = TabLayout.MODE_FIXED
        }
        mViewPager?.let {
            it.adapter = VoiceRoomMsgView.ViewPagerAdapter(this, fragments)
        }

        // The !! assertions rely on initView having found both views; a layout without these ids
        // would throw here.
        val mediator = TabLayoutMediator(mTabLayout!!, mViewPager!!, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            tab.text = titles[position]
        })
        mediator.attach()
        mViewPager?.registerOnPageChangeCallback(callback)

        //设置数据
        setDataByType(mFMRoomAllMsgFragment, mFMRoomGiftMsgFragment)
    }


    private fun initRightScreenBg() {
        // Reads the current background once; later changes arrive through the observer registered
        // in initListener.
        initBackGround(mFmRoomContext?.getRoomBackGround()?.value)
    }

    private fun initBackGround(mBackGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        if (mBackGround == null) {
            mRightScreenIv?.visibility = View.GONE
        } else {
            // Only bg_type 3 shows the right image. For example, bg_type 1 hides it, and so does a
            // null background.
            if (mBackGround.bg_type == 3) {//双屏背景图
                mRightScreenIv?.visibility = View.VISIBLE
                // An empty right url falls back to ico_fm_bg. Otherwise the url is loaded with an
                // offset of 48 and the same fallback image.
                if (TextUtils.isEmpty(mBackGround.right.url)) {
                    mRightScreenIv?.setImageResource(R.mipmap.ico_fm_bg)
                } else {
                    mRightScreenIv?.apply {
                        ImageLoader.offsetTopCorner(activity, mBackGround.right.url, this, 48, R.mipmap.ico_fm_bg)
                    }
                }
            } else {
                mRightScreenIv?.visibility = View.GONE
            }
        }
    }

    /**
     * Sorts the room's message list on a worker thread and then hands the results to the two child
     * tabs.
     */
    private fun setDataByType(mFMRoomAllMsgFragment: FMRoomMessageChildFragment, mFMRoomGiftMsgFragment: FMRoomMessageChildFragment) {
        val mContext: IFMRoomContext? = mFmRoomContext
        // With no room context, neither child receives any data.
        if (mContext != null) {
            val allMsgList = RoomMessageList()
            val giftMsgList = RoomMessageList()
            val selfMsgList = RoomMessageList()

            ThreadToolKit.postIntoWorkerPool {
                // Each message lands in exactly one list, checked in order: gift first, then
                // system, action or lottery, and everything else last.
                mContext.getObservableRoomMsgList().forEach {
                    if (it.isGiftMsg()) {
                        giftMsgList.addMsg(it, false)
                    } else if (it.isSysMsg() || it.isActionMsg() || it.isLotteryMsg()) {
                        selfMsgList.addMsg(it, false)
                    } else {
                        allMsgList.addMsg(it, false)
                    }
                }
                // The all tab receives a new list built from the complete observable list, so it
                // also holds gift and system messages. The gift tab receives only messages for
                // which isGiftMsg is true.
                post {
                    this.let {
                        //全部
                        mFMRoomAllMsgFragment.setData(RoomMessageList().setNewData(mContext.getObservableRoomMsgList()))
                        //礼物
                        mFMRoomGiftMsgFragment.setData(giftMsgList)

                    }

                }
            }
        }
    }

    /**
     * Each call creates a new child fragment and passes the tab type under KEY_TYPE.
     */
    private fun generateTypeFragment(type: Int): FMRoomMessageChildFragment {
        val mChildFragment = FMRoomMessageChildFragment()
        val bundle = Bundle()
        bundle.putInt(KEY_TYPE, type)
        mChildFragment.arguments = bundle
        return mChildFragment
    }


    private fun initListener() {
        // These observers keep the background image and the dialog's barrage button in step with
        // the room; a null barrage value counts as off.
        mFmRoomContext?.observe(mFmRoomContext?.getRoomBackGround()) { roomBackground ->
            initBackGround(roomBackground)
        }

        mFmRoomContext?.observe(mFmRoomContext?.getBarrage()) { barrageSwitch ->
            bulletSwitchChanged(barrageSwitch ?: false)
        }

        mTabLayout?.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab taps move the pager here, while the mediator links pager swipes back to the
                // tabs.
                tab?.let { mViewPager?.setCurrentItem(it.position) }
            }
        })

        // ACTION_UP hides the dialog. ACTION_DOWN shows it only when screens is not 1, the dialog
        // is hidden and the first tab is selected. Nothing happens if the dialog was never
        // created.
        RxToolKit.Build(this, ViewEvent.SpeakViewClose::class.java).action { close ->
            inputMethodDialog?.let {
                if (close.motionEvent == MotionEvent.ACTION_UP) {
                    isSpeake = false
                    it.dismiss()
                } else if (close.motionEvent == MotionEvent.ACTION_DOWN) {
                    isSpeake = true
                    if (VoiceRoomConfig.getRight().detail.screens != 1) {
                        if (it.isShowing == false && isRoomMsg) {
                            it.show()
                        }
                    }
                }
            }
        }.register()

    }

    override fun destroy() {
    }


    /**
     * These three exact strings trigger the debug event, show the log or read the log, and are
     * never sent as chat. Any other text goes to sendMessage.
     */
    private fun handleSendMessage(message: String) {
        if (TextUtils.equals(message, "/1727")) {
            RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
        } else if (TextUtils.equals(message, "/I want see log 741/")) {
            PLog.showLog()
        } else if (TextUtils.equals(message, "/I want read log 250/")) {
            PLog.readLog()
        } else {
            //send it
            sendMessage(message)
        }
    }

    private fun sendMessage(msg: String) {
        // Empty text is dropped without feedback. Two more exact strings switch PLog.needLog on or
        // off and also emit the debug event.
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.equals("/openDebug1727", msg)) {
                PLog.needLog = true
                RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
            } else if (TextUtils.equals("/closeDebug1727", msg)) {
                PLog.needLog = false
                RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
            } else {
                mFmRoomContext?.apply {
                    // The current barrage switch is sent with the message, taken as off when no
                    // value is known. Success clears the input, and failure shows the returned
                    // message as a toast.
                    (mFmRoomContext?.getBarrage()?.value ?: false).apply {
                        // The callbacks' msg parameter shadows the outgoing message. The success
                        // callback uses neither code nor msg.
                        sendChatMessage(msg, this, { code, msg ->
                            inputMethodDialog?.clearEditText()
                        }, { code, msg ->
                            ToastToolKit.showShort(msg)
                        })
                    }
                }
            }
        }
    }

    private val callback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // For example, swiping to the gift tab (position 1) sets this to false, so the idle
            // state below does not reopen the dialog.
            isRoomMsg = position == 0
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Dragging and settling dismiss the dialog, and reaching idle on the first tab shows
            // it again if it is hidden.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                //只要是滑动就会隐藏输入法
                inputMethodDialog?.dismiss()
            }
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                if (isRoomMsg) {
                    if (inputMethodDialog!!.isShowing == false) {
                        inputMethodDialog!!.show()
                    }
                }
            } else {
                inputMethodDialog?.dismiss()
            }
        }
    }


    /**
     * Does nothing when the dialog was never created.
     */
    private fun bulletSwitchChanged(status: Boolean) {
        inputMethodDialog?.setBulletSetting(status)
    }


    /**
     * Removes every child fragment in one immediate commit, so the pager's pages go away with the
     * view. Any exception during cleanup is caught and printed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            releaseResource()
            childFragmentManager?.let {
                val ft = it.beginTransaction()
                it.fragments.forEach { fragment ->
                    ft.remove(fragment)
                }
                ft.commitNowAllowingStateLoss()
            }
            inputMethodDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the tab and pager references makes later ?. calls on them do nothing.
     */
    private fun releaseResource() {
        inputMethodDialog?.dismiss()
        mTabLayout = null
        mViewPager = null
    }

    /**
     * When the view or its context is null, inputMethodDialog stays null, and every later ?. call
     * on the dialog is skipped.
     */
    private fun inputMethod(view: View?) {
        var dialog: InputMethodDialog? = null
        view?.apply {
            val context = this.context
            if (context != null) {
                dialog = InputMethodDialog(context, false, false)
            }
        }

        inputMethodDialog = dialog
        dialog?.apply {
            setOnInputMethodMessage(object : InputMethodDialog.InputMethodDialogCallback {
                override fun mSendMsg(msg: String) {
                    // Sending needs canChat to be true. A missing room right is treated as no
                    // permission and shows a toast instead.
                    if (mFmRoomContext?.getRoomRight()?.canChat() == true) {
                        this@FMRoomMessageFragment.handleSendMessage(msg)
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission))

                    }
                }

                override fun mSendImage() {

                }


                override fun mBulletSetting() {
                    // Only users who can manage the barrage may flip it. The new value then
                    // reaches the dialog through the barrage observer in initListener.
                    if (mFmRoomContext?.canManageBullet() == true) {
                        mFmRoomContext?.apply {
                            // This flips the current barrage value, taken as off when unknown.
                            setBarrage(!(getBarrage()?.value ?: false))
                        }
                    }
                }
            })
        }

        dialog?.refreshSendImageBtn()

        // Sets the dialog's initial barrage state from the room's current value, using off when no
        // value is known.
        val barrage = this.mFmRoomContext?.getBarrage()
        inputMethodDialog?.setBulletSetting(barrage?.value ?: false)
    }
}
