/*
 * Post-game flags: ready starts false and again starts true.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

public class MiniGameGameOverServer implements Keepable {

    public boolean ready = false;
    public boolean again = true;
}
