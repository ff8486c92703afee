/*
 * Fills the header of a user profile dialog: the constructor inflates the standard layout and
 * caches its child views in nullable fields, and the other methods then bind user data to those
 * fields. preInit shows uid and avatar from a room-entry item; initData binds the full
 * UserInfoResult, and for Kako users it first swaps in a separate layout and looks the views up
 * again. forGame hides close and block and reroutes report taps, so it must run after initData,
 * which would otherwise set those views again. destroy closes the Kako popup and releases the
 * handler that carries block-request results.
 */
package cybemex.project.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LConstraintLayout

import cybemex.project.UserMonitor
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.dialog.ReportDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.NameDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.optimize.AppLifecycleDataStore

class UserProfileBaseView : LConstraintLayout {

    /**
     * Two-argument form used for XML inflation; it passes a defStyleAttr of 0 on to the full
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to this with attachToRoot true makes the layout's views children of this view,
        // so the findViewById calls below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.dialog_user_top, this, true)

        clContainer = findViewById(R.id.cl_container)
        ivContainerBg = findViewById(R.id.dialog_bg_top)
        ivClose = findViewById(R.id.iv_close)
        tvUid = findViewById(R.id.tv_uid)
        ivHead = findViewById(R.id.iv_head)
        ivSex = findViewById(R.id.iv_sex)
        tvName = findViewById(R.id.tv_name)
        ivNameDecor = findViewById(R.id.name_decor)
        tvVip = findViewById(R.id.tv_vip)
        tvLocation = findViewById(R.id.tv_location)
        tvLV = findViewById(R.id.tv_lv)
        tvPopular = findViewById(R.id.tv_popular)
        tvReport = findViewById(R.id.tv_report)
        tvBlock = findViewById(R.id.tv_block)
        nMedalView = findViewById(R.id.n_medal_view)
    }

    /**
     * Property initializers such as these nulls run before the secondary constructor body, so the
     * lookups made in the constructor are not overwritten.
     */
    private var clContainer: View? = null
    private var ivContainerBg: ImageView? = null
    private var ivClose: View? = null
    private var tvUid: TextView? = null
    private var ivHead: HeadDecorView? = null
    private var ivSex: ImageView? = null
    private var tvName: VipNameView? = null
    private var ivNameDecor: NameDecorView? = null
    private var tvVip: TextView? = null
    private var tvLocation: TextView? = null
    private var tvLV: TextView? = null
    private var tvPopular: TextView? = null
    private var tvReport: TextView? = null
    private var tvBlock: TextView? = null
    private var nMedalView: UserProfileNMedalView? = null

    //  KakoView
    private var ivKako: ImageView? = null

    //  popupWindow
    private var popupWindow: KakoInfoPopupWindow? = null

    /**
     * Kako 用户换用单独的布局，并重新查找控件
     */
    private fun initKakoView() {
        // Both layouts use the same view ids, so the old views are removed first; otherwise
        // findViewById could return views from the standard layout.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.dialog_user_top_kako, this, true)

        clContainer = findViewById(R.id.cl_container)
        ivContainerBg = findViewById(R.id.dialog_bg_top)
        ivClose = findViewById(R.id.iv_close)
        tvUid = findViewById(R.id.tv_uid)
        ivHead = findViewById(R.id.iv_head)
        ivSex = findViewById(R.id.iv_sex)
        tvName = findViewById(R.id.tv_name)
        ivNameDecor = findViewById(R.id.name_decor)
        tvVip = findViewById(R.id.tv_vip)
        tvLocation = findViewById(R.id.tv_location)
        tvLV = findViewById(R.id.tv_lv)
        tvPopular = findViewById(R.id.tv_popular)
        tvReport = findViewById(R.id.tv_report)
        // tvReportKako is looked up only here, so in the standard layout it stays null and all
        // calls on it do nothing.
        tvReportKako = findViewById(R.id.tv_report_kako)
        tvBlock = findViewById(R.id.tv_block)
        nMedalView = findViewById(R.id.n_medal_view)
        ivKako = findViewById(R.id.kako)
    }

    /**
     * 初始化数据至少要知道 uid
     */
    fun preInit(dialog: Dialog, user: EnterRoomResult.EnterRoomUserItem?) {
        // A null user leaves the fields as inflated; only the close button gets wired.
        user?.let {
            tvUid?.text = MessageUtils.getString(R.string.string_user_info_uid, it.uid.toString())
            ivHead?.setUserHeadImageUrl(it.avatar)
            ivHead?.setUserSex(-1)
            ivHead?.setHeadDecorate(it.avatar_box)
        }
        // If initData later switches to the Kako layout, this view is removed, which is why
        // initData sets a close listener again on the new one.
        ivClose?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * 初始化数据
     */
    fun initData(info: UserInfoResult, dialog: Dialog, profileContext: IUserProfileContext? = null) {
        if (info.isKako()) {
            initKakoView()
            //  点击Kako 图标，未显示时弹出说明
            ivKako?.setOnClickListener {
                // A new popup is created whenever none is showing; a tap while it is shown does
                // nothing. It drops down from the name view with no offset.
                if (popupWindow == null || popupWindow?.isShowing == false) {
                    popupWindow = KakoInfoPopupWindow(context)
                    popupWindow?.showAsDropDown(tvName, 0, 0)
                }
            }
            ivClose?.setOnClickListener { dialog.dismiss() }
            if (UserMonitor.isInWereWolfRoom()) {
                // The lookup may return null when the current layout has no such view, in which
                // case let is skipped.
                findViewById<View>(R.id.iv_close_game)?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener { dialog.dismiss() }
                }
            }
        }
        val userId = GlobalUserState.getGlobalState().getUserId()
        // TextUtils.equals compares contents and treats two nulls as equal.
        val isMySelf = TextUtils.equals(userId, info.id)
        tvUid?.text = MessageUtils.getString(R.string.string_user_info_uid, info.uid.toString())
        AppLifecycleDataStore.DecorateUserName(tvName, info.id, info.name)
        tvName?.handleVipInfo(info.vipInfo, -1)
        tvName?.setNameEffect(info.name_effect)
        ivNameDecor?.setNameDecorate(info.pendant_effect?.decor_type)
        ivHead?.setUserHeadImageUrl(info.image)
        ivHead?.setUserSex(-1)
        ivHead?.updateUserSex(ivSex, info.sex)
        ivHead?.setHeadDecorate(info.avatar_box)
        // A tourist id gets a login toast instead of the profile screen; the dialog is dismissed
        // in both cases.
        ivHead?.setOnClickListener {
            if (Utils.checkUserIdIsTourist(info.id)) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info))
            } else {
                PersonalInfoActivity.Launch(context, info.id)
            }
            dialog.dismiss()
        }
        tvLV?.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, info.game.level.toString())
        tvPopular?.text = info.popular.toString()

        //  位置
        if (info.isKako()) {
            //  设置Kaka 图标
            ivKako?.visibility = View.VISIBLE
            PicassoUtils.loadImage(context, info.kako?.kako_user_url, ivKako)
            //  设置位置
            if (info.location_v2 != null && !TextUtils.isEmpty(info.location_v2.s)) {
                tvLocation?.visibility = View.VISIBLE
                tvLocation?.text = info.location_v2.s
            } else {
                tvLocation?.visibility = View.INVISIBLE
            }
        } else {
            //  隐藏Kaka 图标
            ivKako?.visibility = View.GONE
            //  设置位置
            if (info.location_v2 != null && !TextUtils.isEmpty(info.location_v2.s)) {
                tvLocation?.visibility = View.VISIBLE
                tvLocation?.text = info.location_v2.s
                // params and clContainer's layoutParams are the same object, so the container
                // grows by 22dp only when a location is shown; e.g. a height of 300px on a density
                // 3 screen becomes 300 + 66 = 366px.
                val params = clContainer?.layoutParams
                clContainer?.layoutParams?.let {
                    it.height = params?.height?.plus(ScreenUtils.dpToPx(22f))
                            ?: 0
                }
            } else {
                tvLocation?.visibility = View.GONE
            }
        }

        //  VIP 灯
        if (info.vipInfo != null && info.vipInfo.active && info.vipInfo.lvl > 0) {
            tvVip?.text = "VIP" + info.vipInfo.lvl
            tvVip?.visibility = View.VISIBLE
        } else {
            tvVip?.visibility = View.GONE
        }

        //  勋章
        nMedalView?.initData(info.id)
        //  举报
        tvReport?.setOnClickListener {
            //  点击举报
            if (profileContext != null) {
                profileContext.onReportClick()
            } else {
                val reportDialog = ReportDialog(context, info.id, info.name)
                reportDialog.show()
            }
        }
        // Report is hidden for your own profile or a tourist target. In a werewolf room the Kako
        // report view is shown in place of tvReport, which the standard layout, lacking that view,
        // leaves with no visible report button.
        if (isMySelf || Utils.checkUserIdIsTourist(info.id)) {
            tvReport?.visibility = View.INVISIBLE
            tvReportKako?.visibility = View.INVISIBLE
        } else {
            if (UserMonitor.isInWereWolfRoom()) {
                tvReport?.visibility = View.INVISIBLE
                tvReportKako?.visibility = View.VISIBLE
            } else {
                tvReportKako?.visibility = View.INVISIBLE
                tvReport?.visibility = View.VISIBLE
            }
        }
        //  拉黑
        tvBlock?.setOnClickListener {
            addBlackToList(info.id)
        }
        // Block is offered only to a logged-in viewer, for a non-tourist other user who is not
        // already blocked.
        if (isMySelf || Utils.checkUserIdIsTourist(userId) || Utils.checkUserIdIsTourist(info.id) || info.isBlock) {
            tvBlock?.visibility = View.GONE
        } else {
            tvBlock?.visibility = View.VISIBLE
        }
    }

    private fun addBlackToList(uid: String) {
        // The API result is posted through handler before touching views or local state. On
        // success (e == null) the uid goes into the app blacklist and the bridge is told; the
        // returned message is toasted either way.
        ApiManager.AddToBlackApi(context, uid) { message, e ->
            handler.post {
                if (e == null) {
                    AppLifecycleDataStore.mAppBlackListManager.add(uid)
                    UnifiedBridgeHelper.SendBlackListAddAction(uid)
                }
                ToastToolKit.showShort(message)
            }
        }
    }


    /**
     * The listener replaces those set in initData on both report views; calling initData
     * afterwards would set the block visibility and report listeners again.
     */
    fun forGame(onReportClick: View.OnClickListener) {
        //  隐藏关闭和拉黑按钮
        ivClose?.visibility = View.GONE
        tvBlock?.visibility = View.GONE
        tvReport?.setOnClickListener(onReportClick)
        tvReportKako?.setOnClickListener(onReportClick)
    }

    /**
     * int is a drawable resource id drawn into the header background image.
     */
    fun changeBg(int: Int) {
        ivContainerBg?.setImageResource(int)
    }

    fun destroy() {
        popupWindow?.dismiss()
        // Releases the handler used by addBlackToList after the popup is dismissed.
        handler.release()
    }

    //  Handler
    private val handler = SafeHandler()
    private var tvReportKako: TextView? = null
}
