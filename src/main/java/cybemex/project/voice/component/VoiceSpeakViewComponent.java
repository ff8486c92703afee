/*
 * Contract for a destroyable speak-area component: it displays data, reacts to speak changes and
 * server messages, and restores from a small window. The keyboard and exclusion-view hooks default
 * to doing nothing.
 */
package cybemex.project.voice.component;

import android.view.View;

import com.mirezo.action.Destroyable;

import cybemex.project.voice.handler.VoiceMessageBean;

public interface VoiceSpeakViewComponent extends Destroyable {
    void displayData();

    void handleSpeak(boolean value);

    void handleServerEvent(VoiceMessageBean value);

    //所有需要隐藏的VIEW 都需要传过来
    default void addExclusionView(View view) {
    }

    default void registerKeyboardListener() {

    }

    default void unRegisterKeyboardListener() {

    }

    void restoreFormSmallWindow();


}
