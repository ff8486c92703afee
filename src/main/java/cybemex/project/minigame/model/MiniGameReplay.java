package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 再来一局. The user who asked for another round.
 */
public class MiniGameReplay implements Keepable {
    public String user_id;
}
