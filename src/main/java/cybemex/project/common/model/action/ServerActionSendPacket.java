package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * Someone sent a red packet to the room.
 */
public class ServerActionSendPacket implements Keepable {

    public String packet_id;
    public String title;
    public String avatar;
    public String name;
    public String msgkey;
    public String special_type;
}
