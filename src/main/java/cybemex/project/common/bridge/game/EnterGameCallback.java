/*
 * Callback pair around a room entry; afterEnter also carries an error message.
 */
package cybemex.project.common.bridge.game;

public interface EnterGameCallback {

    void beforeEnter();

    void afterEnter(String roomId, String errorMsg);
}
