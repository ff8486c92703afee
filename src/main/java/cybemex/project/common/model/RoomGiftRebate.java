package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The discount a gift gives back: its value and the badge shown on the gift.
 */
public class RoomGiftRebate implements Keepable {
    public int value;
    public String img;
}
