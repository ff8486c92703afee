package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * An invitation to a mini game was accepted; uuid is the game's.
 */
public class ServerActionMiniGameInvitedSuccess implements Keepable {

    public String game_type;
    public String uuid;
}
