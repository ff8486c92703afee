/*
 * Outbound actions of an anonymous voice room, covering drag reports, seat changes, blocking,
 * kicking and toy throws, some with success and failure socket callbacks.
 */
package cybemex.project.voice.component;

import com.mirezo.action.Destroyable;

import cybemex.project.common.engine.task.SocketCallBack;

public interface AnonymousSender extends Destroyable {

    void init();

    /**
     * AnonymousMemberImpl passes x and y as fractions of screen width, and STATE_MOVING or
     * STATE_STATIC as state.
     */
    void sendMove(int state, float x, float y);

    void backToAudio();

    void upSeat(int position, String actionId, SocketCallBack successCallback, SocketCallBack failCallback);

    void downSeat(int position, SocketCallBack successCallback, SocketCallBack failCallback);

    void addBlack(String userId);

    void kickOut(int userPosition);

    void sendThrowToys(String objId, float x, float y, SocketCallBack successCallback, SocketCallBack failCallback);

}
