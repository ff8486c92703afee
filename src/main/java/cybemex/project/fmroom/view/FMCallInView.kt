/*
 * Shows a call-in prompt with the requesting user's avatar and decorated name, and three buttons
 * that answer the request through the FM room context. A caller passes the user in with
 * updateUser, which fills the views, and a dismiss callback with setDismissRunnable. Each button
 * sends accept, refuse or refuse-and-block for that user's position and id, then runs the dismiss
 * callback. Until updateUser has been called every button does nothing, because all three actions
 * first check mUser.
 */
package cybemex.project.fmroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.UserHeadView
import cybemex.project.optimize.AppLifecycleDataStore

class FMCallInView : FrameLayout {
    private var btnSure: View
    private var btnCancel: View
    private var btnClose: View
    /**
     * Fetched once in the constructor. If it is null, the button actions still run the dismiss
     * callback but notify no room.
     */
    private var mFMContext: IFMRoomContext? = null

    private var mHeadView: UserHeadView
    private var userName: TextView
    private var llUserInfoContainer: View

    /**
     * Run after each answer so the host can take the prompt away; if it was never set, the answer
     * is still sent and the view stays.
     */
    private var mDismissRunnable: Runnable? = null

    /**
     * The user being asked about; its position and id are the arguments of every room context call
     * below.
     */
    private var mUser: EnterRoomResult.EnterRoomUserItem? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // Inflated without a parent and added afterwards, so the layout root's own layout_
        // attributes are ignored and FrameLayout's default params apply.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_fm_dialog_call_in, null)
        addView(rootView)
        mFMContext = ContextHelper.getFMRoomContext()
        llUserInfoContainer = rootView.findViewById(R.id.rl_user_detail_container)

        btnSure = rootView.findViewById(R.id.btn_sure)
        btnCancel = rootView.findViewById(R.id.btn_cancel)

        mHeadView = rootView.findViewById(R.id.user_head_view)
        userName = rootView.findViewById(R.id.voice_user_name)
        btnClose = rootView.findViewById(R.id.ibtn_close)

        btnSure.setOnClickListener {
            accept()
        }

        // The cancel button refuses and also blocks, while the close button only refuses.
        btnCancel.setOnClickListener {
            refuseAndBlock()
        }

        btnClose.setOnClickListener {
            refuse()
        }
    }


    /**
     * Called only from updateUser, so the views always show the most recently set user.
     */
    private fun initData() {
        mUser?.let {
            mHeadView.setUserHeadImageUrl(it.avatar)
            AppLifecycleDataStore.DecorateUserName(userName, it.id, it.name)
        }
    }


    private fun accept() {
        mUser?.let { user ->
            mFMContext?.acceptCallIn(user.position, user.id)
            // Dismiss runs after the room call and before the accept event is reported.
            mDismissRunnable?.run()
            ReportEventUtils.reportFMRoomAcceptCallIn()
        }
    }

    private fun refuse() {
        mUser?.let { user ->
            mFMContext?.refuseCallIn(user.position, user.id)
            mDismissRunnable?.run()
        }
    }

    private fun refuseAndBlock() {
        mUser?.let { user ->
            mFMContext?.refeuseCallInAndBlock(user.position, user.id)
            mDismissRunnable?.run()
        }
    }

    private fun toPersonalInfoActivity() {
        mUser?.let {
            if (Utils.checkUserIdIsTourist(it.id)) {
                ToastToolKit.showShort(R.string.str_login_info)
            } else {
                PersonalInfoActivity.Launch(context, it.id)
            }
        }
    }


    fun setDismissRunnable(runnable: Runnable) {
        this.mDismissRunnable = runnable
    }

    /**
     * Returns null before any user has been set.
     */
    fun getCurUserId(): String? {
        return mUser?.id
    }

    /**
     * Replacing the user rebinds avatar and name, and any later button press acts on the new user.
     */
    fun updateUser(user: EnterRoomResult.EnterRoomUserItem) {
        mUser = user
        initData()
    }
}
