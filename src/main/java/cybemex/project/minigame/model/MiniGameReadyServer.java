/*
 * Readiness message with a user id; ready starts false until set.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 告诉服务器我已经准备好了
 */

public class MiniGameReadyServer implements Keepable {

    public boolean ready = false;
    public String user_id;
}
