/*
 * Binds a fixed list of mini-game summaries into rows that show each game's icon, name, win
 * percentage and games-played count. Each row is inflated from item_lobby_mini_game, and its views
 * are looked up once in VH. onBindViewHolder then fills them from the item at that position.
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

import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils

/**
 *   function:个人信息的小游戏列表
 */

class LobbyGameAdapter(private val gameItems: List<UserInfoResult.MiniGameDatasPopItem>) : RecyclerView.Adapter<LobbyGameAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_lobby_mini_game, parent, false))
    }

    override fun getItemCount(): Int {
        return gameItems.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        var item = gameItems[position]
        PicassoUtils.loadImageByDefault(holder.ivGameIcon.context,
                item.icon,
                holder.ivGameIcon,
                R.mipmap.ico_personal_info_mini_game_default)
        holder.tvGameName.text = item.name
        // A zero total is handled on its own, so the division below never runs with a zero divisor
        // and the row reads "0%".
        if (item.count.total == 0) {
            holder.tvGameWinRate.text = "0%"
        } else {
            // The float ratio is scaled to a percentage and then truncated by toInt. For example,
            // 2 wins out of 3 gives 66.66…, which displays as "66%".
            holder.tvGameWinRate.text = "${(item.count.win.toFloat() / item.count.total * 100).toInt()}%"
        }
        // The games-played total is put into the str_mini_game_len format string instead of being
        // shown as a bare number.
        holder.tvGameTotal.text = MessageUtils.getString(R.string.str_mini_game_len, item.count.total)
    }
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivGameIcon: ImageView = itemView.findViewById(R.id.iv_game_icon)
        val tvGameName: TextView = itemView.findViewById(R.id.tv_game_name)
        val tvGameWinRate: TextView = itemView.findViewById(R.id.tv_game_win_rate)
        val tvGameTotal: TextView = itemView.findViewById(R.id.tv_game_total_len)
    }

}
