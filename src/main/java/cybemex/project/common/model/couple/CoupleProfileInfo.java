package cybemex.project.common.model.couple;

import com.mirezo.action.Keepable;

// SKELETON
public class CoupleProfileInfo implements Keepable {
}
