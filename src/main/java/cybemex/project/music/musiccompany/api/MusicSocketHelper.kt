/*
 * Sends music room commands over the application's socket engine, each as a message type plus a
 * JSON payload. Every public call ends in the four-argument nativeRequestMessage, which hands the
 * type, payload and callbacks to MainApplication's socket engine helper. sendStartSing is the only
 * caller that registers a callback, and only for failure.
 */
package cybemex.project.music.musiccompany.api

import android.text.TextUtils

import com.garteria.PLog
import com.garteria.ToastToolKit

import cybemex.project.MainApplication
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.music.musiccompany.model.MusicOrderSong

import org.json.JSONObject

object MusicSocketHelper {

    /**
     * Passes null for both callbacks, so no result reaches the caller.
     */
    fun nativeRequestMessage(type: String, payload: JSONObject) {
        nativeRequestMessage(type, payload, null, null)
    }

    fun nativeRequestMessage(type: String, payload: JSONObject?, success: SocketCallBack?, failed: SocketCallBack?) {
        MainApplication.getInstance().getSocketEngineHelper().nativeRequestMessage(type, payload, success, failed)
    }

    fun sendStartSing() {
        val payload = JSONObject()
        // On failure, the server message is shown as a short toast. Success is silent.
        nativeRequestMessage(MusicApiConstants.START_SING, payload, null,
            SocketCallBack { code, message ->
                ToastToolKit.showShort(message)
            })
    }

    fun sendStopSing() {
        PLog.e("MusicSocketHelper", "sendStopSing...")
        val payload = JSONObject()
        nativeRequestMessage(MusicApiConstants.STOP_SING, payload)
    }

    fun sendOrderSong(song: MusicOrderSong) {
        val payload = JSONObject()
        // Prefers music_id and falls back to id when music_id is null or empty. For example,
        // music_id "" with id "42" sends music_id "42".
        if (!TextUtils.isEmpty(song.music_id)) {
            payload.put(MusicApiConstants.MUSIC_ID, song.music_id)
        } else {
            payload.put(MusicApiConstants.MUSIC_ID, song.id)
        }
        nativeRequestMessage(MusicApiConstants.BOOK_SONG, payload)
    }

    fun sendAuthorizeSing(id: String) {
        val payload = JSONObject()
        payload.put("user_id", id)
        nativeRequestMessage(MusicApiConstants.MUSIC_AUTHORIZE_SING, payload)
    }

    /**
     * Both ids go under fixed keys, music_id and user_id, with the pop_song message type.
     */
    fun peakSong(musicID: String, userId: String) {
        val payload = JSONObject()
        payload.put(MusicApiConstants.MUSIC_ID, musicID)
        payload.put("user_id", userId)
        nativeRequestMessage(MusicApiConstants.MUSIC_POP_SONG, payload)
    }

    fun removeSongFromMenu(musicID: String, userID: String) {
        val payload = JSONObject()
        payload.put(MusicApiConstants.MUSIC_ID, musicID)
        payload.put("user_id", userID)
        nativeRequestMessage(MusicApiConstants.MUSIC_REMOVE_SONG, payload)
    }

    /**
     * Uses a literal message type rather than a constant. The flag is sent as a JSON boolean under
     * enable.
     */
    fun sendAutoSing(auto: Boolean) {
        val payload = JSONObject()
        payload.put("enable", auto)
        nativeRequestMessage("enable_auto_sing", payload)
    }
}
