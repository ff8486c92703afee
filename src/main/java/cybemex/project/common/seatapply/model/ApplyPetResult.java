package cybemex.project.common.seatapply.model;

import com.mirezo.action.Keepable;

/**
 * The answer to an application to bring a pet onto a seat.
 */
public class ApplyPetResult implements Keepable {
}
