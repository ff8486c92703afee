package cybemex.project.voice.component;

import android.content.Intent;

/**
 * One way of showing a voice room (normal or anonymous); the controller switches between them
 * and hands each the screen's lifecycle and connection states.
 */
public interface VoiceRoomUIComponent {

    void init();

    boolean isInit();

    void changeAudioSocketConnectedState(boolean connected);

    void changeGameSocketConnectedState(boolean connected);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void restoreMessage();

    void updateMasterUI();

    void release();
}
