package cybemex.project.common.effect.event;

/**
 * The effects console was closed; views showing a "new" mark on emotions refresh it.
 */
public class RoomEmotionNewStatusEvent {
}
