/*
 * Callbacks for objects registered through GlobalSocketEngine.addHandler: intercept checks run
 * before event delivery, and open and close notices follow the enter result.
 */
package cybemex.project.common.engine;

import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;

public interface GlobalSocketHandler {
    void onServerMessageEvent(ServerMessageEvent event);
    void onServerResponseEvent(ServerResponseEvent event);

    //返回true表示拦截
    boolean onInterceptServerMessageEvent(ServerMessageEvent event);
    //返回true表示拦截
    boolean onInterceptServerResponseEvent(ServerResponseEvent event);

    void onSocketOpen();
    void onSocketClose();
}
