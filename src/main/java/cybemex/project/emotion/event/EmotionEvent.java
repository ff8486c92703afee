/*
 * Carries an emotion show-case event with one int action: show, dismiss or cancel.
 */
package cybemex.project.emotion.event;

public class EmotionEvent {

    public static class EmotionShowCaseEvent {

        public static final int ACTION_SHOW = 1;
        public static final int ACTION_DISMISS = 2;
        public static final int ACTION_CANCEL = 3;

        private int action;

        public EmotionShowCaseEvent(int action) {
            // Any int is stored as given; nothing limits it to the three codes.
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

}
