/*
 * Orders room users for a black list. Users past the chair limit come first, then seated users,
 * with position 0 last. Ties are broken by enter_time compared as text, ignoring case.
 */
package cybemex.project.voice.utils;

import java.util.Comparator;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.voice.config.VoiceRoomConfig;

public class VoiceBlackListComparator implements Comparator<EnterRoomResult.EnterRoomUserItem> {

    @Override
    public int compare(EnterRoomResult.EnterRoomUserItem first, EnterRoomResult.EnterRoomUserItem second) {

        if (first.position == 0) {
            return second.position == 0 ? 0 : 1;
        }

        if (second.position == 0) {
            return -1;
        }

        // The chair limit is read from VoiceRoomConfig on each call, and negative positions count
        // as seated.
        if (first.position <= VoiceRoomConfig.getMaxChairNumber() && second.position > VoiceRoomConfig.getMaxChairNumber()) {
            return 1;
        } else if (first.position > VoiceRoomConfig.getMaxChairNumber() && second.position <= VoiceRoomConfig.getMaxChairNumber()) {
            return -1;
        }

        return first.enter_time.compareToIgnoreCase(second.enter_time);
    }
}
