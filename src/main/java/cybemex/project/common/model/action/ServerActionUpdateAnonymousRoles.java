package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The roles of the anonymous room were dealt again.
 */
public class ServerActionUpdateAnonymousRoles implements Keepable {
}
