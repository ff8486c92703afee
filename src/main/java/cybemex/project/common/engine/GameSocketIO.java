/*
 * Socket connection over BaseSocketIO that defaults to the werewolf path when none is given,
 * passes an empty extra from the two-argument constructor, and prefixes every outgoing message
 * with "2" before the base class sends it.
 */
package cybemex.project.common.engine;

import cn.sytarex.connector.BaseSocketIO;

public class GameSocketIO extends BaseSocketIO {

    public static final String GAME_SOCKET_WEREWOLF_PATH = "/werewolf";
    public static final String GAME_SOCKET_GLOBAL_PATH = "/connector";

    public GameSocketIO(String uri) {
        super(uri, GAME_SOCKET_WEREWOLF_PATH);
    }

    public GameSocketIO(String uri, String path) {
        super(uri, path, "");
    }

    public GameSocketIO(String uri, String path, String extra) {
        super(uri, path, extra);
    }

    @Override
    public void sendMessage(String msg) {
        super.sendMessage("2" + msg);
    }
}
