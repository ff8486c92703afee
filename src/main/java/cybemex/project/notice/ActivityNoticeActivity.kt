/*
 * Shows a room's activity notices by hosting one notice fragment, with the room id and options
 * passed in through intent extras set by launch. initView registers the screen on EventBus, reads
 * the extras, shows or hides the create button, adds the fragment and wires clicks; onDestroy
 * unregisters it. The create button opens a cross-platform page and posts events, one of which
 * this same screen receives to close itself.
 */
package cybemex.project.notice

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

import com.R
import com.garteria.RxToolKit

import cybemex.project.UserMonitor
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.Utils
import cybemex.project.notice.fragment.ActivityNoticeFragment
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityNoticeActivity : BaseActivity() {

    companion object {
        private const val ROOM_ID_KEY = "room_id"
        private const val CAN_CREATE_KEY = "can_create"
        private const val VIEW_RECRUIT_AUTH = "view_recruit_auth"
        /**
         * Extras are the only way the screen gets its room id and flags, so it should be started
         * through this method.
         */
        fun launch(context: Context, roomId: String?, canCreate: Boolean, viewRecruitAuth: Boolean) {
            val intent = Intent(context, ActivityNoticeActivity::class.java)
            intent.putExtra(ROOM_ID_KEY, roomId)
            intent.putExtra(CAN_CREATE_KEY, canCreate)
            intent.putExtra(VIEW_RECRUIT_AUTH, viewRecruitAuth)
            context.startActivity(intent)
        }
    }

    private var mBackBtn: AppCompatImageButton? = null
    private var mTitleTv: AppCompatTextView? = null
    private var mCreateBtn: AppCompatImageButton? = null
    private var mRoomId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_activity_notice

    /**
     * Registering here pairs with the unregister in onDestroy, and must happen before the onEvent
     * subscriber can receive anything.
     */
    override fun initView() {
        EventBus.getDefault()
            .register(this)
        initFulScreenWindow()
        Utils.setWindowStatusBarTheme(this, true)
        mBackBtn = findViewById(R.id.back_btn)
        mTitleTv = findViewById(R.id.title_tv)
        mCreateBtn = findViewById(R.id.create_btn)

        mTitleTv?.text = getString(R.string.activity_notice)
        mRoomId = intent.getStringExtra(ROOM_ID_KEY)
        // The create button shows only when the caller passed canCreate as true; a missing extra
        // defaults to hidden.
        mCreateBtn?.visibility = if (intent.getBooleanExtra(CAN_CREATE_KEY, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        initFrameLayout()
        initListener()
    }

    private fun initFrameLayout() {
        // Without a room id no fragment is added and the container stays empty.
        val roomId = mRoomId ?: return
        val viewRecruitAuth = intent.getBooleanExtra(VIEW_RECRUIT_AUTH, false)
        val fragmentManager = supportFragmentManager
        val fragmentTag = "ActivityNoticeFragment"
        // Looking up by tag reuses a fragment the manager restored after recreation, so a second
        // copy is not added on top of it.
        var fragment = fragmentManager.findFragmentByTag(fragmentTag) as ActivityNoticeFragment?
        if (fragment == null) {
            fragment = ActivityNoticeFragment.newInstance(roomId, viewRecruitAuth)
        }
        // Allows state loss so the add does not throw if it runs after the state is saved.
        if (!fragment.isAdded) {
            fragmentManager
                .beginTransaction()
                .add(R.id.container_fl, fragment, fragmentTag)
                .commitAllowingStateLoss()
        }

    }

    private fun initListener() {
        mBackBtn?.setOnClickListener {
            finish()
        }
        mCreateBtn?.setOnClickListener {
            launchPushActivityToRn()
        }
    }

    private fun launchPushActivityToRn() {
        // Opens the page only when the user is not in a room or the room supports floating;
        // otherwise the click does nothing.
        if (!UserMonitor.isInRoom() || UserMonitor.isInRoomSupportFloat()) {
            val url = "https://rn-bridge.example?" +
                    "action=openRNPage&" +
                    "pageName=PushActivity&" +
                    "type=1&" +
                    "room_id=${mRoomId}&" +
                    "in_room=1"

            UnifiedBridgeHelper.LaunchAppGoToRn(url)
            // The finish signal goes out on both RxToolKit and EventBus, so listeners on either
            // channel receive it.
            RxToolKit.Emit(FinishConversationEvent())
            EventBus.getDefault()
                .post(FinishConversationEvent())
            // This screen's own onEvent receives this post and finishes, closing the notice list
            // once the page is opened.
            EventBus.getDefault()
                .post(ActivityEvent.GotoSquareEvent())
        }
    }


    /**
     * Runs on the main thread, so finish is called safely from whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActivityEvent.GotoSquareEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault()
            .unregister(this)
    }

}
