/*
 * Opens with an empty list and requests records from ApiManager. When the callback reports no
 * error and non-null data, the list is replaced and the adapter refreshed.
 */
package cybemex.project.voice.lobby.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.voice.lobby.adapter.LobbyGameRankAdapter
import cybemex.project.voice.lobby.data.GameMiNiReecords

/**
 * The local user's latest mini game matches in the pair room: game, opponent and when.
 */
class LobbyScoreRankDialog(context: Context, userId: String, self: Boolean) : SafeDialog(context, R.style.DarkDialog) {

    /**
     * Shared with the adapter, which reads this list itself. It is changed in place and never
     * replaced.
     */
    private val records = mutableListOf<GameMiNiReecords.MiNiGameData>()
    private val adapter = LobbyGameRankAdapter(records)

    init {
        val view = View.inflate(context, R.layout.layout_dialog_lobby_score_rank, null)
        setContentView(view)
        val list = view.findViewById<RecyclerView>(R.id.rv_lobby_score_rank)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        ApiManager.getGameMiNiReecords("20", "0") { result, e ->
            runSafely {
                // On an error or null data the list stays as it was, which is empty on this first
                // load.
                if (e == null && result?.data != null) {
                    records.clear()
                    records.addAll(result.data)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun release() {
    }
}
