/*
 * Builds the end-of-game dialog. The constructor puts the spy room hint layout in place with a
 * single confirm button whose action the caller supplies. setData then fills the title and one
 * text block from a VoiceSAFBean.
 */
package cybemex.project.spyroom.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.R
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.model.VoiceSAFBean
import cybemex.project.voice.model.VoiceSimpleUserBean

/**
 * The game's result for a player: won or lost, both words, and the two sides, own side first.
 */
open class SpyRoomGameOverDialog(context: Context) : SpyRoomBaseDialog(context) {

    /**
     * Reuses the spy room hint layout; its hint TextView carries the whole result text.
     */
    private val contentView: View = View.inflate(context, R.layout.layout_spy_dialog_room_hint, null)
    private val textView: TextView = contentView.findViewById(R.id.tv_spy_room_warn_leave_hint)

    init {
        setDialogContentView(contentView)
        setButtonType(ONE_BUTTON)
        oneButton.setText(R.string.confirm)
    }

    fun setOnConfirmClickedListener(listener: View.OnClickListener) {
        oneButton.setOnClickListener(listener)
    }

    fun setData(bean: VoiceSAFBean) {
        setTitle(if (bean.victory) R.string.str_spy_game_win else R.string.str_spy_game_lose)
        // The labels follow bean.isSpy: bean.first gets the player's own side label and
        // bean.second the other one.
        val spySide = MessageUtils.getString(R.string.str_voice_role_spy)
        val goodSide = MessageUtils.getString(R.string.goodman)
        // Three lines: the words line, then own side, then the other side, e.g. "Spy: a, b".
        // Missing words become empty text.
        textView.text = MessageUtils.getString(R.string.str_spy_game_over_words, bean.spyWord ?: "", bean.goodWord ?: "") +
                "\n" + side(if (bean.isSpy) spySide else goodSide, bean.first) +
                "\n" + side(if (bean.isSpy) goodSide else spySide, bean.second)
    }

    /**
     * A null list gives just the label and ": ". A null user name adds an empty entry between the
     * commas.
     */
    private fun side(name: String, users: List<VoiceSimpleUserBean>?): String {
        return name + ": " + (users ?: emptyList()).joinToString(", ") { it.userName ?: "" }
    }
}
