package cybemex.project.common.model.redpacket;

import com.mirezo.action.Keepable;

// SKELETON
public class PersonalRedPacketTypeBean implements Keepable {
}
