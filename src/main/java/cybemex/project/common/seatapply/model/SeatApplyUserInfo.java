package cybemex.project.common.seatapply.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The room's current seat applications, with a notice about the change.
 */
public class SeatApplyUserInfo implements Keepable {
    public String message;
    public List<SeatApplyUser> users;

    public static class SeatApplyUser implements Keepable {
        public String user_id;
        public String name;
        public String avatar;
        public int dest_position;
        public String room_id;
    }
}
