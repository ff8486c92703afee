/*
 * Carries a url for the game_detail TYPE.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionGameDetail implements Keepable {

    public static final String TYPE = "game_detail";

    public String url;

}
