package cybemex.project.notice.entity;

import com.mirezo.action.Keepable;

/**
 * The reply of /notify/from_user/sign_up_recruit. jump_chat 1 opens a chat with the creator,
 * starting with chat_msg.
 */
public class ActivitySingUpBean implements Keepable {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Keepable {
        public int jump_chat;
        public String chat_msg;
    }
}
