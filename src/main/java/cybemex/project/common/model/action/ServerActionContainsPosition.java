/*
 * Base for actions tied to a seat; position defaults to -1 and msg_id to 0.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionContainsPosition implements Keepable {

    public int position = -1;
    //type game 服务器key 代表是游戏
    public long msg_id;
}
