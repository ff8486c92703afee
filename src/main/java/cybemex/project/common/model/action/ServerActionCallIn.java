/*
 * Carries the user id, name, avatar and seat position of a call-in request.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionCallIn implements Keepable {

    public String user_id;
    public String name;
    public String avatar;
    public int position;//申请请求者位置

}
