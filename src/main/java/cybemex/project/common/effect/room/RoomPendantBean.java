package cybemex.project.common.effect.room;

import com.mirezo.action.Keepable;

// SKELETON
public class RoomPendantBean implements Keepable {

    public static class RoomItem implements Keepable {
    }
}
