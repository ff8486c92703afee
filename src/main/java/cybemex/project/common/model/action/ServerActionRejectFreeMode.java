package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The free speaking mode was refused.
 */
public class ServerActionRejectFreeMode implements Keepable {
}
