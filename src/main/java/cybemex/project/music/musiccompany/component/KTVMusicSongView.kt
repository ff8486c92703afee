/*
 * Shows the queue of ordered songs in a RecyclerView and keeps it current. The init block sets the
 * layout manager and an adapter that starts with an empty list, fills it once through refreshList,
 * then builds observer. The observer's handlers cover booking, starting, handlePeakSong, removal,
 * join, leave, kick-out and seat changes, and every one of them reloads the whole list from
 * MusicCompanyDataSource.getOrderedSongs.
 */
package cybemex.project.music.musiccompany.component

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.mirezo.action.Destroyable

import java.util.ArrayList

import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.musiccompany.adapter.MusicSongOrderAdapter
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean

class KTVMusicSongView constructor(context: Context, contentView: View) : Destroyable {

    private var mKTVMusicSongRv: RecyclerView
    var contentView: View = contentView
    private var mMusicSongOrderAdapter: MusicSongOrderAdapter
    /**
     * Built after the first refreshList, so the list already holds data before any socket event
     * can arrive.
     */
    val observer: AbstractSocketMessageHandler

    init {
        mKTVMusicSongRv = contentView.findViewById(R.id.ktv_music_song_rv)
        // The empty ArrayList is only a placeholder; refreshList on the next lines replaces the
        // adapter's data.
        mMusicSongOrderAdapter = MusicSongOrderAdapter(ArrayList())
        mKTVMusicSongRv.layoutManager = WrapContentLinearLayoutManager(context)
        mKTVMusicSongRv.adapter = mMusicSongOrderAdapter
        refreshList()
        observer = object : AbstractSocketMessageHandler() {
            // The handlers ignore the message contents, so the list always shows what the data
            // source holds when the event arrives.
            override fun handleBookSong(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleStartSing(message: VoiceMessageBean?) {
                // This is the only handler that also calls its super implementation, so the base
                // class's start-sing behaviour still runs before the list is reloaded.
                super.handleStartSing(message)
                refreshList()
            }

            override fun handlePeakSong(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleRemoveSong(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleJoin(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleLeave(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleKickOut(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleUpSeat(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleForceSeat(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun handleDownSeat(message: VoiceMessageBean?) {
                refreshList()
            }

            override fun destroy() {

            }
        }
    }

    /**
     * Each call takes a fresh snapshot of the ordered songs; calling it twice in a row just
     * repeats the same reload.
     */
    fun refreshList() {
        val orderedSongs = MusicCompanyDataSource.getOrderedSongs()
        mMusicSongOrderAdapter.refreshData(orderedSongs);
    }

    override fun destroy() {

    }
}
