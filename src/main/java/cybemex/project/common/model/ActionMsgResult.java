/*
 * Data holder for an action message result, carrying only its type string.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class ActionMsgResult implements Keepable {
    public String type;
}
