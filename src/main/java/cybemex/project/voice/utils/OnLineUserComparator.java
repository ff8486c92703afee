/*
 * Orders room users for an online list. The master comes first, then position 0, then seated users
 * before those past the chair limit. Within each group friends come before non-friends, and the
 * rest is ordered by enter_time compared as text, ignoring case.
 */
package cybemex.project.voice.utils;

import java.util.Comparator;

import cybemex.project.common.model.EnterRoomResult;

public class OnLineUserComparator implements Comparator<EnterRoomResult.EnterRoomUserItem> {

    /**
     * Highest chair number; any position not above it, including negative values, counts as seated
     * here.
     */
    private int maxChair;

    public OnLineUserComparator(int maxChair) {
        this.maxChair = maxChair;
    }

    @Override
    public int compare(EnterRoomResult.EnterRoomUserItem first, EnterRoomResult.EnterRoomUserItem second) {

        if (first.is_master) {
            return -1;
        }

        if (second.is_master) {
            return 1;
        }

        if (first.position == 0) {
            return second.position == 0 ? 0 : -1;
        }

        if (second.position == 0) {
            return 1;
        }

        // With maxChair 8, a user at 3 sorts ahead of one at 10, whatever their friend flags are.
        if (first.position <= maxChair && second.position > maxChair) {
            return -1;
        } else if (first.position > maxChair && second.position <= maxChair) {
            return 1;
        }

        if (first.position <= maxChair && second.position <= maxChair) {
            if (first.isFriend && second.isFriend) {
                return first.enter_time.compareToIgnoreCase(second.enter_time);
            } else if (first.isFriend) {
                return -1;
            } else if (second.isFriend) {
                return +1;
            }
        }

        if (first.position > maxChair && second.position > maxChair) {
            if (first.isFriend && second.isFriend) {
                return first.enter_time.compareToIgnoreCase(second.enter_time);
            } else if (first.isFriend) {
                return -1;
            } else if (second.isFriend) {
                return +1;
            }
        }

        // Reached when both users in a group are non-friends, so they keep enter_time order just
        // as friends do.
        return first.enter_time.compareToIgnoreCase(second.enter_time);
    }
}
