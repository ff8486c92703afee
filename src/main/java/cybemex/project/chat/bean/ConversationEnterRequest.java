package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

/**
 * 进入会话请求数据 (cs_ain)
 */
public class ConversationEnterRequest implements Keepable {

    //会话类型
    public int cType;

    //目标id
    public String tid;

    //反馈来源
    public String feed_back_from;
}
