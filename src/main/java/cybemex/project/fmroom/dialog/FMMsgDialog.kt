/*
 * Shows one FM room member's profile in a dialog, with buttons to send a gift, open a temporary
 * chat, add a friend or kick and blacklist them. The constructor builds the views, sizes the
 * window, wires the fixed buttons, then requests the profile for userId. When the profile arrives,
 * the callback fills the header and sets which buttons are visible. The temporary-message and
 * add-friend handlers are attached only at that point, because they read the fetched result. The
 * FM room context is read once, at construction, and is shared by the kick check and the friend
 * report.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.UserHeadView
import cybemex.project.common.view.VipNameView
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.msg.TempUserInfo
import cybemex.project.voice.utils.PositionHelper

/**
 * user is the member's in-room record and may be null. userId drives the profile request, the
 * blacklist check and the kick dialog. The gift screen, the profile page, the temporary chat
 * identity and the report read user instead.
 */
class FMMsgDialog(private val mContext: Context, private val user: EnterRoomResult.EnterRoomUserItem?, private val userId: String) : SafeDialog(mContext, R.style.DarkDialog) {

    val TAG = "FMMsgDialog"

    /**
     * This may be null. In that case addBlack returns without doing anything, and the friend
     * report sends an empty room id.
     */
    private val mFMContext = ContextHelper.getFMRoomContext()

    private var llUserInfoContainer: View? = null

    private var btnSendGift: View? = null
    private var btnKickOut: View? = null
    private var btnCancel: View? = null

    private var btnTempMsg: View? = null
    private var btnAddFriend: View? = null

    private var mHeadView: UserHeadView? = null

    private var mUserName: VipNameView? = null
    private var userPopularity: TextView? = null
    private var userLevel: TextView? = null
    private var userIdView: TextView? = null
    private var birthdayIcon: ImageView? = null

    /**
     * The order matters: initListener attaches to views that initView looks up, and initWindow
     * changes the window after setContentView has set the content.
     */
    init {
        initView()
        initWindow()
        initListener()
        initData()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_msg, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        llUserInfoContainer = view.findViewById(R.id.rl_user_detail_container)
        btnSendGift = view.findViewById(R.id.btn_send_gift)
        btnKickOut = view.findViewById(R.id.btn_add_black)
        btnCancel = view.findViewById(R.id.btn_cancel)

        mHeadView = findViewById<View>(R.id.user_head_view) as UserHeadView

        mUserName = findViewById<View>(R.id.voice_user_name) as VipNameView
        userLevel = findViewById<View>(R.id.voice_user_level) as TextView
        userIdView = findViewById<View>(R.id.user_id_view) as TextView
        userPopularity = findViewById<View>(R.id.voice_user_popularity) as TextView

        btnTempMsg = findViewById<View>(R.id.btn_temporary_msg)
        btnAddFriend = findViewById<View>(R.id.btn_add_friend)
        birthdayIcon = findViewById<ImageView>(R.id.birthday_icon)
    }

    private fun initWindow() {
        val width = ScreenUtils.dip2px(360f)
        val mWindow = this@FMMsgDialog.window!!
        val attributes = mWindow.attributes
        // The fixed 360dp width is used only if more than a quarter of the screen is left beside
        // it; otherwise the dialog takes 95% of the screen. Example: on a 1600px screen with 360dp
        // = 1080px, 520 > 400, so the width is 1080. On a 1080px screen, 0 > 270 is false, so the
        // width is 1026.
        val lpWidth = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        //如果大于较小的值 则进行赋值
        if (ScreenUtils.getScreenWidth() - width > lpWidth) {
            attributes.width = width
        } else {
            attributes.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        this@FMMsgDialog.window!!.attributes = attributes
    }

    private fun initListener() {
        btnSendGift?.setOnClickListener {
            sendGift()
            // The dialog closes even when sendGift refuses with a toast.
            dismiss()
        }

        // addBlack closes this dialog only when it opens the blacklist dialog. The owner-refusal
        // toast leaves it open.
        btnKickOut?.setOnClickListener {
            addBlack()
        }
        llUserInfoContainer?.setOnClickListener {
            toPersonalInfoActivity()
        }
        btnCancel?.setOnClickListener { this@FMMsgDialog.dismiss() }
    }

    private fun toPersonalInfoActivity() {
        val targetUser = user
        // With no in-room record nothing happens; tourist ids get a login hint instead of the
        // profile page.
        targetUser?.let {
            if (Utils.checkUserIdIsTourist(it.id)) {
                ToastToolKit.showShort(R.string.str_login_info)
                return
            }
            PersonalInfoActivity.Launch(mContext, it.id)
        }
    }

    private fun getUserInfo(userId: String) {
        // With an empty id no request is sent, so the header keeps its layout defaults and the
        // temporary-message and add-friend buttons never get handlers.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // An exception while issuing the request is printed and not rethrown, so construction
        // still completes.
        try {
            ApiManager.GetUserInfoApi("dialog", userId) { result, _ ->
                runSafely {
                    this@FMMsgDialog.updateData(result)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        getUserInfo(userId)
    }

    private fun updateData(result: UserInfoResult?) {

        // A null result leaves the dialog unchanged.
        result?.let {

            mHeadView!!.setUserSex(it.sex)
            mHeadView!!.setUserHeadImageUrl(it.image)

            AppLifecycleDataStore.DecorateUserName(mUserName, it.id, it.name)
            mUserName!!.handleVipInfo(it.vipInfo, Color.BLACK)
            mUserName!!.setNameEffect(it.name_effect)
            userLevel!!.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, it.game.level.toString())
            userPopularity!!.text = MessageUtils.getString(R.string.user_popular_text, it.popular.toString())
            userIdView!!.text = MessageUtils.getString(R.string.string_user_info_uid, it.uid)

            // Yourself: all three actions are hidden. A friend: only the temporary message and
            // kick buttons show. Anyone else: add friend and kick show.
            if (PositionHelper.isSelf(it.id)) {
                btnAddFriend!!.visibility = View.GONE
                btnTempMsg!!.visibility = View.GONE
                btnKickOut!!.visibility = View.GONE
            } else {
                if (it.is_friend) {
                    btnAddFriend!!.visibility = View.GONE
                    btnTempMsg!!.visibility = View.VISIBLE
                } else {
                    btnAddFriend!!.visibility = View.VISIBLE
                    btnTempMsg!!.visibility = View.GONE
                }
                btnKickOut!!.visibility = View.VISIBLE

            }
            btnTempMsg!!.setOnClickListener {
                // The blacklist is checked by the constructor's userId, not by the id in the
                // fetched profile.
                if (AppLifecycleDataStore.mAppBlackListManager.has(userId)) {
                    ToastToolKit.showShort(R.string.user_info_block_hint)
                } else {
                    // A missing privacy block is treated like disabled temporary messages, so the
                    // same refusal toast appears.
                    if (result?.privacy != null && !result.privacy.disableTempMsg()) {
                        // A member who has left the room is messaged with the fetched profile.
                        val info = if (user != null) TempUserInfo(user.name, user.id, user.avatar, user.sex)
                                else TempUserInfo(result.name, userId, result.image, result.sex)
                        TemporaryConversationActivity.Launch(mContext, info)
                        dismiss()
                    } else {
                        ToastToolKit.showShort(R.string.string_disable_temp_msg_send)
                    }
                }
            }
            btnAddFriend!!.setOnClickListener {
                val targetUser = result?.id
                // The request goes to the fetched profile's id, and the dialog closes without
                // waiting for a reply. The report falls back to empty strings when there is no
                // room context or no in-room record.
                ApiManager.AddFriendApi(targetUser, null, null, null)
                ReportUtils.friendRequestSend("FM房", mFMContext?.getRoomId()
                        ?: "", "FM房", user?.id ?: "")
                dismiss()
            }

            // When the profile has no birthday to show, the icon is hidden, so it never keeps an
            // old image.
            if (it.showBirthDayInfo()) {
                birthdayIcon!!.visibility = View.VISIBLE
                PicassoUtils.loadImage(it.birthday_info.con_icon, birthdayIcon)
            } else {
                birthdayIcon!!.visibility = View.GONE
            }
        }
    }

    private fun sendGift() {
        try {
            // The checks run in order: the member has left the room, then the viewer is a tourist,
            // then the target is a tourist. Each one stops with its own toast before the gift
            // screen opens.
            if (user == null) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave))
                return
            }
            if (GlobalUserState.getGlobalState()
                            .isTourist
            ) {
                ToastToolKit.showShort(R.string.str_login_send_gift)
                return
            }
            if (Utils.checkUserIdIsTourist(user?.id)) {
                ToastToolKit.showShort(R.string.str_login_send_gift_2)
                return
            }
            ExhibitionsActivity.startActivityFromGameType("fm", mContext, user?.id, user?.name,
                    user?.sex ?: 0, user?.avatar, user?.position ?: -1)
            // The event is tracked only after the gift screen is launched.
            ApplicationReporter.trackEvent("gxwiss")
        } catch (e: Exception) {

        }
    }

    private fun addBlack() {
        if (mFMContext == null) {
            return
        }
        // A purchased room's owner can never be kicked, whoever opens this dialog. Any other id
        // opens the blacklist dialog, and this one closes at once.
        if (mFMContext.isRoomPurchased()
                && TextUtils.equals(userId, mFMContext.getRoomOwner())) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
        } else {
            val dialog = FMBlackDialog(mContext, userId)
            dialog.setKickOutListener { dismiss() }
            dialog.show()
            this@FMMsgDialog.dismiss()
        }
    }

    override fun release() {

    }


}
