/*
 * Single flag enabling image sending, true unless the server sends false.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionImageFight implements Keepable{
    public boolean enable = true;//true 代表可以图片传送
}
