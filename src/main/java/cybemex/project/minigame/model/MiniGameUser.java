/*
 * Basic user profile: avatar, id, name and an integer sex.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

public class MiniGameUser implements Keepable {
    public String avatar;
    public String id;
    public String name;
    public int sex;
}
