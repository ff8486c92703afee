/*
 * Event naming the seat position whose higher-weight effects should be cleared.
 */
package cybemex.project.common.effect.event;

/**
 * 权重较高的表情
 */
public class RoomGameNewEffectsClearEvent {

    public int position;

    public RoomGameNewEffectsClearEvent(int position) {
        this.position = position;
    }
}
