/*
 * Carries a friend's user id, name, avatar, sex and level for an add-friend event.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionAddFriend implements Keepable {

    public String user_id;
    public String name;
    public String avatar;
    public int sex;
    public int level;
}
