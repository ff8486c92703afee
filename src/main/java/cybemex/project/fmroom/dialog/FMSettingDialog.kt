/*
 * Builds the FM room settings sheet. The constructor inflates the layout, sizes the window and
 * wires every row's click handler. It then shows or hides rows from the current FM room context
 * and its room rights. Most rows open another dialog or activity and then dismiss this one. For
 * deed owners, the constructor also starts a deed-detail request whose callback stores the
 * RoomDeedControl and toggles the deed summary row; the summary row later opens the URL from that
 * stored control.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomObserver
import cybemex.project.common.engine.context.helper.ContextRoomConfig
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.RoomDeedControl
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.web.WebViewActivity
import cybemex.project.fmroom.FMBlackActivity
import cybemex.project.roombg.RoomBgSetActivity
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.RedPacketSettingDialog
import cybemex.project.voice.dialog.VoicePasswordDialog
import cybemex.project.voice.render.IRoomMicPermissionContext
import cybemex.project.voice.render.RoomMicPermissionActivity

/*
* FM room setting dialog
* */
class FMSettingDialog(mContext: Context) : SafeDialog(mContext, R.style.radius_dialog) {

    /**
     * Kept next to the dialog's own context; most follow-up dialogs and activities are launched
     * with this one, while the topic dialog and the deed web page use the dialog's context.
     */
    private val mContext = mContext
    private var mFMTitleDialog: FMTitleDialog? = null
    private var llChangeTopic: View? = null
    private var llChangePassword: View? = null
    private var llBeMaster: View? = null
    private var llChangeSeatNumber: View? = null
    private var llChangeBackground: View? = null
    private var llMicPermisson: View? = null
    private var llApplyDeed: View? = null
    private var llChangeDeed: View? = null
    private var llDeedSum: View? = null
    private var llRedpacketSetting: View? = null
    private var llPK: View? = null
    private var llSetBlackList: View? = null
    private var btnCancel: View? = null
    /**
     * Written only by the deed-detail callback, so it stays null until that response arrives or
     * when the user is not a deed owner; every read of it goes through a safe call.
     */
    private var deedControl: RoomDeedControl? = null

    private var config: ContextRoomConfig? = null

    private var llSendImgSetting: LinearLayout? = null

    /**
     * Read once when the dialog is built; all visibility decisions and click handlers work from
     * this same context object.
     */
    val mFMContext = ContextHelper.getFMRoomContext()

    init {
        if (mFMContext != null && mFMContext.selfIsDeedOwner()) {
            // The request is issued before initView runs, and the callback reaches llDeedSum only
            // through safe calls; the row becomes visible only when the response's show flag is
            // true.
            ApiManager.getDeedDetailUrl(mFMContext.getRoomId()) { control: RoomDeedControl?, e: Exception? ->
                runSafely {
                    deedControl = control
                    // Ownership is checked again when the response arrives, so a user who is no
                    // longer deed owner by then gets the row hidden.
                    if (mFMContext.selfIsDeedOwner() && deedControl?.show == true) {
                        llDeedSum?.visibility = View.VISIBLE
                    } else {
                        llDeedSum?.visibility = View.GONE
                    }
                }
            }
        }
        // Order matters: initListener dereferences the row views with !!, so initView must assign
        // them first.
        initView()
        initWindow()
        initListener()
        config = mFMContext?.getContextRoomConfig()
        // Without an FM room context, every row keeps the visibility set in the layout and config
        // stays null.
        //只有房主有这些权限
        if (mFMContext != null && mFMContext.getSelfPosition() == 0) {
            //只有自己是房主的时候才能操作
            if (mFMContext.isRoomPurchased() && TextUtils.equals(mFMContext.getRoomOwner(), GlobalUserState.getGlobalState().getUserId())) {
                // A purchased room whose owner id equals the current user's id gets Change Deed;
                // any other case, including an unpurchased room, gets Apply Deed, so exactly one
                // of the two rows ends up visible.
                llChangeDeed?.visibility = View.VISIBLE
                llApplyDeed?.visibility = View.GONE
            } else {
                llChangeDeed?.visibility = View.GONE
                llApplyDeed?.visibility = View.VISIBLE
            }
            // Each remaining row mirrors one room-right flag; the click handlers check the same
            // flag again, so the action is still refused if the right is gone by then.
            if (mFMContext.getRoomRight()!!.canSendRedPacket()) {
                llRedpacketSetting?.visibility = View.VISIBLE
            } else {
                llRedpacketSetting?.visibility = View.GONE
            }
            if (mFMContext.getRoomRight()!!.canChangeUpseatPermission()) {
                llMicPermisson?.visibility = View.VISIBLE
            } else {
                llMicPermisson?.visibility = View.GONE
            }
            if (mFMContext.getRoomRight()!!.supportPK()) {
                llPK?.visibility = View.VISIBLE
            } else {
                llPK?.visibility = View.GONE
            }
        }
    }

    /**
     * Inflates with a null parent and makes the root focusable; every row reference used by the
     * listeners and the visibility logic is looked up here, so these ids must exist in
     * layout_fm_dialog_setting.
     */
    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_setting, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        llChangeTopic = view.findViewById(R.id.ll_voice_change_topic)
        llChangePassword = view.findViewById(R.id.ll_voice_change_password)
        llSetBlackList = view.findViewById(R.id.ll_voice_black_list)
        llApplyDeed = view.findViewById(R.id.ll_voice_apply_deed)
        llChangeDeed = view.findViewById(R.id.ll_voice_change_deed)
        llBeMaster = view.findViewById(R.id.ll_voice_be_master)
        llChangeSeatNumber = view.findViewById(R.id.ll_voice_change_seat_number)
        llChangeBackground = view.findViewById(R.id.ll_voice_change_background)
        llMicPermisson = view.findViewById(R.id.ll_voice_mic_permission)
        llRedpacketSetting = view.findViewById(R.id.ll_voice_redpacket_setting)
        btnCancel = view.findViewById(R.id.btn_cancel)
        llDeedSum = view.findViewById(R.id.ll_deed_sum)

        llSendImgSetting = view.findViewById(R.id.ll_voice_send_img_setting)
        llPK = view.findViewById(R.id.ll_pk)
    }

    private fun initWindow() {
        // Keeps 380dp when that leaves more than a quarter of the screen width free, otherwise
        // uses 95% of the screen; e.g. a 1440px screen with a 760px dialog leaves 680 > 360 and
        // keeps 760, while a 1080px screen with 1140px leaves -60 and gets 1026.
        var dialogWidth = ScreenUtils.dip2px(380f)
        val window = window!!
        val attrs = window.attributes
        val MINLEFTRIGHTMARGIN = (0.25f * ScreenUtils.getScreenWidth()).toInt()
        if (ScreenUtils.getScreenWidth() - dialogWidth > MINLEFTRIGHTMARGIN) {
            attrs.width = dialogWidth
        } else {
            attrs.width = (0.95f * ScreenUtils.getScreenWidth()).toInt()
        }
        window.attributes = attrs
    }

    private fun initListener() {
        // Each handler shows its follow-up screen before dismissing, so the next dialog appears as
        // this one closes.
        llChangeTopic!!.setOnClickListener {
            mFMTitleDialog = FMTitleDialog(context)
            mFMTitleDialog?.show()
            dismiss()
        }
        llChangePassword!!.setOnClickListener {
            val password = mFMContext!!.getRoomPassword().getValue() as String
            VoicePasswordDialog(mContext, password).show()
            dismiss()
        }
        llSetBlackList!!.setOnClickListener {
            FMBlackActivity.launch(mContext, 0)
            dismiss()
        }
        llApplyDeed!!.setOnClickListener {
            FMDeedDialog(mContext, FMDeedDialog.APPLY_DEED).show()
            dismiss()
        }
        llChangeDeed!!.setOnClickListener {
            FMDeedDialog(mContext, FMDeedDialog.CHANGE_DEED).show()
            dismiss()
        }
        llBeMaster!!.setOnClickListener {
            // The dialog is dismissed as soon as the call returns; no result is checked here.
            VoiceSocketHelper.requestMaster()
            dismiss()
        }
        llChangeBackground!!.setOnClickListener {
            // Three outcomes: without config the tap does nothing; without room contract support a
            // no-permission toast is shown; with support, only the room master gets the background
            // screen, while anyone else gets no feedback and the dialog stays open.
            if (config != null) {
                if (config!!.isSupportRoomContract) {
                    if (canChangeBackground()) {
                        RoomBgSetActivity.launch(mContext, "fm_room", mFMContext!!.getRoomId())
                        dismiss()
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_voice_bg_no_permission)
                }
            }
        }
        llRedpacketSetting!!.setOnClickListener {
            // On refusal a level-limitation message formatted with 4 is shown and the dialog stays
            // open, the same pattern the mic-permission row uses with 3.
            if (mFMContext?.getRoomRight()!!.canSendRedPacket()) {
                RedPacketSettingDialog(mContext).show()
                dismiss()
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 4))
            }
        }
        llMicPermisson!!.setOnClickListener {
            if (mFMContext?.getRoomRight()!!.canChangeUpseatPermission()) {
                // The adapter forwards each query and each observer call to the FM room context,
                // so the permission screen works against this room; up-seat control is always
                // reported as supported.
                RoomMicPermissionActivity.Launch(mContext, object : IRoomMicPermissionContext {


                    override fun getOnLineUsers(): MutableList<EnterRoomResult.EnterRoomUserItem>? {
                        // toMutableList builds a new list, so adding or removing entries in the
                        // result leaves the room's member collection unchanged.
                        return mFMContext!!.getObservableRoomOnlineMembers().asList().toMutableList()
                    }

                    override fun selfIsRoomOwner(): Boolean {
                        return mFMContext!!.selfIsDeedOwner()
                    }

                    override fun addFMObserver(observer: IFMRoomObserver?) {
                        // Null observers are ignored here and in removeFMObserver.
                        observer ?: return
                        mFMContext!!.addObserver(observer)
                    }

                    override fun selfIsRoomMaster(): Boolean {
                        return mFMContext!!.selfIsRoomMaster()
                    }

                    override fun removeFMObserver(observer: IFMRoomObserver?) {
                        observer ?: return
                        mFMContext!!.removeObserver(observer)
                    }

                    override fun getRoomId(): String {
                        return mFMContext!!.getRoomId()
                    }

                    override fun getRoomUpSeatRight(): Int {
                        return mFMContext!!.getRoomUpSeatRight()
                    }

                    override fun supportUpSeatController(): Boolean {
                        return true
                    }
                })
                dismiss()
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 3))
            }
        }
        btnCancel!!.setOnClickListener {
            dismiss()
        }
        llDeedSum?.setOnClickListener {
            if (mFMContext != null && mFMContext.selfIsDeedOwner()) {
                // The URL is whatever the deed-detail callback stored; the dialog is dismissed
                // whether or not the page opens.
                WebViewActivity.load(context, deedControl?.url)
            }
            dismiss()
        }
        llSendImgSetting!!.setOnClickListener {
            SendImgManagerDialog(mContext).show()
            dismiss()
        }

        llPK?.setOnClickListener {
            RoomPKManagerDialog(mContext).show()
            dismiss()
        }

    }

    /**
     * A missing room context counts as not allowed.
     */
    private fun canChangeBackground(): Boolean {
        return mFMContext?.selfIsRoomMaster() ?: false


    }


    override fun release() {

    }
}
