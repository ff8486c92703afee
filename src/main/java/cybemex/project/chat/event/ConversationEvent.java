/*
 * Event that carries the text of a message sent from an open conversation; because the class is
 * inner and not static, creating one needs a ConversationEvent instance.
 */
package cybemex.project.chat.event;

public class ConversationEvent {

    public class InConversationSendMsgEvent {
        private String sendText;
        public InConversationSendMsgEvent(String sendText) {
            this.sendText = sendText;
        }

        public String getSendText() {
            return sendText;
        }
    }


}
