package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The game states a restored room has to catch up with.
 */
public class ServerActionSyncState implements Keepable {

    public static class ServerActionSyncStateItem implements Keepable {
    }
}
