package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * Someone grabbed a red packet in the room.
 */
public class ServerActionRedpacketGrab implements Keepable {
}
