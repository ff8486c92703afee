/*
 * Event that pairs an emotion effect type with its resource URL.
 */
package cybemex.project.common.effect.event;

public class RoomEmotionEffectsRecordEvent {

    public String type;

    public String url;

    public RoomEmotionEffectsRecordEvent(String type, String url) {
        this.type = type;
        this.url = url;
    }
}
