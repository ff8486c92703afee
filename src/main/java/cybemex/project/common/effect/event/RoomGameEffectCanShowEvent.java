/*
 * Event carrying one flag that says whether game effects may be shown.
 */
package cybemex.project.common.effect.event;

public class RoomGameEffectCanShowEvent {

    public boolean canShow;

    public RoomGameEffectCanShowEvent(boolean canShow) {
        this.canShow = canShow;
    }
}
