package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The member at this seat stopped speaking.
 */
public class ServerActionUnSpeak extends ServerActionContainsPosition implements Keepable {
}
