/*
 * Keeps the users who occupy seats in two maps, one keyed by user id and one by seat position, so
 * a seated user can be found either way. Adding stores the item in both maps, and each removal
 * path ends in downSeatUser(user), which deletes both entries.
 */
package cybemex.project.voice.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.EnterRoomResult;

public class RoomUpSeatManager {

    private Map<String, EnterRoomResult.EnterRoomUserItem> upSeatById;
    private Map<Integer, EnterRoomResult.EnterRoomUserItem> upSeatByPosition;

    public RoomUpSeatManager() {
        this.upSeatById = new HashMap<>();
        this.upSeatByPosition = new HashMap<>();
    }

    /**
     * Overwrites any existing entry with the same id or the same position, so the user's id and
     * position fields must be set before the call.
     */
    public void upSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        upSeatById.put(user.id, user);
        upSeatByPosition.put(user.position, user);
    }

    public void downSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        upSeatById.remove(user.id);
        upSeatByPosition.remove(user.position);
    }

    public void downSeatUser(int position) {
        EnterRoomResult.EnterRoomUserItem user = upSeatByPosition.get(position);
        if (user != null) {
            downSeatUser(user);
        }
    }

    public void downSeatUser(String uid) {
        EnterRoomResult.EnterRoomUserItem user = upSeatById.get(uid);
        if (user != null) {
            downSeatUser(user);
        }
    }

    public EnterRoomResult.EnterRoomUserItem getUser(String uid) {
        return upSeatById.get(uid);
    }

    public EnterRoomResult.EnterRoomUserItem getUser(int position) {
        return upSeatByPosition.get(position);
    }

    /**
     * Returns a fresh list, so callers can change it without touching the maps; HashMap gives it
     * no ordering by seat.
     */
    public List<EnterRoomResult.EnterRoomUserItem> getOnSeatUsers() {
        return new ArrayList<>(upSeatById.values());
    }
}
