/*
 * Holds a versioned list of werewolf backgrounds, with the version defaulting to 1.
 */
package cybemex.project.common.effect.constant;

import com.mirezo.action.Keepable;

import java.util.List;

public class WereWolfBackGroundManifest implements Keepable {


    public int version = 1;
    public List <WereWolfBackGround> backgrounds;
}
