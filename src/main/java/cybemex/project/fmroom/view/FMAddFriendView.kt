/*
 * Shows an incoming friend request from one room user and lets the viewer accept it, refuse it or
 * open the sender's profile. The host calls updateUser to fill in the avatar, name and level, and
 * setDismissRunnable to supply the close action. Both answer buttons call the friend API. The
 * callback is posted through the room context, and it runs the dismiss action, shows the returned
 * message and reports the outcome to the room context. A checkbox sets a flag that, read when the
 * reply arrives, also turns off further friend requests.
 */
package cybemex.project.fmroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.R
import com.garteria.ToastToolKit
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.UserHeadView

class FMAddFriendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var mFMContext: IFMRoomContext? = null
    private var mDismissRunnable: Runnable? = null
    private var mUser: EnterRoomResult.EnterRoomUserItem? = null
    private var llUserInfoContainer: View? = null
    private var btnSure: View? = null
    private var btnCancel: View? = null
    private var mHeadView: UserHeadView? = null
    private var userName: TextView? = null
    private var userLevel: TextView? = null
    private var userPopularity: TextView? = null
    private var btn_close: View? = null;
    private var mDisable = false;
    private var mDisableFriend: CheckBox

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_voice_receive_friend, null)
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        mFMContext = ContextHelper.getFMRoomContext()
        llUserInfoContainer = view.findViewById(R.id.rl_user_detail_container)
        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
        // Looked up on this layout rather than on the inflated view, which works because that view
        // was already added as a child above.
        mHeadView = findViewById<View>(R.id.user_head_view) as UserHeadView
        userName = findViewById<View>(R.id.voice_user_name) as TextView
        userLevel = findViewById<View>(R.id.voice_user_level) as TextView
        userPopularity = findViewById<View>(R.id.voice_user_popularity) as TextView
        userPopularity?.visibility = View.GONE
        btn_close = findViewById(R.id.ibtn_close);

        // Cancel and close both lead to refuse, so closing the view also sends a refusal.
        btnSure!!.setOnClickListener { accept() }
        btnCancel!!.setOnClickListener { refuse() }
        llUserInfoContainer!!.setOnClickListener { toPersonalInfoActivity() }
        btn_close!!.setOnClickListener {
            refuse()
        }
        mDisableFriend = findViewById(R.id.close_friend_request)
        // Starts unchecked, since the flag is false when the view is built; the listener only
        // copies the state into the flag, which accept and refuse read later.
        mDisableFriend.isChecked = mDisable
        mDisableFriend.setOnCheckedChangeListener { buttonView, isChecked ->
            mDisable = isChecked
        }
    }

    private fun toPersonalInfoActivity() {
        mUser?.let {
            // Tourist ids get a login hint instead of the profile; nothing happens before
            // updateUser has set a user.
            if (Utils.checkUserIdIsTourist(it.id)) {
                ToastToolKit.showShort(R.string.str_login_info)
                return
            }
            PersonalInfoActivity.Launch(context, it.id)
        }
    }

    private fun accept() {
        // The user is captured here, so a later updateUser call does not change the id that the
        // callback reports.
        var user = mUser ?: return
        ApiManager.AcceptFriend(user.id, { msg, ex ->
            mFMContext?.post {
                if (ex == null) {
                    // Only the bridge notice depends on success; dismissal, the toast and
                    // processAddFriendAccept run whatever the reply.
                    UnifiedBridgeHelper.SendAddFriendAction(user.id)
                }
                mDismissRunnable?.run()
                ToastToolKit.showShort(msg)
                mFMContext?.processAddFriendAccept(user.id)
                // The flag is read when the reply arrives, not at the click, so toggling the
                // checkbox while the request is in flight still counts.
                if (mDisable) {
                    ApiManager.disableFriendReq()
                    mFMContext?.processAddFriendBlock()
                }
            }
        })
    }

    private fun refuse() {
        mUser?.let {
            ApiManager.RefuseFriend(it.id, { msg, ex ->
                mFMContext?.post {
                    // Unlike accept, the block runs before the refusal is reported, and no step
                    // here checks ex.
                    if (mDisable) {
                        ApiManager.disableFriendReq()
                        mFMContext?.processAddFriendBlock()
                    }
                    mFMContext?.processAddFriendRefuse(it.id)
                    mDismissRunnable?.run()
                    ToastToolKit.showShort(msg)
                }
            })
        }
    }


    fun updateUser(user: EnterRoomResult.EnterRoomUserItem) {
        mUser = user
        updateData()
    }

    private fun updateData() {
        // Does nothing until a user is set; the level number is turned into text and formatted
        // into the level string.
        mUser?.let {
            mHeadView!!.setUserSex(it.sex)
            mHeadView!!.setUserHeadImageUrl(it.avatar)
            userName!!.text = it.name
            userLevel!!.text = MessageUtils.getString(R.string.dialog_user_detail_user_level, it.level.toString())
        }
    }

    fun setDismissRunnable(runnable: Runnable) {
        mDismissRunnable = runnable
    }

}
