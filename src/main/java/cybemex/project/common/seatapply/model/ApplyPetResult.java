package cybemex.project.common.seatapply.model;

import com.mirezo.action.Keepable;

// SKELETON
public class ApplyPetResult implements Keepable {
}
