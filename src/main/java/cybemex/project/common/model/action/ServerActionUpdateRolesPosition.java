package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerActionUpdateRolesPosition implements Keepable {

    public static class ServerActionUpdateRolesPositionItem implements Keepable {
    }
}
