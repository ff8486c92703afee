/*
 * Carries a list of user id strings for a message read event, starting as an empty mutable list.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class ReactMessageRead implements Keepable {
    public List<String> users = new ArrayList<>();
}
