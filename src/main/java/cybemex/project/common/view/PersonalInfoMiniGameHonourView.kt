/*
 * Shows a user's mini-game rankings as a grid of icon, level, rank text and game name. updateData
 * turns each entry of mini_game_datas.rank.all into a ViewHolderData. The game's display name
 * comes from matching its gameType in mini_game_datas.pop, and the level decides the icon and text
 * color. The nested Adapter binds those items to recycled cells through ViewHolder tags. The root
 * stays hidden until at least one item is built.
 */
package cybemex.project.common.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.Environment
import com.mirezo.ToolKit
import com.mirezo.action.Destroyable
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils

class PersonalInfoMiniGameHonourView(private var mRootView: View) : Destroyable {

    private val mGridView: GridView = mRootView.findViewById(R.id.mini_game_honour_gridview) as GridView

    private val mAdapter = Adapter(mRootView.context)

    private var mUserInfoResult: UserInfoResult? = null

    /**
     * Hidden from the start, so a user without ranking data never shows the section.
     */
    init {
        mGridView.adapter = mAdapter
        mRootView.visibility = View.GONE
    }


    /**
     * Levels 1 to 10 give rank_1 and 11 to 30 give rank_2. Any other value, such as 31 or 0, gives
     * rank_3.
     */
    private fun getRankIcon(level: Int): Int {
        if (level in 1..10) {
            return R.mipmap.ico_minigame_rank_1
        } else if (level in 11..30) {
            return R.mipmap.ico_minigame_rank_2
        } else {
            return R.mipmap.ico_minigame_rank_3
        }
    }


    /**
     * Linear search that returns the name of the first pop item with an equal gameType, or an
     * empty string for a null type or no match.
     */
    private fun getGameName(gameType: String?, list: List<UserInfoResult.MiniGameDatasPopItem>): String {
        if (gameType == null) return ""
        list.forEach {
            if (TextUtils.equals(it.gameType, gameType)) {
                return it.name
            }
        }
        return ""
    }

    /**
     * Uses the same level bands as getRankIcon, so a level's icon and color always come from the
     * same band.
     */
    private fun getRankLevelTextColor(level: Int): Int {
        if (level in 1..10) {
            return Environment.GetAppContext().resources.getColor(R.color.color_F3FFA4)
        } else if (level in 11..30) {
            return Environment.GetAppContext().resources.getColor(R.color.color_FFFFFF)
        } else {
            return Environment.GetAppContext().resources.getColor(R.color.color_FFC371)
        }
    }

    private fun getRankString(level: Int): String {
        return MessageUtils.getString(R.string.string_mini_game_honour_rank, "" + level)
    }

    /**
     * Returns without changing the grid when the result, the game data, the rank, the pop list or
     * the rank list is missing or empty.
     */
    fun updateData(userInfoResult: UserInfoResult?) {
        mUserInfoResult = userInfoResult
        if (mUserInfoResult == null) return
        val data = userInfoResult?.mini_game_datas ?: return
        val rank = userInfoResult.mini_game_datas.rank ?: return
        if (ToolKit.isEmpty(data.pop)) return
        if (ToolKit.isEmpty(rank.all)) return

        val result: MutableList<ViewHolderData?> = mutableListOf()

        rank.all.forEach {
            var item: ViewHolderData? = null
            try {
                item = ViewHolderData()
                val gameType: String? = it.gameType
                // The stored rank is zero-based and the displayed level is one-based: rank 0
                // becomes level 1, which selects the rank_1 icon and color_F3FFA4.
                item.level = it.rank + 1
                item.icon = getRankIcon(item.level)
                item.rank = getRankString(item.level)
                item.textColor = getRankLevelTextColor(item.level)
                item.name = getGameName(gameType, data.pop)
                result.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs inside the loop, so the section is shown and the adapter is refreshed
            // after each added item, always with the same list.
            if (ToolKit.isEmpty(result)) return@forEach
            mRootView.visibility = View.VISIBLE
            mAdapter.updateData(result)
        }
    }

    /**
     * Holds the list it is given rather than a copy. Passing null clears the data without
     * notifying the grid.
     */
    class Adapter(context: Context) : BaseAdapter() {

        private var mData: MutableList<ViewHolderData?>? = null

        private var mContext = context

        fun updateData(data: MutableList<ViewHolderData?>?) {
            mData = data
            if (data == null) return
            notifyDataSetChanged()
        }

        /**
         * A new cell is inflated only when there is no convertView; recycled cells reuse the
         * ViewHolder stored in their tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var result: View? = null
            var holder: ViewHolder? = null
            when (convertView) {
                null -> {
                    result = View.inflate(mContext, R.layout.layout_personal_mini_game_honour_item, null)
                    holder = ViewHolder()
                    holder.icon = result.findViewById(R.id.id_icon) as ImageView
                    holder.level = result.findViewById(R.id.id_level) as TextView
                    holder.name = result.findViewById(R.id.id_name) as TextView
                    holder.rank = result.findViewById(R.id.id_rank) as TextView
                    result.tag = holder
                }
                else -> {
                    result = convertView
                    holder = result.tag as ViewHolder
                }
            }
            val data = getItem(position)
            // A null item leaves the recycled cell's previous contents in place.
            if (data != null) {
                holder.icon?.setImageResource(data.icon)
                holder.name?.text = data.name
                holder.rank?.text = data.rank
                holder.level?.text = "" + (data.level)
                holder.level?.setTextColor(data.textColor)
            }
            return result!!
        }

        /**
         * Returns null when no data has been set; getCount then reports 0, so the grid asks for no
         * positions.
         */
        override fun getItem(position: Int): ViewHolderData? {
            return mData?.get(position)
        }

        override fun getItemId(id: Int): Long {
            return id.toLong()
        }

        override fun getCount(): Int {
            return mData?.size ?: 0
        }
    }

    class ViewHolder() {
        var icon: ImageView? = null
        var name: TextView? = null
        var rank: TextView? = null
        var level: TextView? = null
    }

    /**
     * The level starts at -1 and each field is filled in updateData before the item is added.
     */
    class ViewHolderData() {
        var icon: Int = 0
        var name: String? = null
        var rank: String? = null
        var level: Int = -1
        var textColor: Int = 0
    }

    override fun destroy() {

    }
}
