package cybemex.project.voice.handler;

/**
 * Told before and after each room message goes through the data source and the UI handlers.
 */
public interface IHandlerSwitcher {
    void switchBeforeHandleMessage();

    void switchAfterHandleMessage();
}
