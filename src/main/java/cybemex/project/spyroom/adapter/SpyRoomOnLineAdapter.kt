/*
 * Lists a room's online members in a RecyclerView, one row per SpyRoomPlayer. Each row shows the
 * avatar, a VIP-styled name, the signature, a 1-based seat number, and either an observer marker
 * or a seated marker. updateMemberList swaps the list reference and rebinds every row. Clicks
 * report the holder's position to a listener. Only holders created after
 * setOnLineMemberClickedListener get a click handler, so the listener must be set before rows are
 * inflated.
 */
package cybemex.project.spyroom.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.MainApplication
import cybemex.project.common.view.VipNameView
import cybemex.project.getDefaultUserHead
import cybemex.project.spyroom.model.SpyRoomPlayer

class SpyRoomOnLineAdapter(
        private var memberList: List<SpyRoomPlayer>,
        private val mContext: Context
)
    : RecyclerView.Adapter<SpyRoomOnLineAdapter.OnLineMembersViewHolder>() {

    private var onLineMemberClickedListener: OnOnLineMemberClickedListener? = null

    interface OnOnLineMemberClickedListener {
        fun onMemberClick(position: Int)
    }

    fun setOnLineMemberClickedListener(onLineMemberClickedListener: OnOnLineMemberClickedListener) {
        this.onLineMemberClickedListener = onLineMemberClickedListener
    }

    fun updateMemberList(memberList: List<SpyRoomPlayer>) {
        this.memberList = memberList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnLineMembersViewHolder {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView and its layout manager supplies default params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_common_item_room_online_member, null, false)
        return OnLineMembersViewHolder(view)
    }

    override fun onBindViewHolder(holder: OnLineMembersViewHolder, position: Int) {
        val item = memberList[position]
        PicassoUtils.loadImageByDefault(MainApplication.getInstance().applicationContext, item.headImageUrl,
                holder.ivHead, getDefaultUserHead(item.sex))
        holder.mTvName.text = item.userName
        holder.mTvName.handleVipInfo(item.vipInfo, Color.BLACK)
        holder.mTvName.setNameEffect(item.nameEffect)
        holder.tvMotto.text = item.signature
        // Seats are stored zero-based and shown one-based: position 0 displays "1".
        holder.tvPosition.text = "" + (item.position + 1)
        // Exactly one of the observer and up-seat markers is visible, so a recycled row never
        // shows both.
        if (item.isObserver) {
            holder.tvObserver.visibility = View.VISIBLE
            holder.tvUpSeat.visibility = View.GONE
        } else {
            holder.tvObserver.visibility = View.GONE
            holder.tvUpSeat.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    /**
     * Returns the position as the id. Positions above the list size clamp to the last index, so
     * with 5 members position 7 gives 4; an empty list gives 0.
     */
    override fun getItemId(position: Int): Long {
        if (position > memberList.size) {
            return if (memberList.isNotEmpty()) (memberList.size - 1).toLong() else 0L
        }
        return position.toLong()
    }

    inner class OnLineMembersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: android.widget.ImageView
        var mTvName: VipNameView
        var tvMotto: TextView
        var tvPosition: TextView
        var tvObserver: View
        var tvUpSeat: View

        init {
            mTvName = itemView.findViewById(R.id.tv_name)
            ivHead = itemView.findViewById(R.id.iv_head)
            tvPosition = itemView.findViewById(R.id.tv_position)
            tvMotto = itemView.findViewById(R.id.tv_motto)
            tvUpSeat = itemView.findViewById(R.id.tv_upseat)
            tvObserver = itemView.findViewById(R.id.tv_observe)
            // The listener is checked once, when the holder is built. It is read again at click
            // time and is given the holder's current position.
            if (onLineMemberClickedListener != null) {
                itemView.setOnClickListener { view -> onLineMemberClickedListener?.onMemberClick(this@OnLineMembersViewHolder.position) }
            }
        }
    }
}
