package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerActionUpdateToysCount implements Keepable {

    public static class ServerActionUpdateToysCountItem implements Keepable {
    }
}
