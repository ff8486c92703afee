/*
 * Shows a full-screen profile card for one seat of an FM room, covering both occupied and empty
 * seats, with seat, mic, friend, gift, report and block actions. The constructor binds every view
 * and sizes the card. It then wires the fixed click handlers and fills the card from the seat's
 * `EnterRoomUserItem`. It also requests full user info, which `initData` later applies and which
 * re-renders the same views. Role-dependent seat and mic controls are set only when a caller runs
 * `build()`; until then they keep their layout defaults. Every seat action reads the shared
 * `mFMRoomContext` and targets the fixed seat index `mPosition`.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState

import cybemex.project.getDefaultUserHead
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.dialog.ReportDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.effect.medal.MedalPatch
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.service.CoupleServiceHelper
import cybemex.project.common.service.FamilyServiceHelper
import cybemex.project.common.tool.ConstellationTools
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.ConstellationFrameAnimView
import cybemex.project.common.view.CornerShapeLayout
import cybemex.project.common.view.FlowLayout
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.fmroom.FMOnLineActivity
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.adapter.VoiceSeatPhotoAdapter
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.TempUserInfo
import cybemex.project.voice.utils.PositionHelper

/**
 * `mPosition` is the seat index passed to mute, unmute, down-seat and invite calls. A null `user`
 * means the seat is empty. `needButton` = false makes `build()` hide the seat-control row and the
 * down-seat button whatever the viewer's role.
 */
class FMChairDialog(private val mContext: Context, private val mPosition: Int, private val user: EnterRoomResult.EnterRoomUserItem?, private val needButton: Boolean = true) : SafeDialog(mContext, R.style.Dialog_FullScreen) {
    private val TAG = "FMChairDialog"
    /**
     * Read once at construction and may be null. `build()` then hides all seat controls, and
     * `controlView` hides the temporary-message button.
     */
    private val mFMRoomContext = ContextHelper.getFMRoomContext()
    private var mUserInfoResult: UserInfoResult? = null
    //容器
    private lateinit var mDialogContainer: View
    private lateinit var mDialogAnimTop: ConstellationFrameAnimView
    private lateinit var mDialogAnimBottom: ConstellationFrameAnimView
    private lateinit var mBottomContainer: View
    private lateinit var llUserInfoContainer: View
    private lateinit var llUserReportContainer: View
    private lateinit var llUserDetailContainer: View
    private lateinit var llSeatControlContainer: View
    private lateinit var llBtnContainer: View
    //用户信息
    private lateinit var btnAddBlackList: View
    private lateinit var btnReport: View

    private lateinit var mHeadView: HeadDecorView
    private lateinit var mUserName: VipNameView
    private lateinit var userLevel: TextView
    private lateinit var userPopularity: TextView
    private lateinit var userRoles: FlowLayout
    private lateinit var tvUserId: TextView
    private lateinit var llAddFriend: View
    private lateinit var llSendGift: View
    private lateinit var mTemporaryMsg: View
    private lateinit var mUserLocation: TextView
    // mic
    private lateinit var llMicUI: LinearLayout
    private lateinit var btnMicUI: ImageView
    private lateinit var txtMicUI: TextView
    // seat
    private lateinit var llSeatUI: LinearLayout
    private lateinit var btnSeatUI: ImageView
    private lateinit var txtSeatUI: TextView
    //kick out
    private lateinit var llKickOut: LinearLayout
    private lateinit var btnDownSeat: Button
    private lateinit var btnCancel: Button

    // family
    private lateinit var mFamilyContainer: View
    private lateinit var mFamilyBadge: ImageView
    private lateinit var mFamilyName: TextView
    private lateinit var mFamilyTitle: TextView

    private lateinit var rlPhotoContainer: LinearLayout
    private lateinit var listPhotos: RecyclerView

    //怦然心移生效的dialog分布范围
    private var isPhone: Boolean = false

    /**
     * A plain `val` rather than `lateinit`, so Kotlin requires the assignment in `init` below.
     */
    private val birthdayIcon: ImageView

    init {
        var view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_user, null)
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        setContentView(view)
        mDialogContainer = view.findViewById(R.id.dialog_container)
        mDialogAnimTop = view.findViewById(R.id.dialog_anim_top)
        mDialogAnimBottom = view.findViewById(R.id.dialog_anim_bottom)
        mBottomContainer = view.findViewById(R.id.bottom_dialog)
        llUserInfoContainer = view.findViewById(R.id.user_info_container)
        llUserReportContainer = view.findViewById(R.id.ll_user_report)
        llUserDetailContainer = view.findViewById(R.id.rl_user_detail_container)
        llSeatControlContainer = view.findViewById(R.id.ll_seat_controller)
        llBtnContainer = view.findViewById(R.id.ll_button_container)

        btnAddBlackList = view.findViewById(R.id.tv_user_add_black_list)
        btnReport = view.findViewById(R.id.ll_report_user)
        mHeadView = view.findViewById(R.id.user_head_view)
        mUserName = view.findViewById(R.id.voice_user_name)
        userLevel = view.findViewById(R.id.voice_user_level)
        userPopularity = view.findViewById(R.id.voice_user_popularity)
        userRoles = view.findViewById(R.id.id_user_detail_flowlayout)
        // Caps the role/medal badge area at 50dp, so many badges cannot stretch the card.
        userRoles.setMaxHeight(ScreenUtils.dip2px(50f))
        userRoles.visibility = View.VISIBLE
        tvUserId = view.findViewById(R.id.tv_user_id)
        // Hidden until `initPreloadUserData` or `initData` has an ID to show.
        tvUserId.visibility = View.GONE
        llAddFriend = view.findViewById(R.id.btn_add_friend)
        llSendGift = view.findViewById(R.id.btn_send_gift)
        mTemporaryMsg = view.findViewById(R.id.btn_temporary_msg)
        mUserLocation = view.findViewById(R.id.user_location)

        llMicUI = view.findViewById(R.id.fm_mic_ui)
        btnMicUI = view.findViewById(R.id.btn_fm_mic)
        txtMicUI = view.findViewById(R.id.tv_fm_mic)

        llSeatUI = view.findViewById(R.id.fm_seat_ui)
        btnSeatUI = view.findViewById(R.id.btn_fm_seat)
        txtSeatUI = view.findViewById(R.id.tv_fm_seat)

        llKickOut = view.findViewById(R.id.fm_kick_out)
        btnDownSeat = view.findViewById(R.id.btn_down_seat)
        btnCancel = view.findViewById(R.id.btn_cancel)
        //family
        mFamilyContainer = view.findViewById(R.id.id_family_container)
        mFamilyBadge = view.findViewById(R.id.id_family_badge)
        mFamilyName = view.findViewById(R.id.id_family_name)
        mFamilyTitle = view.findViewById(R.id.id_family_title)

        rlPhotoContainer = view.findViewById(R.id.rl_photo_container)
        listPhotos = view.findViewById(R.id.rl_photos_list)
        birthdayIcon = view.findViewById(R.id.birthday_icon)

        // A four-column grid with scrolling turned off both ways. The photo list lays out at its
        // full wrapped size inside the card instead of scrolling.
        listPhotos.layoutManager = object : WrapContentGridLayoutManager(mContext, 4) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Photos, report row and action buttons start hidden. `initData` and `controlView` reveal
        // them only once fetched info justifies it.
        rlPhotoContainer.visibility = View.GONE

        this.llUserReportContainer.visibility = View.GONE
        this.llBtnContainer.visibility = View.GONE

        // Must run after `mDialogContainer` is bound, because it edits that view's existing layout
        // params in place.
        initDialogParams()
        initListener()
        // An empty seat triggers no request, so `initData` never runs and the profile rows stay
        // hidden.
        if (null != user) {
            getUserInfo(user.id)
        }
        // Lets the content draw under the status bar, which is made transparent, so the backdrop
        // covers the whole screen.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.statusBarColor = Color.TRANSPARENT
        // Fills the card straight from the seat item. If the info request later returns a result,
        // `initData` overwrites these fields.
        initPreloadUserData(user)
    }

    /**
     * A transparent window background plus `MATCH_PARENT` in both directions makes the `R.id.bg`
     * backdrop fill the screen, so a tap outside the card lands on it.
     */
    override fun onStart() {
        super.onStart()
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun release() {

    }

    /**
     * The card uses a fixed 360dp only when that leaves more than a quarter of the screen width
     * spare. Example: 1080px wide at density 3 gives target 1080 and c 270. 1080−1080 = 0 is not
     * above 270, so the width becomes 918 and `isPhone` is true. At 2000px and density 2, target
     * 720 and c 500; 1280 > 500, so the width is 720.
     */
    private fun initDialogParams() {
        val targetWidth = ScreenUtils.dip2px(360f)
        val lp = mDialogContainer.layoutParams
        val c = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - targetWidth > c) {
            lp.width = targetWidth
            isPhone = false
        } else {
            lp.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
            isPhone = true
        }
    }

    private fun initListener() {
        // The full-screen backdrop acts as tap-outside-to-close.
        findViewById<ImageView>(R.id.bg).setOnClickListener {
            dismiss()
        }
        btnReport.setOnClickListener {
            if (null != user) {
                var report = ReportDialog(context, user.id, user.name)
                report.show()
            }
        }
        btnAddBlackList.setOnClickListener {
            addBlackToList()
        }
        // Kicks by `user.position` from the seat item, not by `mPosition`. Nothing happens for an
        // empty seat.
        llKickOut.setOnClickListener {
            if (null != user) {
                mFMRoomContext?.kickOutMember(user.position)
                dismiss()
            }
        }
        // Clears the seat's mute state before taking the member off `mPosition`, then closes.
        btnDownSeat.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            mFMRoomContext?.downSeatMember(mPosition)
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        llUserDetailContainer.setOnClickListener {
            if (null != user) {
                PersonalInfoActivity.Launch(context, user.id)
            }
        }

        // All three callbacks passed to `AddFriendApi` close the dialog, so it closes whatever the
        // outcome. The friend-request event is reported as soon as the request is issued, not when
        // it completes.
        llAddFriend.setOnClickListener {
            if (null != user) {
                ApiManager.AddFriendApi(user.id, {
                    runSafely { this.dismiss() }
                }, {
                    runSafely { this.dismiss() }
                }, {
                    runSafely { this.dismiss() }
                })
                //埋点-发出好友邀请
                ReportUtils.friendRequestSend("FM房", mFMRoomContext?.getRoomId()
                        ?: "", "FM房", user.id ?: "")
            }
        }
        // Gifting is refused in two cases, each with its own toast: when the viewer is a tourist,
        // or when the seat user's ID is a tourist ID. Otherwise it opens the gift screen for game
        // type "fm" with the seat position.
        llSendGift.setOnClickListener {
            if (null != user) {
                if (GlobalUserState.getGlobalState().isTourist) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                    return@setOnClickListener
                }
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                    return@setOnClickListener
                }
                ExhibitionsActivity.startActivityFromGameType("fm", mContext, user.id, user.name, user.sex, user.avatar, user.position)
                this.dismiss()
                ApplicationReporter.trackEvent("gxwiss")
            }
        }
    }

    /**
     * 组合对话框
     */
    fun build(): FMChairDialog {
        // Without a room context, only the seat-control row is hidden. The rest of the card keeps
        // whatever the constructor set.
        if (this.mFMRoomContext == null) {
            this.llSeatControlContainer.visibility = View.GONE
            return this
        }
        // These flags drive the branches below. `isManager` asks whether the target's seat is a
        // room-master seat, using -1 when the seat is empty.
        var selfShow = PositionHelper.isSelf(user?.id)
        val isMute: Boolean = user?.isBanMic() ?: false
        val selfIsMaster = mFMRoomContext.selfIsRoomMaster()
        val selfIsAdmin = PositionHelper.isAdmin()
        val isManager = mFMRoomContext.isRoomMaster((user?.position ?: -1))
        // Empty seat: hides profile, down-seat, mic and kick, and shows the seat row. `toUpSeat`
        // then offers to fill `mPosition`.
        if (user == null) {
            this.llUserInfoContainer.visibility = View.GONE
            this.btnDownSeat.visibility = View.GONE
            this.llSeatControlContainer.visibility = View.VISIBLE
            this.llMicUI.visibility = View.GONE
            this.llKickOut.visibility = View.GONE
            this.mBottomContainer.setBackgroundResource(R.drawable.bg_voice_dialog)
            toUpSeat()
        }
        if (user != null) {
            //显示上麦用户功能
            this.llUserInfoContainer.visibility = View.VISIBLE
            // Viewing yourself never shows seat controls. The down-seat button appears only when
            // you are not the room master, since the master does not leave the seat this way.
            if (selfShow) {
                //自己
                this.llSeatControlContainer.visibility = View.GONE
                // Viewer is master and viewing themselves, so no self down-seat.
                if (selfIsMaster) {
                    this.btnDownSeat.visibility = View.GONE
                } else {
                    this.btnDownSeat.visibility = View.VISIBLE
                }
            } else {
                //别人
                if (selfIsMaster) {
                    //自己是房主
                    this.llSeatControlContainer.visibility = View.VISIBLE
                } else if (selfIsAdmin && !isManager) {
                    //自己是管理
                    this.llSeatControlContainer.visibility = View.VISIBLE
                    // An admin controlling a non-master seat gets seat actions but no mic toggle.
                    // The check below also keeps it hidden for that case.
                    this.llMicUI.visibility = View.GONE
                } else {
                    //其他非管
                    this.llSeatControlContainer.visibility = View.GONE
                }
                this.btnDownSeat.visibility = View.GONE
                toDownSeat()
                // The mic toggle appears only when the seat is not mute-free and either the viewer
                // is not an admin or the target holds a master seat. It offers "ban" when the user
                // is not currently banned and "unban" otherwise. Example: an admin viewing an
                // ordinary seat gets no toggle.
                if (!mFMRoomContext.memberStateIsMuteFree(user!!.position)) {
                    if (!selfIsAdmin || isManager) {
                        if (!isMute) {
                            toBanMic()
                        } else {
                            toOpenMic()
                        }
                    } else {
                        this.llMicUI.visibility = View.GONE
                    }
                } else {
                    this.llMicUI.visibility = View.GONE
                }
            }
        }
        // Runs after all role logic, so `needButton` = false overrides any visibility chosen
        // above.
        if (!needButton) {
            this.llSeatControlContainer.visibility = View.GONE
            this.btnDownSeat.visibility = View.GONE
        }
        // Runs last, so an audience seat never shows the mic toggle, even after `toBanMic` or
        // `toOpenMic` made it visible.
        if (mFMRoomContext.isAudienceSeat(mPosition)) {
            this.llMicUI.visibility = View.GONE
        }
        return this
    }

    /**
     * Returns silently for a null or empty ID.
     */
    private fun getUserInfo(userId: String?) {
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // Only exceptions thrown while issuing the request are caught and printed. The result
        // reaches `initData` through `runSafely`, which may pass null.
        try {
            ApiManager.GetUserInfoApi("dialog", userId) { result, _ ->
                runSafely {
                    initData(result)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 预加载用户信息
     */
    private fun initPreloadUserData(user: EnterRoomResult.EnterRoomUserItem?) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.avatar)) {
                PicassoUtils.loadImage(mContext, user.avatar, mHeadView.getRealHeadImage(), getDefaultUserHead(user.sex))
            }
            if (!TextUtils.isEmpty(user.id) && !TextUtils.isEmpty(user.name)) {
                AppLifecycleDataStore.DecorateUserName(mUserName, user.id, user.name)
            }
            if (user.vipInfo != null) {
                mUserName.handleVipInfo(user.vipInfo, Color.BLACK)
            }
            if (user.name_effect != null) {
                mUserName.setNameEffect(user.name_effect)
            }
            mHeadView.setUserSex(user.sex)
            if (user.avatar_box != null) {
                mHeadView.setHeadDecorate(user.avatar_box)
            }
            tvUserId.visibility = View.VISIBLE
            // Shows `uid`, not `id`. `id` is the key used for API calls elsewhere in this class.
            tvUserId.text = "ID:" + user.uid
            userLevel.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, user.level.toString())
        }
    }

    /**
     * A null result is ignored, leaving the preloaded seat data on screen.
     */
    private fun initData(result: UserInfoResult?) {
        if (result != null) {
            mUserInfoResult = result
            PLog.e(TAG, "UserInfoResult = $result")
            if (!TextUtils.isEmpty(result.image)) {
                PicassoUtils.loadImage(mContext, result.image, mHeadView.getRealHeadImage(), getDefaultUserHead(result.sex))
            }

            AppLifecycleDataStore.DecorateUserName(mUserName, result.id, result.name)
            mUserName.handleVipInfo(result.vipInfo, Color.BLACK)
            mUserName.setNameEffect(result.name_effect)
            mHeadView.setUserSex(result.sex)
            mHeadView.setHeadDecorate(result.avatar_box)

            tvUserId.visibility = View.VISIBLE
            tvUserId.text = "ID:" + result.uid

            userLevel.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, result.game.level.toString())

            userLevel.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, result.game.level.toString())
            userPopularity.text = MessageUtils.getString(R.string.user_popular_text, result.popular.toString())
            //location
            val location = result.location_v2
            // The location row shows only when `location_v2` exists and its `s` text is non-empty.
            if (location == null || TextUtils.isEmpty(location.s)) {
                mUserLocation.visibility = View.GONE
            } else {
                mUserLocation.text = result.location_v2.s
                mUserLocation.visibility = View.VISIBLE
            }
            //couple
            CoupleServiceHelper.handleCoupleInfoForDialog(findViewById(R.id.id_couple_container), result)
            MedalPatch.handleMedal(result.role, result.vipInfo, userRoles, findViewById(R.id.tv_vip), "#2d1c4c", 10, true)

            // A non-empty photo list shows the grid. With no photos but an active couple, the
            // container stays visible with only its top divider, and the list and bottom divider
            // are hidden. Otherwise the whole container is hidden.
            if (result.photos != null && result.photos.size > 0) {
                rlPhotoContainer.visibility = View.VISIBLE
                listPhotos.adapter = VoiceSeatPhotoAdapter(mContext, result.photos)
            } else {
                val rlPhotoContainerTopLine = findViewById<View>(R.id.rl_photo_container_top_line)
                val rlPhotoContainerBottomLine = findViewById<View>(R.id.rl_photo_container_bottom_line)
                if (result.couple != null && result.couple.has_couple) {
                    rlPhotoContainerTopLine.visibility = View.VISIBLE
                    listPhotos.visibility = View.GONE
                    rlPhotoContainerBottomLine.visibility = View.GONE
                    rlPhotoContainer.visibility = View.VISIBLE
                } else {
                    rlPhotoContainer.visibility = View.GONE
                }

            }

            // Sets up the button row, report and block visibility, and the temporary-message
            // action from the fetched relationship flags.
            controlView(result)

            // When the card shows the viewer's own profile, the `OPEN_BLOCKING` flag in
            // `RoomTempManager` is marked or cleared to match the user's own temporary-message
            // privacy setting.
            if (GlobalUserState.INSTANCE.userId == result.id) {
                var privacy = result.privacy
                if (privacy != null && privacy.disableTempMsg()) {
                    RoomTempManager.markPosition(RoomTempManager.OPEN_BLOCKING)
                } else {
                    RoomTempManager.clearPosition(RoomTempManager.OPEN_BLOCKING)
                }
            }
            handleFamilyDetail(result)
            handleBirthdayInfo(result)
            //Card Effect
            if (!TextUtils.isEmpty(result.card_effect?.decor_type)) {
                loadCardEffect(result.card_effect.decor_type, result)
            }
        }
    }

    /**
     * `loadCardDecorType` reports through its callback whether the skin is ready. When true, the
     * whole card is restyled for the dark decoration: white VIP name, recoloured texts and icons,
     * new bottom background, top and bottom decor, backdrop and title image. When false,
     * `loadCardEffect` is called again after 2000 ms through `runSafely`, and each false result
     * repeats this.
     */
    private fun loadCardEffect(type: String, result: UserInfoResult) {
        ConstellationTools.loadCardDecorType(type) {
            if (it) {
                //重新加载一次VIP 修改文字颜色
                mUserName.handleVipInfo(result.vipInfo, Color.WHITE)
                mUserName.setNameEffect(result.name_effect)

                ConstellationTools.setTextColor(findViewById(R.id.tv_user_id))
                ConstellationTools.setTextColor(findViewById(R.id.voice_user_level))
                ConstellationTools.setTextColor(findViewById(R.id.voice_user_popularity))
                ConstellationTools.setTextColor(findViewById(R.id.user_location))
                ConstellationTools.setImageSrc(findViewById(R.id.arrow), R.mipmap.right_room_arrow)
                ConstellationTools.setTextDrawableStart(findViewById(R.id.user_location), context.resources.getDrawable(R.mipmap.icon_user_location_white))

                //底部Dialog背景
                ConstellationTools.setDialogBottomBackground(findViewById<View>(R.id.bottom_dialog), R.drawable.bg_voice_bottom_dialog)
                ConstellationTools.loadDialogTopDecor(findViewById(R.id.dialog_anim_top), type)
                ConstellationTools.loadDialogBottomDecor(findViewById(R.id.dialog_anim_bottom), type)
                ConstellationTools.loadDialogBg(findViewById(R.id.bg), type)
                // The title-background container is fixed at 180dp high, and the title image is
                // loaded at that same height and the container's measured width.
                findViewById<CornerShapeLayout>(R.id.dialog_bg_top_container).layoutParams.height = ScreenUtils.dip2px(180f)
                ConstellationTools.loadDialogTitleBg(findViewById(R.id.dialog_bg_top),
                        findViewById<CornerShapeLayout>(R.id.dialog_bg_top_container).measuredWidth, ScreenUtils.dip2px(180f), type)
                // Posted so the decoration is measured after the next layout pass, when
                // `mDialogContainer` has its final size.
                mDialogContainer.post {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, mDialogAnimTop, mDialogAnimBottom)
                }
            } else {
                runSafely({ loadCardEffect(type, result) }, 2000)
            }
        }
    }

    /**
     * The birthday icon shows only when `showBirthDayInfo()` is true, loading
     * `birthday_info.con_icon`. Otherwise it is hidden.
     */
    private fun handleBirthdayInfo(result: UserInfoResult) {
        if (result.showBirthDayInfo()) {
            birthdayIcon.visibility = View.VISIBLE
            PicassoUtils.loadImage(result.birthday_info.con_icon, birthdayIcon)
        } else {
            birthdayIcon.visibility = View.GONE
        }
    }

    /**
     * The family short name prefers `pf_dis` over `short_name`. The title prefers `title_name`
     * over the label derived from the `title` rank. Tapping the row opens the family page and
     * closes the dialog. For the viewer's own profile, `FamilyMemo` is refreshed with this group.
     */
    private fun handleFamilyDetail(result: UserInfoResult) {
        if (result.group != null) {
            setHasFamily(true)
            FamilyTools.FillFamilyBadge(context, result.group, mFamilyBadge)
            if (!TextUtils.isEmpty(result.group.pf_dis)) {
                mFamilyName.text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, result.group.pf_dis)
            } else {
                mFamilyName.text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, result.group.short_name)
            }
            mFamilyContainer.setOnClickListener {
                val groupId = result.group.group_id
                FamilyServiceHelper.launchFamilyInfo(context, groupId)
                dismiss()
            }
            if (result.group.is_owner) {
                // An owner gets a fixed title colour. Other members get the colour `FamilyTools`
                // maps from their `title` rank.
                mFamilyTitle.setTextColor(Color.parseColor("#BE2E2E"))
            } else {
                mFamilyTitle.setTextColor(FamilyTools.GetFamilyMemberColor(result.group.title))
            }
            if (!TextUtils.isEmpty(result.group.title_name)) {
                mFamilyTitle.text = result.group.title_name
            } else {
                mFamilyTitle.text = FamilyTools.GetFamilyMemberTitle(result.group.title)
            }
            if (TextUtils.equals(result.id, GlobalUserState.getGlobalState().userId)) {
                FamilyMemo.UpdateMemo(result.group)
            }
        } else {
            setHasFamily(false)
        }
    }

    /**
     * Shows or hides the family row and its three parts together, so no partial family row
     * appears.
     */
    private fun setHasFamily(isHas: Boolean) {
        if (isHas) {
            mFamilyContainer.visibility = View.VISIBLE
            mFamilyBadge.visibility = View.VISIBLE
            mFamilyName.visibility = View.VISIBLE
            mFamilyTitle.visibility = View.VISIBLE
        } else {
            mFamilyContainer.visibility = View.GONE
            mFamilyBadge.visibility = View.GONE
            mFamilyName.visibility = View.GONE
            mFamilyTitle.visibility = View.GONE
        }
    }

    /**
     * Add-friend is hidden for yourself or an existing friend. Report is hidden for yourself, or
     * when the seat item's ID (not `result.id`) is a tourist ID. Block becomes `INVISIBLE`, still
     * taking space, for a tourist viewer, and `GONE` when the user is already blocked.
     */
    private fun controlView(result: UserInfoResult) {
        this.llBtnContainer.visibility = View.VISIBLE
        if (PositionHelper.isSelf(result.id)) {
            this.llAddFriend.visibility = View.GONE
        } else {
            this.llAddFriend.visibility = View.VISIBLE
        }
        if (PositionHelper.isSelf(result.id)) {
            llUserReportContainer.visibility = View.GONE
        } else {
            if (!Utils.checkUserIdIsTourist(user?.id)) {
                llUserReportContainer.visibility = View.VISIBLE
            } else {
                //隐藏举报
                llUserReportContainer.visibility = View.GONE
            }
        }
        // tourist hide
        val local = GlobalUserState.getGlobalState().userId
        if (Utils.checkUserIdIsTourist(local)) {
            btnAddBlackList.visibility = View.INVISIBLE
        }
        if (result.is_friend) {
            this.llAddFriend.visibility = View.GONE
        }
        if (result.isBlock) {
            btnAddBlackList.visibility = View.GONE
        }
        if (this.mFMRoomContext == null) {
            this.mTemporaryMsg.visibility = View.GONE
            return
        }

        // If the target is not a room member, the method stops here, leaving the temporary-message
        // button with its layout visibility and no click handler.
        this.mFMRoomContext.getRoomMember(result.id) ?: return

        // Temporary messaging is offered in two cases: when the viewer is on a seat and the target
        // holds an up-seat position, or when they are friends and the target is not the viewer.
        var upSeat = false
        if (this.mFMRoomContext.selfIsUpSeat()) {
            if (!PositionHelper.isSelf(result.id)) {
                val member = this.mFMRoomContext.getRoomMember(result.id)
                upSeat = mFMRoomContext.isUpSeatPosition(member!!.position)
            }
        }

        if (upSeat) {
            this.mTemporaryMsg.visibility = View.VISIBLE
        } else if (result.is_friend && !PositionHelper.isSelf(result.id)) {
            this.mTemporaryMsg.visibility = View.VISIBLE
        } else {
            this.mTemporaryMsg.visibility = View.GONE
        }
        // The click is refused with a toast if the seat user is in the local blacklist, or if the
        // fetched privacy setting disables temporary messages. Otherwise it opens a conversation
        // built from the seat item's name, ID, avatar and sex.
        mTemporaryMsg.setOnClickListener {
            if (null != user) {
                if (AppLifecycleDataStore.mAppBlackListManager.has(user.id)) {
                    ToastToolKit.showShort(R.string.user_info_block_hint)
                    return@setOnClickListener
                }
                val privacy = result.privacy
                if (privacy != null && privacy.disableTempMsg()) {
                    ToastToolKit.showShort(R.string.string_disable_temp_msg_send)
                    return@setOnClickListener
                }
                val info = TempUserInfo(user.name, user.id, user.avatar, user.sex)
                TemporaryConversationActivity.Launch(mContext, info)
                this.dismiss()
            }
        }
    }

    /**
     * Does nothing for an empty seat. On success, the ID is added to the local blacklist and the
     * block is announced through `UnifiedBridgeHelper`. The server message is toasted on success
     * and failure alike.
     */
    private fun addBlackToList() {
        user?.let { userItem ->
            ApiManager.AddToBlackApi(mContext, userItem.id) { message: String, ex: Exception? ->
                runSafely {
                    if (ex == null) {
                        AppLifecycleDataStore.mAppBlackListManager.add(userItem.id)
                        UnifiedBridgeHelper.SendBlackListAddAction(userItem.id)
                    }
                    ToastToolKit.showShort(message)
                }
            }
        }
    }

    /**
     * Turns the mic row into a "ban mic" action that mutes `mPosition` and closes the dialog.
     */
    private fun toBanMic() {
        this.llMicUI.visibility = View.VISIBLE
        this.btnMicUI.setImageResource(R.mipmap.ico_voice_ban_mic)
        this.txtMicUI.setText(R.string.str_voice_ban_mic)
        this.llMicUI.setOnClickListener {
            mFMRoomContext?.muteSpeakMember(mPosition)
            this.dismiss()
        }
    }

    /**
     * Turns the mic row into an "unban mic" action that frees `mPosition` to speak and closes the
     * dialog.
     */
    private fun toOpenMic() {
        this.llMicUI.visibility = View.VISIBLE
        this.btnMicUI.setImageResource(R.mipmap.ico_voice_un_ban_mic)
        this.txtMicUI.setText(R.string.str_voice_un_ban_mic)
        this.llMicUI.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            this.dismiss()
        }
    }

    /**
     * Chooses the empty-seat action by seat kind: a guest seat offers an invitation, and an
     * audience seat offers to carry a user there. Both write the same views, so if both checks
     * were true the audience version would win.
     */
    private fun toUpSeat() {
        if (mFMRoomContext != null) {
            if (mFMRoomContext.isGuest(mPosition)) {
                this.toUpGuestSeat()
            }
            if (mFMRoomContext.isAudienceSeat(mPosition)) {
                this.toUpAudienceSeat()
            }
        }
    }

    /**
     * The occupied-seat counterpart of `toUpSeat`, again by seat kind. An audience check that also
     * passes would overwrite the guest action.
     */
    private fun toDownSeat() {
        if (mFMRoomContext != null) {
            if (mFMRoomContext.isGuest(mPosition)) {
                this.toDownGuestSeat()
            }
            if (mFMRoomContext.isAudienceSeat(mPosition)) {
                this.toDownAudienceSeat()
            }
        }
    }

    /**
     * Opens the online-user picker with forced up-seat set, targeting `mPosition`, so the chosen
     * user is placed on this seat. The dialog then closes.
     */
    private fun toUpGuestSeat() {
        this.llSeatUI.visibility = View.VISIBLE
        this.btnSeatUI.setImageResource(R.mipmap.ic_voice_profile)
        this.txtSeatUI.setText(R.string.str_invite_guest)
        this.llSeatUI.setOnClickListener {
            var bridgeToMessage = VoiceToOnlineBridgeBean()
            bridgeToMessage.roomTitle = MessageUtils.getString(R.string.str_choose_user)
            bridgeToMessage.isForceUpseat = true
            bridgeToMessage.newPosition = mPosition
            FMOnLineActivity.Launch(context, bridgeToMessage)
            this.dismiss()
        }
    }

    /**
     * A guest seat is unmuted before the member is taken down, matching the self down-seat button.
     */
    private fun toDownGuestSeat() {
        this.llSeatUI.visibility = View.VISIBLE
        this.btnSeatUI.setImageResource(R.mipmap.ic_voice_listen)
        this.txtSeatUI.setText(R.string.str_set_down_seat)
        this.llSeatUI.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            mFMRoomContext?.downSeatMember(mPosition)
            this.dismiss()
        }
    }

    private fun toUpAudienceSeat() {
        this.llSeatUI.visibility = View.VISIBLE
        this.btnSeatUI.setImageResource(R.mipmap.ico_fm_carry_to_seat)
        this.txtSeatUI.setText(R.string.str_carry_to_audience_seat)
        this.llSeatUI.setOnClickListener {
            val bridgeToMessage = VoiceToOnlineBridgeBean()
            bridgeToMessage.roomTitle = MessageUtils.getString(R.string.str_choose_user)
            bridgeToMessage.isForceUpseat = true
            bridgeToMessage.newPosition = mPosition
            FMOnLineActivity.Launch(context, bridgeToMessage)
            this.dismiss()
        }
    }

    /**
     * An audience seat is only taken down, with no unmute call first.
     */
    private fun toDownAudienceSeat() {
        this.llSeatUI.visibility = View.VISIBLE
        this.btnSeatUI.setImageResource(R.mipmap.ico_fm_remove_from_seat)
        this.txtSeatUI.setText(R.string.str_set_down_seat)
        this.llSeatUI.setOnClickListener {
            mFMRoomContext?.downSeatMember(mPosition)
            this.dismiss()
        }
    }

    fun destroy() {
        this.release()
    }
}
