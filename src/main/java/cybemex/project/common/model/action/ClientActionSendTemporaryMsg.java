/*
 * Sends a temporary message with an optional image, reusing the paper plane recipient type; type
 * is preset to temporary_msg, which ServerActionChat.isTemporaryMsg also matches.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ClientActionSendTemporaryMsg implements Keepable {
    public static final String TYPE = "temporary_msg";

    public String type = TYPE;
    public String message;
    public ServerActionChat.ServerActionChatImage image;

    public ClientActionSendPaperPlane.ClientActionSendPaperPlaneTo to;
}
