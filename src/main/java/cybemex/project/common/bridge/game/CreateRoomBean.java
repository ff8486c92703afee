/*
 * Result of creating a game room: server, room id and password.
 */
package cybemex.project.common.bridge.game;

import com.mirezo.action.Keepable;

public class CreateRoomBean implements Keepable {
    public String server;
    public String room_id;
    public String password;

}
