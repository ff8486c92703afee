/*
 * Lists the names of LobbyDataStock's mini games. Tapping one closes this dialog and opens a
 * LobbyGameInfoDialog for that game, passing the root view along.
 */
package cybemex.project.voice.lobby.dialog

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.voice.lobby.data.LobbyDataStock

/**
 * The pair room's mini games; choosing one opens its details.
 */
class LobbyMiniGameDetailsDialog(context: Context, private val root: View) : SafeDialog(context, R.style.DarkDialog) {

    init {
        val view = View.inflate(context, R.layout.layout_dialog_lobby_mini_game_details, null)
        setContentView(view)
        // A copy taken when the dialog opens, so positions stay aligned with the adapter's names
        // even if the stock list changes.
        val games = ArrayList(LobbyDataStock.getInstance().mMiniGameItems)
        val list = view.findViewById<ListView>(R.id.lv_lobby_mini_games)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, games.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            LobbyGameInfoDialog(context, games[position], root).show()
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    override fun release() {
    }
}
