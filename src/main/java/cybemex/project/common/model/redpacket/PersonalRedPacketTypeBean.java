package cybemex.project.common.model.redpacket;

import com.mirezo.action.Keepable;

/**
 * The special red packet types the user may send.
 */
public class PersonalRedPacketTypeBean implements Keepable {
}
