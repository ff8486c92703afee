/*
 * Event that records the type of a higher-weight effect.
 */
package cybemex.project.common.effect.event;

/**
 * 权重较高的表情
 */
public class RoomGameNewEffectsRecordEvent {

    public String type;

    public RoomGameNewEffectsRecordEvent(String type) {
        this.type = type;
    }
}
