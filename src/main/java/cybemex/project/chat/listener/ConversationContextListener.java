/*
 * Carries the conversation page's user actions, such as sending or resending a message or joining
 * a room, to the code that carries them out. It keeps no state of its own.
 */
package cybemex.project.chat.listener;

import cybemex.project.chat.bean.ConversationMsgWrapper;

/**
 * 会话页面输入栏等发出的操作
 */
public interface ConversationContextListener {

    void onSendTextMessage(String text);

    void onSendAudio(String path, String msgId, long duration);

    void onSendPictureFromCamera();

    void onSendPictureFromStorage();

    void onReSendMessage(ConversationMsgWrapper msg);

    void onEnterRoom(String roomId, String password, String gameType, String where);
}
