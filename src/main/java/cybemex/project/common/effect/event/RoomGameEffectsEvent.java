package cybemex.project.common.effect.event;

public class RoomGameEffectsEvent {

    /**
     * Asks for the effects shown at this seat position to be cleared.
     */
    public static class EffectsClear {

        public int position;

        public EffectsClear(int position) {
            this.position = position;
        }
    }
}
