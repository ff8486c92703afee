/*
 * Entering user, seat position, a display flag that defaults to true, and a decor string.
 */
package cybemex.project.common.model;

public class ServerMessageEnterResult {
    public EnterRoomResult.EnterRoomUserItem user;
    public int position;
    public boolean display = true;
    public String upseat_decor;
}
