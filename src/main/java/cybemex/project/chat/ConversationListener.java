/*
 * Callback contract for receiving chat messages and for a conversation opening or closing.
 */
package cybemex.project.chat;

import cybemex.project.chat.bean.ConversationMsg;

public interface ConversationListener {

    void onReceiveConversationMsg(ConversationMsg msg);

    void onConversationOpen();

    void onConversationClose();

}
