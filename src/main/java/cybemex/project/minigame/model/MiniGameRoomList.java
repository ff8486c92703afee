/*
 * List of rooms. Each room has an _id, title and room_id, plus a cover made of an image id and a
 * url.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * game : hempel room rooms
 */

public class MiniGameRoomList implements Keepable {
    public static class MiniGameRoomListItem implements Keepable {
        public String _id;
        public String title;
        public String room_id;
        public MiniGameRoomListItemCover cover;
    }

    public static class MiniGameRoomListItemCover implements Keepable {
        public String image_id;
        public String url;
    }

    public List<MiniGameRoomListItem> rooms;
}
