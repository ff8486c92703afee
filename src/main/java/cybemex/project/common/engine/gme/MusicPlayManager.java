/*
 * There are three playback states: playing (isPlay), paused (isPause), and interrupted (isPause
 * together with isInterrupt). The engine's finish callback treats the end of a song as a full stop
 * that tells the room. The record fields live apart from these flags, so a song kept by record()
 * survives the stops in between until recover() or onDestroy() uses or drops it.
 */
package cybemex.project.common.engine.gme;

import android.text.TextUtils;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.ToastToolKit;

import java.io.File;

import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.event.GMECallback;
import cybemex.project.music.daoentity.MusicInfo;

/**
 * Plays a room's song as the GME accompaniment and keeps the room context told: a start is sent
 * as start_song, a stop or pause as stop_song. record()/recover() keep the place across a seat
 * change, interrupt() pauses without telling the room.
 */
public class MusicPlayManager implements IMusicPlayer {

    private static final String TAG = "MusicPlayManager";

    private final IMusicPlayContext mContext;
    private final GmeEngineManager mEngine;
    /**
     * The song loaded into the engine. It is set before the engine starts, because sendStart reads
     * it, and every stop sets it back to null.
     */
    private MusicInfo mMusic;
    private boolean isPlay;
    private boolean isPause;
    /**
     * Set only by interrupt(). It makes stop(true) resume instead of stop, and it is cleared by a
     * play, a resume or any stop.
     */
    private boolean isInterrupt;

    private MusicInfo mMusicRecord;
    private long mPositionRecord;
    private boolean isRecord;

    /**
     * The flags are cleared first. Then, if a song is still loaded, the full stop(false) runs, so
     * the room gets stop_song and the view is cleared. Because the argument is false, it never
     * resumes.
     */
    private final GmeMusicFinishCallback mFinishCallback = (intent, normalFinish) -> {
        isPlay = false;
        isPause = false;
        if (mMusic != null) {
            stop(false);
        }
    };

    public MusicPlayManager(IMusicPlayContext context, GmeEngineManager engine) {
        this.mContext = context;
        this.mEngine = engine;
    }

    @Override
    public void playGmeMusic(MusicInfo info, GMECallback callback) {
        if (mEngine == null || info == null) {
            return;
        }
        // Only a file returned by loadFMFile2Mp3 is played; null shows the file-wrong toast and
        // leaves the current song and flags as they are.
        File file = FileToolKit.loadFMFile2Mp3(info.play_url);
        if (file == null) {
            ToastToolKit.showShort(R.string.str_file_wrong);
            return;
        }
        mMusic = info;
        mContext.refreshMusic(info);
        mEngine.addMusicFinishCallback(mFinishCallback);
        // If the engine refuses, the song is cleared from mMusic and from the view, and the
        // callback is not run.
        if (mEngine.play(file.getAbsolutePath(), 1)) {
            isPlay = true;
            isPause = false;
            isInterrupt = false;
            sendStart();
            // The callback runs only after a successful start; recover() uses it to seek once
            // playback begins.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            PLog.d(TAG, "cannot start " + info.play_url);
            mMusic = null;
            mContext.refreshMusic(null);
            ToastToolKit.showShort(R.string.str_file_wrong);
        }
    }

    private void sendStart() {
        // A null visibility value counts as hidden.
        Boolean visible = mContext.isSongInfoVisible().getValue();
        // music_id is used when it is non-empty; an empty one, e.g. "", falls back to getId().
        String id = !TextUtils.isEmpty(mMusic.music_id) ? mMusic.music_id : mMusic.getId();
        mContext.sendStartSong(mMusic.song_name, mMusic.obtainOnlyId(), visible != null && visible,
                mMusic.getAuthor_name(), mMusic.getImg(), mMusic.song_type, mMusic.song_id, id,
                mMusic.hash, mMusic.getPlay_url());
    }

    @Override
    public String getPlayId() {
        // Gives an empty string when no song is loaded.
        return mMusic == null ? "" : mMusic.getId();
    }

    @Override
    public long getCurrentPosition() {
        return mEngine == null ? 0 : mEngine.getCurrentPosition();
    }

    @Override
    public long getMusicMaxLength() {
        return mEngine == null ? 0 : mEngine.getMusicMaxLength();
    }

    @Override
    public void seek(long msec) {
        if (mEngine != null) {
            mEngine.setAccompanyPosition(msec);
        }
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean pause() {
        // Pausing is allowed only while playing. The flags change and the room is told stop_song
        // before the engine pauses, so the return value reflects the engine alone.
        if (mEngine == null || !isPlay) {
            return false;
        }
        isPlay = false;
        isPause = true;
        mContext.sendStopSong(false);
        return mEngine.pause();
    }

    @Override
    public boolean resume() {
        // This needs a loaded song in the paused state, whether it came from pause() or
        // interrupt(). start_song is sent again so the room shows the song once more.
        if (mEngine == null || mMusic == null || !isPause) {
            return false;
        }
        isPlay = true;
        isPause = false;
        isInterrupt = false;
        sendStart();
        return mEngine.resume();
    }

    @Override
    public boolean stop(boolean isInterrupt) {
        // After interrupt(), a stop(true) resumes instead of stopping: interrupt() then stop(true)
        // runs resume(). Any other call clears the view, sends stop_song and stops the player.
        if (isInterrupt && this.isInterrupt) {
            return resume();
        }
        mContext.refreshMusic(null);
        mContext.sendStopSong(false);
        return stopPlayer();
    }

    @Override
    public boolean stopByServer(boolean isTempPause) {
        // The view is cleared and the player stopped, but no stop_song is sent to the room.
        mContext.refreshMusic(null);
        return stopPlayer();
    }

    /**
     * All playback state is reset even when there is no engine; the result is then false.
     */
    private boolean stopPlayer() {
        mMusic = null;
        isPlay = false;
        isPause = false;
        isInterrupt = false;
        return mEngine != null && mEngine.stop();
    }

    @Override
    public void interrupt() {
        // Only a playing song is interrupted, and nothing is sent to the room.
        if (mEngine != null && isPlay) {
            isInterrupt = true;
            isPlay = false;
            isPause = true;
            mEngine.pause();
        }
    }

    @Override
    public void changeAccompanyVolume(int volume) {
        if (mEngine != null) {
            mEngine.changeAccompanyVolume(volume);
        }
    }

    @Override
    public void changeMicVolume(int volume) {
        if (mEngine != null) {
            mEngine.changeMicVolume(volume);
        }
    }

    /**
     * Keeps the playing song and its place, so recover() can start it again there.
     */
    public void record() {
        // Only a playing song is kept; a paused one is not recorded.
        if (isPlay) {
            mMusicRecord = mMusic;
            mPositionRecord = getCurrentPosition();
            isRecord = true;
        }
    }

    public void recover() {
        if (isRecord && mMusicRecord != null) {
            final long position = mPositionRecord;
            // The song starts again from the beginning and the success callback seeks to the saved
            // place. The record is dropped whether or not playback starts.
            playGmeMusic(mMusicRecord, () -> seek(position));
        }
        isRecord = false;
        mMusicRecord = null;
    }

    public void onDestroy() {
        // The engine is stopped only when a song is playing or paused, and no room message is
        // sent.
        if (isPlay || isPause) {
            stopPlayer();
        }
        mMusicRecord = null;
        isRecord = false;
    }
}
