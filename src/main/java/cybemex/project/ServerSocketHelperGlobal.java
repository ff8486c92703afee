/*
 * Sends JSON messages over the app's room socket through static helpers. Each public overload
 * fills in defaults, such as socket type "message" or null callbacks, and ends in the
 * five-argument form. That form logs the message and passes it to the SocketEngine held by
 * MainApplication's RoomSocketEngine. The server-info variant first tags the message through
 * withHigServerInfo.
 */
package cybemex.project;

import android.text.TextUtils;

import com.garteria.PLog;

import cybemex.project.common.engine.RoomSocketEngine;
import cybemex.project.common.engine.SocketEngine;
import cybemex.project.common.engine.task.SocketCallBack;

import org.json.JSONObject;

public class ServerSocketHelperGlobal {

    public static String HIG_GAME_MESSAGE = "game-message";

    public static String TAG = "ServerSocketHelperGlobal";

    public static void sendMessageToRoomSocket(String handler, JSONObject message) {
        sendMessageToRoomSocket("message", handler, message);
    }

    public static void sendHigMessageToRoomSocket(String socketType,String handler, JSONObject message, String url){
        sendMessageToRoomSocket(socketType, handler, withHigServerInfo(message,url), null, null);
    }

    public static void sendMessageToRoomSocket(String socketType, String handler, JSONObject message) {
        sendMessageToRoomSocket(socketType, handler, message, null, null);
    }

    public static void sendMessageToRoomSocket(String socketType, String handler, JSONObject message, SocketCallBack ack, SocketCallBack onsuccess) {
        // The log line calls message.toString(), so every path needs a non-null message.
        PLog.i(TAG, "sendMessageToRoomSocket socketType: " + socketType + " type: " + handler + " payload: " + message.toString());
        RoomSocketEngine engine = MainApplication.getInstance().getSocketEngineHelper();
        // If the room engine or its inner engine is absent, the message is dropped and neither
        // callback runs.
        if (engine != null) {
            SocketEngine socketEngine = engine.getEngine();
            if (socketEngine != null) {
                socketEngine.nativeRequestMessage(socketType, handler, message, ack, onsuccess, "", "");
            }
        }
    }

    /**
     * Changes the given object in place and returns it. A null or empty serverInfo leaves it
     * unchanged; otherwise it adds a "_serverInfo" key.
     */
    public static JSONObject withHigServerInfo(JSONObject o, String serverInfo) {
        if (TextUtils.isEmpty(serverInfo)) {
            return o;
        }
        // JSONObject.put declares a checked JSONException, so the call is wrapped; the object is
        // returned whether or not the put succeeded.
        try {
            o.put("_serverInfo", serverInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
