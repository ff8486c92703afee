package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The keepsake gifts the couple was given (/couple/info/get_send_couple_gift).
 */
public class CoupleKeepsakeItem implements Keepable {
    public List<String> list;
}
