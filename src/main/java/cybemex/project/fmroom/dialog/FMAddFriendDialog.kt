/*
 * Shows an incoming friend request from a room user, with avatar, name and level. The user can
 * accept, refuse, or open the requester's profile. Accept and refuse call ApiManager. In the
 * callback, inside runSafely, they show the returned message, tell the room context the outcome
 * and dismiss. init must build the view before the window, listeners and data steps, because those
 * use the views it finds. updateUser swaps the requester and redraws.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.UserHeadView

class FMAddFriendDialog(private val mContext: Context, private val mFMContext: IFMRoomContext, private var mAddFriend: EnterRoomResult.EnterRoomUserItem) : SafeDialog(mContext ,R.style.radius_dialog) {

    private var llUserInfoContainer: View? = null
    private var btnSure: View? = null
    private var btnCancel: View? = null
    private var mHeadView: UserHeadView? = null
    private var userName: TextView? = null
    private var userLevel: TextView? = null
    private var userPopularity: TextView? = null
    private var btn_close: View? = null
    val TAG = "VoiceFriendDialog"

    init {
        init()
    }

    private fun init() {
        initView()
        initWindow()
        initListener()
        updateData()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_receive_friend, null).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Back dismisses the dialog without calling refuse, so neither the server nor the room
        // context is told. Returning false lets the key event continue. This listener is how back
        // closes the dialog, since setCancelable(false) below turns off the default back handling.
        view.setOnKeyListener { _, keyCode, _ ->
            if(keyCode == KeyEvent.KEYCODE_BACK){
                dismiss()
            }
            false
        }
        setContentView(view)

        llUserInfoContainer = view.findViewById(R.id.rl_user_detail_container)

        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
        mHeadView = findViewById(R.id.user_head_view)
        userName = findViewById(R.id.voice_user_name)
        userLevel = findViewById(R.id.voice_user_level)
        userPopularity = findViewById(R.id.voice_user_popularity)
        // The popularity field is always hidden in this dialog.
        userPopularity?.visibility = View.GONE
        btn_close = findViewById(R.id.ibtn_close)
        setCancelable(false)
    }

    private fun initWindow() {
        val d400 = ScreenUtils.dip2px(360f)
        val params = window!!.attributes
        if (ScreenUtils.getScreenWidth() - d400 > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            params.width = d400
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        params.gravity = Gravity.BOTTOM
        params.y = ScreenUtils.dip2px(80f)
        window!!.attributes = params
    }

    private fun initListener() {
        // These !! assume the inflated layout contains every id looked up in initView. A missing
        // one throws here during construction.
        btnSure!!.setOnClickListener {
            accept()
        }
        btnCancel!!.setOnClickListener {
            refuse()
        }
        llUserInfoContainer!!.setOnClickListener {
            toPersonalInfoActivity()
        }

        // The close button sends a real refusal to the server, exactly like the cancel button.
        btn_close!!.setOnClickListener {
            refuse()
        }
    }

    /**
     * Tourist ids cannot open a profile; the user sees a login toast instead.
     */
    private fun toPersonalInfoActivity() {
        if (Utils.checkUserIdIsTourist(mAddFriend.id)) {
            ToastToolKit.showShort(R.string.str_login_info)
            return
        } else {
            PersonalInfoActivity.Launch(mContext, mAddFriend.id)
        }
    }

    private fun updateData() {
        mHeadView!!.setUserSex(mAddFriend.sex)
        mHeadView!!.setUserHeadImageUrl(mAddFriend.avatar)
        userName!!.text = mAddFriend.name
        // The level is converted to a string and inserted into the formatted level label.
        userLevel!!.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(mAddFriend.level))
    }

    /**
     * processAddFriendAccept, the toast and dismiss run whether or not e is null. Only the bridge
     * action waits for success.
     */
    private fun accept() {
        ApiManager.AcceptFriend(mAddFriend.id) { s, e ->
            runSafely {
                if (null == e) {
                    UnifiedBridgeHelper.SendAddFriendAction(mAddFriend.id)
                }
                ToastToolKit.showShort(s)
                mFMContext.processAddFriendAccept(mAddFriend.id)
                dismiss()
            }
        }
    }

    /**
     * Any error from RefuseFriend is ignored. The room context is told of the refusal regardless.
     */
    private fun refuse() {
        ApiManager.RefuseFriend(mAddFriend.id) { s, _ ->
            runSafely {
                ToastToolKit.showShort(s)
                mFMContext.processAddFriendRefuse(mAddFriend.id)
                dismiss()
            }
        }
    }

    /**
     * The click listeners read mAddFriend when clicked, so after this swap accept, refuse and the
     * profile link act on the new user.
     */
    fun updateUser(user: EnterRoomResult.EnterRoomUserItem) {
        mAddFriend = user
        updateData()
    }

    override fun release() {
    }
}
