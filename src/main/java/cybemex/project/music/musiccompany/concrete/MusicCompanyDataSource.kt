/*
 * Keeps the karaoke state for a voice room in one singleton. It holds the song catalog merged with
 * locally stored download records, the downloaded list, one selected entity whose state and
 * progress the switcher overrides change, and an in-memory queue of ordered songs. Room socket
 * messages reach the observer, which parses payloads into PrepareSingBean, adds, moves or removes
 * queue entries and writes the prepared or playing song into MusicCompanyConfig before recomputing
 * nextSong from the queue head. Queue positions are 1-based and are renumbered after a removal or
 * reorder. Call switchMusic before any switchTo* method, since those act on whichever entity was
 * selected last.
 */
package cybemex.project.music.musiccompany.concrete

import android.text.TextUtils

import cn.sytarex.support.GsonHelper

import com.garteria.PLog
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable

import java.util.LinkedList

import cybemex.project.MainApplication
import cybemex.project.common.db.MusicDataEntityDaoHelper
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.ViewEvent
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.component.MusicStateSwitcher
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.model.MusicOrderSong
import cybemex.project.music.musiccompany.model.PrepareSingBean
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.TransferClassHelper

object MusicCompanyDataSource : MusicStateSwitcher(), Destroyable {

    private val TAG = "MusicCompanyDataSource"
    /**
     * Fetched when the object is first initialized, so the MainApplication instance must already
     * exist before anything touches this singleton.
     */
    private val musicDataEntityDaoHelper: MusicDataEntityDaoHelper = MainApplication.getInstance().musicDataEntityDaoHelper


    var musicList: ArrayList<MusicDataEntity> = ArrayList()

    var downLoadedList: ArrayList<MusicDataEntity> = ArrayList()

    /**
     * Target of every switchTo* and switchProgress call; it starts as a blank entity, so state
     * changes made before switchMusic land on an object nobody else holds.
     */
    private var currentMusic: MusicDataEntity = MusicDataEntity()

    //点歌列表
    private val orderedSongMenu = LinkedList<MusicOrderSong>()

    /**
     * Merges stored download records into the incoming catalog by a nested scan over both lists.
     * An item matches a stored row on equal id or equal play_url and is refreshed from it; when
     * several rows match, the last one applied wins. The merged list then replaces the singleton's
     * musicList contents.
     */
    fun refreshStock(musicList: ArrayList<MusicDataEntity>) {
        val stockList = musicDataEntityDaoHelper.queryForAll()
        musicList.forEach {
            stockList.forEach { stock ->
                if (TextUtils.equals(it.id, stock.id) || TextUtils.equals(it.play_url, stock.play_url)) {
                    it.refresh(stock)
                }
            }
        }
        PLog.e(TAG, "size = " + musicList.size)
        // The qualified name is required because the parameter shadows the property of the same
        // name.
        MusicCompanyDataSource.musicList.clear()
        MusicCompanyDataSource.musicList.addAll(musicList)
        MusicCompanyDataSource.musicList.forEach { PLog.e(TAG, "it = $it") }
    }

    /**
     * Reloads downLoadedList from the database. Because clear runs before the query, a failing
     * query leaves the list empty rather than stale, and the error is only logged.
     */
    fun refreshOrdered() {
        try {
            downLoadedList.clear()
            downLoadedList.addAll(musicDataEntityDaoHelper.queryForAll())
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(TAG, "error occur when refreshOrdered, error is ${e.message}")
        }
    }

    /**
     * Returns the singleton so a selection and a state change can be chained, e.g.
     * switchMusic(entity).switchToDownLoading().
     */
    override fun switchMusic(musicDataEntity: MusicDataEntity): MusicCompanyDataSource {
        currentMusic = musicDataEntity
        return MusicCompanyDataSource
    }

    override fun switchToOrder() {
        currentMusic.setState(MusicState.STATE_DOWN_NON)
    }

    override fun switchToDownLoading() {
        currentMusic.setState(MusicState.STATE_DOWN_ING)
    }

    override fun switchToDownPause() {
        currentMusic.setState(MusicState.STATE_DOWN_PAUSE)
    }

    override fun switchToDownLoaded() {
        currentMusic.setState(MusicState.STATE_DOWN_FINISH)
    }

    override fun switchToDownFailed() {
        currentMusic.setState(MusicState.STATE_DOWN_FAILED)
    }

    /**
     * Changes only the progress value; the download or play state set by the other switch methods
     * stays as it was.
     */
    override fun switchProgress(progress: Int) {
        currentMusic.setProgress(progress)
    }

    override fun switchToNon() {
        currentMusic.setState(MusicState.STATE_PLAY_NON)
    }

    override fun switchToPlaying() {
        currentMusic.setState(MusicState.STATE_PLAY_ING)
    }

    override fun switchToPlayPause() {
        currentMusic.setState(MusicState.STATE_PLAY_PAUSE)
    }

    override fun switchToPlayStop() {
        currentMusic.setState(MusicState.STATE_PLAY_STOP)
    }

    override fun switchToPlayLoop() {
        currentMusic.setState(MusicState.STATE_PLAY_LOOP)
    }

    /**
     * Matches by id only, unlike refreshStock, which also accepts an equal play_url; position is
     * not used and every matching entry is refreshed.
     */
    override fun refresh(entity: MusicDataEntity, position: Int) {
        musicList.forEach {
            if (TextUtils.equals(it.getId(), entity.getId())) {
                it.refresh(entity)
            }
        }
    }

    fun clear() {
        orderedSongMenu.clear()
    }

    /**
     * Ignores songs with an empty id or ones already queued, then appends with a 1-based position:
     * with two songs queued, the new one gets position 3. Each accepted pick is reported together
     * with room details and the song's position.
     */
    fun addToSongMenu(song: MusicOrderSong) {
        if (TextUtils.isEmpty(song.id) || hasAddToMenu(song)) {
            return
        }
        song.position = orderedSongMenu.size + 1
        orderedSongMenu.add(song)
        ReportUtils.ktvSongPick(VoiceRoomConfig.getRoomId(),
                "\u8bed\u97f3\u623f",
                KtUtils.getRoomTopic(),
                !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                VoiceRoomDataSourceManager.getInstance().getSelfPosition().toString(),
                VoiceRoomConfig.getMaxChairNumber(), song.id, song.position)
    }


    fun getSongMenuNumber(): Int {
        return orderedSongMenu.size
    }


    /**
     * Treats an entry as a duplicate when both playUrl and orderId match, so the same song ordered
     * by two different users is queued twice.
     */
    fun hasAddToMenu(song: MusicOrderSong): Boolean {
        val iterator = orderedSongMenu.iterator()
        while (iterator.hasNext()) {
            val origin = iterator.next()
            if (TextUtils.equals(origin.playUrl, song.playUrl)
                    && TextUtils.equals(origin.orderId, song.orderId)) {
                return true
            }
        }
        return false
    }


    /**
     * Returns a new list, so callers can iterate or sort it without changing the queue, though the
     * song objects themselves are shared.
     */
    fun getOrderedSongs(): ArrayList<MusicOrderSong> {
        val list = ArrayList<MusicOrderSong>()
        list.addAll(orderedSongMenu)
        return list
    }


    /**
     * Searches only downLoadedList, which refreshOrdered fills; returns the first entry with an
     * equal id, or null.
     */
    fun getLocalMusicById(id: String): MusicDataEntity? {
        downLoadedList.forEach {
            if (TextUtils.equals(it.getId(), id)) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the first queued entry whose id and orderer both match, or null.
     */
    fun getOrderedSongById(musicId: String, userId: String): MusicOrderSong? {
        orderedSongMenu.forEach {
            if (TextUtils.equals(musicId, it.id) && TextUtils.equals(userId, it.orderId)) {
                return it
            }
        }
        return null
    }

    /**
     * Matches are gathered first and removed afterwards, because removing from the LinkedList
     * inside forEach would throw ConcurrentModificationException. Every entry for that song and
     * user pair is dropped.
     */
    fun removeMusicByUser(musicId: String, userId: String) {
        val tempList = arrayListOf<MusicOrderSong>()
        orderedSongMenu.forEach {
            if (TextUtils.equals(musicId, it.id) && TextUtils.equals(userId, it.orderId)) {
                tempList.add(it)
            }
        }
        orderedSongMenu.removeAll(tempList)
        //刷新下position
        refreshPosition()
    }


    /**
     * Does nothing when the song is not queued; otherwise it moves the song to the head, e.g. [A,
     * B, C] with C promoted becomes [C, A, B] with positions 1, 2, 3.
     */
    fun insertToPop(musicId: String, userId: String) {
        val target = getOrderedSongById(musicId, userId)
        target?.let {
            orderedSongMenu.remove(it)
            orderedSongMenu.add(0, it)
            refreshPosition()
        }
    }

    /**
     * Renumbers from each entry's indexOf plus one, so each pass costs quadratic time in the queue
     * length.
     */
    fun refreshPosition() {
        orderedSongMenu.forEach {
            it.position = orderedSongMenu.indexOf(it) + 1
        }
    }

    /**
     * The queue head becomes the announced next song; an empty queue clears it to null.
     */
    fun updateNextSong() {
        if (orderedSongMenu.size > 0) {
            MusicCompanyConfig.nextSong = orderedSongMenu[0]
        } else {
            MusicCompanyConfig.nextSong = null
        }
    }


    /**
     * Socket message handler for the room's song events; each override handles one message type
     * and changes the queue and MusicCompanyConfig.
     */
    var observer: AbstractSocketMessageHandler = object : AbstractSocketMessageHandler() {
        override fun handleBookSong(messageBean: VoiceMessageBean) {
            // Converts a booking payload into a queue entry; an empty id ends handling before the
            // queue or nextSong is touched.
            val bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), PrepareSingBean::class.java) as PrepareSingBean
            val song: MusicOrderSong = TransferClassHelper.MusicPrepareSong2MusicOrderSong(bean)
            if (TextUtils.isEmpty(song.id)) {
                return
            }
            addToSongMenu(song)
            updateNextSong()
        }

        override fun handleAuthorizeSing(messageBean: VoiceMessageBean) {
            MusicCompanyConfig.authorizedID = messageBean.payload.optString("user_id")
        }

        override fun handleUpdateTitle(messageBean: VoiceMessageBean?) {

        }


        // Stores the booked song's details so that playback can begin, and marks the room as
        // preparing, not singing; the queue is left unchanged.
        override fun handlePrepareSing(messageBean: VoiceMessageBean) {
            val bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), PrepareSingBean::class.java)
            bean?.let {
                val song = it.song
                song?.let {
                    //准备唱歌，预存数据
                    MusicCompanyConfig.lyricUrl = song.lyric_url
                    MusicCompanyConfig.playUrl = song.play_url
                    MusicCompanyConfig.albumUrl = song.img
                    MusicCompanyConfig.musicId = song.music_id
                    MusicCompanyConfig.orderId = song.booker
                    MusicCompanyConfig.roomID = song.room_id
                    MusicCompanyConfig.songName = song.song_name
                    MusicCompanyConfig.orderName = song.booker_name
                    MusicCompanyConfig.orderImg = song.booker_avatar
                    MusicCompanyConfig.isPrepare = true
                    MusicCompanyConfig.isSing = false
                }
            }
        }

        // The flags switch to singing before the payload is parsed, so they change even when no
        // song can be read. With a song present, the booker is recorded as the singer and that
        // song leaves the queue. nextSong is recomputed and the speak view event is sent either
        // way.
        override fun handleStartSing(messageBean: VoiceMessageBean) {
            MusicCompanyConfig.isPrepare = false
            MusicCompanyConfig.isSing = true
            val bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), PrepareSingBean::class.java)
            bean?.let {
                val song = it.song
                song?.let {
                    MusicCompanyConfig.lyricUrl = song.lyric_url
                    MusicCompanyConfig.playUrl = song.play_url
                    MusicCompanyConfig.albumUrl = song.img
                    MusicCompanyConfig.musicId = song.music_id
                    MusicCompanyConfig.orderId = song.booker
                    MusicCompanyConfig.roomID = song.room_id
                    MusicCompanyConfig.songName = song.song_name
                    MusicCompanyConfig.orderName = song.booker_name
                    MusicCompanyConfig.orderImg = song.booker_avatar
                    MusicCompanyConfig.singerId = song.booker
                    MusicCompanyConfig.startTime = song.start_time
                    // The song's time length is widened to Long for the config field.
                    MusicCompanyConfig.timeLength = song.timelength.toLong()


                    MusicCompanyConfig.roomType = song.quality

                    //更新当前唱歌的信息
                    val current = TransferClassHelper.MusicPrepareSong2MusicOrderSong(song)
                    MusicCompanyConfig.currentSong = current
                    //移除点歌台
                    current?.let {
                        removeMusicByUser(current.id, current.orderId)
                    }
                }
            }
            updateNextSong()
            RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))
        }

        // Clears both flags and records end_time when a payload is present, then clears length
        // info, releases the mic and stops the local player.
        override fun handleStopSing(messageBean: VoiceMessageBean?) {
            MusicCompanyConfig.isPrepare = false
            MusicCompanyConfig.isSing = false
            messageBean?.payload?.let {
                MusicCompanyConfig.setStopTime(it.optLong("end_time"))
            }
            MusicCompanyConfig.clearMusicLenInfo()
            releaseMic()
            MusicManager.getInstance().stop()
        }

        // Moves a song to the queue head only when both the music and user ids are present.
        override fun handlePeakSong(messageBean: VoiceMessageBean) {
            val music_id = messageBean.payload.optString("music_id")
            val user_id = messageBean.payload.optString("user_id")
            if (!TextUtils.isEmpty(music_id) && !TextUtils.isEmpty(user_id)) {
                MusicCompanyDataSource.insertToPop(music_id, user_id)
                MusicCompanyDataSource.updateNextSong()
            }
        }

        // Removes the pair from the queue; when it is also the prepared song in MusicCompanyConfig
        // (same music and orderer), the prepared data is cleared and playback stops.
        override fun handleRemoveSong(messageBean: VoiceMessageBean) {
            val music_id = messageBean.payload.optString("music_id")
            val user_id = messageBean.payload.optString("user_id")
            MusicCompanyDataSource.removeMusicByUser(music_id, user_id)
            if (TextUtils.equals(music_id, MusicCompanyConfig.musicId)
                    && TextUtils.equals(user_id, MusicCompanyConfig.orderId)) {
                MusicCompanyConfig.clearPrepareMusic()
                MusicManager.getInstance().stop()
            }
            MusicCompanyDataSource.updateNextSong()
        }

        // Stores the payload's enable flag as the room's auto-sing setting.
        override fun handleEnableAutoSing(messageBean: VoiceMessageBean) {
            MusicCompanyConfig.autoSing = messageBean.payload.optBoolean("enable")
        }

        override fun destroy() {

        }

    }

    /**
     * Sends the same speak view event as handleStartSing, then ends the local user's speaking on
     * the room socket engine.
     */
    private fun releaseMic() {
        RxToolKit.Emit(ViewEvent.SpeakViewEvent(1))
        RoomSocketEngineHelper.endSpeak()
    }


    /**
     * Empties the three lists only; currentMusic and the values in MusicCompanyConfig keep their
     * state.
     */
    override fun destroy() {
        musicList.clear()
        downLoadedList.clear()
        orderedSongMenu.clear()
    }
}
