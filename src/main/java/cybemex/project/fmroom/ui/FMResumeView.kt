/*
 * Builds the summary strip of an FM room screen: room number, popularity, online and visitor
 * counts, a rotating row of three top-guest avatars, the notice entry, a connection indicator and
 * a swipeable pendant banner. The constructor's init block wires click listeners, binds observable
 * room values, registers room observers, starts the first popularity fetch and schedules a
 * five-minute refresh loop. Fetched popularity data flows from refreshPopularityList into
 * flipPopularityList, which picks up to three entries and reposts itself every two minutes through
 * mPopularityRunnable. Both runnables and the two observers are held in fields so destroy can
 * cancel and unregister exactly the same instances.
 */
package cybemex.project.fmroom.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.ScaleInTransformer

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.MainApplication
import cybemex.project.common.effect.room.RoomPendantBean
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionLotteryNotification
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.RoundNavigationView
import cybemex.project.fmroom.FMOnLineActivity
import cybemex.project.fmroom.FMRoomActivity
import cybemex.project.fmroom.dialog.FMNoticeDialog
import cybemex.project.notice.dialog.ActivityNoticeDialogFragment
import cybemex.project.voice.activity.HalfScreenWebActivity
import cybemex.project.voice.adapter.HangCoverAdapter
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceRankDialog
import cybemex.project.voice.model.VoicePopularBean
import cybemex.project.voice.model.VoiceToOnlineBridgeBean

/**
 * mActivity may be null; it is only used for the pendant adapter, for launching the pendant web
 * page and for the FMRoomActivity check before showing the multi-screen notice fragment.
 */
class FMResumeView(
    private var mActivity: Activity?,
    private val contentView: View,
    private val mFMRoomContext: IFMRoomContext
) : Destroyable {

    private val TAG = FMResumeView::class.java.simpleName

    private val mRoomConnectionIv = contentView.findViewById<ImageView>(R.id.iv_room_connection)
    private val tvFMNumber: TextView = contentView.findViewById(R.id.tv_fm_number)
    private val tvTotalNumber: TextView = contentView.findViewById(R.id.tv_total_number)
    private val tvPopularity: TextView = contentView.findViewById(R.id.tv_popularity)
    private val tvOnlineNumberContainer: View = contentView.findViewById(R.id.tv_online_number_container)
    private val tvOnlineNumber: TextView = contentView.findViewById(R.id.tv_online_number)
    private val ivGuest1: CircleImageView = contentView.findViewById(R.id.iv_guest1)
    private val ivGuest2: CircleImageView = contentView.findViewById(R.id.iv_guest2)
    private val ivGuest3: CircleImageView = contentView.findViewById(R.id.iv_guest3)
    private val ivGuestArrow: ImageView = contentView.findViewById(R.id.iv_guest_arrow)
    private val tvNotice: TextView = contentView.findViewById(R.id.tv_notice)
    private val mGuestRankContainer: View = contentView.findViewById(R.id.ll_guest_container)
    /**
     * Last fetched popularity response, replaced wholesale on each successful fetch;
     * flipPopularityList reads it to choose which avatars to show.
     */
    private var mPopularityList: MutableList<VoicePopularBean> = mutableListOf()
    private var coverClose: ImageView = contentView.findViewById(R.id.cover_close)
    private var coverPager: Banner<RoomPendantBean.RoomItem, HangCoverAdapter> = contentView.findViewById(R.id.cover_pager)
    /**
     * Page last selected in the pendant banner, read when a banner item is clicked.
     */
    private var coverPosition: Int = 0
    private var coverRnv: RoundNavigationView = contentView.findViewById(R.id.cover_rnv)

    /**
     * When false, flipPopularity skips updating the avatars; click, gift and periodic refresh
     * paths set it false, and only mPopularityRunnable sets it back to true, so refetched data
     * appears on the next two-minute tick.
     */
    var mIsRefreshPopularity = true
    /**
     * Toggles between showing the top three entries and the next rotating window once the list has
     * at least six entries; popularityReset does not touch it.
     */
    var mIsFetchFirst = true
    /**
     * Start offset of the next three-entry window inside mTotalList.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Enables the flip animation on avatar loads; popularityReset turns it off, so the first
     * display after a fetch loads without animating.
     */
    var mIsExecuteAnim: Boolean = false
    private var mPosition = 0
    /**
     * Entries from index 3 onward of the fetched list, i.e. the ones beyond the top three.
     */
    var mChangeList: MutableList<VoicePopularBean> = mutableListOf()
    /**
     * Repeated copies of mChangeList that the rotating window slides over.
     */
    var mTotalList: MutableList<VoicePopularBean> = mutableListOf()
    /**
     * Only ever set to true here, after which every five-minute tick refetches the popularity
     * list.
     */
    private var hasReceiveGift = false

    /**
     * The arrow stays hidden until a fetch confirms there is at least one popularity entry.
     */
    private fun initData() {
        ivGuestArrow.visibility = View.INVISIBLE
        refreshPopularityList()
        val roomRight = mFMRoomContext.getRoomRight()
        showPKLiveStatus(roomRight?.canShowPKLive() ?: false)
    }

    /**
     * 隔5分刷新
     */
    private fun refreshPopularity() {
        // 5 * 60 * 1000 = 300000 ms; refreshPopularListRunnable calls this again, forming a
        // repeating loop until destroy removes it.
        mFMRoomContext.post(refreshPopularListRunnable, 5 * 60 * 1000L)
    }

    private fun refreshPopularityList() {
        // Errors are dropped silently; results are applied inside mFMRoomContext.post so state and
        // views change on the context's queue.
        VoiceApiManager.getRoomPopularityList(mFMRoomContext.getRoomId(), 20, 0) { response, e ->
            mFMRoomContext.post {
                if (e == null) {
                    try {
                        // flipPopularityList reposts mPopularityRunnable, so the pending one is
                        // removed first to keep a single two-minute cycle running.
                        mFMRoomContext.removeCallBack(mPopularityRunnable)
                        mPopularityList = response.datas
                        popularityReset()
                        if (mPopularityList.isNotEmpty()) {
                            // With three or fewer entries mChangeList stays empty.
                            initChangeList(mPopularityList) //构造普通list
                            flipPopularityList() //切换动画
                            ivGuestArrow.visibility = View.VISIBLE
                        } else {
                            ivGuestArrow.visibility = View.INVISIBLE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // On a processing failure the arrow is still shown so the user can open
                        // the rank dialog.
                        ivGuestArrow.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Clears rotation state before new data is applied; mIsFetchFirst keeps its value across
     * fetches.
     */
    private fun popularityReset() {
        mIsExecuteAnim = false
        mCurrentIndex = 0
        mChangeList.clear()
        mTotalList.clear()
    }

    private fun initChangeList(list: MutableList<VoicePopularBean>) {
        if (list.size > 3) {
            mChangeList.addAll(list.subList(3, list.size))
        }
    }

    /**
     * Each two-minute tick re-enables avatar updates with animation and advances the rotation.
     */
    private val mPopularityRunnable = Runnable {
        mIsRefreshPopularity = true
        mIsExecuteAnim = true
        flipPopularityList()
    }

    /**
     * Fewer than 3 entries shows them all, 3 to 5 shows the first 3, and 6 or more alternates
     * between the top 3 and a window of later entries. Example with 20 entries: mChangeList holds
     * 17; a non-first call computes times 17 / 3 = 5, bumped to 6, appends 102 entries to
     * mTotalList, shows mTotalList[0..2] (original entries 3 to 5) and moves mCurrentIndex to 3.
     */
    private fun flipPopularityList(offset: Int = 3) {
        if (mPopularityList.size < offset) {
            flipPopularity(mPopularityList)
        } else if (mPopularityList.size < 6) {
            flipPopularity(mPopularityList.subList(0, offset))
        } else {
            if (mIsFetchFirst) {
                val popularityList = mPopularityList.subList(0, offset)
                mIsFetchFirst = false
                flipPopularity(popularityList)
            } else {
                var times = mChangeList.size / offset
                // A non-zero count is raised by one so mTotalList always holds more than enough
                // entries for the next window; mTotalList is only cleared by popularityReset, so
                // it keeps growing until the next fetch.
                times = if (times == 0) 0 else times + 1
                for (i in 1..(times)) {
                    mTotalList.addAll(mChangeList)
                }
                // Wraps back to the start once the index reaches the list end exactly.
                if (mCurrentIndex == mTotalList.size) {
                    mCurrentIndex = 0
                }
                // subList is a view, so the window reflects mTotalList until the next clear.
                val popularityList = mTotalList.subList(mCurrentIndex, mCurrentIndex + offset)
                mCurrentIndex += offset
                mIsFetchFirst = true
                flipPopularity(popularityList)
            }
        }
        // 2 * 60 * 1000 = 120000 ms until the next rotation step.
        mFMRoomContext.post(mPopularityRunnable, 2 * 60 * 1000L)
    }


    /**
     * Only indices 0 to 2 map to avatar views; when fewer than three entries are passed, the
     * remaining avatars keep their previous images.
     */
    private fun flipPopularity(popularityList: MutableList<VoicePopularBean>) {
        if (!mIsRefreshPopularity) {
            return
        }
        val size = popularityList.size
        for (index in 0 until size) {
            val headImage = popularityList[index].image
            when (index) {
                0 -> fillGuestPopularityList(ivGuest1, headImage)
                1 -> fillGuestPopularityList(ivGuest2, headImage)
                2 -> fillGuestPopularityList(ivGuest3, headImage)
            }
        }
    }

    /**
     * Turns the view edge-on over 500 ms, then swings it in from the opposite side over another
     * 500 ms, so the freshly loaded image appears to flip in; oa2 starts only when oa1 ends.
     */
    private fun flipAnimation(view: View) {
        val oa1 = ObjectAnimator.ofFloat(view, "rotationY", 0f, 90f)
        oa1.duration = 500
        oa1.interpolator = AccelerateInterpolator()
        val oa2 = ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f)
        oa2.duration = 500
        oa2.interpolator = DecelerateInterpolator()
        oa1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                oa2.start()
            }
        })
        oa1.start()
    }

    /**
     * Loads at 150 by 150 with the default head as placeholder and uses the application context,
     * so the load does not hold the activity.
     */
    private fun fillGuestPopularityList(imageView: ImageView, url: String) {
        PicassoUtils.loadImage(MainApplication.getInstance().applicationContext, url, imageView, 150, 150, R.mipmap.ico_fm_default_head)
        if (mIsExecuteAnim) {
            flipAnimation(imageView)
        }
    }

    private fun initAction() {
        // Opens the room member list; the bridge bean disables forced seating and passes position
        // 100 and the member title.
        tvOnlineNumberContainer.setOnClickListener {
            val bean = VoiceToOnlineBridgeBean()
            bean.isForceUpseat = false
            bean.newPosition = 100
            bean.roomTitle = MessageUtils.getString(R.string.room_member)
            FMOnLineActivity.Launch(contentView.context, bean)
        }

        // Refetches without touching the displayed avatars, then opens the rank dialog; the rank
        // container below does the same behind the click protector.
        ivGuestArrow.setOnClickListener {
            mIsRefreshPopularity = false
            refreshPopularityList()
            turnIntoPopularity()
        }
        tvNotice.setOnClickListener {
            launchNoticeDialog()
        }
        mGuestRankContainer.setOnClickListenerWithProtector {
            mIsRefreshPopularity = false
            refreshPopularityList()
            turnIntoPopularity()
        }
    }

    private fun turnIntoPopularity() {
        VoiceRankDialog(contentView.context).show()
    }

    /**
     * Room number is set once; the other counters follow the room context's observables for as
     * long as the view lives.
     */
    private fun bindData() {
        tvFMNumber.text = mFMRoomContext.getRoomId()
        try {
            // Null values are ignored so the text keeps its last shown count.
            mFMRoomContext.observe(mFMRoomContext.getRoomPopular()) {
                if (it != null) {
                    tvPopularity.text = it.toString()
                }
            }
            mFMRoomContext.observe(mFMRoomContext.getOnlineMemberSize()) {
                if (it != null) {
                    tvOnlineNumber.text = MessageUtils.getString(R.string.str_on_line, it)
                }
            }
            mFMRoomContext.observe(mFMRoomContext.getEnterUserStatistics()) {
                tvTotalNumber.text = MessageUtils.getString(R.string.str_voice_room_info_visitor, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(TAG, "error occur when bindData, error is ${e.message}")
        }
        roomPendantConfig()
        // A decoration already in use marks the room decorated locally; otherwise the server
        // decides through roomDecoration.
        if (GlobalUserState.getGlobalState() != null && !TextUtils.isEmpty(GlobalUserState.getGlobalState().room_decor_using)) {
            mFMRoomContext.setIsDecoration(true)
        } else {
            roomDecoration()
        }
    }

    private fun subscribeEvent() {
        mFMRoomContext.addObserver(emptyFMRoomObserver)
        mFMRoomContext.getObservableRoomOnlineMembers().addObserver(roomMembersObserver)
        // A lost connection shows the failed icon only when the room is not silenced; null states
        // are ignored.
        mFMRoomContext.observe(mFMRoomContext.getRoomWifiState()) {
            if (it != null) {
                if (it)
                    mRoomConnectionIv.setImageResource(R.drawable.ic_room_connection_success)
                else
                    if (!mFMRoomContext.isSilence())
                        mRoomConnectionIv.setImageResource(R.drawable.ic_room_connection_failed)
            }
        }

    }

    private fun launchNoticeDialog() {
        // A value of 1 selects the multi-screen notice fragment, which needs an FMRoomActivity for
        // its fragment manager; with any other activity nothing is shown.
        val multiScreenValue = mFMRoomContext.getMultiScreen().value
        /**
         * 1 代表多屏布局
         */
        if (multiScreenValue != null && multiScreenValue == 1) {
            if (mActivity is FMRoomActivity) {
                val fmRoomActivity = mActivity as FMRoomActivity
                // Editing requires being both deed owner and room master, or admin; management
                // requires deed owner or admin.
                val showEdit = (mFMRoomContext.selfIsDeedOwner() && mFMRoomContext.selfIsRoomMaster()) || mFMRoomContext.selfIsAdmin()
                val showManage: Boolean = mFMRoomContext.selfIsDeedOwner() || mFMRoomContext.selfIsAdmin()
                val dialog = ActivityNoticeDialogFragment.newInstance(showEdit, showManage)
                dialog.show(fmRoomActivity.supportFragmentManager, "activity_notice")
            }
        } else {
            // Any other layout value, including null, uses the simple notice dialog.
            FMNoticeDialog(
                contentView.context, mFMRoomContext.selfIsRoomMaster(),
                mFMRoomContext.getRoomId()
            ).show()
        }
    }

    /**
     * Kept in a field so destroy can remove the same instance that subscribeEvent added.
     */
    private val emptyFMRoomObserver =
        object : EmptyFMRoomObserver() {
            override fun onReceiveEmotion(serverAction: ServerActionShowEmoticon) {}
            override fun onReceiveGameEmotion(serverAction: ServerActionShowGameEmotion) {}
            override fun onLotteryMsgAdd(serverAction: ServerActionLotteryNotification?) {}
            // A hidden arrow means no popularity entries are known yet, so the first gift triggers
            // an immediate refetch instead of waiting for the five-minute tick.
            override fun onReceiveGift(gift: ServerActionChat.ServerActionChatGift) {
                if (ivGuestArrow.visibility != View.VISIBLE) {
                    mIsRefreshPopularity = false
                    refreshPopularityList()
                }
                hasReceiveGift = true
            }

            override fun onRoomReconnectSuccess() {
                super.onRoomReconnectSuccess()
                //未显示房间装饰时重新获取装饰配置
                val isDecoration = mFMRoomContext.isDecoration()
                // Refetches when the flag is missing, holds null or holds false.
                if (isDecoration == null || isDecoration.value != true) {
                    roomDecoration()
                }
            }

            override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
                showPKLiveStatus(roomRight?.canShowPKLive() ?: false)
            }
        }

    /**
     * Held in a field for the same add/remove pairing as emptyFMRoomObserver.
     */
    private val roomMembersObserver =
        object : RoomMembersObserver {
            override fun onMemberRefresh(
                oldUser: EnterRoomResult.EnterRoomUserItem,
                newUser: EnterRoomResult.EnterRoomUserItem
            ) {
            }

            override fun onMembersRestore() {
            }

            override fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem) {
            }

            override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {
            }

            override fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem) {
            }

            override fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
            }
        }

    /**
     * Cancels both scheduled loops and unregisters the observers; a fetch already in flight can
     * still post its result afterward.
     */
    override fun destroy() {
        mFMRoomContext.removeCallBack(mPopularityRunnable)
        mFMRoomContext.removeCallBack(refreshPopularListRunnable)
        mFMRoomContext.getObservableRoomOnlineMembers().removeObserver(roomMembersObserver)
        mFMRoomContext.removeObserver(emptyFMRoomObserver)
    }

    /**
     * Refetches only after a gift has been seen, then always reschedules itself.
     */
    private val refreshPopularListRunnable = Runnable {
        if (hasReceiveGift) {
            mIsRefreshPopularity = false
            refreshPopularityList()
        }
        refreshPopularity()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the runnable
     * and observer properties it uses, or they would still be null here.
     */
    init {
        initAction()
        bindData()
        subscribeEvent()
        initData()
        refreshPopularity()
    }

    private fun showPKLiveStatus(show: Boolean) {
    }

    private fun roomPendantConfig() {
        // Requests the pendant config for the fm room type; errors are ignored and success is
        // applied through post.
        ApiManager.getRoomPendantConfig("fm") { data, error ->
            if (error == null) {
                mFMRoomContext.post {
                    setRoomPendand(data)
                }
            }
        }
    }

    private fun roomDecoration() {
        // Applies only when there is no error and data is non-null.
        ApiManager.getRoomDecoration { data, error ->
            if (error == null && data != null) {
                mFMRoomContext.post {
                    mFMRoomContext.setIsDecoration(data.is_open)
                }
            }
        }
    }

    /**
     * An absent or empty item list leaves the pendant views in their existing state.
     */
    private fun setRoomPendand(response: RoomPendantBean) {
        if (response.arr == null || response.arr.isEmpty()) {
            return
        }
        VoiceRoomConfig.setRoomPendand(response)
        coverClose.visibility = View.VISIBLE
        coverPager.visibility = View.VISIBLE
        coverRnv.visibility = View.VISIBLE
        val hangCoverAdapter = HangCoverAdapter(
            mActivity,
            response.arr as List<RoomPendantBean.RoomItem>
        )
        // Views and adapter are made visible and configured before the collapsed state is applied
        // below, which may hide them again immediately.
        coverPager.setStartPosition(0)
        coverPager.setAdapter(hangCoverAdapter)
        coverRnv.setSmalItemCount(response.arr.size)
        coverPager.setBannerGalleryEffect(0, 0, 0)
        coverPager.addPageTransformer(ScaleInTransformer())
        coverPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the round indicator and coverPosition in step with the shown page.
            override fun onPageSelected(position: Int) {
                coverRnv.setCurrentItem(position)
                coverPosition = position
            }
        })
        // The click passes coverPosition rather than the callback's own position argument.
        hangCoverAdapter.setOnBannerListener { data, position ->
            mFMRoomContext.post {
                mActivity?.let {
                    HalfScreenWebActivity.launch(
                        it,
                        coverPosition
                    )
                }
            }
        }
        // A stored true value means the user collapsed the pendant, so only the open button stays
        // visible.
        if (mFMRoomContext.isPendantInBySW()) {
            coverPager.visibility = View.GONE
            coverRnv.visibility = View.GONE
            coverClose.setImageResource(R.drawable.ic_pendant_open)
        } else {
            coverPager.visibility = View.VISIBLE
            coverRnv.visibility = View.VISIBLE
            coverClose.setImageResource(R.drawable.ic_pendant_close)
        }
        // Each tap flips the visible state and stores the new collapsed flag in the room context,
        // so it persists for later pendant setups.
        coverClose.setOnClickListener {
            if (mFMRoomContext.isPendantInBySW()) {
                coverPager.visibility = View.VISIBLE
                coverRnv.visibility = View.VISIBLE
                coverClose.setImageResource(R.drawable.ic_pendant_close)
                mFMRoomContext.isPendantInBySW(false)
            } else {
                coverPager.visibility = View.GONE
                coverRnv.visibility = View.GONE
                coverClose.setImageResource(R.drawable.ic_pendant_open)
                mFMRoomContext.isPendantInBySW(true)
            }
        }
    }
}
