/*
 * Base for room screens that close together: onCreate adds the screen to RoomActivityManager and
 * subscribes to FinishConversationEvent so it finishes itself, and onDestroy undoes both.
 */
package cybemex.project.common.activity

import android.os.Bundle
import com.garteria.RxToolKit
import cybemex.project.common.manager.IActivitySingleton
import cybemex.project.common.manager.RoomActivityManager
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

abstract class BaseRoomActivity : SafeActivity(), IActivitySingleton {
    companion object {
        val TAG = "BaseRoomActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting finish through runOnUiThreadSafely keeps it on the UI thread, whichever thread
        // delivers the event.
        RxToolKit.Build(this, FinishConversationEvent::class.java).action { runOnUiThreadSafely { finish() } }.register()
        RoomActivityManager.INSTANCE.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxToolKit.UnRegister(this)
        RoomActivityManager.INSTANCE.remove(this)
    }

    /**
     * Subclasses inherit false here unless they override it.
     */
    override fun singleton(): Boolean {
        return false
    }

    override fun getActivityName(): String {
        return TAG
    }

    override fun onFinish() {
        finish()
    }
}
