/*
 * Stand-in for the game server's global socket (path /connector, opened by GlobalSocketEngine
 * with the server that /server/get names): engine.io protocol 3 over a websocket only, one
 * instance per connection, served through StubServer's MockWebServer upgrade. Text frames:
 *   server  0{"sid":..,"upgrades":[],"pingInterval":25000,"pingTimeout":60000}   engine.io open
 *           3 (answers the client's engine.io ping "2")
 *           42["message","{\"type\":\"connect_info\",\"payload\":{\"connect_id\":..},\"msg_time\":..}"]
 *           42["response","{\"type\":\"<action>_server\",\"payload\":{\"code\":..,\"message\":..,
 *               \"request_id\":<msg_id>,..},\"msg_time\":..}"]
 *   client  422["message","{\"type\":<action>,\"payload\":{..},\"msg_id\":..}",<extraData>?,<action>]
 * "enter" succeeds (code 1000) for a signed-in user whose token, user id and ticket agree;
 * "ping" is answered; "msg_respond" is the client's receipt and gets no answer; any other
 * action is answered with a failure, since the rooms and chats are not part of this stand-in.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

final class GlobalSocket extends WebSocketListener {
    static final String PATH = "/connector";
    static final String TYPE = "global";

    private final StubServer server;
    private final String connectId = UUID.randomUUID().toString();
    private WebSocket webSocket;

    private GlobalSocket(StubServer server) {
        this.server = server;
    }

    static MockResponse upgrade(StubServer server, HttpUrl url) {
        if (!"3".equals(url.queryParameter("EIO")) || !"websocket".equals(url.queryParameter("transport"))) {
            return new MockResponse().setResponseCode(400).setBody("{\"code\":3,\"message\":\"Bad request\"}");
        }
        return new MockResponse().withWebSocketUpgrade(new GlobalSocket(server));
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        this.webSocket = webSocket;
        JsonObject open = new JsonObject();
        open.addProperty("sid", UUID.randomUUID().toString());
        open.add("upgrades", new JsonArray());
        open.addProperty("pingInterval", 25000);
        open.addProperty("pingTimeout", 60000);
        webSocket.send("0" + open);
        JsonObject info = new JsonObject();
        info.addProperty("connect_id", connectId);
        send("message", "connect_info", info);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (text.startsWith("2")) {
            webSocket.send("3" + text.substring(1));
        } else if (text.equals("1")) {
            webSocket.close(1000, null);
        } else if (text.startsWith("4")) {
            handle(text.substring(1));
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        server.left(this);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        server.left(this);
    }

    private void handle(String data) {
        int start = 0;
        while (start < data.length() && Character.isDigit(data.charAt(start))) {
            start++;
        }
        JsonArray frame = JsonParser.parseString(data.substring(start)).getAsJsonArray();
        JsonObject message = JsonParser.parseString(frame.get(1).getAsString()).getAsJsonObject();
        String action = StubServer.str(message, "type");
        JsonObject payload = message.has("payload") ? message.getAsJsonObject("payload") : new JsonObject();
        // [kind, data, extraData?, action]: the ticket is there only when the frame has four parts
        String ticket = frame.size() > 3 ? frame.get(2).getAsString() : "";
        JsonObject answer;
        switch (action) {
            case "msg_respond":
                return;
            case "enter":
                JsonObject user = payload.has("user") ? payload.getAsJsonObject("user") : new JsonObject();
                StubServer.Account account = server.enter(this, StubServer.str(payload, "token"),
                        StubServer.str(user, "id"), ticket);
                if (account == null) {
                    answer = StubServer.reply(StubServer.TOKEN_INVALID, "Please log in again");
                } else {
                    answer = StubServer.reply(StubServer.OK, "");
                    answer.addProperty("connect_id", connectId);
                    answer.addProperty("user_id", account.id);
                }
                break;
            case "ping":
                answer = StubServer.reply(StubServer.OK, "");
                answer.add("front", payload.get("front"));
                break;
            default:
                answer = StubServer.reply(StubServer.NOT_SERVED, action + " is not served here");
        }
        answer.addProperty("request_id", StubServer.str(message, "msg_id"));
        if (payload.has("respond_id")) {
            // the receipt that SocketEngineARQTask waits for
            answer.addProperty("msg_respond_id", StubServer.str(payload, "respond_id"));
        }
        send("response", action + "_server", answer);
    }

    private void send(String kind, String type, JsonObject payload) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.add("payload", payload);
        body.addProperty("msg_time", System.currentTimeMillis());
        JsonArray frame = new JsonArray();
        frame.add(kind);
        frame.add(body.toString());
        webSocket.send("42" + frame);
    }
}
