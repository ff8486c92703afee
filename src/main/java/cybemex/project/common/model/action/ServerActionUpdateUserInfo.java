/*
 * Carries the changed member's whole profile as one EnterRoomUserItem, the same type the room
 * member lists use.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A member's profile changed.
 */
public class ServerActionUpdateUserInfo implements Keepable {

    public EnterRoomResult.EnterRoomUserItem user;
}
