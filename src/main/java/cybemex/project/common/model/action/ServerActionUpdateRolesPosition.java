package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.Map;

import cybemex.project.common.model.EnterRoomResult;

/**
 * Where each member of the anonymous room stands now, by seat.
 */
public class ServerActionUpdateRolesPosition implements Keepable {

    public Map<Integer, ServerActionUpdateRolesPositionItem> rect_info;

    public static class ServerActionUpdateRolesPositionItem implements Keepable {
        public EnterRoomResult.UserDisplayRect rect;
        public String role;
    }
}
