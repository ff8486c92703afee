/*
 * Shows a pending PK invite as a white text label and a yellow cancel label, both built in code,
 * starting hidden. It registers with EventBus on construction, so destroy must be called to
 * unregister it. show stores the room id and reveals the view; the cancel click and the
 * countdown-end event both end in hide, which clears the id and posts a refresh event.
 */
package cybemex.project.voice.pk.roompk

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.R
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.voice.pk.roompk.event.PKRoomEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shown while our room's PK invite to another room waits for its answer; the master can take the
 * invite back from it.
 */
class PKRoomApplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val mText = TextView(context)
    private val mCancel = TextView(context)
    private var mRoomId = ""

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = GONE
        mText.setTextColor(Color.WHITE)
        mCancel.setTextColor(Color.YELLOW)
        mCancel.setText(R.string.str_cancel)
        addView(mText)
        addView(mCancel)
        mCancel.setOnClickListener {
            RoomSocketEngineHelper.cancelRoomPKInvite(mRoomId, null, null)
            // Force is set so the view closes right after the cancel request, whatever id is
            // stored.
            hide(mRoomId, true)
        }
        EventBus.getDefault().register(this)
    }

    fun show(roomId: String) {
        mRoomId = roomId
        mText.text = context.getString(R.string.pk_room_inviting) + " " + roomId
        visibility = VISIBLE
    }

    /** Hides the invite to roomId, or whatever invite is shown when force is set. */
    fun hide(roomId: String, force: Boolean) {
        // While room 123 is shown, hide("456", false) does nothing and hide("456", true) closes
        // it; an already hidden view is left alone.
        if (visibility == VISIBLE && (force || TextUtils.equals(roomId, mRoomId))) {
            visibility = GONE
            mRoomId = ""
            // Posted only when the view really closes, so repeated hides post a single event.
            EventBus.getDefault().post(PKRoomEvent.PKRoomApplyCountDownEndRefreshEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PKRoomEvent.PKRoomApplyCountDownEndEvent) {
        hide("", true)
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
    }
}
