package cybemex.thirdparty.leancloud.chatkit.event;

/**
 * Emitted after the user follows the FM room's host from a room message.
 */
public class FMRoomFollowedEvent {
}
