/*
 * Holds an assigned role with its teammates, their roles keyed by integer, and a remaining
 * duration.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;
import java.util.Map;

public class AssginedRoleResult implements Keepable {
    /**
     * 角色
     **/
    public String role;

    /**
     * 同阵营的玩家
     **/
    public List<Integer> teammates;

    public Map<Integer,String> teammate_roles;

    /**
     * 剩余时长
     **/
    public int duration;

    /**
     * king and demon start at -1 rather than the int default of 0.
     */
    public int king = -1;

    public int demon = -1;
}
