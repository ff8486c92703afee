/*
 * Carries a room invitation: room id, roles, cover and group image, from, current and total counts
 * and a level limit.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionInviteRoom implements Keepable {
    public final static String TYPE = "invite_room";

    public String room_id = "";
    public String roles = "";
    public String cover = "";
    public int from;
    public int current;
    public int total;

    //应外部人员需求确定 直接返回数据
    public int limit_level;

    /**
     * Starts empty, so a missing group image is an empty string, not null.
     */
    public String group_image = "";

    //客户端混入时间
    public long client_time = System.currentTimeMillis();
}
