/*
 * Shows a centered dialog where the user types a global broadcast message and sees how many
 * broadcasts remain. The count starts from the arguments. Confirm sends non-empty text through
 * RoomSocketEngineHelper, then refetches the count from ApiManager, shows it and posts it as
 * RoomBroadCastEvent.Update. Each close posts PropagandaDismissEvent, which the host activity uses
 * to finish. Between onCreateView and onDestroyView the fragment also closes on
 * FinishConversationEvent from the default EventBus.
 */
package cybemex.project.common.notification

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.R
import com.nornedex.GlobalUserState

import cybemex.project.decorateDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.RoomBroadCastEvent
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PropagandaFragment : DialogFragment() {

    private val mSafeHandler = SafeHandler()
    private lateinit var editText: EditText
    private lateinit var cancelButton: Button
    private lateinit var sureButton: Button
    private lateinit var restTime: TextView
    /**
     * Remaining broadcast count shown in restTime; taken from the arguments, then replaced by the
     * server reply.
     */
    private var mLastCount = 0

    override fun onStart() {
        super.onStart()
        // Attributes are read, given centered gravity, passed through decorateDialog and written
        // back, because changes only take effect once they are set on the window again.
        val params = dialog?.window?.attributes
        params?.gravity = Gravity.CENTER
        decorateDialog(params)
        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_propaganda, container, false)
        val bundle = arguments
        // Missing arguments give zero, for example when the activity was started with launchTest
        // and the intent has no extras.
        mLastCount = bundle?.getInt("CALL_LAST_TIME") ?: 0
        editText = view.findViewById<EditText>(R.id.editText)
        cancelButton = view.findViewById<Button>(R.id.cancel)
        cancelButton.setOnClickListener {
            dismiss()
        }
        sureButton = view.findViewById<Button>(R.id.confirm)
        sureButton.setOnClickListener {
            val text = editText.text
            val content = text?.toString()
            // Only null or zero-length text is rejected; whitespace-only text still counts as
            // content and is sent.
            if (!TextUtils.isEmpty(content)) {
                RoomSocketEngineHelper.sendGlobalPropaganda(content, null, null)
                // The count is fetched again from the server after sending rather than decremented
                // locally.
                getUserVip()
            }
            // Runs right away, without waiting for the send or the vip request to finish.
            dismiss()
        }
        restTime = view.findViewById<TextView>(R.id.textView4)
        updateRestText()
        // Paired with the unregister in onDestroyView, so the subscription follows the view's
        // lifecycle.
        EventBus.getDefault().register(this)
        return view
    }

    private fun getUserVip() {
        ApiManager.GetUserVipInfo(GlobalUserState.INSTANCE.userId) { result, e ->
            if (e == null) {
                // An exception from reading the reply or posting the event is caught and printed;
                // if vipInfo cannot be read, mLastCount keeps its old value.
                try {
                    mLastCount = result.vipInfo.broadcast_count
                    // Other subscribers get the new count from this event even when the label is
                    // not updated.
                    EventBus.getDefault().post(RoomBroadCastEvent.Update(mLastCount))
                    if (!isDetached) {
                        updateRestText()
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
    }

    private var mHintMsg = ""
    private fun updateRestText() {
        val tempMsg = if (TextUtils.isEmpty(mHintMsg)) {
            ""
        } else {
            "($mHintMsg)"
        }
        // For example, a count of 3 with no hint fills the string resource with "3" and an empty
        // suffix.
        mSafeHandler.postSafely {
            restTime.text = MessageUtils.getString(R.string.str_propaganda_hint_rest_time, mLastCount.toString(), tempMsg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissEvent(event: FinishConversationEvent) {
        dismiss()
    }

    /**
     * Cancel, confirm and FinishConversationEvent all close through this override, so each of them
     * releases mSafeHandler; a back-press cancel goes through onCancel instead.
     */
    override fun dismiss() {
        super.dismiss()
        mSafeHandler.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A cancel is also followed by onDismiss, so one close can post PropagandaDismissEvent twice;
     * the host only calls finish, which can safely run again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(PropagandaDismissEvent())
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        EventBus.getDefault().post(PropagandaDismissEvent())
    }

    /**
     * Empty event type posted on close; PropagandaActivity subscribes to it to finish itself.
     */
    class PropagandaDismissEvent
}
