/*
 * Controls one music player: playGmeMusic starts a MusicInfo and reports through GMECallback.
 * Position, length and play or pause state can be queried, and playback can seek, pause, resume or
 * stop. Accompaniment and mic volume are set separately.
 */
package cybemex.project.common.engine.gme;

import cybemex.project.common.engine.event.GMECallback;
import cybemex.project.music.daoentity.MusicInfo;

public interface IMusicPlayer {
    void playGmeMusic(MusicInfo info, GMECallback callback);

    //返回播放的歌曲的名字
    String getPlayId();

    //当前音乐播放的位置
    long getCurrentPosition();

    //音乐的最大长度
    long getMusicMaxLength();

    //播放或者重置当前音乐
    void seek(long msec);

    boolean isPlay();

    boolean isPause();

    boolean pause();

    boolean resume();

    /**
     * @param isInterrupt 是否被 音乐中断引起的暂停
     */
    boolean stop(boolean isInterrupt);

    /**
     * Separate from stop, with a flag for a temporary pause.
     */
    boolean stopByServer(boolean isTempPause);

    void interrupt();

    /**
     * GmeEngineConfig declares 0 to 150 bounds for both accompaniment and mic levels.
     */
    void changeAccompanyVolume(int volume);

    void changeMicVolume(int volume);
}
