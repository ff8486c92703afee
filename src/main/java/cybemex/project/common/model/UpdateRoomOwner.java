/*
 * Carries the position value for a room-owner change.
 */
package cybemex.project.common.model;

public class UpdateRoomOwner {

    public int position;
}
