/*
 * Declares the voice room's main view component, which is also a lifecycle observer and
 * destroyable. The room feeds it member lists, socket and audio-engine state, and server events
 * and responses, and uses it to toggle the visibility of join, gift and chat messages.
 */
package cybemex.project.voice.component;

import android.content.Intent;

import androidx.lifecycle.LifecycleObserver;

import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.voice.handler.VoiceMessageBean;

public interface VoiceMainViewComponent extends Destroyable, LifecycleObserver {
    List<EnterRoomResult.EnterRoomUserItem> getOnLineMembers();

    void saveTitle(String roomName, String roomCreator);

    /**
     * Has the same signature as the activity result callback, so results reach the component only
     * if the hosting screen forwards them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void updateMasterUI();

    void updateSocketState(boolean open);

    void handleServerEvent(VoiceMessageBean messageBean);

    void handleServerResponseEvent(VoiceMessageBean messageBean);

    void initMembers(EnterRoomResult.EnterRoomMessage enterRoomMessage);

    void updateAudioEngineState(boolean opened);

    void onReEnter();

    void hideJoinMessage(boolean hide);

    void hideGiftMessage(boolean hide);

    void hideChatMessage(boolean hide);

    void initLikeCount(int likeCount);

    void displayData();
}
