/*
 * Shows a full-screen dialog with two tabs that swap a room notice list and an activity notice
 * list inside one container. initView reads the two flags from the arguments, builds the activity
 * fragment for the current room, opens the room tab and then wires the clicks. Each tab click
 * restyles both labels, sets the create button's visibility and calls showFragment, so each child
 * is added once and afterwards only hidden or shown. The create button opens another page and
 * posts finish and navigation events.
 */
package cybemex.project.notice.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.R
import com.garteria.RxToolKit
import cybemex.project.UserMonitor
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.Utils
import cybemex.project.notice.fragment.ActivityNoticeFragment
import cybemex.project.notice.fragment.RoomNoticeFragment
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent
import org.greenrobot.eventbus.EventBus

class ActivityNoticeDialogFragment : BaseDialogFragment(R.style.Dialog_ImmersiveFullScreen, Gravity.CENTER) {

    companion object {
        const val TAG = "ActivityNoticeDialogFragment"

        private const val CAN_CREATE_KEY = "can_create"
        private const val VIEW_RECRUIT_AUTH = "view_recruit_auth"

        /**
         * Stores both flags in the arguments bundle so they survive recreation. initView reads
         * them back and uses false when the arguments are missing.
         */
        fun newInstance(canCreate: Boolean, viewRecruitAuth: Boolean): ActivityNoticeDialogFragment {
            val args = Bundle()
            args.putBoolean(CAN_CREATE_KEY, canCreate)
            args.putBoolean(VIEW_RECRUIT_AUTH, viewRecruitAuth)
            val fragment = ActivityNoticeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mBackIv: AppCompatImageView? = null
    private var mCreateActivityIv: AppCompatImageView? = null
    private var mNoticeTv: AppCompatTextView? = null
    private var mActivityNoticeTv: AppCompatTextView? = null

    /**
     * Built in initView because it needs the room id and the recruit flag. Until then it is null,
     * and showFragment does nothing while it is null.
     */
    private var mActivityNoticeFragment: ActivityNoticeFragment? = null
    /**
     * Created together with the dialog, so the same instance is reused every time the room tab is
     * shown again.
     */
    private val mRoomNoticeFragment = RoomNoticeFragment()

    private var mCanCreate = false

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_activity_notice
    }

    override fun initView(view: View) {
        initWindow()

        mBackIv = view.findViewById(R.id.back_iv)
        mCreateActivityIv = view.findViewById(R.id.create_activity_iv)
        mNoticeTv = view.findViewById(R.id.notice_tv)
        mActivityNoticeTv = view.findViewById(R.id.activity_notice_tv)

        mCanCreate = arguments?.getBoolean(CAN_CREATE_KEY) ?: false
        val roomId = VoiceRoomConfig.getRoomId()
        val viewRecruitAuth = arguments?.getBoolean(VIEW_RECRUIT_AUTH) ?: false
        mActivityNoticeFragment = ActivityNoticeFragment.newInstance(roomId, viewRecruitAuth)

        // Opens on the room tab. On this first call the activity fragment is not added yet, so
        // nothing is hidden and the room fragment is added with the tag "room_notice".
        showFragment(mRoomNoticeFragment, mActivityNoticeFragment, "room_notice")

        initListener()
    }

    private fun initWindow() {
        // Stretches the window to fill the parent in both directions. Every step is null-safe, so
        // nothing changes when the dialog or its window is absent.
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        dialog?.let {
            Utils.setWindowStatusBarTheme(it, true)
        }
    }

    private fun initListener() {
        mBackIv?.setOnClickListener { dismiss() }

        mNoticeTv?.setOnClickListener { showNotice() }

        mActivityNoticeTv?.setOnClickListener { showActivityNotice() }

        mCreateActivityIv?.setOnClickListener { launchPushActivityToRn() }
    }

    private fun showNotice() {
        mNoticeTv?.let {
            it.background = ContextCompat.getDrawable(it.context, R.drawable.drawable_common_8464ff_18dp)
            it.setTextColor(ContextCompat.getColor(it.context, R.color.color_FFFFFF))
        }

        mActivityNoticeTv?.let {
            it.background = null
            it.setTextColor(ContextCompat.getColor(it.context, R.color.color_5C5D80))
        }

        mCreateActivityIv?.visibility = View.GONE

        showFragment(mRoomNoticeFragment, mActivityNoticeFragment, "room_notice")
    }

    private fun showActivityNotice() {
        mNoticeTv?.let {
            it.background = null
            it.setTextColor(ContextCompat.getColor(it.context, R.color.color_5C5D80))
        }

        mActivityNoticeTv?.let {
            it.background = ContextCompat.getDrawable(it.context, R.drawable.drawable_common_8464ff_18dp)
            it.setTextColor(ContextCompat.getColor(it.context, R.color.color_FFFFFF))
        }

        // The create button appears only on this tab and only when the creation flag was true.
        // showNotice always hides it again.
        mCreateActivityIv?.visibility = if (mCanCreate) View.VISIBLE else View.GONE

        showFragment(mActivityNoticeFragment, mRoomNoticeFragment, "activity_notice")
    }

    private fun launchPushActivityToRn() {
        // The hand-off runs only when the user is not in a room, or is in a room that supports the
        // floating mode. Otherwise the click does nothing.
        if (!UserMonitor.isInRoom() || UserMonitor.isInRoomSupportFloat()) {
            UnifiedBridgeHelper.LaunchAppGoToRn("https://app.example?action=openRNPage&pageName=PushActivity" +
                    "&type=1&room_id=${VoiceRoomConfig.getRoomId()}" +
                    "&in_room=1")
            // The same finish event is sent through both RxToolKit and the default EventBus, then
            // a navigation event follows, so listeners on either channel react.
            RxToolKit.Emit(FinishConversationEvent())
            EventBus.getDefault().post(FinishConversationEvent())
            EventBus.getDefault().post(ActivityEvent.GotoSquareEvent())
        }
    }

    /**
     * Does nothing unless both fragments are non-null. It hides the other fragment, then adds the
     * chosen one with its tag on first use, or shows it if it is already added. Example: the first
     * activity tab tap hides the room fragment and adds "activity_notice". commitAllowingStateLoss
     * lets the switch happen even after the state has been saved.
     */
    private fun showFragment(showFragment: Fragment?, hideFragment: Fragment?, tag: String) {
        if (showFragment != null && hideFragment != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction, hideFragment)
            if (!showFragment.isAdded) {
                fragmentTransaction.add(R.id.activity_container_fl, showFragment, tag)
            } else {
                fragmentTransaction.show(showFragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    private fun hideFragment(fragmentTransaction: FragmentTransaction, hideFragment: Fragment) {
        if (hideFragment.isAdded) {
            fragmentTransaction.hide(hideFragment)
        }
    }

    override fun release() {

    }
}
