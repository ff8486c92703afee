/*
 * Carries friend remark names keyed by user id; the map starts null.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.Map;

public class ReactFriendRemarkNameAction implements Keepable {

    public Map<String, String> list;//原名<uid,修改名称>
}
