/*
 * Carries a force upseat flag, a new position, a room title, a list of online user items and two
 * page flags, isThreePage and isWedding.
 */
package cybemex.project.voice.model;

import com.garteria.transport.Transportable;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;

import cybemex.project.common.model.EnterRoomResult;

public class VoiceToOnlineBridgeBean implements Keepable, Transportable, Serializable {

    public boolean isForceUpseat = false;
    public int newPosition = 0;
    public String roomTitle = "";
    /**
     * Starts as an empty mutable list rather than null, so items can be added at once.
     */
    public ArrayList<EnterRoomResult.EnterRoomUserItem> onLineUsers = new ArrayList<>();
    public boolean isThreePage = false;
    public boolean isWedding = false;

    @Override
    public String toString() {
        // isThreePage and isWedding are left out of the printed form.
        return "VoiceToOnlineBridgeBean{" +
                "isFroceUpseat=" + isForceUpseat +
                ", newPosition=" + newPosition +
                ", roomTitle='" + roomTitle + '\'' +
                ", onLineUsers=" + onLineUsers +
                '}';
    }

}
