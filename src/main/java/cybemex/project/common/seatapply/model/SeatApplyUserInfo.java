package cybemex.project.common.seatapply.model;

import com.mirezo.action.Keepable;

// SKELETON
public class SeatApplyUserInfo implements Keepable {

    public static class SeatApplyUser implements Keepable {
    }
}
