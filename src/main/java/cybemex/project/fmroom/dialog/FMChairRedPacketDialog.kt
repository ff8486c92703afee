/*
 * Shows a full-screen dialog for one seat position in an FM room, offering seat and mic actions
 * for the seat and profile details for its occupant. The constructor inflates and binds every
 * view, sizes the card, wires the fixed click handlers and starts an asynchronous profile fetch.
 * The caller then calls build(), which reads roles from the FM room context captured at
 * construction and decides which seat-control widgets show. When the profile arrives, initData
 * fills in the user, family, photo and decoration sections, and controlView decides the social
 * buttons. Every room action goes through mFMRoomContext with a safe call, and each action button
 * dismisses the dialog.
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
import cybemex.project.getDefaultUserHead
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.adapter.VoiceSeatPhotoAdapter
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.TempUserInfo
import cybemex.project.voice.utils.PositionHelper

/**
 * user is the occupant of the seat at mPosition and is null for an empty seat, which switches both
 * the fetch and build() to the empty-seat path. needButton set to false hides the seat controls
 * and the down-seat button after build() has chosen them.
 */
class FMChairRedPacketDialog(private val mContext: Context,
                             private val mUserId: String,
                             private val mPosition: Int,
                             private val user: EnterRoomResult.EnterRoomUserItem?,
                             private val needButton: Boolean = true)
    : SafeDialog(mContext, R.style.Dialog_FullScreen) {
    /**
     * Used only as the tag for the profile log line in initData.
     */
    private val TAG = "FMChairDialog"
    /**
     * Read once at construction and never refreshed. When it is null, build() hides the whole
     * seat-control block and controlView hides the temporary-message button, so no room action can
     * be reached.
     */
    private val mFMRoomContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    private lateinit var mDialogContainer: View
    private lateinit var mDialogAnimTop: ConstellationFrameAnimView
    private lateinit var mDialogAnimBottom: ConstellationFrameAnimView
    private lateinit var mBottomContainer: View
    private lateinit var llUserInfoContainer: View
    private lateinit var llUserReportContainer: View
    private lateinit var llUserDetailContainer: View
    private lateinit var llSeatControlContainer: View
    private lateinit var llBtnContainer: View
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

    private lateinit var llMicUI: LinearLayout
    private lateinit var btnMicUI: ImageView
    private lateinit var txtMicUI: TextView
    private lateinit var llSeatUI: LinearLayout
    private lateinit var btnSeatUI: ImageView
    private lateinit var txtSeatUI: TextView
    private lateinit var llKickOut: LinearLayout
    private lateinit var btnDownSeat: Button
    private lateinit var btnCancel: Button
    private lateinit var mFamilyContainer: View
    private lateinit var mFamilyBadge: ImageView
    private lateinit var mFamilyName: TextView
    private lateinit var mFamilyTitle: TextView
    private var mUserInfoResult: UserInfoResult? = null
    private lateinit var rlPhotoContainer: LinearLayout
    private lateinit var listPhotos: RecyclerView

    /**判断是否是手机，否则是pad*/
    private var isPhone = false

    /**
     * Order matters here. All views are bound before initDialogParams and initListener use them.
     * The profile fetch starts last because its callback writes into these same views.
     */
    init {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_user, null)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        setContentView(contentView)
        contentView.apply {
            mDialogContainer = findViewById(R.id.dialog_container)
            mDialogAnimTop = findViewById(R.id.dialog_anim_top)
            mDialogAnimBottom = findViewById(R.id.dialog_anim_bottom)
            mBottomContainer = this.findViewById<View>(R.id.bottom_dialog)
            llUserInfoContainer = this.findViewById<View>(R.id.user_info_container)
            llUserReportContainer = this.findViewById<View>(R.id.ll_user_report)
            llUserDetailContainer = this.findViewById<View>(R.id.rl_user_detail_container)
            llSeatControlContainer = this.findViewById<View>(R.id.ll_seat_controller)
            llBtnContainer = this.findViewById<View>(R.id.ll_button_container)
            btnAddBlackList = this.findViewById<View>(R.id.tv_user_add_black_list)
            btnReport = this.findViewById<View>(R.id.ll_report_user)
            mHeadView = this.findViewById<HeadDecorView>(R.id.user_head_view)
            mUserName = this.findViewById<VipNameView>(R.id.voice_user_name)
            userLevel = this.findViewById<TextView>(R.id.voice_user_level)
            userPopularity = this.findViewById<TextView>(R.id.voice_user_popularity)
            userRoles = this.findViewById<FlowLayout>(R.id.id_user_detail_flowlayout)
            // The role and medal flow is capped at 50dp, converted to pixels, and made visible.
            // MedalPatch fills it later.
            userRoles.setMaxHeight(ScreenUtils.dip2px(50f))
            userRoles.visibility = View.VISIBLE

            tvUserId = this.findViewById<TextView>(R.id.tv_user_id)
            // Hidden until the profile arrives; initData then shows it as "ID:" followed by the
            // uid.
            tvUserId.visibility = View.GONE
            llAddFriend = this.findViewById<View>(R.id.btn_add_friend)
            llSendGift = this.findViewById<View>(R.id.btn_send_gift)
            mTemporaryMsg = this.findViewById<View>(R.id.btn_temporary_msg)
            mUserLocation = this.findViewById<TextView>(R.id.user_location)
            llMicUI = this.findViewById<LinearLayout>(R.id.fm_mic_ui)
            btnMicUI = this.findViewById<ImageView>(R.id.btn_fm_mic)
            txtMicUI = this.findViewById<TextView>(R.id.tv_fm_mic)
            llSeatUI = this.findViewById<LinearLayout>(R.id.fm_seat_ui)
            btnSeatUI = this.findViewById<ImageView>(R.id.btn_fm_seat)
            txtSeatUI = this.findViewById<TextView>(R.id.tv_fm_seat)
            llKickOut = this.findViewById<LinearLayout>(R.id.fm_kick_out)
            btnDownSeat = this.findViewById<Button>(R.id.btn_down_seat)
            btnCancel = this.findViewById<Button>(R.id.btn_cancel)
            mFamilyContainer = this.findViewById<View>(R.id.id_family_container)
            mFamilyBadge = this.findViewById<ImageView>(R.id.id_family_badge)
            mFamilyName = this.findViewById<TextView>(R.id.id_family_name)
            mFamilyTitle = this.findViewById<TextView>(R.id.id_family_title)

            rlPhotoContainer = this.findViewById<LinearLayout>(R.id.rl_photo_container)
            listPhotos = this.findViewById<RecyclerView>(R.id.rl_photos_list)
            // A four-column grid with scrolling turned off in both directions, so the photo list
            // never scrolls on its own inside the dialog.
            listPhotos.layoutManager = object : WrapContentGridLayoutManager(mContext, 4) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // The photo, report and button sections start hidden. They are only shown again by
            // initData and controlView once a profile result arrives, so an empty seat never shows
            // them.
            rlPhotoContainer.visibility = View.GONE
            llUserReportContainer.visibility = View.GONE
            llBtnContainer.visibility = View.GONE

            initDialogParams()
            initListener()
            // The profile is fetched only for an occupied seat. It uses the occupant's id, not
            // mUserId.
            user?.let { getUserInfo(it.id) }

            //布局延伸到状态栏下，状态栏透明
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Runs on every start. It makes the window fill the screen with a transparent background, so
     * the layout's own bg view, which dismisses on tap, covers the area around the card.
     */
    override fun onStart() {
        super.onStart()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Worked example on a 1080px-wide screen at density 3: dialogWidth is 1080, 1080 - 1080 = 0 is
     * not above 270, so the width becomes 918 and isPhone is true. On a 2048px screen at density
     * 2: dialogWidth is 720, 2048 - 720 = 1328 is above 512, so the width stays 720 and isPhone is
     * false.
     */
    private fun initDialogParams() {
        val dialogWidth = ScreenUtils.dip2px(360f)
        val params = mDialogContainer.layoutParams
        //如果屏幕宽度-弹框宽度 > 屏幕宽度的四分之一，使用默认宽度（pad）
        //否则宽度 = 屏幕宽度 * 0.85（手机）
        if (ScreenUtils.getScreenWidth() - dialogWidth > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            params.width = dialogWidth
            isPhone = false
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
            isPhone = true
        }
    }

    private fun initListener() {
        // Tapping the full-screen background view closes the dialog.
        findViewById<ImageView>(R.id.bg).setOnClickListener {
            dismiss()
        }
        // Reporting needs an occupant; it opens a ReportDialog with the occupant's id and name.
        btnReport.setOnClickListener {
            if (user != null) {
                val dialog = ReportDialog(context, this.user.id, this.user.name)
                dialog.show()
            }
        }
        btnAddBlackList.setOnClickListener {
            addBlackToList()
        }
        // Kicking uses the occupant's own position field rather than mPosition, then closes the
        // dialog. Nothing happens for an empty seat.
        llKickOut.setOnClickListener {
            if (user != null) {
                mFMRoomContext?.kickOutMember(user.position)
                dismiss()
            }
        }
        btnDownSeat.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            mFMRoomContext?.downSeatMember(mPosition)
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        // Tapping the profile area opens the occupant's personal page and leaves the dialog open.
        llUserDetailContainer.setOnClickListener {
            if (user != null) {
                PersonalInfoActivity.Launch(context, user.id)
            }
        }
        llAddFriend.setOnClickListener {
            if (user != null) {
                // All three callbacks dismiss, so the dialog closes whatever the request's
                // outcome. The friend-request report is sent right away, without waiting for the
                // result, with an empty room id when no room context exists.
                ApiManager.AddFriendApi(user.id, { runSafely { dismiss() } }, { runSafely { dismiss() } }, { runSafely { dismiss() } })
                val roomId = mFMRoomContext?.getRoomId() ?: ""
                ReportUtils.friendRequestSend("FM房", roomId, "FM房", user.id ?: "")
            }
        }
        llSendGift.setOnClickListener {
            if (user != null) {
                // Two checks run in turn. A tourist viewer gets one toast, and a tourist target
                // gets another. Only when both pass does the gift screen open, with the "fm" type
                // and the occupant's seat position.
                if (GlobalUserState.getGlobalState().isTourist) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                    return@setOnClickListener
                }
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                    return@setOnClickListener
                }
                ExhibitionsActivity.startActivityFromGameType(
                    "fm",
                    mContext, user.id, user.name, user.sex, user.avatar, user.position)
                dismiss()
                ApplicationReporter.trackEvent("gxwiss")
            }
        }
    }

    /**
     * Must be called after construction to set up the seat controls, and returns this so it can be
     * chained with show(). Without a room context it only hides the seat-control block. Otherwise
     * three cases apply: an empty seat offers an up-seat action; the viewer's own seat hides the
     * controls and shows the down-seat button unless the viewer is room master; anyone else's seat
     * shows the controls to a room master, or to an admin when the target is not the master.
     */
    fun build(): FMChairRedPacketDialog {
        if (mFMRoomContext == null) {
            llSeatControlContainer.visibility = View.GONE
            return this;
        }
        val self = PositionHelper.isSelf(user?.id)
        val isMute = user?.isBanMic ?: false
        val selfIsRoomMaster = mFMRoomContext.selfIsRoomMaster()
        val admin = PositionHelper.isAdmin()
        // An empty seat passes -1 as the position for the room-master check.
        val roomMaster = mFMRoomContext.isRoomMaster(user?.position ?: -1)

        //用户不存在 ｜｜ 可以上麦
        if (user == null) {
            // Empty seat: the user info is hidden and only the seat action remains, on the plain
            // voice-dialog background.
            llUserInfoContainer.visibility = View.GONE
            btnDownSeat.visibility = View.GONE
            llSeatControlContainer.visibility = View.VISIBLE
            llMicUI.visibility = View.GONE
            llKickOut.visibility = View.GONE
            mBottomContainer.setBackgroundResource(R.drawable.bg_voice_dialog)
            //to上麦
            toUpSeat()
        } else {
            llUserInfoContainer.visibility = View.VISIBLE
            //此人是自己　　
            if (self) {
                llSeatControlContainer.visibility = View.GONE
                // A room master gets no down-seat button on their own seat; any other viewer on
                // their own seat does.
                if (selfIsRoomMaster) {
                    btnDownSeat.visibility = View.GONE
                } else {
                    btnDownSeat.visibility = View.VISIBLE
                }
            } else {
                //如果是房主,有权下麦
                if (selfIsRoomMaster) {
                    llSeatControlContainer.visibility = View.VISIBLE
                } else if (admin && !roomMaster) {//房管处理
                    llSeatControlContainer.visibility = View.VISIBLE
                    llMicUI.visibility = View.GONE//房管
                } else {
                    llSeatControlContainer.visibility = View.GONE

                }
                // The down-seat action is always prepared for someone else's seat, even when the
                // seat-control container around it is hidden.
                btnDownSeat.visibility = View.GONE
                toDownSeat()
                // The mic button is hidden when the seat is mute-free, or when an admin is viewing
                // a non-master. Otherwise it offers ban when the occupant is not muted and unban
                // when they are; isMute is false when there is no user.
                if (mFMRoomContext.memberStateIsMuteFree(user.position) || (admin && !roomMaster)) {
                    llMicUI.visibility = View.GONE
                } else {
                    if (!isMute) {
                        toBanMic()
                    } else {
                        toOpenMic()
                    }
                }
            }
        }
        // Applied after all role decisions, so needButton overrides them.
        if (!needButton) {
            llSeatControlContainer.visibility = View.GONE
            btnDownSeat.visibility = View.GONE
        }
        // Audience seats never show the mic button, even after toBanMic or toOpenMic made it
        // visible.
        if (mFMRoomContext.isAudienceSeat(mPosition)) {
            llMicUI.visibility = View.GONE
        }
        return this;
    }

    /**
     * An empty id skips the request. The callback ignores the error argument and hands the result,
     * which may be null, to initData through runSafely. The try block only catches exceptions
     * thrown while starting the call, not ones inside the callback.
     */
    private fun getUserInfo(userId: String) {
        if (TextUtils.isEmpty(userId)) return
        try {
            ApiManager.GetUserInfoApi("dialog", userId) { result, error ->
                runSafely {
                    initData(result)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A null result leaves the dialog in its initial state with the profile sections hidden.
     * Otherwise it fills the head image, name, id, level, popularity, location, couple, medal and
     * photo sections, then hands off to controlView, the family section and the optional card
     * decoration.
     */
    private fun initData(result: UserInfoResult?) {
        result?.let {
            mUserInfoResult = it
            PLog.e(TAG, "UserInfoResult = " + it.toString())
            // The image is loaded only when non-empty. The default head for the user's sex is
            // passed to the image loader.
            if (!TextUtils.isEmpty(it.image)) {
                val bg = mHeadView.realHeadImage as ImageView
                PicassoUtils.loadImage(mContext, it.image, bg, getDefaultUserHead(it.sex))
            }
            AppLifecycleDataStore.DecorateUserName(mUserName, it.id, it.name)
            // The name is first styled for black. A successful card decoration later styles it
            // again for white.
            mUserName.handleVipInfo(it.vipInfo, Color.BLACK)
            mUserName.setNameEffect(it.name_effect)

            mHeadView.setUserSex(it.sex)
            mHeadView.setHeadDecorate(it.avatar_box)
            tvUserId.visibility = View.VISIBLE
            tvUserId.text = "ID:" + it.uid
            userLevel.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, it.game.level.toString())
            userPopularity.text = MessageUtils.getString(R.string.user_popular_text, it.popular.toString())
            // The location row shows only when location_v2.s is non-empty; otherwise it is removed
            // from the layout.
            if (!TextUtils.isEmpty(it.location_v2?.s)) {
                mUserLocation.text = it.location_v2.s
                mUserLocation.visibility = View.VISIBLE
            } else {
                mUserLocation.visibility = View.GONE
            }
            CoupleServiceHelper.handleCoupleInfoForDialog(this.findViewById<View>(R.id.id_couple_container), it)
            MedalPatch.handleMedal(it.role, it.vipInfo, userRoles, findViewById(R.id.tv_vip),
                    "#2d1c4c", 10, true)
            // With photos, the list is shown. Without photos but with a couple, the container
            // stays visible with only its top line, while the list and bottom line are hidden.
            // With neither, the whole container is gone.
            if (it.photos != null && it.photos.size > 0) {
                rlPhotoContainer.visibility = View.VISIBLE
                listPhotos.adapter = VoiceSeatPhotoAdapter(mContext, it.photos)
            } else {
                val topLine = findViewById<View>(R.id.rl_photo_container_top_line)
                val bottomLine = findViewById<View>(R.id.rl_photo_container_bottom_line)
                if (it.couple != null && it.couple.has_couple) {
                    topLine.visibility = View.VISIBLE
                    listPhotos.visibility = View.GONE
                    bottomLine.visibility = View.GONE
                    rlPhotoContainer.visibility = View.VISIBLE
                } else {
                    rlPhotoContainer.visibility = View.GONE
                }
            }
            controlView(it)
            // When the profile is the viewer's own, the OPEN_BLOCKING mark in RoomTempManager is
            // synced from the temp-message privacy setting: marked when disabled, cleared
            // otherwise.
            if (GlobalUserState.INSTANCE.getUserId().equals(it.id)) {
                val userPrivacyBlock = it.privacy
                if (userPrivacyBlock != null && userPrivacyBlock.disableTempMsg()) {
                    RoomTempManager.markPosition(RoomTempManager.OPEN_BLOCKING)
                } else {
                    RoomTempManager.clearPosition(RoomTempManager.OPEN_BLOCKING)
                }
            }
            handleFamilyDetail(it)
            // A decoration is only loaded when the card effect has a non-empty decor_type.
            it.card_effect?.let { card ->
                if (!TextUtils.isEmpty(card.decor_type)) {
                    loadCardEffect(it.card_effect.decor_type, it)
                }
            }
        }
    }

    /**
     * On success it restyles the name, texts, icons, bottom background, top and bottom decor and
     * background for the decoration type. It sets the top container to 180dp, then defers the
     * decor measurement to the container's message queue. On failure it hands a retry of the same
     * call to runSafely with 2000 as the second argument, so each failure schedules another
     * attempt.
     */
    private fun loadCardEffect(type: String, result: UserInfoResult) {
        ConstellationTools.loadCardDecorType(type) { Success ->
            if (Success) {
                mUserName.handleVipInfo(result.vipInfo, Color.WHITE)
                mUserName.setNameEffect(result.name_effect)
                ConstellationTools.setTextColor(findViewById(R.id.tv_user_id))
                ConstellationTools.setTextColor(findViewById(R.id.voice_user_level))
                ConstellationTools.setTextColor(findViewById(R.id.voice_user_popularity))
                ConstellationTools.setTextColor(findViewById(R.id.user_location))
                ConstellationTools.setImageSrc(findViewById(R.id.arrow), R.mipmap.right_room_arrow)
                ConstellationTools.setTextDrawableStart(findViewById(R.id.voice_user_popularity), context.resources.getDrawable(R.mipmap.icon_user_popular))
                ConstellationTools.setTextDrawableStart(findViewById(R.id.user_location), context.resources.getDrawable(R.mipmap.icon_user_location_white))
                ConstellationTools.setDialogBottomBackground(findViewById<LinearLayout>(R.id.bottom_dialog), R.drawable.bg_voice_bottom_dialog)
                ConstellationTools.loadDialogTopDecor(findViewById(R.id.dialog_anim_top), type)
                ConstellationTools.loadDialogBottomDecor(findViewById(R.id.dialog_anim_bottom), type)
                ConstellationTools.loadDialogBg(findViewById(R.id.bg), type)
                val bgTopContainer = findViewById<CornerShapeLayout>(R.id.dialog_bg_top_container)
                // The same 180dp height is used again for the title background, next to the
                // container's current measured width.
                bgTopContainer.layoutParams.height = ScreenUtils.dip2px(180f)
                ConstellationTools.loadDialogTitleBg(findViewById(R.id.dialog_bg_top), bgTopContainer.measuredWidth, ScreenUtils.dip2px(180f), type)
                // Posted so initMeasureDecor runs after the container has gone through layout with
                // its new sizes.
                mDialogContainer.post {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, mDialogAnimTop, mDialogAnimBottom)
                }
            } else {
                runSafely({ loadCardEffect(type, result) }, 2000)
            }
        }
    }

    /**
     * 处理家族详情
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
            // Opens the family page for this group and closes the dialog.
            mFamilyContainer.setOnClickListener {
                FamilyServiceHelper.launchFamilyInfo(context, result.group.group_id)
                dismiss()
            }
            if (result.group.is_owner) {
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
     * The container and its three children are always switched together, so the row never shows
     * partly.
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
     * Decides the social buttons after the profile arrives. Add-friend shows only for another user
     * who is not yet a friend. The report row shows only for another user whose seat occupant id
     * is not a tourist.
     */
    private fun controlView(it: UserInfoResult) {
        llBtnContainer.visibility = View.VISIBLE
        if (PositionHelper.isSelf(it.id)) {
            llAddFriend.visibility = View.GONE
        } else {
            llAddFriend.visibility = View.VISIBLE
        }

        if (!PositionHelper.isSelf(it.id)) {
            if (!Utils.checkUserIdIsTourist(user?.id)) {
                llUserReportContainer.visibility = View.VISIBLE
            } else {
                llUserReportContainer.visibility = View.GONE
            }
        } else {
            llUserReportContainer.visibility = View.GONE
        }
        if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().userId)) {
            // INVISIBLE rather than GONE keeps the button's space in the row for a tourist viewer.
            // An isBlock profile later removes it entirely.
            btnAddBlackList.visibility = View.INVISIBLE
        }
        if (it.is_friend) {
            llAddFriend.visibility = View.GONE
        }
        if (it.isBlock) {
            btnAddBlackList.visibility = View.GONE
        }
        // Without a room context the temporary-message button is hidden and gets no click handler.
        if (null === mFMRoomContext) {
            mTemporaryMsg.visibility = View.GONE
            return
        }
        // If the profile user is not a room member, this returns without touching the button's
        // visibility or setting its click handler.
        mFMRoomContext.getRoomMember(it.id)
                ?: return
        // The button shows to a seated viewer when the other user sits on an up-seat position, or
        // to any friend other than the viewer. Otherwise it is hidden.
        if (mFMRoomContext.selfIsUpSeat() && !PositionHelper.isSelf(it.id) && mFMRoomContext.isUpSeatPosition(mFMRoomContext.getRoomMember(it.id)!!.position)) {
            mTemporaryMsg.visibility = View.VISIBLE
        } else if (it.is_friend && !PositionHelper.isSelf(it.id)) {
            mTemporaryMsg.visibility = View.VISIBLE
        } else {
            mTemporaryMsg.visibility = View.GONE
        }
        // On tap, three checks run in order: an empty seat does nothing, a user on the local
        // blacklist gets a toast, and a profile with temp messages disabled gets another toast.
        // Only then does the conversation open with the seat occupant's name, id, avatar and sex.
        mTemporaryMsg.setOnClickListener { _ ->
            if (user == null) {
                return@setOnClickListener
            }
            if (AppLifecycleDataStore.mAppBlackListManager.has(user.id)) {
                ToastToolKit.showShort(R.string.user_info_block_hint)
                return@setOnClickListener
            }
            val userPrivacyBlock = it.privacy
            if (userPrivacyBlock != null && userPrivacyBlock.disableTempMsg()) {
                ToastToolKit.showShort(R.string.string_disable_temp_msg_send)
                return@setOnClickListener
            }
            val item = TempUserInfo(user.name, user.id, user.avatar, user.sex)
            TemporaryConversationActivity.Launch(mContext, item)
            dismiss()
        }
    }

    /**
     * Only runs for an occupied seat. On success the id is added to the local blacklist and sent
     * through the bridge. The returned message is shown as a toast either way.
     */
    private fun addBlackToList() {
        user?.let { item ->
            ApiManager.AddToBlackApi(mContext, item.id) { message, error ->
                runSafely {
                    if (error == null) {
                        AppLifecycleDataStore.mAppBlackListManager.add(item.id)
                        UnifiedBridgeHelper.SendBlackListAddAction(item.id)
                    }
                    ToastToolKit.showShort(message)
                }
            }
        }
    }

    /**
     * Shares llMicUI with toOpenMic, and each call replaces the icon, text and click handler, so
     * whichever runs last decides the action.
     */
    private fun toBanMic() {
        llMicUI.visibility = View.VISIBLE
        btnMicUI.setImageResource(R.mipmap.ico_voice_ban_mic)
        txtMicUI.setText(R.string.str_voice_ban_mic)
        llMicUI.setOnClickListener {
            mFMRoomContext?.muteSpeakMember(mPosition)
            dismiss()
        }
    }

    /**
     * Offers unmuting: the tap frees the speak state at mPosition and closes the dialog.
     */
    private fun toOpenMic() {
        llMicUI.visibility = View.VISIBLE
        btnMicUI.setImageResource(R.mipmap.ico_voice_un_ban_mic)
        txtMicUI.setText(R.string.str_voice_un_ban_mic)
        llMicUI.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            dismiss()
        }
    }

    /**
     * Both seat kinds are checked on their own. If a position were both, the audience version
     * would run second and win, since both write the same llSeatUI.
     */
    private fun toUpSeat() {
        if (mFMRoomContext != null) {
            if (mFMRoomContext.isGuest(mPosition)) toUpGuestSeat()
            if (mFMRoomContext.isAudienceSeat(mPosition)) toUpAudienceSeat()
        }
    }

    /**
     * Chooses the removal action by seat kind, with the same order and overwrite rule as toUpSeat.
     */
    private fun toDownSeat() {
        if (mFMRoomContext != null) {
            if (mFMRoomContext.isGuest(mPosition)) toDownGuestSeat()
            if (mFMRoomContext.isAudienceSeat(mPosition)) toDownAudienceSeat()
        }
    }

    /**
     * Both up-seat variants open the online-user picker forced to seat the choice at mPosition.
     * They differ only in icon and text.
     */
    private fun toUpGuestSeat() {
        llSeatUI.visibility = View.VISIBLE
        btnSeatUI.setImageResource(R.mipmap.ic_voice_profile)
        txtSeatUI.setText(R.string.str_invite_guest)
        llSeatUI.setOnClickListener {
            val bridgeBean = VoiceToOnlineBridgeBean()
            bridgeBean.roomTitle = MessageUtils.getString(R.string.str_choose_user)
            bridgeBean.isForceUpseat = true
            bridgeBean.newPosition = mPosition
            FMOnLineActivity.Launch(context, bridgeBean)
            dismiss()
        }
    }

    /**
     * For a guest seat the speak state is freed before the member is taken down.
     */
    private fun toDownGuestSeat() {
        llSeatUI.visibility = View.VISIBLE
        btnSeatUI.setImageResource(R.mipmap.ic_voice_listen)
        txtSeatUI.setText(R.string.str_set_down_seat)
        llSeatUI.setOnClickListener {
            mFMRoomContext?.freeSpeakMember(mPosition)
            mFMRoomContext?.downSeatMember(mPosition)
            dismiss()
        }
    }

    private fun toUpAudienceSeat() {
        llSeatUI.visibility = View.VISIBLE
        btnSeatUI.setImageResource(R.mipmap.ico_fm_carry_to_seat)
        txtSeatUI.setText(R.string.str_carry_to_audience_seat)
        llSeatUI.setOnClickListener {
            val bridgeBean = VoiceToOnlineBridgeBean()
            bridgeBean.roomTitle = MessageUtils.getString(R.string.str_choose_user)
            bridgeBean.isForceUpseat = true
            bridgeBean.newPosition = mPosition
            FMOnLineActivity.Launch(context, bridgeBean)
            dismiss()
        }
    }

    /**
     * An audience seat only calls downSeatMember, without freeing the speak state first.
     */
    private fun toDownAudienceSeat() {
        llSeatUI.visibility = View.VISIBLE
        btnSeatUI.setImageResource(R.mipmap.ico_fm_remove_from_seat)
        txtSeatUI.setText(R.string.str_set_down_seat)
        llSeatUI.setOnClickListener {
            mFMRoomContext?.downSeatMember(mPosition)
            dismiss()
        }
    }

    /**
     * Only delegates to release.
     */
    fun destroy() {
        release()
    }

    override fun release() {
    }
}
