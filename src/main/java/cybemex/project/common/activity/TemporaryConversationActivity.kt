/*
 * Hosts a temporary conversation in one of two modes. If the intent carries a TempUserInfo under
 * "users", it shows a TemporaryConversationFragment for that user; otherwise it shows the
 * conversation list. Close events come from RxToolKit and EventBus, and some of them also clear
 * RoomTempManager positions and exit the conversation. It owns a WrapImagePicker, forwards
 * activity results to it and releases it on destroy.
 */
package cybemex.project.common.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.R
import com.garteria.RxToolKit
import com.nornedex.GlobalUserState
import cybemex.project.common.fragment.TemporaryConversationFragment
import cybemex.project.common.fragment.TemporaryConversationListFragment
import cybemex.project.common.model.TCCloseEvent
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.TempUserInfo
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemporaryConversationActivity : BaseRoomActivity() {

    private var mChatToUser: TempUserInfo? = null

    private val mWrapImagePicker = WrapImagePicker()
    private var mIsList: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Draw behind a transparent status bar
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setContentView(R.layout.activity_temporary_conversation)
        // The nullable cast turns a missing extra into null, which selects list mode below.
        mChatToUser = intent.getSerializableExtra("users") as TempUserInfo?
        mWrapImagePicker.initImageConfig(PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH, PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT)
        if (mChatToUser == null) {
            mIsList = true
            val listFragment = TemporaryConversationListFragment()
            if (!this.isFinishing && !listFragment.isAdded) {
                // commitAllowingStateLoss lets the add go through even after the state has been
                // saved, so this fragment may be missing when the state is restored.
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_container, listFragment)
                        .commitAllowingStateLoss()
            }
        } else {
            val conversationFragment = TemporaryConversationFragment()
            val bundle = Bundle()
            bundle.putSerializable("users", mChatToUser)
            conversationFragment.arguments = bundle
            if (!this.isFinishing && !conversationFragment.isAdded) {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_container, conversationFragment)
                        .commitAllowingStateLoss()
            }
        }
        // On this path the screen clears both conversation positions before
        // RoomTempManager.exitConversation, which the base class's handler does not do.
        RxToolKit.Build(this, FinishConversationEvent::class.java).action {
            runOnUiThreadSafely {
                finish()
                RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION)
                RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION_LIST)
                RoomTempManager.exitConversation()
            }
        }.register()
        // This registration is what makes the @Subscribe handlers below receive events, and
        // onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onActivityWindowInitFinish() {

    }

    // Back press is ignored on this screen
    override fun onBackPressed() {

    }

    /**
     * Gives access to the single picker that onActivityResult feeds.
     */
    fun getImagePicker() = mWrapImagePicker

    /**
     * True only when the screen was launched without a user and shows the list.
     */
    fun isFromConversationList(): Boolean = mIsList

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the picker, together with this activity and the raw request code.
        getImagePicker().onActivityResult(this, requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnonymousRolesChangeEvent(event: FinishConversationEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TCCloseEvent) {
        // Unlike the finish paths, this close also updates the unread count for the current room
        // and user before leaving the conversation.
        RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION_LIST)
        RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION)
        RoomTempManager.updateUnReadCount(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId)
        RoomTempManager.exitConversation()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxToolKit.UnRegister(this)
        EventBus.getDefault().unregister(this)
        // The pending upload is cancelled first, so the picker is destroyed only after its work
        // has stopped.
        mWrapImagePicker.cancelUpload()
        mWrapImagePicker.destroy()
    }

    companion object {
        /**
         * A null user sets no "users" extra, so the screen opens in list mode.
         */
        fun Launch(context: Context, userInfo: TempUserInfo?) {
            val intent = Intent(context, TemporaryConversationActivity::class.java)
            if (userInfo != null) {
                intent.putExtra("users", userInfo)
            }
            context.startActivity(intent)
        }
    }
}
