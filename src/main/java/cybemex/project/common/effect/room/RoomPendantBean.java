package cybemex.project.common.effect.room;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * The covers hung in a room's corner; each opens its page.
 */
public class RoomPendantBean implements Keepable {
    public ArrayList<RoomItem> arr;

    public static class RoomItem implements Keepable {
        public String pic_url;
        public String jump_link;
    }
}
