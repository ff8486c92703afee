/*
 * Base of the conversation reply beans; on failure, err carries the message in msg.
 */
package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

/**
 * 会话回复的公共部分, err 不为空时请求失败
 */
public class ConversationBasePayload implements Keepable {

    public Error err;

    public static class Error implements Keepable {
        public String msg;
    }
}
