/*
 * Adapter that shows a list of selectable PK durations, one row per PKTimeBean, and reports taps
 * by their adapter position. Each row shows either the time number or a no-limit label, and its
 * background marks whether that entry is checked. The click callback is read once, when each view
 * holder is built, so setOnItemClickEvent must be called before the RecyclerView creates its rows.
 * Rows made before that call never get a click listener.
 */
package cybemex.project.voice.pk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.voice.pk.bean.PKTimeBean

class PKTimeAdapter(private var datas: ArrayList<PKTimeBean>) : RecyclerView.Adapter<PKTimeAdapter.VH>() {

    private var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_voice_pk_time, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val dataBean = datas[position]
        // A time of 0 or less means no limit, so the label string is shown instead of the number.
        if (dataBean.time > 0) {
            holder.tvTime.text = dataBean.time.toString()
        } else {
            holder.tvTime.setText(R.string.str_time_no_limit)
        }
        if (dataBean.checked) {
            holder.selector.setBackgroundResource(R.drawable.drawable_pk_time_select)
        } else {
            holder.selector.setBackgroundResource(R.drawable.drawable_pk_time_unselect)
        }
    }

    /**
     * Swaps in the caller's list object and rebinds every row.
     */
    fun updateDatas(datas: ArrayList<PKTimeBean>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    fun setOnItemClickEvent(onItemClickEvent: (Int) -> Unit) {
        this.onItemClick = onItemClickEvent
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val selector: ImageView = itemView.findViewById(R.id.selector)

        /**
         * The callback is captured here. If it was still null when this holder was built, the row
         * stays unclickable even after a later setOnItemClickEvent call.
         */
        init {
            onItemClick?.let {
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(clickedView: View) {
                        // Any exception thrown by the callback is printed and swallowed, so a
                        // failing handler does not crash the click dispatch.
                        try {
                            it(adapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
            }
        }
    }

}
