/*
 * Shows a profile card for a user in an anonymous scene voice room. It combines the seat user
 * passed in (mUser, which carries the anonymous role, seat position and identity used by the
 * buttons) with a full profile fetched by mId. Construction binds the views, starts the fetch,
 * sets the background and photo grid, wires the buttons, then decorates the window. When the fetch
 * succeeds, requestUserInfo fills the card and shows or hides controls based on the viewer's role.
 * Most buttons act on mUser and then dismiss the dialog.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.decorateDialog
import cybemex.project.getDefaultUserHead
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.effect.medal.MedalPatch
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.service.CoupleServiceHelper
import cybemex.project.common.service.FamilyServiceHelper
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.FlowLayout
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.adapter.VoiceSeatPhotoAdapter
import cybemex.project.voice.component.AnonymousSender
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

/**
 * mUser may be null; then every action button skips its work and only dismisses. mId is used only
 * for the profile fetch, so the card shows whoever mId names, while the actions target mUser.
 */
class AnonymousSceneUserDialog(
    context: Context,
    private val mSender: AnonymousSender,
    private val mUser: EnterRoomResult.EnterRoomUserItem?,
    private val mId: String
) : SafeDialog(context, R.style.DarkDialog) {

    /**
     * All of these views are bound in initView; touching any of them before initView has run
     * throws because they are lateinit.
     */
    private lateinit var mAddBlack: View
    private lateinit var mUserId: TextView
    private lateinit var mCancel: TextView
    private lateinit var mBackground: ImageView
    private lateinit var mPersonalInfo: View
    private lateinit var mHeadView: HeadDecorView
    private lateinit var mUserName: VipNameView
    private lateinit var mUserLevel: TextView
    private lateinit var mUserRoles: FlowLayout
    private lateinit var mUserPopularity: TextView
    private lateinit var mAnonymousContainer: View
    private lateinit var mAnonymousHeadView: CircleImageView
    private lateinit var mAnonymousRoleName: TextView
    private lateinit var mLocation: TextView
    private lateinit var mFamilyContainer: View
    private lateinit var mFamilyBadge: ImageView
    private lateinit var mFamilyName: TextView
    private lateinit var mFamilyTitle: TextView
    private lateinit var mPhotoContainer: LinearLayout
    private lateinit var mListPhotos: RecyclerView
    private lateinit var mMasterCtrl: View
    private lateinit var mKickOut: TextView
    private lateinit var mSetSide: TextView
    private lateinit var mSendGift: View
    private lateinit var mAddFriend: View
    private lateinit var mBgContainer: View
    private lateinit var mInfoContainer: View
    private lateinit var mBirthdayIcon: ImageView

    /**
     * The order matters: initData and initListener read the lateinit views, so initView must come
     * first. decorateDialog runs last, once the content view is set.
     */
    init {
        initView()
        initData()
        initListener()
        decorateDialog(window)
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_anonymous_scene_dialog_user, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        mAddBlack = view.findViewById<View>(R.id.tv_user_add_black_list)
        mUserId = view.findViewById<TextView>(R.id.tv_user_id)
        mCancel = view.findViewById<TextView>(R.id.tv_close)
        mBackground = view.findViewById<ImageView>(R.id.background)
        mPersonalInfo = view.findViewById<View>(R.id.user_detail_container)
        mHeadView = view.findViewById<HeadDecorView>(R.id.user_head_view)
        mUserName = view.findViewById<VipNameView>(R.id.user_name)
        mUserLevel = view.findViewById<TextView>(R.id.voice_user_level)
        mUserRoles = view.findViewById<FlowLayout>(R.id.id_user_detail_flowlayout)
        mUserPopularity = view.findViewById<TextView>(R.id.voice_user_popularity)
        mAnonymousContainer = view.findViewById<View>(R.id.user_head_view_anonymous_container)
        mAnonymousHeadView = view.findViewById<CircleImageView>(R.id.user_head_view_anonymous)
        mAnonymousRoleName = view.findViewById<TextView>(R.id.anonymous_name)
        mLocation = view.findViewById<TextView>(R.id.user_location)
        mFamilyContainer = view.findViewById<View>(R.id.id_family_container)
        mFamilyBadge = view.findViewById<ImageView>(R.id.id_family_badge)
        mFamilyName = view.findViewById<TextView>(R.id.id_family_name)
        mFamilyTitle = view.findViewById<TextView>(R.id.id_family_title)
        mPhotoContainer = view.findViewById<LinearLayout>(R.id.rl_photo_container)
        mListPhotos = view.findViewById<RecyclerView>(R.id.rl_photos_list)
        mMasterCtrl = view.findViewById<View>(R.id.ctrl_layout)
        mKickOut = view.findViewById<TextView>(R.id.kick_out)
        mSetSide = view.findViewById<TextView>(R.id.set_side)
        mSendGift = view.findViewById<View>(R.id.send_gift)
        mAddFriend = view.findViewById<View>(R.id.add_friend)
        mBgContainer = view.findViewById<View>(R.id.bg_container)
        mInfoContainer = view.findViewById<View>(R.id.user_info_container)
        mBirthdayIcon = view.findViewById<ImageView>(R.id.birthday_icon)
    }

    private fun initData() {
        // The fetch is asynchronous. Only a non-null result with no error reaches requestUserInfo,
        // through runSafely. On failure nothing is filled, and the card keeps its layout defaults.
        ApiManager.GetUserInfoApi("dialog", mId) { result, err ->
            if (result != null && err == null) runSafely { requestUserInfo(result) }
        }

        // Non-scrolling 4-column grid for the photo list
        val gridLayoutManager = object : WrapContentGridLayoutManager(getContext(), 4) {
            // Both axes return false, so the photo grid never scrolls and the outer dialog handles
            // touch movement.
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mListPhotos.setLayoutManager(gridLayoutManager)

        //设置背景
        val bgUrl = VoiceRoomDataSourceManager.getInstance().getAnonymousDialogBg()
        // The background comes from room-level data, not from the profile. It can therefore appear
        // before the fetch returns.
        PicassoUtils.loadImage(getContext(), bgUrl, mBackground)

    }

    /**
     * Despite its name, this renders an already fetched profile; it makes no request. When mUser
     * has no display data, the anonymous tag is never made visible here.
     */
    private fun requestUserInfo(result: UserInfoResult) {

        // 显示马甲用户信息
        mUser?.display?.let {
            // 显示马甲标签
            mAnonymousContainer.visibility = View.VISIBLE
            // Inside this let, mUser is known to be non-null. The tag uses the display name and
            // falls back to the seat user's real name when that is null.
            mAnonymousRoleName.text = it.name ?: mUser.name
            PicassoUtils.loadImage(
                48,
                mUser.display?.role?.avatar,
                150,
                150,
                mAnonymousHeadView
            )
        }

        mUserName.text = result.name
        mUserName.handleVipInfo(result.vipInfo, -1)
        mUserName.setNameEffect(result.name_effect)

        // The visible ID is uid, while the role, blacklist and family checks below compare against
        // id.
        mUserId.text = "ID:" + result.uid

        mHeadView.setUserSex(result.sex)
        mHeadView.setHeadDecorate(result.avatar_box)

        // The sex-based default head is passed along with the profile image, so the avatar view
        // has an image tied to the user's sex when none comes from the profile.
        PicassoUtils.loadImage(context, result.image, mHeadView.realHeadImage, getDefaultUserHead(result.sex))
        AppLifecycleDataStore.DecorateUserName(mUserName, result.id, result.name)

        //判断房主，管理
        if (TextUtils.equals(result.id, GlobalUserState.INSTANCE.getUserId())) {
            //是用户自己
            mMasterCtrl.visibility = View.GONE
        } else if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            //自己是房主
            mMasterCtrl.visibility = View.VISIBLE
        } else if (PositionHelper.isAdmin() && !VoiceRoomDataSourceManager.getInstance().isMaster(result.id)) {
            // Three cases decide the controls. Viewing yourself always hides them, even as room
            // master, because that branch is checked first. A master sees them for anyone else. An
            // admin sees them only when the target is not the master.
            mMasterCtrl.visibility = View.VISIBLE
        } else {
            mMasterCtrl.visibility = View.GONE
        }

        // The numeric level is turned into a string and inserted into the localized level
        // template; popularity below is formatted the same way.
        mUserLevel.setText(
            MessageUtils.getString(
                R.string.dialog_user_detail_user_level,
                java.lang.Integer.toString(result.game.level)
            )
        )
        mUserPopularity.setText(
            MessageUtils.getString(
                R.string.user_popular_text,
                java.lang.Integer.toString(result.popular)
            )
        )
        // The role/medal flow layout is capped at 150dp, converted to pixels for the current
        // screen density.
        mUserRoles.setMaxHeight(ScreenUtils.dip2px(150f))
        // The VIP label is looked up through the dialog and cast to TextView, then filled together
        // with the medal row.
        MedalPatch.handleMedal(
            result.role,
            result.vipInfo,
            mUserRoles,
            findViewById<View>(R.id.tv_vip) as TextView,
            "#2d1c4c",
            10,
            true
        )
        //处理黑名单
        if (!result.isBlock && !GlobalUserState.INSTANCE.isSelf(result.id) && !Utils.checkUserIdIsTourist(result.id)) {
            // The blacklist button needs all three conditions: the user is not already blocked, is
            // not the viewer, and is not a tourist ID.
            mAddBlack.visibility = View.VISIBLE
        } else {
            mAddBlack.visibility = View.GONE
        }

        // Location shows only when location_v2 exists and its text is non-empty; otherwise the row
        // is removed from layout.
        if (result.location_v2 != null && !TextUtils.isEmpty(result.location_v2.s)) {
            mLocation.visibility = View.VISIBLE
            mLocation.text = result.location_v2.s
        } else {
            mLocation.visibility = View.GONE
        }

        // With at least one photo, the grid gets an adapter over the photo list. With none, the
        // container survives only if the user has a couple; it then shows just its top line, with
        // the list and bottom line hidden.
        if (result.photos != null && result.photos.size > 0) {
            mPhotoContainer.visibility = View.VISIBLE
            mListPhotos.adapter = VoiceSeatPhotoAdapter(getContext(), result.photos)
        } else {
            val top_line = findViewById<View>(R.id.rl_photo_container_top_line)
            val line_bottom = findViewById<View>(R.id.rl_photo_container_bottom_line)
            if (result.couple != null && result.couple.has_couple) {
                top_line.visibility = View.VISIBLE
                mListPhotos.visibility = View.GONE
                line_bottom.visibility = View.GONE
                mPhotoContainer.visibility = View.VISIBLE
            } else {
                mPhotoContainer.visibility = View.GONE
            }
        }

        //处理家族信息
        handleFamilyDetail(result)

        // 处理生日信息
        handleBirthdayInfo(result)

        //处理情侣信息
        CoupleServiceHelper.handleCoupleInfoForDialog(findViewById<View>(R.id.id_couple_container), result)

        // This check uses mUser?.id for the self test, not the fetched result.id, so it depends on
        // the seat user passed in.
        if (!result.is_friend && !GlobalUserState.INSTANCE.isSelf(mUser?.id)) {
            mAddFriend.visibility = View.VISIBLE
        } else {
            mAddFriend.visibility = View.GONE
        }

        // 限制背景大小
        mPersonalInfo.postDelayed({
            // The delay lets the info container be laid out before its measured size is read. If
            // it has not been measured yet, both values are 0. The background container is then
            // sized to exactly w by h so it covers the info block.
            val w = mInfoContainer.measuredWidth
            val h = mInfoContainer.measuredHeight
            mBgContainer.layoutParams = ConstraintLayout.LayoutParams(w, h)
        }, 200)
    }

    private fun handleBirthdayInfo(result: UserInfoResult) {
        // The profile decides whether the birthday icon shows; when it does, the icon image comes
        // from birthday_info.con_icon.
        val isBirthday = result.showBirthDayInfo()
        if (isBirthday) {
            mBirthdayIcon.visibility = View.VISIBLE
            PicassoUtils.loadImage(
                result.birthday_info.con_icon,
                mBirthdayIcon
            )
        } else {
            mBirthdayIcon.visibility = View.GONE
        }
    }

    private fun handleFamilyDetail(result: UserInfoResult) {
        // A null group hides the whole family row through setHasFamily(false).
        if (result.group != null) {
            setHasFamily(true)
            FamilyTools.FillFamilyBadge(context, result.group, mFamilyBadge)
            // pf_dis takes priority over short_name; both are placed into the same short-name
            // template.
            if (!TextUtils.isEmpty(result.group.pf_dis)) {
                mFamilyName.setText(
                    MessageUtils.getString(
                        R.string.string_family_detail_dialog_shortname,
                        result.group.pf_dis
                    )
                )
            } else {
                mFamilyName.setText(
                    MessageUtils.getString(
                        R.string.string_family_detail_dialog_shortname,
                        result.group.short_name
                    )
                )
            }
            // Tapping the family row opens that family's info screen by group_id and closes this
            // dialog.
            mFamilyContainer.setOnClickListener(View.OnClickListener {
                FamilyServiceHelper.launchFamilyInfo(context, result.group.group_id)
                dismiss()
            })

            // The owner gets a fixed red title colour; other members get a colour chosen from
            // their title code.
            if (result.group.is_owner) {
                mFamilyTitle.setTextColor(Color.parseColor("#BE2E2E"))
            } else {
                mFamilyTitle.setTextColor(FamilyTools.GetFamilyMemberColor(result.group.title))
            }
            //如果有自定义 优先使用自定义
            if (!TextUtils.isEmpty(result.group.title_name)) {
                // A non-empty custom title_name overrides the title text derived from the title
                // code; the colour chosen above still applies.
                mFamilyTitle.setText(result.group.title_name)
            } else {
                mFamilyTitle.setText(FamilyTools.GetFamilyMemberTitle(result.group.title))
            }
            // The family memo is updated only when the card shows the current user, so another
            // user's group is never written into it.
            if (TextUtils.equals(result.id, GlobalUserState.getGlobalState().userId)) {
                FamilyMemo.UpdateMemo(result.group)
            }
        } else {
            setHasFamily(false)
        }
    }

    /**
     * The container and its three children are always toggled together, so no child is left
     * visible inside a hidden row or the reverse.
     */
    private fun setHasFamily(has: Boolean) {
        if (has) {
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
     * Every handler here reads mUser, the seat data given to the constructor, not the fetched
     * profile.
     */
    private fun initListener() {
        mCancel.setOnClickListener(View.OnClickListener { dismiss() })
        mPersonalInfo.setOnClickListener(View.OnClickListener {
            if (mUser != null) {
                // A tourist ID shows a login hint and returns early, so in this case the dialog
                // stays open. All other paths dismiss.
                if (Utils.checkUserIdIsTourist(mUser.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info))
                    return@OnClickListener
                }
                PersonalInfoActivity.Launch(getContext(), mUser.id)
            }
            dismiss()
        })

        // The dialog closes right after the request starts. The outcome is reported later by the
        // toast in addBlackToList's callback.
        mAddBlack.setOnClickListener(View.OnClickListener {
            if (mUser != null) {
                addBlackToList()
            }
            dismiss()
        })

        mKickOut.setOnClickListener(
            View.OnClickListener {
                if (mUser != null) {
                    // Kicking is refused with a toast when the target is the room owner and the
                    // room is purchased. Otherwise the seat at mUser.position is kicked.
                    if (TextUtils.equals(mUser.id, VoiceRoomConfig.getRoomOwnerId())
                        && VoiceRoomConfig.isIsPurchased()
                    ) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                    } else {
                        mSender.kickOut(mUser.position)
                    }
                }
                dismiss()
            }
        )

        mSetSide.setOnClickListener(
            View.OnClickListener {
                if (mUser != null) {
                    // The seat is released by position only; the two null arguments pass no
                    // further data.
                    mSender.downSeat(mUser.position, null, null)
                }
                dismiss()
            }
        )

        mSendGift.setOnClickListener(
            View.OnClickListener {
                if (mUser != null) {
                    // The gift screen opens with the "anonymous" type and the seat user's identity
                    // and seat position, so the gift goes to that seat.
                    ExhibitionsActivity.startActivityFromGameType(
                        "anonymous"
                        , context,
                        mUser.id,
                        mUser.name,
                        mUser.sex,
                        mUser.avatar,
                        mUser.position
                    )
                }
                dismiss()
            }
        )

        mAddFriend.setOnClickListener(
            View.OnClickListener {
                if (mUser != null) {
                    // The friend request passes null for its three optional arguments and ignores
                    // the outcome. A report event then records the send with the current room ID
                    // and two fixed labels.
                    ApiManager.AddFriendApi(
                        mUser.id, null, null, null
                    )
                    ReportUtils.friendRequestSend(
                        "\u573a\u666f\u623f",
                        VoiceRoomConfig.getRoomId(),
                        "\u573a\u666f\u623f",
                        mUser.id
                    )
                }

                dismiss()
            }
        )
    }

    /**
     * The callback runs after the dialog has already been dismissed by the click handler. On
     * success, the ID is added to the local blacklist manager and the bridge is notified. Either
     * way, the returned result text is shown as a toast.
     */
    private fun addBlackToList() {
        if (mUser != null) {
            ApiManager.AddToBlackApi(getContext(), mUser.id) { result, err ->
                runSafely {
                    if (err == null) {
                        AppLifecycleDataStore.mAppBlackListManager.add(mUser.id)
                        UnifiedBridgeHelper.SendBlackListAddAction(mUser.id)
                    }
                    ToastToolKit.showShort(result)
                }
            }
        }
    }

    /**
     * destroy only delegates to release, which this class overrides with an empty body.
     */
    fun destroy() {
        release()
    }

    override fun release() {}
}
