package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The two seats the cupid links as a couple.
 */
public class CupidSelectData implements Keepable {
    public List<Integer> positions;
}
