package cybemex.project.common.exhibition;

public class ExhibitionsEvent {

    /**
     * Tells the screen that shows the gift panel what happened there; 2 (closed) and 3 (gone to
     * recharge) close it.
     */
    public static class ExhibitionsShowCaseEvent {

        private int action;

        public ExhibitionsShowCaseEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Asks a room screen to open its gift panel.
     */
    public static class ExhibitionsByGameEvent {
    }
}
