package cybemex.project.chat.callback;

import cybemex.project.chat.bean.ConversationMsgListRequest;
import cybemex.project.chat.bean.ConversationMsgListResponse;

/**
 * 会话消息列表请求的回调
 */
public interface ConversationMsgListRequestCallBack extends ConversationRequestCallBack<ConversationMsgListRequest, ConversationMsgListResponse> {
}
