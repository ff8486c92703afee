/*
 * Same message model as ConversationMsg, adding constants for the server type strings of single,
 * group and feedback chats.
 */
package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

public class ConversationMsgReceive extends ConversationMsg implements Keepable {

    public static final String P2P_TYPES = "cs_cp2p_s";//单聊服务器的type字段
    public static final String P2G_TYPES = "cs_cgrp_s";//群聊服务器的type字段
    public static final String FB_TYPES = "cs_cfb_s";//反馈服务器的type字段
}
