package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

/**
 * 会话消息列表请求数据 (cs_gcds)
 */
public class ConversationMsgListRequest implements Keepable {

    //请求的客户端消息id, 为空时发送时生成
    public String msg_id;

    //会话类型
    public int cType;

    //目标id
    public String tid;

    public int limit;

    //从此消息开始
    public String from;

    //客户端记录的页码
    public transient int client_request_page = 1;
}
