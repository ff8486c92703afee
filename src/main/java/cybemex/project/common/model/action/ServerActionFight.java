/*
 * Carries the knight field, an int defaulting to -1 when absent.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionFight implements Keepable {

    public int knight = -1;
}
