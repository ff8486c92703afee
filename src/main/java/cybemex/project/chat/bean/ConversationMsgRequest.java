/*
 * Outgoing message payload: target id tid plus the message body cd, with constants for the client
 * and server type strings of single, group and feedback chats, from which ConversationMsg picks.
 */
package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

/**
 * 会话消息请求数据
 */
public class ConversationMsgRequest implements Keepable {

    public static final String P2P_TYPEC = "cs_cp2p";//单聊客户端的type字段
    public static final String P2G_TYPEC = "cs_cgrp";//群聊客户端的type字段
    public static final String FB_TYPEC = "cs_cfb";//反馈客户端的type字段

    public static final String P2P_TYPES = "cs_cp2p_sr";//单聊服务器的type字段
    public static final String P2G_TYPES = "cs_cgrp_sr";//群聊服务器的type字段
    public static final String FB_TYPES = "cs_cfb_sr";//反馈服务器的type字段


    //目标id
    public String tid;

    public ConversationMsg.ConversationMsgData cd;

}
