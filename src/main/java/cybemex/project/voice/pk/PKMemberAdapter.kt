/*
 * Binds PK member slots to rows that show an avatar, a name and a PK marker. Entries with no
 * user_id are drawn as empty placeholder slots. updateDatas swaps the whole list and redraws it.
 */
package cybemex.project.voice.pk

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.defaultUserHead
import cybemex.project.voice.pk.bean.PKMemberBean

class PKMemberAdapter(private var datas: ArrayList<PKMemberBean>) : RecyclerView.Adapter<PKMemberAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_voice_pk_member, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val bean = datas[position]
        // An empty user_id marks a free slot, so the name is cleared and the marker hidden, and a
        // recycled row shows nothing left over.
        if (TextUtils.isEmpty(bean.user_id)) {
            holder.tvName.text = ""
            holder.ivHead.setImageResource(R.drawable.drawable_pk_empty)
            holder.ivPK.visibility = View.GONE
        } else {
            holder.tvName.text = bean.name
            PicassoUtils.loadImageByDefault(holder.ivHead.context, bean.avatar, holder.ivHead, defaultUserHead)
            if (bean.isPK) {
                holder.ivPK.visibility = View.VISIBLE
            } else {
                holder.ivPK.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    fun updateDatas(datas: ArrayList<PKMemberBean>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val ivHead: ImageView = itemView.findViewById(R.id.iv_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivPK: ImageView = itemView.findViewById(R.id.iv_pk)

        init {
            // The click callback is read only when a holder is created, so setOnItemClickEvent
            // must be called before rows are built. Holders created earlier get no listener.
            onItemClick?.let { click ->
                itemView.setOnClickListener {
                    // adapterPosition can be NO_POSITION (-1) while a row is being removed, and
                    // that value is passed on unchanged.
                    click.invoke(this.adapterPosition)
                }
            }
        }
    }

    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickEvent(onItemClickEvent: (Int) -> Unit) {
        this.onItemClick = onItemClickEvent
    }
}
