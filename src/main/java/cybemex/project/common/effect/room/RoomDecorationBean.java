package cybemex.project.common.effect.room;

import com.mirezo.action.Keepable;

// SKELETON
public class RoomDecorationBean implements Keepable {
}
