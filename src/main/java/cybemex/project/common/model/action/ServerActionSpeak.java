package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The member at this seat started speaking.
 */
public class ServerActionSpeak extends ServerActionContainsPosition implements Keepable {
}
