/*
 * Event that records a game effect by type, together with its repeat count and its stay time.
 */
package cybemex.project.common.effect.event;

public class RoomGameEffectsRecordEvent {

    public String type;

    public int repeatTime;

    public long stayTime;

    public RoomGameEffectsRecordEvent(String type, int repeatTime, long stayTime) {
        this.type = type;
        this.repeatTime = repeatTime;
        this.stayTime = stayTime;
    }
}
