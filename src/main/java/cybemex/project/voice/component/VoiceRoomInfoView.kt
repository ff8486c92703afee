/*
 * Binds a voice room's info panel, which is already inflated and passed in, to room state: title,
 * ID, owner, notice, popularity, likes, online count, top contributors, activity notice and the
 * left-screen background. The constructor stores the root view, looks up child views and fills
 * them from VoiceRoomConfig and VoiceRoomDataSourceManager, then subscribes to live data and
 * server messages. The panel itself receives title updates, and a nested handler receives config
 * updates. Other values are pushed in through the public update methods. destroy() undoes every
 * subscription that initListener made.
 */
package cybemex.project.voice.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.TextToolKit
import com.mirezo.action.Destroyable

import cybemex.project.getDefaultUserHead
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.notice.ActivityNoticeActivity
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.weight.ActivityNoticeView
import cybemex.project.voice.activity.VoiceRoomBlackListActivityNew
import cybemex.project.voice.activity.VoiceRoomMicPermissionActivity
import cybemex.project.voice.activity.VoiceRoomRankActivity
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.VoicePopularBean
import cybemex.project.voice.utils.PositionHelper

class VoiceRoomInfoView : AbstractSocketMessageHandler, Destroyable {

    /**
     * Used only to load the dating background drawable in initBackGround.
     */
    private var mContext: Context? = null
    private var mTitle: TextView? = null
    private var mHead: HeadDecorView? = null
    private var mRoomOwner: VipNameView? = null
    private var mRoomId: TextView? = null
    private var mNotice: TextView? = null
    private var userHead1: ImageView? = null
    private var userHead2: ImageView? = null
    private var userHead3: ImageView? = null
    private var userHead4: ImageView? = null
    private var blackListView: View? = null
    private var adminListView: View? = null
    /**
     * Last notice passed to updateNotice; showMasterStatus reads it again, so a role change keeps
     * a real notice and only swaps the empty-notice tip.
     */
    private var noticeText: String? = null
    private var mLeftScreenBgIv: ImageView? = null

    private val tvRoomPopularity: TextView by lazy {
        contentView.findViewById(R.id.tv_voice_room_info_popularity) as TextView
    }

    private val tvRoomLike: TextView by lazy {
        contentView.findViewById(R.id.tv_voice_room_info_like) as TextView
    }

    private val tvRoomOnline: TextView by lazy {
        contentView.findViewById(R.id.tv_voice_room_info_online) as TextView
    }

    private val mActivityNoticeTv: AppCompatTextView by lazy {
        contentView.findViewById(R.id.activity_notice_tv) as AppCompatTextView
    }

    private val mLoadMoreTv: AppCompatTextView by lazy {
        contentView.findViewById(R.id.load_more_tv) as AppCompatTextView
    }

    private val mActivityNoticeView: ActivityNoticeView by lazy {
        contentView.findViewById(R.id.activity_notice_view) as ActivityNoticeView
    }

    /**
     * Built on first access from the four views that initView assigns, so it must not be touched
     * before initView has run; the order of the array is the order in which updateContribute fills
     * the slots.
     */
    private val mUserHeads: Array<ImageView> by lazy {
        arrayOf(userHead1!!, userHead2!!, userHead3!!, userHead4!!)
    }

    /**
     * These three observers are kept in fields so that destroy() can pass the same instances back
     * to clearObserverForLiveData.
     */
    private val mRoomPopularObserver = Observer<Long> { value ->
        updateRoomPopular(value)
    }

    private val mRoomLikeObserver = Observer<VoiceEvent.LikeConfig> { value ->
        updateRoomLike(value.likeCount)
    }

    /**
     * A change of room master re-runs showMasterStatus for the current user.
     */
    private val mRoomMasterObserver = Observer<EnterRoomResult.EnterRoomUserItem> { userItem ->
        updateMasterFunction(userItem)
    }

    /**
     * Separate handler registered next to the panel itself; it reacts only to config updates,
     * refreshing the admin-list visibility and the background from the message payload.
     */
    private val mObserver = object : AbstractSocketMessageHandler() {

        override fun handleUpdateConfig(messageBean: VoiceMessageBean?) {
            updateRoomRightFunction()
            updateLeftScreenBg(messageBean)
        }
    }

    /**
     * Assigned first in the constructor, because every lazy view above reads it on first access.
     */
    private var contentView: View

    constructor(context: Context?, contentView: View) : super() {
        mContext = context
        this.contentView = contentView
        // The lazy notice view resolves here, which is safe only because contentView was assigned
        // on the line before.
        mActivityNoticeView.setContext(context)
        // initView must come first: initLeftScreenBg needs mLeftScreenBgIv, and initListener needs
        // the clickable views it finds.
        initView()
        initLeftScreenBg()
        initListener()
    }

    private fun initView() {
        mTitle = contentView.findViewById<TextView>(R.id.tv_title)
        mTitle?.setText(VoiceRoomConfig.getRoomTitle())

        mHead = contentView.findViewById<HeadDecorView>(R.id.head_image)
        mRoomOwner = contentView.findViewById<VipNameView>(R.id.tv_voice_room_owner)
        mRoomId = contentView.findViewById<TextView>(R.id.tv_voice_room_id)
        mRoomId?.let {
            val string = contentView.context.getString(R.string.str_voice_room_info_ID)
            // The ID string resource is used as a format pattern with the room ID as its single
            // argument.
            it.setText(String.format(string, VoiceRoomConfig.getRoomId()))
        }
        mNotice = contentView.findViewById<TextView>(R.id.tv_system_notice)
        mNotice?.movementMethod = ScrollingMovementMethod.getInstance()
        userHead1 = contentView.findViewById(R.id.civ_user_head_1) as ImageView
        userHead2 = contentView.findViewById(R.id.civ_user_head_2) as ImageView
        userHead3 = contentView.findViewById(R.id.civ_user_head_3) as ImageView
        userHead4 = contentView.findViewById(R.id.civ_user_head_4) as ImageView
        mLeftScreenBgIv = contentView.findViewById<ImageView>(R.id.left_screen_iv)
        // Sizes the background image to the real screen width and height instead of its XML size.
        mLeftScreenBgIv?.layoutParams = ConstraintLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())

        blackListView = contentView.findViewById(R.id.voice_room_info_black_list_layout) as View
        adminListView = contentView.findViewById(R.id.voice_room_info_manager_list_layout) as View
        // Seeds every view with the current manager values, because the observers attached later
        // in initListener only report changes.
        showMasterStatus(VoiceRoomDataSourceManager.getInstance().selfIsMaster())
        updateRoomRightFunction()
        updateRoomPopular(VoiceRoomDataSourceManager.getInstance().roomPopular.value)
        updateRoomLike(VoiceRoomDataSourceManager.getInstance().roomLike.value?.likeCount)
    }

    private fun updateRoomPopular(pop: Long?) {
        // A null value, from live data that has not been set yet, is shown as zero.
        tvRoomPopularity.text = TextToolKit.formatPopularCount(pop?:0L)
    }

    private fun updateRoomLike(like: Long?) {
        tvRoomLike.text = TextToolKit.formatPopularCount(like?: 0L)
    }

    private fun initListener() {
        // Registers the panel itself, so handleUpdateTitle gets title messages; mObserver is
        // registered further down.
        VoiceServerMessageHandler.getInstance().registerUIHandler(this)

        contentView.findViewById<TextView>(R.id.voice_room_info_top_layout).setOnClickListener {
            VoiceRoomRankActivity.launch(contentView.context)
        }

        mHead?.setOnClickListener {
            // Opens the owner's profile only when an owner ID is known; an empty or null ID leaves
            // the tap with no effect.
            if (!TextUtils.isEmpty(VoiceRoomDataSourceManager.getInstance().roomOwnerId.value)) {
                PersonalInfoActivity.Launch(mHead?.context, VoiceRoomDataSourceManager.getInstance().roomOwnerId.value)
            }
        }

        blackListView?.setOnClickListener {
            // Shown only to masters via showMasterStatus, but the tap checks PositionHelper again
            // and shows a toast if the check fails.
            if (PositionHelper.isMaster()) {
                VoiceRoomBlackListActivityNew.launch(contentView.context)
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            }
        }

        adminListView?.setOnClickListener {
            if (PositionHelper.isMaster()) {
                VoiceRoomMicPermissionActivity.launch(contentView.context)
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            }
        }
        // Master, popularity and like observers are all cleared in destroy(); any new subscription
        // here needs a matching removal there.
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomMasterLiveData, mRoomMasterObserver)
        VoiceServerMessageHandler.getInstance().registerUIHandler(mObserver)
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomPopular, mRoomPopularObserver)
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomLike, mRoomLikeObserver)
    }

    private fun updateMasterFunction(userItem: EnterRoomResult.EnterRoomUserItem?) {
        // A null item gives a null isMaster, which becomes false below, so the black-list entry is
        // hidden when there is no master.
        val isMaster = userItem?.let {
            // The current user is the master when the global user ID equals the item's ID.
            TextUtils.equals(GlobalUserState.INSTANCE.userId, userItem.id)
        }
        showMasterStatus(isMaster ?: false)
    }

    /**
     * The mic-permission entry appears only when the room right allows changing seat permission
     * and the current user is the master; either missing hides it.
     */
    private fun updateRoomRightFunction() {
        val admin = VoiceRoomConfig.getRight().canChangeUpseatPermission()
        if (admin && VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            adminListView?.visibility = View.VISIBLE
        } else {
            adminListView?.visibility = View.GONE
        }
    }

    /**
     * Draws the background from the config known at construction; later changes arrive through
     * updateLeftScreenBg.
     */
    private fun initLeftScreenBg() {
        val backGround = VoiceRoomConfig.getRoomBackGround()
        initBackGround(backGround)
    }

    private fun updateLeftScreenBg(messageBean: VoiceMessageBean?) {
        messageBean?.let {
            // The payload is turned into a string and parsed as ServerActionUpdateConfig; only
            // config.room_info.background is read from it.
            val updateConfig = GsonHelper.getGson().fromJson(it.payload.toString(), ServerActionUpdateConfig::class.java)
            val backGround = updateConfig.config.room_info.background
            initBackGround(backGround)
        }
    }

    private fun initBackGround(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        // Dating mode takes precedence: it always shows the bundled dating image and ignores the
        // background argument, even when that is null.
        val dating = VoiceRoomConfig.getDating()
        if (dating) {
            mLeftScreenBgIv?.visibility = View.VISIBLE
            mLeftScreenBgIv?.let {
                val backgroundBitmap = mContext?.getDrawable(R.drawable.ic_voic_dating_bg) as BitmapDrawable
                ImageLoader.offsetTopCorner(it.context, backgroundBitmap, mLeftScreenBgIv, 48)
            }
            return
        }
        // Outside dating mode, a missing background hides the image view.
        if (backGround == null) {
            mLeftScreenBgIv?.visibility = View.GONE
            return
        }
        // Only bg_type 3 shows a background, using the left image URL with ic_bg_voice as the
        // placeholder; an empty URL sets ic_bg_voice directly, and any other type hides the view.
        if (backGround.bg_type == 3) {
            mLeftScreenBgIv?.visibility = View.VISIBLE
            val url = backGround.left.url
            if (TextUtils.isEmpty(url)) {
                mLeftScreenBgIv?.setImageResource(R.mipmap.ic_bg_voice)
            } else {
                mLeftScreenBgIv?.let {
                    ImageLoader.offsetTopCorner(it.context, url, it, 48, R.mipmap.ic_bg_voice)
                }
            }
        } else {
            mLeftScreenBgIv?.visibility = View.GONE
        }
    }

    /**
     * Stores the notice and shows it, or shows the master or member tip when it is empty,
     * depending on selfIsMaster at call time.
     */
    fun updateNotice(notice: String) {
        noticeText = notice
        mNotice?.text = if (TextUtils.isEmpty(noticeText)) {
            val isMaster = VoiceRoomDataSourceManager.getInstance().selfIsMaster()
            if (isMaster) {
                contentView.context.getString(R.string.str_voice_notice_empty_master_tip)
            } else {
                contentView.context.getString(R.string.str_voice_notice_empty_common_tip)
            }
        } else {
            noticeText
        }
    }

    /**
     * Toggles the black-list entry and refreshes the notice text using the given role rather than
     * querying the manager, so the empty-notice tip follows role changes.
     */
    private fun showMasterStatus(isMaster: Boolean) {
        if (isMaster) {
            blackListView?.visibility = View.VISIBLE
        } else {
            blackListView?.visibility = View.GONE
        }
        mNotice?.text = if (TextUtils.isEmpty(noticeText)) {
            if (isMaster) {
                contentView.context.getString(R.string.str_voice_notice_empty_master_tip)
            } else {
                contentView.context.getString(R.string.str_voice_notice_empty_common_tip)
            }
        } else {
            noticeText
        }
    }

    /**
     * A null user resets the owner area to placeholder text in white, the default head and no
     * decoration.
     */
    fun updateRoomInfo(user: UserInfoResult?) {
        if (user == null) {
            mRoomOwner?.text = MessageUtils.getString(R.string.str_no)
            mRoomOwner?.setTextColor(Color.WHITE)
            mHead?.setImageResource(getDefaultUserHead())
            mHead?.clearHeadDecorate()
            return
        }
        mRoomOwner?.text = user.name
        mRoomOwner?.handleVipInfo(user.vipInfo)
        mRoomOwner?.setNameEffect(user.name_effect)
        mHead?.setHeadDecorate(user.avatar_box)
        // If the image load throws IllegalStateException, the trace is printed and the real head
        // image falls back to default_head.
        try {
            mHead?.let {
                PicassoUtils.loadImage(user.image, it.getRealHeadImage(), getDefaultUserHead(user.sex))
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            mHead?.getRealHeadImage()?.setImageResource(R.mipmap.default_head)
        }
    }

    /**
     * Shows at most four contributor heads in list order. For example, 6 entries fill slots 0 to
     * 3, and 2 entries fill slots 0 and 1 while slots 2 and 3 stay hidden from hideAllUserHead.
     */
    fun updateContribute(datas: List<VoicePopularBean>) {
        hideAllUserHead()
        val length = if (datas.size > 4) 4 else datas.size
        for (i in 0 until length) {
            mUserHeads[i].visibility = View.VISIBLE
            val image = datas[i].image;
            // A null or blank image URL gets default_head directly instead of a load.
            if (image != null && !image.isBlank()) {
                PicassoUtils.loadImage(contentView.context, image, mUserHeads[i], R.mipmap.default_head, null);
            } else {
                mUserHeads[i].setImageResource(R.mipmap.default_head);
            }
        }
    }

    private fun hideAllUserHead() {
        mUserHeads.forEach {
            it.visibility = View.GONE
        }
    }

    fun initRoomTotalOnline(totalOnline: Int?) {
        // A null count is shown as "--" rather than zero.
        tvRoomOnline.text = totalOnline?.toString() ?: "--"
    }

    override fun handleUpdateTitle(messageBean: VoiceMessageBean?) {
        // The title is read again from VoiceRoomConfig; the message itself is not read.
        mTitle?.setText(VoiceRoomConfig.getRoomTitle())
    }

    /**
     * Shows only the first doc of a non-empty list; an empty list or a null bean hides the view
     * and shows the no-activity text. The second argument to initData is true for a deed owner or
     * an admin.
     */
    fun initActivityNoticeView(noticeBean: ActivityNoticeBean.DataBean?) {
        if (noticeBean != null) {
            val isEmpty = noticeBean.docs.isEmpty()
            if (!isEmpty) {
                mActivityNoticeView.visibility = View.VISIBLE
                mLoadMoreTv.text = mLoadMoreTv.context.getString(R.string.str_lobby_look_more)
                mActivityNoticeView.initData(noticeBean.docs[0], VoiceRoomConfig.isDeedOwner() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin())
            } else {
                mActivityNoticeView.visibility = View.GONE
                mLoadMoreTv.text = mLoadMoreTv.context.getString(R.string.no_activity)
            }
        } else {
            mActivityNoticeView.visibility = View.GONE
            mLoadMoreTv.text = mLoadMoreTv.context.getString(R.string.no_activity)
        }

        // Set on every call, replacing the previous listener; the permission flags are worked out
        // at tap time. The first flag is true for a deed owner who is also master, a trusted user
        // or an admin; the second is true for a deed owner or an admin.
        mActivityNoticeTv.setOnClickListener {
            ActivityNoticeActivity.launch(mActivityNoticeTv.context, VoiceRoomConfig.getRoomId(),
                    (VoiceRoomConfig.isDeedOwner() && VoiceRoomDataSourceManager.getInstance().selfIsMaster()) ||
                            VoiceRoomDataSourceManager.getInstance().isTrustUser() ||
                            VoiceRoomDataSourceManager.getInstance().selfIsAdmin(),
                    VoiceRoomConfig.isDeedOwner() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin())
        }
    }

    /**
     * Mirrors initListener: both UI handlers are unregistered, all three live-data observers are
     * removed, and the activity notice view is destroyed.
     */
    override fun destroy() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this)
        mActivityNoticeView.destroy()
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mObserver)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomMasterLiveData, mRoomMasterObserver)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomPopular, mRoomPopularObserver)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomLike, mRoomLikeObserver)
    }
}
