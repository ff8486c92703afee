package cybemex.project.common.effect.room;

import com.mirezo.action.Keepable;

// SKELETON
public class RoomDecorateList implements Keepable {

    public static class DefaultDTO implements Keepable {
    }
}
