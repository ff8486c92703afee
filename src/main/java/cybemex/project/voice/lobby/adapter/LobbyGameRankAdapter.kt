/*
 * Shows recent mini-game records, at most 20 rows. Each row has the game's icon and name, the
 * opponent's avatar and name, and the time it was last played. The game's icon and name come from
 * LobbyDataStock by the record's type, not from the record itself. Tapping the avatar opens that
 * opponent's PersonalInfoActivity.
 */
package cybemex.project.voice.lobby.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.view.HeadDecorView
import cybemex.project.voice.lobby.data.GameMiNiReecords
import cybemex.project.voice.lobby.data.LobbyDataStock
import cybemex.project.voice.lobby.utils.DataUtuls

class LobbyGameRankAdapter(private val gameItems: MutableList<GameMiNiReecords.MiNiGameData>) : RecyclerView.Adapter<LobbyGameRankAdapter.VH>() {


    /**
     * Upper bound on how many rows getItemCount reports. Records past this index are kept in the
     * list but never bound.
     */
    private var maxSize = 20

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_lobby_mini_rank_game, parent, false))
    }

    override fun getItemCount(): Int {
        // For example, 35 records show 20 rows, and 7 records show 7.
        return if (gameItems.size <= maxSize) gameItems.size else maxSize
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        var item = gameItems[position]
        // The record carries only a type, so the icon URL and display name are resolved through
        // the LobbyDataStock singleton.
        var icon = LobbyDataStock.getInstance().getIcon(item.type)
        PicassoUtils.loadImageByDefault(holder.ivGameIcon.context,
                icon.icon,
                holder.ivGameIcon,
                R.mipmap.ico_personal_info_mini_game_default)

        holder.ltvName.text = item.oppo.name
        holder.ltvHead.setUserHeadImageUrl(item.oppo.image)
        holder.tvGameName.text = icon.name
        // last_played_at is turned into text by DataUtuls. It is shown in tvGameWinRate, which is
        // bound to the tv_game_total_len view.
        var dataString = DataUtuls.getDataString(item.last_played_at)
        holder.tvGameWinRate.text = dataString

        // The listener is set again on every bind, so a recycled holder opens the profile of the
        // opponent now in that row.
        holder.ltvHead.setOnClickListener {
            PersonalInfoActivity.Launch(holder.ltvHead.context, item.oppo.id)
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {

        val ivGameIcon: ImageView = itemView.findViewById(R.id.iv_game_icon)
        val tvGameName: TextView = itemView.findViewById(R.id.tv_game_name)
        val tvGameWinRate: TextView = itemView.findViewById(R.id.tv_game_total_len)
        val ltvHead: HeadDecorView = itemView.findViewById(R.id.iv_head)
        val ltvName: TextView = itemView.findViewById(R.id.tv_name)
    }


}
