/*
 * Backs a RecyclerView of trusted users capped at limit: real entries show an avatar and a remove
 * button, and a trailing placeholder entry shows an add button. refreshData adopts the caller's
 * list and appends the placeholder while the list is below limit. The view holder's listeners run
 * an action only while the voice socket is connected. Removing just sends a socket request and
 * leaves the list as it is, so the list changes only on a later refreshData. Adding opens
 * FriendsActivity with the current ids and the limit.
 */
package cybemex.project.voice.setting

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit

import cybemex.project.getDefaultUserHead
import cybemex.project.common.model.FriendItem
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.friends.FriendsActivity
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager

class TrustUserAdapter(private var datas: ArrayList<FriendItem>, private val limit: Int) : RecyclerView.Adapter<TrustUserAdapter.VH>() {

    /**
     * A single placeholder instance that addEmpty looks for with contains, so the list never gets
     * a second add slot.
     */
    private val emptyItem = FriendItem()
    private val TAG = "TrustUserAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.layout_trust_user_item, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (datas.isEmpty()) return
        val data = datas[position]
        // An empty id marks the placeholder, so its avatar is cleared and only the add button
        // shows; INVISIBLE keeps each button's space, so both kinds of row share one layout.
        if (!TextUtils.isEmpty(data.id)) {
            PicassoUtils.loadImage(holder.ivHead.context, data.image, holder.ivHead, getDefaultUserHead(data.sex))
            holder.tvAdd.visibility = View.INVISIBLE
            holder.ivRemove.visibility = View.VISIBLE
        } else {
            holder.ivHead.setImageBitmap(null)
            holder.tvAdd.visibility = View.VISIBLE
            holder.ivRemove.visibility = View.INVISIBLE
        }
    }

    /**
     * The adapter keeps and mutates the passed list itself, so the caller's list gains the
     * placeholder; e.g. with limit 3 and two users, the list becomes three entries with the add
     * slot last.
     */
    fun refreshData(datas: ArrayList<FriendItem>) {
        this.datas = datas
        if (this.datas.size < limit)
            addEmpty()
        notifyDataSetChanged()
    }

    private fun addEmpty() {
        if (!datas.contains(emptyItem)) {
            datas.add(emptyItem)
            Log.e(TAG, "add, size = ${datas.size}")
            notifyDataSetChanged()
        }
    }

    /**
     * Writes the chosen user over the slot at position, so a placeholder there leaves the list;
     * addEmpty puts it back while size stays below limit, otherwise the limit toast shows. An
     * out-of-range position throws on set and is caught here.
     */
    private fun inflateUser(position: Int, user: FriendItem) {
        try {
            datas[position] = user
            notifyDataSetChanged()
            if (datas.size < limit) {
                addEmpty()
            } else {
                Log.e(TAG, "had reach limit, limit is $limit")
                ToastToolKit.showShort(R.string.str_have_reached_limit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun remove(position: Int) {
        try {
            // adapterPosition can be NO_POSITION (-1) while the row is being laid out or removed,
            // hence the bounds check.
            if (position < datas.size && position >= 0) {
                VoiceSocketHelper.sendRemoveTrustUser(datas[position].uid)
            }
        } catch (e: Exception) {
            Log.e(TAG, "remove error: ${e.message}")
            e.printStackTrace()
        }
    }

    inner class VH(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val ivHead: ImageView = itemView.findViewById(R.id.iv_head)
        val tvAdd: TextView = itemView.findViewById(R.id.item_add)
        val ivRemove: ImageView = itemView.findViewById(R.id.item_remove)

        init {
            ivRemove.setOnClickListener {
                if (judgeSocketConnect())
                    this@TrustUserAdapter.remove(adapterPosition)
            }
            tvAdd.setOnClickListener {
                // The size counts the placeholder too, so this toast appears only when the list
                // holds more than limit entries.
                if (this@TrustUserAdapter.datas.size > this@TrustUserAdapter.limit) {
                    ToastToolKit.showShort(R.string.str_have_reached_limit)
                    return@setOnClickListener
                }
                if (judgeSocketConnect()) {
                    val intent = Intent(tvAdd.context, FriendsActivity::class.java)
                    intent.putExtra("TRUST_FLAG", true)
                    // Every entry's id goes under TRUST_ADD_IDS, the placeholder's included.
                    val ids = arrayListOf<String>()
                    this@TrustUserAdapter.datas.forEach {
                        ids.add(it.id)
                    }
                    intent.putExtra("TRUST_NUMBER", limit)
                    intent.putStringArrayListExtra("TRUST_ADD_IDS", ids)
                    tvAdd.context.startActivity(intent)
                }
            }
        }

        private fun judgeSocketConnect(): Boolean {
            val connect = VoiceRoomGameSocketManager.getInstance().isConnected()
            if (!connect) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.socket_disconnect))
            }
            return connect
        }
    }

}
