/*
 * Single flag telling whether fighting is allowed, false by default.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionFightState implements Keepable {
    public boolean can_fight = false;
}
