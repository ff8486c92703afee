/*
 * Holds the game list for a room, where each item carries an id, a type, an icon and a url.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class ServerActionRoomGameListResult implements Keepable {

    /**
     * Null until assigned.
     */
    public List<ServerActionRoomGameListItem> gameData;

    public static class ServerActionRoomGameListItem implements Keepable {
        public int id;
        public String type;
        public String icon;
        public String url;
    }
}
