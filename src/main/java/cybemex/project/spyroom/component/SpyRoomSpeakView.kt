/*
 * Drives a spy-room chat bar that switches between a push-to-talk voice pad and a text input with
 * a send button. The constructor registers with EventBus, attaches the keyboard and touch
 * listeners, then calls switchRole so the first mode already matches the room state. Room events
 * reach the observer, which either re-runs switchRole or emits speak-state view events for the
 * local seat. Two fields are shared across these paths: isSpeakMode holds the player's last chosen
 * mode, and isConnected gates only the start-of-speech socket call. destroy undoes the EventBus
 * registration made in init.
 */
package cybemex.project.spyroom.component

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LEditText
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.common.config.IsTouristDestroyEvent
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.DebugEvent
import cybemex.project.common.event.ViewEvent
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.SpyRoomContext
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.event.SpyRoomEvent
import cybemex.project.spyroom.model.SpyRoomMessenger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * contentView must contain every view id used below; each method looks its views up with
 * findViewById on every call instead of caching them.
 */
class SpyRoomSpeakView(
    private val contentView: ViewGroup,
    private val spyRoomContext: SpyRoomContext
) : Destroyable, Keepable {
    private val TAG = "SpyRoomSpeakView"

    /**
     * Set only through refreshConnected and false until then, so a press before the first call
     * still changes the pad visuals but sends no start-speak request.
     */
    private var isConnected = false
    /**
     * Starts true, so the initial switchRole shows the voice pad whenever speaking is already
     * allowed.
     */
    private var isSpeakMode = true

    fun refreshConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    private fun initKeyboardListener() {
        // This runs on every layout pass of the view tree, so button visibility is recomputed each
        // time the keyboard opens or closes.
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            contentView.getWindowVisibleDisplayFrame(r)
            val screenHeight = contentView.rootView.height
            // r.bottom is the lowest visible pixel of the window, so the difference is the height
            // hidden below it; for example, a root height of 2000 and a bottom of 1200 give 800,
            // which counts as keyboard open.
            val heightDiff = screenHeight - r.bottom

            // A gap of more than 300px below the visible frame means the soft keyboard is shown
            if (heightDiff > 300) {
                contentView.findViewById<Button>(R.id.btn_spy_room_send_message).visibility =
                    View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch).visibility =
                    View.GONE
            } else {
                // When the keyboard is closed, the send button hides and the input drops focus, so
                // the next tap starts from an unfocused field.
                contentView.findViewById<Button>(R.id.btn_spy_room_send_message).visibility =
                    View.GONE
                contentView.findViewById<LEditText>(R.id.et_spy_room_speak_view_input).clearFocus()
                contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun initListener() {
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice)
            .setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // canSpeak is checked only on press; release always resets the visuals and
                        // sends end-speak, even when the press was refused.
                        if (this.canSpeak()) {
                            this.onTouchDownSpeaking()
                            this.sendStartSpeak()
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        this.onTouchUpEndSpeak()
                        this.sendEndSpeak()
                    }
                }
                true
            }
        contentView.findViewById<Button>(R.id.btn_spy_room_send_message).setOnClickListener { _ ->
            this.hideKeyboard()
            this.sendMessage()
        }
    }

    /**
     * Every room state change re-derives the bar mode from canSpeak() and the player's chosen
     * mode (see switchRole). Every handler returns false.
     */
    var observer: SpyRoomProcessable = object : SpyRoomProcessable() {
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
            if (SpyRoomHelper.isSelf(position)) {
                // Emits 0 when the local seat starts speaking; handleUnSpeak and sendEndSpeak emit
                // 1 for its end, and neither speak handler changes the bar mode.
                RxToolKit.Emit(ViewEvent.SpeakViewEvent(0))
            }
            return false
        }

        override fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
            if (SpyRoomHelper.isSelf(position)) {
                RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))
            }
            return false
        }

        override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

    }

    /**
     * switchRole runs last so the bar opens in the mode fitting the current room state; if
     * speaking is not allowed, it opens in input mode, and switchToInput also sends an end-speak.
     */
    init {
        EventBus.getDefault().register(this)
        this.initKeyboardListener()
        this.initListener()
        this.switchRole()
    }

    /**
     * A player who chose text input by the switch keeps it; a bar forced into input because its
     * user may not speak goes back to voice once they may.
     */
    private fun switchRole() {
        // Example: a player in voice mode who loses speech rights during a game is forced to input
        // with isSpeakMode still true, so the next event restoring rights brings back voice; after
        // the player taps over to input themselves, isSpeakMode is false and the bar stays on
        // input.
        if (this.canSpeak()) {
            if (isSpeakMode) switchToSpeak()
        } else {
            val chosenMode = isSpeakMode
            switchToInput()
            // switchToInput clears isSpeakMode, so the old value is written back to keep the
            // player's own choice rather than the forced one.
            isSpeakMode = chosenMode
        }
    }

    private fun canSpeak(): Boolean {
        // con1 lets any player speak outside a game; con2 also needs SpyRoomHelper.canSpeech()
        // during a game. Non-players fail both conditions, and every call writes a log line.
        val con1 = !SpyRoomConfig.isGaming() && SpyRoomHelper.isPlayer()
        val con2 = SpyRoomConfig.isGaming() && SpyRoomHelper.isPlayer() && SpyRoomHelper.canSpeech()
        PLog.e(TAG, "con1 = ${con1}, con2 = ${con2} , speech = ${SpyRoomHelper.canSpeech()}")
        return con1 || con2
    }

    private fun switchToSpeak() {
        // Checked again because the switch button's click listener calls this directly, not only
        // through switchRole.
        if (this.canSpeak()) {
            contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice).visibility =
                View.VISIBLE
            contentView.findViewById<LEditText>(R.id.et_spy_room_speak_view_input).visibility =
                View.INVISIBLE
            // The switch button's click listener is replaced on every mode change, so one tap
            // always leads to the other mode.
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch)
                .setImageResource(R.drawable.drawable_spy_selector_room_message)
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch)
                .setOnClickListener { _ ->
                    switchToInput()
                }
            isSpeakMode = true
        }
    }

    private fun switchToInput() {
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice).visibility =
            View.INVISIBLE
        contentView.findViewById<LEditText>(R.id.et_spy_room_speak_view_input).visibility =
            View.VISIBLE
        contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch)
            .setImageResource(R.drawable.drawable_spy_selector_room_radio)
        // In input mode, a tap tries voice. If that is refused, tourists get a login prompt event
        // and returns early, observers who are not players get a toast, and a player without
        // speech rights gets no feedback.
        contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_view_switch)
            .setOnClickListener {
                if (this.canSpeak()) {
                    switchToSpeak()
                } else {
                    if (GlobalUserState.getGlobalState().isTourist()) {
                        EventBus.getDefault()
                            .post(IsTouristDestroyEvent.ShowLoginRegister("消息"))
                        return@setOnClickListener
                    }
                    if (!SpyRoomHelper.isPlayer()) {
                        ToastToolKit.showShort(R.string.str_spy_room_observer_can_not_speak)
                    }
                }
            }
        isSpeakMode = false
        // Every switch to input, including the forced ones switchRole makes on room events, emits
        // an end-speak view event and a socket end-speak.
        this.sendEndSpeak()
    }

    /**
     * Pressed look for the voice pad; onTouchUpEndSpeak sets the same four properties back to the
     * released look.
     */
    private fun onTouchDownSpeaking() {
        contentView.findViewById<TextView>(R.id.tv_spy_room_speak_view_voice_text)
            .setText(R.string.room_up_to_end)
        contentView.findViewById<TextView>(R.id.tv_spy_room_speak_view_voice_text)
            .setTextColor(Color.parseColor("#e3e3e3"))
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice)
            .setBackgroundResource(R.mipmap.ic_spy_room_speak_bg_press)
        contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_icon)
            .setImageResource(R.mipmap.ic_spy_room_speak_press)
    }

    private fun onTouchUpEndSpeak() {
        contentView.findViewById<TextView>(R.id.tv_spy_room_speak_view_voice_text)
            .setText(R.string.str_press_speak)
        contentView.findViewById<TextView>(R.id.tv_spy_room_speak_view_voice_text)
            .setTextColor(Color.parseColor("#32ab75"))
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice)
            .setBackgroundResource(R.mipmap.ic_spy_room_speak_bg_up)
        contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_icon)
            .setImageResource(R.mipmap.ic_spy_room_speak_up)
    }

    private fun sendStartSpeak() {
        // Start-speak reaches the socket only when connected, while sendEndSpeak sends without
        // that check.
        if (isConnected) {
            RoomSocketEngineHelper.startSpeak()
        }
    }

    private fun sendEndSpeak() {
        RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))
        RoomSocketEngineHelper.endSpeak()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpyRoomEvent.GameSocketReconnectEvent) {
    }

    override fun destroy() {
        EventBus.getDefault().unregister(this)
        // Hides the keyboard so it does not stay open after the bar is torn down.
        this.hideKeyboard()
    }

    private fun hideKeyboard() {
        // Any exception from the view lookup or the input service is printed and swallowed, so
        // destroy still finishes.
        try {
            val inputMethodManager =
                contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice).context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                contentView.findViewById<LinearLayout>(R.id.ll_spy_room_speak_view_voice).windowToken,
                0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sendMessage() {
        // Tourists are stopped before the text is read, so their typed text stays in the field.
        if (GlobalUserState.getGlobalState().isTourist()) {
            EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("发消息"))
            return
        }
        val message = contentView.findViewById<LEditText>(R.id.et_spy_room_speak_view_input)
            .getText()
            .toString()
            .trim()
        // Typing this command opens the developer debug panel instead of sending a chat message
        if (TextUtils.equals(message, "/1727")) {
            RxToolKit.Emit(DebugEvent.DeveloperShowDebugEvent())
            return
        }

        // Input made only of whitespace trims to empty and is neither sent nor cleared. The
        // callback shows the returned msg as a toast whatever the code is, and the field is
        // cleared right away without waiting for that reply.
        if (!TextUtils.isEmpty(message)) {
            RoomSocketEngineHelper.sendChatMessage(message, false, null) { code, msg ->
                ToastToolKit.showShort(msg)
            }
            contentView.findViewById<LEditText>(R.id.et_spy_room_speak_view_input).setText("")
        }
    }
}
