package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerActionSyncState implements Keepable {

    public static class ServerActionSyncStateItem implements Keepable {
    }
}
