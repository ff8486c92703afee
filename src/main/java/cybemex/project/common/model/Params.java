package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The size the recharge page asks its view to take, in dp.
 */
public class Params implements Keepable {
    private int height;

    public int getHeight() {
        return height;
    }
}
