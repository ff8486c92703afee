package cybemex.project.common.floatwindow.event;

/**
 * Asks to go back from the floating window into the room. softClose: the window closes without
 * leaving the room.
 */
public class RestoreEvent {

    private final boolean softClose;

    public RestoreEvent() {
        this(false);
    }

    public RestoreEvent(boolean softClose) {
        this.softClose = softClose;
    }

    public boolean isSoftClose() {
        return softClose;
    }
}
