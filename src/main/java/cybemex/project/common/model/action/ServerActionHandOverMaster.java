/*
 * Uses ServerActionContainsPosition's position and msg_id with no added fields.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionHandOverMaster extends ServerActionContainsPosition implements Keepable {

}
