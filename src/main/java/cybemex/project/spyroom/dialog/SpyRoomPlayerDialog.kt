/*
 * Shows a full-screen profile card for one player in a spy-room game, built from the layout and
 * then filled in by a user-info request. The constructor inflates and sizes the card, wires the
 * handlers that need no remote data, and then starts the request. When the reply arrives,
 * refreshView copies friend and block flags into the shared SpyRoomPlayer, fills the text and
 * images, and chooses which buttons appear based on whether the player is yourself, whether you
 * are the room master, and whether the player is a friend. A successful card-effect load recolors
 * the card and adds decorations; until then it retries every two seconds.
 */
package cybemex.project.spyroom.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState

import cybemex.project.getDefaultUserHead
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.config.IsTouristDestroyEvent
import cybemex.project.common.dialog.ReportDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.service.CoupleServiceHelper
import cybemex.project.common.service.FamilyServiceHelper
import cybemex.project.common.tool.ConstellationTools
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.ConstellationFrameAnimView
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.model.SpyRoomPlayer

import org.greenrobot.eventbus.EventBus

/**
 * Dialog that acts on one SpyRoomPlayer; the class keeps mUser for its whole lifetime and updates
 * its isFriend and isBlock flags from the server reply.
 */
class SpyRoomPlayerDialog : SafeDialog {

    private val TAG = "SpyRoomPlayerDialog"

    /**
     * Context passed to the constructor; used for inflating, image loading and launching
     * activities.
     */
    private var mContext: Context

    /**
     * Player shown by the card; refreshView overwrites its isFriend and isBlock, and canBlock then
     * reads the updated isBlock.
     */
    private var mUser: SpyRoomPlayer

    /**
     * When false, refreshView hides both gift buttons.
     */
    private var needGift: Boolean = true

    /**
     * Set by initDialogParams and later passed to ConstellationTools.initMeasureDecor to size the
     * card-effect decorations.
     */
    private var isPhone: Boolean = true

    /**
     * Card container whose width initDialogParams sets; the delayed decor measurement is also
     * posted on it.
     */
    private lateinit var mDialogContainer: View

    private lateinit var mDialogAnimTop: ConstellationFrameAnimView

    private lateinit var mDialogAnimBottom: ConstellationFrameAnimView

    private lateinit var mBirthdayIcon: ImageView

    /**
     * Order matters: init must inflate and set the content view before loadUserInfo, because the
     * reply's refreshView looks up views and uses mBirthdayIcon.
     */
    constructor(context: Context, player: SpyRoomPlayer, needGift: Boolean = true) : super(context, R.style.Dialog_FullScreen) {
        this.needGift = needGift
        mContext = context
        mUser = player
        init()
        loadUserInfo()
    }

    /**
     * ColorDrawable(0) is fully transparent, so only the card shows; MATCH_PARENT lets the dialog
     * cover the screen while the container keeps the width set in initDialogParams.
     */
    override fun onStart() {
        super.onStart()
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Nothing is held here that needs freeing on release.
     */
    override fun release() {}

    /**
     * Inflates the layout with a null parent, so the card's size comes from the layout params that
     * initDialogParams changes afterwards.
     */
    private fun init() {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_spy_dialog_room_player, null)
        // The root must be focusable in touch mode so it can receive the key events the listener
        // below handles.
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        // Returns true for the back key so the event is consumed after dismissing; other keys
        // return false and keep their normal handling.
        contentView.setOnKeyListener() { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
        setContentView(contentView)
        // Lets content lay out under the status bar, and the transparent status bar below makes
        // the full-screen background reach the top edge.
        window?.decorView?.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.statusBarColor = Color.TRANSPARENT
        mDialogContainer = contentView.findViewById(R.id.dialog_container)
        mDialogAnimTop = contentView.findViewById(R.id.dialog_anim_top)
        mDialogAnimBottom = contentView.findViewById(R.id.dialog_anim_bottom)
        // Uses the dialog's own findViewById, which only works because setContentView has already
        // run.
        mBirthdayIcon = findViewById(R.id.birthday_icon)
        initDialogParams()
        initChildView()
    }

    /**
     * Chooses the card width. Example: screen width 2560 and dimens 720 give 2560 - 720 = 1840,
     * which is more than the quarter 640, so the width is 720 and isPhone is false. With width
     * 1080 and dimens 1080 the difference is 0, which is not more than 270, so the width becomes
     * 918 (85%) and isPhone is true.
     */
    private fun initDialogParams() {
        val dimens = ScreenUtils.dip2px(360f)
        val containerParams = mDialogContainer.layoutParams
        // A quarter of the screen width, the margin that must remain beside the fixed-width card.
        val equalParams = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - dimens > equalParams) {
            containerParams.width = dimens
            isPhone = false
        } else {
            containerParams.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
            isPhone = true
        }
    }

    /**
     * Wires the handlers that only need mUser's existing fields; buttons that depend on the server
     * reply get their handlers in refreshView.
     */
    private fun initChildView() {
        findViewById<ConstraintLayout>(R.id.rl_spy_room_player_info_container).setOnClickListener {
            // Tourist ids have no profile page, so a login hint is shown; the dialog is dismissed
            // either way.
            if (Utils.checkUserIdIsTourist(mUser.userId)) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info))
            } else {
                PersonalInfoActivity.Launch(mContext, mUser.userId)
            }
            dismiss()
        }

        // A thrown exception from canBlock or block becomes a tip toast rather than a crash.
        findViewById<TextView>(R.id.btn_spy_room_block).setOnClickListener {
            try {
                if (canBlock()) {
                    block()
                }
            } catch (e: Exception) {
                ToastToolKit.showShort(R.string.str_spy_room_block_tip_message)
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.btn_spy_room_report).setOnClickListener {
            ReportDialog(context, mUser.userId, mUser.userName).show()
        }
        findViewById<ImageView>(R.id.iv_spy_room_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Blocking is refused for yourself, for a player already marked blocked (possibly just updated
     * by refreshView), and for tourist ids.
     */
    private fun canBlock(): Boolean {
        if (SpyRoomHelper.isSelf(mUser.userId)) {
            return false
        }
        if (mUser.isBlock) {
            return false
        }
        if (Utils.checkUserIdIsTourist(mUser.userId)) {
            return false
        }
        return true
    }

    /**
     * Outside a game, kicking is always allowed; during a game it is refused when
     * SpyRoomHelper.isPlayer says the player's position is in play.
     */
    private fun canKickOut(): Boolean {
        return if (!SpyRoomConfig.isGaming()) {
            true
        } else {
            !SpyRoomHelper.isPlayer(mUser.position)
        }
    }

    /**
     * A null reply changes nothing, so the card stays as inflated. A non-null reply first copies
     * isFriend and isBlock into mUser so later button checks see server values.
     */
    private fun refreshView(remoteUser: UserInfoResult?) {
        remoteUser?.let { user ->
            mUser.isFriend = user.is_friend
            mUser.isBlock = user.isBlock
            // An empty image keeps whatever the head view already shows; otherwise the image loads
            // with a sex-based default head.
            if (!TextUtils.isEmpty(user.image)) {
                PicassoUtils.loadImageByDefault(mContext, user.image, findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).getRealHeadImage(), getDefaultUserHead(user.sex))
            }
            // Missing uid clears the id text rather than leaving the layout's placeholder.
            if (user.uid != null) {
                findViewById<TextView>(R.id.tv_user_id).text = "ID:${user.uid}"
            } else {
                findViewById<TextView>(R.id.tv_user_id).text = ""
            }
            //地区
            val location = user.location_v2
            // Location is shown only when its s field is non-empty, and hidden otherwise.
            if (!TextUtils.isEmpty(location?.s)) {
                findViewById<TextView>(R.id.user_location).text = user.location_v2?.s
                findViewById<TextView>(R.id.user_location).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.user_location).visibility = View.GONE
            }
            findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setUserSex(user.sex)
            findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setHeadDecorate(user.avatar_box)
            findViewById<VipNameView>(R.id.tv_spy_room_player_name).text = user.name
            findViewById<VipNameView>(R.id.tv_spy_room_player_name).handleVipInfo(user.vipInfo, Color.BLACK)
            findViewById<VipNameView>(R.id.tv_spy_room_player_name).setNameEffect(user.name_effect)
            findViewById<TextView>(R.id.tv_spy_room_player_level).text = MessageUtils.getString(R.string.dialog_user_detail_user_level, user.game.level.toString())
            findViewById<TextView>(R.id.tv_spy_room_player_popularity).text = MessageUtils.getString(R.string.user_popular_text, user.popular.toString())
            // Game statistics are written only when present; otherwise the two counters keep their
            // layout text.
            if (user.undercover != null) {
                findViewById<TextView>(R.id.tv_spy_room_good_win_num).text = user.undercover.win.toString()
                findViewById<TextView>(R.id.tv_spy_room_spy_win_num).text = user.undercover.lose.toString()
            }
            CoupleServiceHelper.handleCoupleInfoForDialog(findViewById<View>(R.id.id_couple_container), user)
            handleFamilyDetail(user)
            // Only hidden, never re-shown, so with needGift true the gift buttons keep their
            // layout visibility.
            if (!needGift) {
                findViewById<Button>(R.id.btn_spy_room_send_gift1).visibility = View.GONE
                findViewById<Button>(R.id.btn_spy_room_send_gift2).visibility = View.GONE
            }
            try {
                // Hidden when the target is blocked, is yourself, or is a tourist, or when you are
                // a tourist; any exception while checking also hides it.
                findViewById<TextView>(R.id.btn_spy_room_block).visibility = if (user.isBlock || SpyRoomHelper.isSelf(user.id) || Utils.checkUserIdIsTourist(user.id) || Utils.checkUserIdIsTourist(PersonalDataHelper.getPersonalData().userId)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } catch (e: Exception) {
                findViewById<TextView>(R.id.btn_spy_room_block).visibility = View.GONE
            }
            // Button layout by role. Yourself: row 1 only, with report, add-friend and kick
            // hidden. Master: row 1 for non-friends, row 2 for friends. Others: row 1 with kick
            // hidden, and add-friend shown only to non-friends.
            if (SpyRoomHelper.isSelf(mUser.userId)) {
                findViewById<TextView>(R.id.btn_spy_room_report).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container2).visibility = View.GONE
                findViewById<Button>(R.id.btn_spy_room_add_friend).visibility = View.GONE
                findViewById<Button>(R.id.btn_spy_room_kick_out1).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btn_spy_room_report).visibility = View.VISIBLE
                if (SpyRoomHelper.isMaster()) {
                    if (!user.is_friend) {
                        findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container1).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container2).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container2).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container1).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_spy_room_bottom_btn_container2).visibility = View.GONE
                    findViewById<Button>(R.id.btn_spy_room_kick_out1).visibility = View.GONE
                    if (!user.is_friend) {
                        findViewById<Button>(R.id.btn_spy_room_add_friend).visibility = View.VISIBLE
                    } else {
                        findViewById<Button>(R.id.btn_spy_room_add_friend).visibility = View.GONE
                    }
                }
            }
            // Tourists are sent to login through an EventBus event and nothing else happens.
            findViewById<Button>(R.id.btn_spy_room_add_friend).setOnClickListener {
                if (GlobalUserState.getGlobalState().isTourist) {
                    EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("加好友"))
                    return@setOnClickListener
                }
                // All three callbacks are posted through UIActuator.postSafely; success dismisses,
                // while an error code or exception only shows a toast and keeps the card open.
                ApiManager.AddFriendApi(mUser.userId, { _ ->
                    UIActuator.postSafely {
                        dismiss()
                    }
                }, { errorCode ->
                    UIActuator.postSafely {
                        ToastToolKit.showShort(errorCode)
                    }
                }, { e ->
                    UIActuator.postSafely {
                        ToastToolKit.showShort(e)
                    }
                })
                // Runs right after the request is issued, so the report is sent whatever the
                // request's outcome.
                ReportUtils.friendRequestSend("谁是卧底", SpyRoomConfig.roomId, "谁是卧底", mUser.userId)
            }
            // Tourist viewers go to login without dismissing. Otherwise a tourist target gets a
            // toast, any other target opens the gift page with this player's details, and the
            // dialog closes in both cases.
            findViewById<Button>(R.id.btn_spy_room_send_gift1).setOnClickListener {
                if (GlobalUserState.getGlobalState().isTourist) {
                    EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("送礼物"))
                    return@setOnClickListener
                }
                if (GlobalUserState.getGlobalState().isTourist) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                } else if (Utils.checkUserIdIsTourist(mUser.userId)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                } else {
                    ExhibitionsActivity.startActivityFromGameType("undercover", mContext, mUser.userId, mUser.userName, mUser.sex, mUser.headImageUrl, mUser.position)
                }
                dismiss()
            }
            findViewById<Button>(R.id.btn_spy_room_send_gift2).setOnClickListener {
                if (GlobalUserState.getGlobalState().isTourist) {
                    EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("送礼物"))
                    return@setOnClickListener
                }
                if (GlobalUserState.getGlobalState().isTourist) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift))
                } else if (Utils.checkUserIdIsTourist(mUser.userId)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2))
                } else {
                    ExhibitionsActivity.startActivityFromGameType("undercover", mContext, mUser.userId, mUser.userName, mUser.sex, mUser.headImageUrl, mUser.position)
                }
                dismiss()
            }
            // Kick button in row 1; the check happens at click time, so the game state then
            // decides. The dialog closes whether or not the kick was allowed.
            findViewById<Button>(R.id.btn_spy_room_kick_out1).setOnClickListener {
                if (canKickOut()) {
                    // The result callback shows the returned message text as a toast.
                    RoomSocketEngineHelper.kickOut(mUser.userId, null) { _, s ->
                        ToastToolKit.showShort(s)
                    }
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_kickout))
                }
                dismiss()
            }
            // Same kick behaviour as row 1, for the button in row 2.
            findViewById<Button>(R.id.btn_spy_room_kick_out2).setOnClickListener {
                if (canKickOut()) {
                    RoomSocketEngineHelper.kickOut(mUser.userId, null) { _, s ->
                        ToastToolKit.showShort(s)
                    }
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_kickout))
                }
                dismiss()
            }
            // Card styling loads only when the reply names a decor type.
            if (!TextUtils.isEmpty(user.card_effect?.decor_type)) {
                loadCardEffect(user.card_effect?.decor_type, user)
            }
            // The birthday icon is shown and loaded from con_icon when showBirthDayInfo is true,
            // and hidden otherwise.
            if (user.showBirthDayInfo()) {
                mBirthdayIcon.visibility = View.VISIBLE
                val url = user.birthday_info.con_icon
                PicassoUtils.loadImage(url, mBirthdayIcon)
            } else {
                mBirthdayIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Applies a card decoration once ConstellationTools reports it ready. A false result schedules
     * the same call again after 2000 ms, so it keeps retrying while the result stays false and the
     * scheduled call runs.
     */
    private fun loadCardEffect(cardName: String?, user: UserInfoResult) {
        ConstellationTools.loadCardDecorType(cardName) {
            if (it) {
                // Switches the name to white styling over the decorated background, in place of
                // the black set in refreshView.
                findViewById<VipNameView>(R.id.tv_spy_room_player_name).handleVipInfo(user.vipInfo, Color.WHITE)
                findViewById<VipNameView>(R.id.tv_spy_room_player_name).setNameEffect(user.name_effect)
                ConstellationTools.setTextColor(findViewById<TextView>(R.id.tv_user_id))
                ConstellationTools.setTextColor(findViewById<TextView>(R.id.tv_spy_room_player_level))
                ConstellationTools.setTextColor(findViewById<TextView>(R.id.tv_spy_room_player_popularity))
                ConstellationTools.setTextColor(findViewById<TextView>(R.id.user_location))
                ConstellationTools.setImageSrc(findViewById<ImageView>(R.id.imageView11), R.mipmap.ic_spy_room_right_arrow_white)
                ConstellationTools.setTextDrawableStart(findViewById<TextView>(R.id.tv_spy_room_player_popularity), context
                        .resources.getDrawable(R.mipmap.icon_user_popular))
                ConstellationTools.setTextDrawableStart(findViewById<TextView>(R.id.user_location), context
                        .resources.getDrawable(R.mipmap.icon_user_location_white))
                ConstellationTools.loadDialogTopDecor(findViewById<ConstellationFrameAnimView>(R.id.dialog_anim_top), cardName)
                ConstellationTools.loadDialogBottomDecor(findViewById<ConstellationFrameAnimView>(R.id.dialog_anim_bottom), cardName)
                ConstellationTools.loadDialogBg(findViewById<ImageView>(R.id.bg), cardName)
                // Passes the title background's current measured size, so the values depend on
                // whether the view has been measured yet.
                ConstellationTools.loadDialogTitleBg(findViewById<ImageView>(R.id.dialog_bg_top), findViewById<ImageView>(R.id.dialog_bg_top).measuredWidth, findViewById<ImageView>(R.id.dialog_bg_top).measuredHeight, cardName)
                // Posted on the container so the measurement runs after the view changes above
                // have been queued, not inside this callback.
                mDialogContainer.post {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, mDialogAnimTop, mDialogAnimBottom)
                }
            } else {
                runSafely({
                    loadCardEffect(cardName, user)
                }, 2000)
            }
        }
    }

    /**
     * A player with an empty userId gets no request, and the card keeps its layout defaults. The
     * reply goes through runSafely before refreshView touches views.
     */
    private fun loadUserInfo() {
        if (!TextUtils.isEmpty(mUser.userId)) {
            try {
                ApiManager.GetUserInfoApi("dialog", mUser.userId) { remoteUser, _ ->
                    runSafely {
                        refreshView(remoteUser)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null error means the block succeeded, so the id is added to the local blacklist and sent
     * across the bridge. The result text is toasted in both cases.
     */
    private fun block() {
        try {
            ApiManager.AddToBlackApi(mContext, mUser.userId) { result, e ->
                runSafely {
                    if (e == null) {
                        AppLifecycleDataStore.mAppBlackListManager.add(mUser.userId)
                        UnifiedBridgeHelper.SendBlackListAddAction(mUser.userId)
                    }
                    PLog.e(TAG, "result1 = ${result}")
                    ToastToolKit.showShort(result)
                    PLog.e(TAG, "result2 = ${result}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 填充公会数据
     */
    private fun handleFamilyDetail(result: UserInfoResult) {
        // Shows the family section only when the reply has a group; otherwise setHasFamily(false)
        // hides all of it.
        if (result.group != null) {
            setHasFamily(true)
            FamilyTools.FillFamilyBadge(context, result.group, findViewById<ImageView>(R.id.id_family_badge))
            // Prefers pf_dis for the displayed name and uses short_name when pf_dis is empty.
            if (!TextUtils.isEmpty(result.group.pf_dis)) {
                findViewById<TextView>(R.id.id_family_name).text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, result.group.pf_dis)
            } else {
                findViewById<TextView>(R.id.id_family_name).text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, result.group.short_name)
            }
            // Tourists are sent to login; others open the family page and the dialog closes.
            findViewById<RelativeLayout>(R.id.id_family_container).setOnClickListener {
                if (GlobalUserState.getGlobalState().isTourist) {
                    EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("家族"))
                    return@setOnClickListener
                }
                val groupId = result.group.group_id
                FamilyServiceHelper.launchFamilyInfo(context, groupId)
                dismiss()
            }
            // Owners get a fixed title color; other members get the color FamilyTools maps from
            // their title.
            if (result.group.is_owner) {
                findViewById<TextView>(R.id.id_family_title).setTextColor(Color.parseColor("#BE2E2E"))
            } else {
                findViewById<TextView>(R.id.id_family_title).setTextColor(FamilyTools.GetFamilyMemberColor(result.group.title))
            }
            // A custom title_name wins; otherwise the title text is derived from the title code.
            if (!TextUtils.isEmpty(result.group.title_name)) {
                findViewById<TextView>(R.id.id_family_title).text = result.group.title_name
            } else {
                findViewById<TextView>(R.id.id_family_title).text = FamilyTools.GetFamilyMemberTitle(result.group.title)
            }
            // Only when the card shows the current user is the cached family memo refreshed from
            // this reply.
            if (TextUtils.equals(result.id, GlobalUserState.getGlobalState().userId)) {
                FamilyMemo.UpdateMemo(result.group)
            }
        } else {
            setHasFamily(false)
        }
    }

    /**
     * Toggles the container and its badge, name and title together so they never disagree.
     */
    private fun setHasFamily(isHas: Boolean) {
        if (isHas) {
            findViewById<RelativeLayout>(R.id.id_family_container).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.id_family_badge).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_family_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_family_title).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.id_family_container).visibility = View.GONE
            findViewById<ImageView>(R.id.id_family_badge).visibility = View.GONE
            findViewById<TextView>(R.id.id_family_name).visibility = View.GONE
            findViewById<TextView>(R.id.id_family_title).visibility = View.GONE
        }
    }
}
