/*
 * Contract for a voice engine session: start joins with a token, room server data and user, and
 * the other methods switch microphone and speaker, handle audio focus and shut down.
 */
package cybemex.project.common.engine;

import cn.sytarex.orbit.AudioFocusListener;
import cn.sytarex.sdk.model.User;

import cybemex.project.common.model.EnterRoomResult;

public interface IOrbitEngine {
    void start(String token, EnterRoomResult.RoomServerMessage roomServerMessage, User userInfo);
    void shutdown();
    void shutdown(boolean isFromECLeave, Runnable doNextTimeAfterLeaveChannel);
    void closeRecord();
    void closeSpeaker();
    void openRecord();
    void openSpeaker();
    boolean isOpenRecord();
    void setAudioFocusListener(AudioFocusListener audioFocusListener);
    void audioFocusLoss();
    void setDefaultOpenSpeaker(boolean isOpen);
}
