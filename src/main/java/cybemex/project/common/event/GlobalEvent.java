/*
 * Groups global events: an empty voice-teardown marker, a share request that wraps
 * ShareBridgeData, and a whisper mode change that wraps an AnonymnousRunAwayRoom result. Each
 * payload is a public field set once by the constructor. It is passed by reference, so a receiver
 * sees later changes to the same object.
 */
package cybemex.project.common.event;

import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.voice.model.AnonymnousRunAwayRoom;

public class GlobalEvent {

    public static class VoiceDestroyEvent {

    }

    public static class RNShareEvent {

        public ShareBridgeData data;

        public RNShareEvent(ShareBridgeData data) {
            this.data = data;
        }
    }

    public static class WhisperModeChangeEvent {

        public AnonymnousRunAwayRoom result;

        public WhisperModeChangeEvent(AnonymnousRunAwayRoom result) {
            this.result = result;
        }
    }

}
