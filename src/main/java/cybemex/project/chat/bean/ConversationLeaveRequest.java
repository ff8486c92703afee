package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

/**
 * 离开会话请求数据 (cs_alv)
 */
public class ConversationLeaveRequest implements Keepable {

    //会话类型
    public int cType;

    //目标id
    public String tid;
}
