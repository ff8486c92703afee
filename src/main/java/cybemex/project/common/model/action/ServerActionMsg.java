package cybemex.project.common.model.action;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

/**
 * An action line in the FM room's chat: an invitation to follow the host or to invite friends.
 */
public class ServerActionMsg extends ServerActionRoomChat implements Keepable {

    public boolean isFollowMsg() {
        return TextUtils.equals(type, ACTION_FOLLOW);
    }

    public boolean isInviteMsg() {
        return TextUtils.equals(type, ACTION_INVITE);
    }
}
