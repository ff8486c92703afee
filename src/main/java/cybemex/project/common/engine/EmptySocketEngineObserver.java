/*
 * Abstract adapter that gives each SocketEngineObserver callback shown here an empty body, so a
 * subclass overrides only the events it cares about: connect, disconnect, reconnect start, success
 * and failure, server responses and messages, and release.
 */
package cybemex.project.common.engine;

import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;

public abstract class EmptySocketEngineObserver implements SocketEngine.SocketEngineObserver {

    @Override
    public void onSocketConnect() {

    }

    @Override
    public void onSocketDisConnect() {

    }

    @Override
    public void onSocketReConnectStart() {

    }

    @Override
    public void onSocketReConnectSuccess() {

    }

    @Override
    public void onSocketReConnectFailed(int code, String msg) {

    }

    @Override
    public void onServerResponseEvent(ServerResponseEvent event) {

    }

    @Override
    public void onServerMessageEvent(ServerMessageEvent event) {

    }

    @Override
    public void onSocketRelease() {

    }
}
