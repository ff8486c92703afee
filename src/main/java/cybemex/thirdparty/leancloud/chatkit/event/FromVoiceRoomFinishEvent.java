package cybemex.thirdparty.leancloud.chatkit.event;

/**
 * Posted when a voice room finishes, so that the conversation opened from it closes too.
 */
public class FromVoiceRoomFinishEvent {
}
