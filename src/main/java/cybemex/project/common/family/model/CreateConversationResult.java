/*
 * Holds a conversation id and a reason text, both starting as empty strings so reading them before
 * they are filled gives "" rather than null.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

public class CreateConversationResult implements Keepable {
    public String conversationId = "";
    public String reason = "";
}
