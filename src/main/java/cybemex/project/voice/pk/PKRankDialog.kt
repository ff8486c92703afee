/*
 * Shows a dialog ranking users in a room PK, with data fetched from VoiceApiManager for the first
 * two participating rooms. The constructor builds the view and loads at once. Once show registers
 * the dialog with EventBus, each PKEvent may trigger a reload until dismiss unregisters it.
 * Reloads are throttled to one per five seconds after the last successful load. Every successful
 * load replaces the RecyclerView's adapter with a fresh inner PKRankAdapter, and tvEmpty shows
 * whenever there is nothing to list.
 */
package cybemex.project.voice.pk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.view.HeadDecorView
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.roompk.bean.PKEvent
import cybemex.project.voice.pk.roompk.bean.PkRankBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PKRankDialog constructor(context: Context, val room_pk: PKInfo.RoomPK, val roomId: String) : SafeDialog(context, R.style.radius_dialog_material) {
    private var recyclerView: RecyclerView
    private var tvEmpty: View
    /**
     * Time in milliseconds of the last non-null response. It stays 0 until then, so the first
     * PKEvent always reloads.
     */
    private var refreshTime = 0L

    init {
        setContentView(R.layout.layout_pk_rank)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.setVerticalFadingEdgeEnabled(true)
        recyclerView.setFadingEdgeLength(8)
        tvEmpty = findViewById(R.id.tv_empty)
        refreshData()
    }

    private fun refreshData() {
        try {
            // The rank request needs two room ids; with fewer participants the empty view shows
            // and no request is made.
            if (room_pk.participants.size < 2) {
                tvEmpty.visibility = View.VISIBLE
                return
            }
            // The request carries the two rooms' ids, the PK start time, this room's id and the
            // fixed string "from".
            VoiceApiManager.getRoomPKRank(arrayOf<String>(
                    room_pk.participants[0].room_id,
                    room_pk.participants[1].room_id
            ), room_pk.start_time, roomId, "from") { data, e ->
                runSafely {
                    // A null result leaves refreshTime unchanged, so the next PKEvent retries
                    // without waiting.
                    if (data == null) {
                        tvEmpty.visibility = View.VISIBLE
                    } else {
                        refreshTime = System.currentTimeMillis()
                        // A new adapter is set on each load instead of updating the old one; rows
                        // appear in the order of data.list.
                        recyclerView.adapter = PKRankAdapter(data.list)
                        if (data.list.isEmpty()) {
                            tvEmpty.visibility = View.VISIBLE
                        } else {
                            tvEmpty.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    @Subscribe
    fun onRefreshEvent(pkEvent: PKEvent) {
        // Example: after a load at 10,000 ms, an event at 14,000 ms is ignored and one at 15,001
        // ms reloads. With no thread mode given, EventBus calls this on the posting thread.
        if (System.currentTimeMillis() - refreshTime > 5 * 1000) {
            refreshData()
        }
    }

    override fun release() {}

    override fun show() {
        super.show()
        // EventBus throws if the same subscriber registers twice, so repeated show calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Unregistering here stops events from reaching a dismissed dialog.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being an inner class, it uses the dialog's context for inflation and for launching the
     * profile. Rank is position plus one, so the list must already be in rank order.
     */
    inner class PKRankAdapter(val datas: List<PkRankBean>) : RecyclerView.Adapter<PKRankDialog.PKRankVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PKRankVH {
            var view = LayoutInflater.from(context).inflate(R.layout.layout_item_pk_rank, parent, false)
            return PKRankVH(view)
        }

        override fun onBindViewHolder(holder: PKRankVH, position: Int) {
            holder.tvNumber.setText((position + 1).toString())
            val pkRankBean = datas.get(position)
            holder.ivHead.setUserHeadImageUrl(pkRankBean.avatar)
            holder.tvName.setText(pkRankBean.name)
            holder.tvScore.setText(pkRankBean.popular.toString())
            holder.itemView.setOnClickListener {
                PersonalInfoActivity.Launch(context, pkRankBean.user_id)
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }

    inner class PKRankVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNumber = itemView.findViewById<TextView>(R.id.tv_number)
        val ivHead = itemView.findViewById<HeadDecorView>(R.id.iv_head)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvScore = itemView.findViewById<TextView>(R.id.tv_score)
    }
}
