package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member asks for the free speaking mode.
 */
public class ServerActionRequestFreeMode implements Keepable {
}
