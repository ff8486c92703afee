/*
 * Declares an empty event type that carries no data and signals only by its type.
 */
package cybemex.project.common.event;

public class ShareWeChatEvent {

}
