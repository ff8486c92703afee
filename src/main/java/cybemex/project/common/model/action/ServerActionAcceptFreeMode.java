/*
 * Inherits position and msg_id from ServerActionContainsPosition and adds no fields.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionAcceptFreeMode extends ServerActionContainsPosition implements Keepable {
}
