package cybemex.project.common.model.couple;

import com.mirezo.action.Keepable;

// SKELETON
public class MarryInfo implements Keepable {

    public static class CoupleUser implements Keepable {
    }
}
