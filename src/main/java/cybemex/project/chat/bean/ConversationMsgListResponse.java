/*
 * One page of conversation messages from the server with its range fields, plus a transient client
 * page counter that starts at 1.
 */
package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息列表数据源
 */
public class ConversationMsgListResponse implements Keepable {

    public int limit;

    //开始
    public String from;
    public String to;

    public String r_id;

    public List<ConversationMsg> datas = new ArrayList<>();

    //客户端记录的页码
    public transient int client_response_page = 1;
}
