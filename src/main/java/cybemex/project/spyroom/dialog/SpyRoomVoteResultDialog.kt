package cybemex.project.spyroom.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.R
import cybemex.project.common.utils.MessageUtils
import cybemex.project.spyroom.api.SpyRoomSocketHelper

/**
 * The outcome of a vote round, shown for the round's countdown: a tie that goes to PK, a round
 * everyone skipped, the player voted out, or the out player's last chance to guess the word.
 */
open class SpyRoomVoteResultDialog(context: Context) : SpyRoomBaseDialog(context) {

    private val contentView: View = View.inflate(context, R.layout.layout_spy_dialog_room_hint, null)
    private val textView: TextView = contentView.findViewById(R.id.tv_spy_room_warn_leave_hint)

    init {
        setDialogContentView(contentView)
    }

    /** Seats are shown from 1. */
    fun showPK(positions: List<Int>) {
        setTitle(R.string.str_spy_vote_result)
        textView.text = MessageUtils.getString(R.string.str_spy_vote_pk, positions.joinToString(", ") { (it + 1).toString() })
    }

    fun showGiveUp() {
        setTitle(R.string.str_spy_vote_result)
        textView.text = MessageUtils.getString(R.string.str_spy_vote_give_up)
    }

    fun showOut(position: Int, role: String) {
        setTitle(R.string.str_spy_vote_result)
        textView.text = MessageUtils.getString(R.string.str_spy_vote_out, position + 1, role)
    }

    /** The guess is sent once, when confirmed with a word in it. */
    fun showGuessWord() {
        setTitle(R.string.str_spy_guess_word)
        textView.visibility = View.GONE
        val editText = EditText(context)
        editText.setHint(R.string.str_spy_guess_word_hint)
        setDialogContentView(editText)
        setButtonType(ONE_BUTTON)
        oneButton.setText(R.string.confirm)
        oneButton.setOnClickListener {
            val word = editText.text.toString().trim()
            if (!TextUtils.isEmpty(word)) {
                SpyRoomSocketHelper.sendSpyGuessWord(word)
                dismiss()
            }
        }
    }

    /** Shows the dialog with the countdown; onFinish runs when it ends. */
    fun startCount(seconds: Int, onFinish: () -> Unit) {
        setCountDownFinish { onFinish() }
        showDialog(seconds)
    }
}
