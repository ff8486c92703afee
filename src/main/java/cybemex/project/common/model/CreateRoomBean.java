/*
 * Holds the password, room id and server strings for a room.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class CreateRoomBean implements Keepable {

    public String password;
    public String room_id;
    public String server;
}
