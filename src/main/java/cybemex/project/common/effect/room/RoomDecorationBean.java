package cybemex.project.common.effect.room;

import com.mirezo.action.Keepable;

/**
 * Whether the room shows its decoration.
 */
public class RoomDecorationBean implements Keepable {
    public boolean is_open;
}
