/*
 * Binds each gift chat entry to one row: sender avatar and decoration, VIP-styled name, send and
 * popularity lines chosen by the gift's send_type, gift image, count badge and server time.
 * onBindViewHolder fills every view on each bind because holders are reused.
 */
package cybemex.project.dialog.gift

import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.DateToolKit
import java.util.Date
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView

class GiftListAdapter(val list: List<ServerActionChat>) : RecyclerView.Adapter<GiftListAdapter.GLAVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GLAVH {
        return GLAVH(LayoutInflater.from(parent.context).inflate(R.layout.layout_gift_dialog_item, parent, false))
    }

    override fun onBindViewHolder(holder: GLAVH, position: Int) {
        val info = list[position]
        holder.ivHead.setUserHeadImageUrl(info.uinfo.avatar)
        holder.ivHead.setHeadDecorate(info.uinfo.avatar_box)
        holder.tvName.setText(info.uinfo.name)
        holder.tvName.handleVipInfo(info.uinfo.vipInfo, Color.parseColor("#5C5D80"))

        // Only "pet_to_peer" and "pet" get their own template; any other send_type falls back to
        // the general send text with the gift name.
        when (info.gift.send_type) {
            "pet_to_peer" -> {
                holder.tvSend.setText(Html.fromHtml(MessageUtils.getString(R.string.str_gift_tips_pet_send, info.gift.gift_name)))
            }
            "pet" -> {
                holder.tvSend.setText(Html.fromHtml(MessageUtils.getString(R.string.str_gift_tips_send_pet, info.gift.gift_name)))
            }
            else -> {
                holder.tvSend.setText(Html.fromHtml(MessageUtils.getString(R.string.str_gift_tips_send, info.gift.gift_name)))
            }
        }

        // For "pet" the value is scaled by the count, e.g. gift_popular 5 and send_count 3 give
        // 15. Otherwise it is split over the recipients, e.g. 30 over a to_list of 3 gives 10. An
        // empty to_list keeps the full value, so the division never runs with zero.
        val popular = if (TextUtils.equals("pet", info.gift.send_type)) {
            info.gift.gift_popular * info.gift.send_count
        } else {
            if (info.gift.to_list.isEmpty()) {
                info.gift.gift_popular
            } else {
                info.gift.gift_popular / info.gift.to_list.size
            }
        }
        // Zero and positive values use the normal template; negatives use a separate one.
        if (popular >= 0) {
            holder.tvPu.setText(Html.fromHtml(MessageUtils.getString(R.string.str_gift_tips_pu, popular)))
        } else {
            holder.tvPu.setText(Html.fromHtml(MessageUtils.getString(R.string.str_gift_tips_pu_neg, popular)))
        }

        EffectsManager.FillGiftImageView(info.gift.type, info.gift.image, holder.ivGift)
        // Both branches set visibility because a reused row may still show an earlier item's
        // badge; a count of 3 shows "x3", and counts of 1 or less hide it.
        if (info.gift.send_count > 1) {
            holder.tvCount.setText("x${info.gift.send_count}")
            holder.tvCount.visibility = View.VISIBLE
        } else {
            holder.tvCount.visibility = View.GONE
        }
        // java.util.Date reads server_time as milliseconds since the epoch.
        holder.tvDate.setText(DateToolKit.getDateStr(Date(info.gift.server_time), null))
    }

    override fun getItemCount() = list.size

    /**
     * Looks up every row view once at creation, so binds do not search the tree again.
     */
    inner class GLAVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead = itemView.findViewById<HeadDecorView>(R.id.iv_head)
        val tvName = itemView.findViewById<VipNameView>(R.id.tv_name)
        val tvSend = itemView.findViewById<TextView>(R.id.tv_send)
        val tvPu = itemView.findViewById<TextView>(R.id.tv_pu)
        val ivGift = itemView.findViewById<ImageView>(R.id.iv_gift)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_count)
        val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
    }
}
