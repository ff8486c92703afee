/*
 * Renders the queue of ordered songs, one row per MusicOrderSong, showing its rank, title,
 * orderer, the orderer's seat status and avatar. On every bind, onBindViewHolder looks up the
 * orderer through VoiceRoomDataSourceManager and PositionHelper, so seat labels and button
 * visibility reflect room state at bind time. Row buttons only send requests through
 * MusicSocketHelper. The shown rows change only when refreshData is called, which then redraws
 * every row.
 */
package cybemex.project.music.musiccompany.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit

import cybemex.project.getDefaultUserHead
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.model.MusicOrderSong
import cybemex.project.voice.dialog.VoiceLeaveDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

class MusicSongOrderAdapter(songs: ArrayList<MusicOrderSong>) : RecyclerView.Adapter<MusicSongOrderAdapter.SongOrderViewHolder>() {
    /**
     * This is the same list object passed to the constructor; refreshData clears and refills it in
     * place, so the caller's list changes along with the adapter.
     */
    private var orderdSongs = songs
    private val TAG = "MusicSongOrderAdapter"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongOrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_order_song, parent, false)
        return SongOrderViewHolder(view)
    }

    init {
        PLog.e(TAG, "orderdSongsSize = ${orderdSongs.size}")
    }

    override fun getItemCount(): Int {
        return orderdSongs.size
    }

    /**
     * True when seat checks are turned off in MusicCompanyConfig or the given user holds a seat;
     * it gates the sing request on the first row.
     */
    private fun isUpSeatOrIgnored(id: String): Boolean {
        return MusicCompanyConfig.ignoreSeat || PositionHelper.isUpSeat(id)
    }


    /**
     * Each text, listener and visibility is set on every bind because holders are recycled; any
     * branch that skipped one would leave the previous row's value showing.
     */
    override fun onBindViewHolder(holder: SongOrderViewHolder, position: Int) {
        val songOrder = orderdSongs.get(position)
        holder.tvSongPosition.text = songOrder.position.toString()
        holder.tvSongName.text = songOrder.songName + "-" + songOrder.author
        holder.tvSongOrder.text = songOrder.order
        val data = VoiceRoomDataSourceManager.getInstance().findUserById(songOrder.orderId)
        // A found user with a non-empty id gets the master label, a seat label filled with
        // data.position, or the no-seat label. A missing user, or one with an empty id, gets the
        // no-room label.
        if (data != null && !TextUtils.isEmpty(data.id)) {
            if (PositionHelper.isUpSeat(data.position)) {
                if (PositionHelper.isMaster(data.position)) {
                    holder.tvSongOrderState.text = MessageUtils.getString(R.string.str_music_song_master)
                } else {
                    holder.tvSongOrderState.text = MessageUtils.getString(R.string.str_music_song_seat_num, data.position)
                }
            } else {
                holder.tvSongOrderState.text = MessageUtils.getString(R.string.str_music_song_no_seat)
            }
        } else {
            holder.tvSongOrderState.text = MessageUtils.getString(R.string.str_music_song_no_room)
        }

        PicassoUtils.loadImageByDefault(holder.itemView.context, songOrder.orderImg, holder.ivSongHead, getDefaultUserHead())
        holder.btnSongRemove.setOnClickListener {
            MusicSocketHelper.removeSongFromMenu(songOrder.id, songOrder.orderId)
        }
        // Only row 0 gets the sing button, and later rows get peakSong. Example: with three songs,
        // row 0 authorizes singing, while rows 1 and 2 send peakSong.
        if(position<=0) {
            holder.btnSongPeak.setBackgroundResource(R.drawable.ic_ktv_music_sing)
            holder.btnSongPeak.setOnClickListener {
                // The checks run in order: the orderer must still be in the room, then be seated
                // unless seat checks are ignored. The first check that fails shows a toast and
                // sends nothing.
                if (!PositionHelper.inRoom(songOrder.orderId)) {
                    ToastToolKit.showShort(R.string.str_voice_already_leave)
                    return@setOnClickListener
                }
                if (!isUpSeatOrIgnored(songOrder.orderId)) {
                    ToastToolKit.showShort(R.string.str_music_not_in_seat)
                    return@setOnClickListener
                }
                // While isSing is set, sendAuthorizeSing runs only from the dialog's confirm
                // listener; otherwise it is sent at once.
                if (MusicCompanyConfig.isSing) {
                    val dialog = VoiceLeaveDialog(holder.btnSongPeak.context, MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.str_music_if_over))
                    dialog.setConfirmClickListener {
                        dialog.dismiss()
                        MusicSocketHelper.sendAuthorizeSing(songOrder.orderId)
                    }
                    dialog.negative(true)
                    dialog.show()
                } else {
                    MusicSocketHelper.sendAuthorizeSing(songOrder.orderId)
                }

            }
        }
        else{
            holder.btnSongPeak.setBackgroundResource(R.drawable.ic_ktv_music_top)
            // Later rows send the song id and orderer id with no room or seat check.
            holder.btnSongPeak.setOnClickListener {
                MusicSocketHelper.peakSong(songOrder.id, songOrder.orderId)
            }
        }
        // The master sees both buttons. Any other viewer never sees peak and sees remove only on
        // songs they ordered. The two conditions are exact opposites, so every row gets both
        // visibilities set.
        if (PositionHelper.isMaster()) {
            holder.btnSongPeak.visibility = View.VISIBLE
            holder.btnSongRemove.visibility = View.VISIBLE
        }
        if (!PositionHelper.isMaster()) {
            holder.btnSongPeak.visibility = View.INVISIBLE
            if (PositionHelper.isSelf(songOrder.orderId)) {
                holder.btnSongRemove.visibility = View.VISIBLE
            } else {
                holder.btnSongRemove.visibility = View.INVISIBLE
            }
        }
        // The divider is hidden under the last row only. With one song, row 0 is both first and
        // last, so it shows the sing button and no divider.
        holder.lineV.visibility = if(position == orderdSongs.size -1) View.GONE else View.VISIBLE
    }


    inner class SongOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSongPosition: TextView = itemView.findViewById(R.id.tv_order_song_number)
        var ivSongHead: ImageView = itemView.findViewById(R.id.iv_order_song_head)
        var tvSongName: TextView = itemView.findViewById(R.id.tv_order_song_song_name)
        var tvSongOrder: TextView = itemView.findViewById(R.id.tv_order_song_order_name)
        var tvSongOrderState: TextView = itemView.findViewById(R.id.tv_order_song_seat_status)
        var btnSongPeak: Button = itemView.findViewById(R.id.btn_music_menu_peak)
        var btnSongRemove: Button = itemView.findViewById(R.id.btn_music_menu_remove)
        var lineV:View = itemView.findViewById(R.id.line_v)
    }

    /**
     * Replaces the list's contents rather than its reference, then redraws every row, which
     * recomputes each seat label.
     */
    fun refreshData(datas: ArrayList<MusicOrderSong>) {
        this.orderdSongs.clear()
        this.orderdSongs.addAll(datas)
        PLog.e(TAG, "orderdSongsSize = ${orderdSongs.size}")
        this.notifyDataSetChanged()
    }
}
