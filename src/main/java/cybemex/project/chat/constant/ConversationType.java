/*
 * Two static int codes for the kind of conversation, 1 and 2; the class holds no instance state.
 */
package cybemex.project.chat.constant;

import com.mirezo.action.Keepable;

public class ConversationType implements Keepable {
    /**
     * 一对一消息
     */
    public static final int P2P=1;
    /**
     * 群聊消息
     */
    public static final int P2G=2;
}
