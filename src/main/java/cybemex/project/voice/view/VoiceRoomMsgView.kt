/*
 * Builds and runs the message panel of a voice room: a two-page pager of message fragments with
 * tabs, an optional right-side background image, and an input dialog that sends chat text or
 * requests image sending. The init block wires views, background, pages, listeners and handlers in
 * that order, and each step relies on fields the earlier steps assigned. Socket messages arrive
 * through the AbstractSocketMessageHandler overrides and the room-master LiveData, and each
 * refreshes the dialog from the current room rights. The flags isSpeak and isRoomMsg are shared by
 * the page callback and the speak-view event to decide when the dialog shows. destroy undoes every
 * registration made during init.
 */
package cybemex.project.voice.view

import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mirezo.action.Destroyable

import java.util.ArrayList

import cybemex.project.ProjectConfig
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.event.DebugEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.view.InputMethodDialog
import cybemex.project.voice.component.VoiceBulletSwitchListener
import cybemex.project.voice.component.VoiceRoomViewContext
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.fragment.VoiceRoomAllMsgFragment
import cybemex.project.voice.fragment.VoiceRoomGiftMsgFragment
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

/**
 * 房间的消息界面
 */
class VoiceRoomMsgView(private val mContext: VoiceRoomViewContext?, private val mContainer: View, private val mParentFragment: Fragment) : AbstractSocketMessageHandler(), Destroyable, VoiceBulletSwitchListener {

    private var mRightScreenIv: ImageView? = null

    private lateinit var mIvBack: AppCompatImageView
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager2

    private var mVoiceRoomAllMsgFragment: VoiceRoomAllMsgFragment? = null
    private var mVoiceRoomGiftMsgFragment: VoiceRoomGiftMsgFragment? = null

    private var inputMethodDialog: InputMethodDialog? = null

    /**
     * Declared above init so it already exists when registerHandler subscribes it. isMaster is
     * true only when a non-null master is received and its id equals the current user's id; a null
     * value counts as not master.
     */
    private val mRoomMasterObserver = Observer<EnterRoomResult.EnterRoomUserItem> {
        val isMaster = it != null && TextUtils.equals(GlobalUserState.INSTANCE.userId, it?.id)
        refreshMasterInfo(isMaster)
        refreshSendImage()
    }

    /**
     * The first page check is made at the moment of the call, so changing pages later does not
     * re-run it. For example, a master viewing page 1 sends false.
     */
    private fun refreshMasterInfo(isMaster: Boolean) {
        mVoiceRoomAllMsgFragment?.refreshMasterInfo(isMaster && mViewPager.currentItem == 0)
    }

    /**
     * Declared above init because property initializers and init blocks run in textual order, so
     * initFragments would otherwise register a null callback.
     */
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            // In ViewPager2, state 1 is dragging and 0 is idle. A swipe hides the dialog, and when
            // the swipe settles the dialog comes back only while the speak view is held and page 0
            // is showing.
            if (state == 1) {
                inputMethodDialog?.dismiss()
            }
            if (state == 0 && VoiceRoomConfig.getRight().detail.screens != 1 && isSpeak && isRoomMsg) {
                inputMethodDialog?.show()
            }
        }

        override fun onPageSelected(position: Int) {
            // Page 0 is the all-messages fragment, from the order of the list built in
            // initFragments.
            isRoomMsg = position == 0
        }
    }

    init {
        initView()
        initRightScreenBg()
        initFragments()
        initListener()
        registerHandler()
    }

    private fun initView() {
        mRightScreenIv = mContainer.findViewById(R.id.right_screen_iv)
        // The image is sized to the full real screen, using fresh params that carry no constraints
        // of their own.
        mRightScreenIv?.layoutParams = ConstraintLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
        mIvBack = mContainer.findViewById(R.id.iv_back)
        mTabLayout = mContainer.findViewById(R.id.tl_voice_msg)
        mViewPager = mContainer.findViewById(R.id.msg_viewpager)
        inputMethod()
    }

    private fun inputMethod() {
        // The dialog stays null when mContext or its context is null, so every later call on it
        // does nothing until onResume creates it.
        inputMethodDialog = mContext?.getContext()?.let { InputMethodDialog(it, false, false) }
        inputMethodDialog?.setOnInputMethodMessage(object : InputMethodDialog.InputMethodDialogCallback {

            override fun mSendMsg(status: String) {
                try {
                    // Only in a debug build (ProjectConfig.DEBUG_ABLE): splitting on single spaces,
                    // "a b c" gives ["a","b","c"] and only "a" and "b" reach startShareRoom. Any
                    // exception is printed, and the chat permission check below still runs.
                    val arr = status.split(" ".toRegex())
                    if (ProjectConfig.DEBUG_ABLE && arr.size > 1) {
                        GmeEngineManager.getGmeEngine().startShareRoom(arr[0], arr[1])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Text is handled only when the room rights allow chat; otherwise the user sees a
                // no-permission toast and nothing is sent.
                if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canChat()) {
                    handleSendMessage(status)
                    if (!VoiceRoomConfig.isSpyRoom() || !VoiceRoomConfig.isIsPlaying() || VoiceRoomConfig.SpyConfig.isCanInsertMic() || PositionHelper.isMaster()) {
                        if (PersonalDataHelper.getPersonalData()?.isOut() == false) {
                            return
                        }
                    }
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission))
                }
            }

            override fun mSendImage() {
                // Only in a debug build, sharing is stopped before the permission check, so it
                // stops even when sending an image is refused.
                if (ProjectConfig.DEBUG_ABLE) {
                    GmeEngineManager.getGmeEngine().stopShareRoom()
                }
                // Image sending is not done here. An event is posted and the permission is checked
                // again at the moment of sending.
                if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canSendImage()) {
                    EventBus.getDefault().post(ActivityEvent.SendPicEvent())
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission))
                }
            }

            override fun mBulletSetting() {
                // The comparison with true covers a null mContext and smart-casts it for the next
                // line.
                if (mContext?.canManageBullet() == true) {
                    mContext.mBulletOpen = !mContext.getBulletOpen()
                }
            }
        })
        // The dialog starts with the image button state and the bullet state as they are when it
        // is created.
        inputMethodDialog?.refreshSendImageBtn()
        mContext?.let {
            inputMethodDialog?.setBulletSetting(it.getBulletOpen())
        }
    }

    private fun initFragments() {
        // The titles are read by page position, so the array needs at least two entries.
        val tabString = MessageUtils.getStringArray(R.array.array_voice_room_msg_tab)
        mVoiceRoomAllMsgFragment = VoiceRoomAllMsgFragment()
        VoiceToOnlineBridgeBean().isThreePage = true
        mVoiceRoomGiftMsgFragment = VoiceRoomGiftMsgFragment()
        val fragments = ArrayList<Fragment>()
        fragments.add(mVoiceRoomAllMsgFragment!!)
        fragments.add(mVoiceRoomGiftMsgFragment!!)
        // A limit of 2 keeps both pages alive offscreen, so neither fragment is rebuilt when the
        // user switches tabs.
        mViewPager.offscreenPageLimit = 2
        mTabLayout.tabMode = TabLayout.MODE_FIXED
        mViewPager.adapter = ViewPagerAdapter(mParentFragment, fragments)
        //绑定Viewpager
        TabLayoutMediator(mTabLayout, mViewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabString[position]
        }.attach()
        mViewPager.registerOnPageChangeCallback(callback)
        // This re-applies the bullet state from mContext, until the listener reports a change.
        onBulletSwitchChanged(mContext?.getBulletOpen() ?: false)
    }

    private fun initListener() {
        mIvBack.setOnClickListener {
            // Posts a page scroll event with true and hides the dialog so it does not stay above
            // the page that is left.
            EventBus.getDefault().post(VoiceEvent.RoomPageScrollEvent(true))
            inputMethodDialog?.dismiss()
        }
        mContext?.registerBulletSwitchListener(this)
        // Registered with this as the owner, so RxToolKit.UnRegister(this) in destroy removes it.
        RxToolKit.Build(this, ViewEvent.SpeakViewClose::class.java)
                .action { speakViewAction ->
                    inputMethodDialog?.let {
                        // On press, the dialog shows only if it is hidden, page 0 is current and
                        // screens is not 1. On release it is hidden on any page.
                        if (speakViewAction.getMotionEvent() == MotionEvent.ACTION_DOWN) {
                            isSpeak = true
                            if (VoiceRoomConfig.getRight().detail.screens != 1) {
                                if (!it.isShowing && isRoomMsg) {
                                    it.show()
                                }
                            }
                        } else if (speakViewAction.getMotionEvent() == MotionEvent.ACTION_UP) {
                            isSpeak = false
                            it.dismiss()
                        }
                    }
                }.register()
    }

    /**
     * Seat changes and config updates can change the room rights, so the image button is
     * re-evaluated each time.
     */
    override fun handleForceSeat(messageBean: VoiceMessageBean) {
        refreshSendImage()
    }

    override fun handleUpSeat(messageBean: VoiceMessageBean) {
        refreshSendImage()
    }

    override fun handleDownSeat(messageBean: VoiceMessageBean) {
        refreshSendImage()
    }

    override fun handleUpdateConfig(messageBean: VoiceMessageBean) {
        refreshSendImage()
        updateRightScreenBg(messageBean)
    }

    private fun refreshSendImage() {
        inputMethodDialog?.let {
            // GONE, not INVISIBLE, so the hidden button takes no space in the dialog.
            if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canSendImage()) {
                inputMethodDialog?.setSendImage(View.VISIBLE)
            } else {
                inputMethodDialog?.setSendImage(View.GONE)
            }
        }
    }

    private fun initRightScreenBg() {
        initBackGround(VoiceRoomConfig.getRoomBackGround())
    }

    private fun updateRightScreenBg(messageBean: VoiceMessageBean?) {
        messageBean?.let {
            // The payload is re-read as JSON from its string form. A null background in it hides
            // the image through initBackGround.
            val updateConfig = GsonHelper.getGson().fromJson(it.payload.toString(), ServerActionUpdateConfig::class.java)
            initBackGround(updateConfig.config.room_info.background)
        }
    }

    private fun initBackGround(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        // Dating mode takes priority and shows its fixed drawable even when backGround is null.
        if (VoiceRoomConfig.getDating()) {
            mRightScreenIv?.visibility = View.VISIBLE
            mRightScreenIv?.let {
                val drawable = it.context.getDrawable(R.drawable.ic_voic_dating_bg) as BitmapDrawable
                ImageLoader.offsetTopCorner(it.context, drawable, mRightScreenIv, 48)
            }
            return
        }
        if (backGround == null) {
            mRightScreenIv?.visibility = View.GONE
        } else {
            // Only bg_type 3 shows an image. Any other type, for example 1, hides the view.
            if (backGround.bg_type == 3) {
                mRightScreenIv?.visibility = View.VISIBLE
                val url = backGround.right.url
                // An empty URL falls back to the local default image; a non-empty one is loaded
                // with the same default resource passed along.
                if (TextUtils.isEmpty(url)) {
                    mRightScreenIv?.setImageResource(R.mipmap.ic_bg_voice)
                } else {
                    mRightScreenIv?.let {
                        ImageLoader.offsetTopCorner(it.context, url, mRightScreenIv, 48, R.mipmap.ic_bg_voice)
                    }
                }
            } else {
                mRightScreenIv?.visibility = View.GONE
            }
        }
	}

    private fun handleSendMessage(message: String) {
        // Exact matches of these strings are consumed locally and never reach the room; any other
        // text goes on to sendMessage.
        if (TextUtils.equals(message, "/1727")) {
            RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
        } else if (TextUtils.equals(message, "/I want see log 741/")) {
            PLog.showLog()
        } else if (TextUtils.equals(message, "/I want read log 250/")) {
            PLog.readLog()
        } else {
            sendMessage(message)
        }
    }

    /**
     * Initialized after the init block, so any value set during init is reset to false here.
     */
    private var isSpeak = false

    private var isRoomMsg = false

    /**
     * 发送text
     */
    private fun sendMessage(msg: String) {
        // Empty text is dropped silently. Two more exact strings switch PLog.needLog and are not
        // sent.
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.equals("/openDebug1727", msg)) {
                PLog.needLog = true
                RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
            } else if (TextUtils.equals("/closeDebug1727", msg)) {
                PLog.needLog = false
                RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
            } else {
                // The bullet flag is read at send time. On success the edit text is cleared; on
                // failure the error is shown as a toast and the text stays for a retry.
                val open = mContext?.getBulletOpen() ?: false
                RoomSocketEngineHelper.sendChatMessage(msg, open, { _, _ ->
                    inputMethodDialog?.clearEditText()
                }, { _, error ->
                    ToastToolKit.showShort(error)
                })
            }
        }
    }


    /**
     * Both registrations are undone in destroy, which must run to stop this view from receiving
     * updates after it is gone.
     */
    private fun registerHandler() {
        VoiceServerMessageHandler.getInstance().registerUIHandler(this)
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mRoomMasterObserver)
    }

    /**
     * Also called from initFragments to apply the starting state.
     */
    override fun onBulletSwitchChanged(status: Boolean) {
        inputMethodDialog?.setBulletSetting(status)
    }

    /**
     * RxToolKit and the page callback are unregistered first, so no event can show the dialog
     * during teardown.
     */
    override fun destroy() {
        RxToolKit.UnRegister(this)
        this.mViewPager.unregisterOnPageChangeCallback(callback)
        mParentFragment.let {
            try {
                val manager = it.childFragmentManager
                val trans = manager.beginTransaction()

                //将 当前所有 fragment 依次移除
                val fragments = manager.fragments
                // Removes every fragment held by the parent's child manager, not only the two
                // pages.
                for (fragment in fragments) {
                    trans.remove(fragment)
                }
                //执行移除事务
                trans.commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mContext?.unregisterBulletSwitchListener(this)
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mRoomMasterObserver)
        inputMethodDialog?.dismiss()
    }

    /**
     * If the dialog could not be built at init, creation is retried here; both branches show it.
     */
    fun onResume() {
        if (inputMethodDialog == null) {
            inputMethod()
            inputMethodDialog?.show()
        } else {
            inputMethodDialog?.show()
        }
    }

    fun onPause() {
        inputMethodDialog?.dismiss()
    }

    /**
     * Holds the prepared fragment instances, so createFragment returns the same object for a
     * position each time it is asked.
     */
    class ViewPagerAdapter(
            fragment: Fragment,
            private val mFragments: ArrayList<Fragment>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
