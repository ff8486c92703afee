package cybemex.project.voice.popwindow;

/**
 * Told when a room pop window is shown and dismissed.
 */
public interface PopWindowDisplayListener {
    void onShow();

    void onDismiss();
}
