/*
 * Pairs a user id string with a UserVipInfo value, both held in public fields.
 */
package cybemex.project.common.model;

import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

public class ApiUserVipInfo implements Keepable {
    public String user_id;
    public UserVipInfo vipInfo;
}
