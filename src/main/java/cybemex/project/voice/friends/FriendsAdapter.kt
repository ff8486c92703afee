/*
 * Shows a list of FriendItem rows, each with an avatar, a decorated name and a checkbox, and
 * reports checkbox clicks by adapter position to one registered callback. The adapter never writes
 * hasCheck itself. The callback owner updates the items and calls refreshData, which swaps the
 * list reference and rebinds all rows.
 */
package cybemex.project.voice.friends

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import java.util.ArrayList

import cybemex.project.getDefaultUserHead
import cybemex.project.MainApplication
import cybemex.project.common.model.FriendItem
import cybemex.project.optimize.AppLifecycleDataStore

class FriendsAdapter(private var friends: ArrayList<FriendItem>) : RecyclerView.Adapter<FriendsAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_all_friends, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = friends[position]
        // The avatar call gets the image URL together with a default head picked from item.sex.
        PicassoUtils.loadImageByDefault(MainApplication.getInstance() as Context,
                item.image, holder.ivHead, getDefaultUserHead(item.sex))
        AppLifecycleDataStore.DecorateUserName(holder.tvName, item.id, item.name)
        // This is set on every bind, so a recycled row never shows the previous item's check
        // state.
        holder.checkBox.isChecked = item.hasCheck
    }

    fun refreshData(friends: ArrayList<FriendItem>) {
        this.friends = friends
        this.notifyDataSetChanged()
    }

    /**
     * This stays null until onItemChecked registers a listener, and clicks are ignored until then.
     */
    private var onItemChecked: ((Int) -> Unit)? = null

    fun onItemChecked(onItemChecked: (Int) -> Unit) {
        this.onItemChecked = onItemChecked
    }

    inner class VH(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val ivHead: ImageView = contentView.findViewById(R.id.iv_head)
        val tvName: TextView = contentView.findViewById(R.id.tv_name)
        val checkBox: CheckBox = contentView.findViewById(R.id.checkbox)

        init {
            this.checkBox.setOnClickListener {
                try {
                    // adapterPosition is -1 while the row is awaiting layout. Exceptions from the
                    // callback are caught, so a click cannot crash the screen.
                    onItemChecked?.invoke(adapterPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
