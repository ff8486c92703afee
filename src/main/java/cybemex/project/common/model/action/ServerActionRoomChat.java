package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerActionRoomChat extends ServerActionChat implements Keepable {
}
