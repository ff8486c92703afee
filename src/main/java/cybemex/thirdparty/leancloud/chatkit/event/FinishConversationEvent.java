package cybemex.thirdparty.leancloud.chatkit.event;

/**
 * Posted when every conversation and room page should close.
 */
public class FinishConversationEvent {
}
