/*
 * Holds the online-member list for the anonymous room panel and binds each member through
 * ViewHolder, which also receives the AnonymousSender. init either appends to the list or replaces
 * it. It then re-sorts the whole list with an OnLineUserComparator built from the room's maximum
 * chair number and redraws every row. destroy swaps in a fresh empty list instead of clearing the
 * old one.
 */
package cybemex.project.voice.component

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.mirezo.action.Destroyable

import java.util.Collections

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.utils.OnLineUserComparator

internal class Adapter(val context: Context, val mSender: AnonymousSender) :
    RecyclerView.Adapter<ViewHolder>(), Destroyable {
    private var mMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = ArrayList<EnterRoomResult.EnterRoomUserItem>()
    fun init(members: List<EnterRoomResult.EnterRoomUserItem>, replace: Boolean) {
        if (replace) {
            mMembers.clear()
        }
        mMembers.addAll(members)
        Collections.sort<EnterRoomResult.EnterRoomUserItem>(mMembers, OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()))
        notifyDataSetChanged()
    }

    /**
     * notifyAdd and notifyRemove only redraw. The list itself changes only through init and
     * destroy.
     */
    fun notifyAdd() {
        notifyDataSetChanged()
    }

    fun notifyRemove() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(context, R.layout.layout_anonymous_online_item, null), mSender)
    }

    override fun getItemCount(): Int {
        return mMembers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindUser(mMembers.get(position))
    }

    override fun destroy() {
        mMembers = ArrayList<EnterRoomResult.EnterRoomUserItem>()
        notifyDataSetChanged()
    }
}
