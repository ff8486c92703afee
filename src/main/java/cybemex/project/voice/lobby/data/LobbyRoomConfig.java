package cybemex.project.voice.lobby.data;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.model.PersonalData;

/**
 * Static lobby seat and timing settings shared by all callers.
 */
public class LobbyRoomConfig {
    public static int maxSeatPosition = 0;
    public static int minSeatPosition = 0;
    /**
     * 10 * 1000 = 10000.
     */
    public static int maxMessageLeaveTime = 10 * 1000;
    public static int maxChair = 1;

    /**
     * Same inclusive range check as isUpSeat(int), applied to the current user's position; false
     * when there is no personal data.
     */
    public static boolean isUpSeat() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null && personalData.getSelfPosition() <= maxSeatPosition && personalData.getSelfPosition() >= minSeatPosition) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive on both ends; with both bounds at 0, only position 0 counts.
     */
    public static boolean isUpSeat(int position) {
        if (position <= maxSeatPosition && position >= minSeatPosition) {
            return true;
        }
        return false;
    }

}
