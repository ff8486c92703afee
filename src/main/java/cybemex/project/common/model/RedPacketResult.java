/*
 * Red packet payload with id, title, message key, avatar, name and a special type that defaults to
 * "cover_default".
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class RedPacketResult implements Keepable {

    public String packet_id;
    public String title;
    public String msgkey;
    public String avatar;
    public String name;
    public String special_type = "cover_default";
}
