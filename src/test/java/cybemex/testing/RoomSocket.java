package cybemex.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game server's room socket for tests (path /werewolf, opened by RoomSocketEngine with the
 * server that /server/get names): engine.io protocol 3 over a websocket only, on MockWebServer.
 * Text frames, as the app reads and writes them:
 *   server  0{"sid":..,"upgrades":[],"pingInterval":25000,"pingTimeout":60000}   engine.io open
 *           3 (answers the client's engine.io ping "2")
 *           42["message","{\"type\":\"connect_info\",\"payload\":{\"connect_id\":..},\"msg_time\":..}"]
 *           42["response","{\"type\":<action>,\"code\":..,\"message\":..,\"request_id\":<msg_id>,
 *               \"payload\":{..},\"msg_time\":..}"]
 *           42["message","{\"type\":<push>,\"payload\":{..},\"msg_time\":..}"]     push(type, payload)
 *   client  422["message","{\"type\":<action>,\"payload\":{..},\"msg_id\":..}",<token>?,<action>]
 * Each request is answered from what it carries: "enter" with a room built from the request (the
 * first user to enter while seat 0 is free is its master there, later ones watch from off the nine
 * seats); any other action
 * with code 1000, the request's msg_id as request_id and its payload, unless refuse() set a failure
 * for it; "msg_respond" (the client's receipt) gets no answer.
 */
public final class RoomSocket {
    public static final String PATH = "/werewolf";
    private static final int SEATS = 9;

    private final MockWebServer server = new MockWebServer();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> refusals = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private volatile WebSocket socket;

    private RoomSocket() {
    }

    public static RoomSocket start() throws IOException {
        RoomSocket room = new RoomSocket();
        room.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return room.upgrade(request);
            }
        });
        room.server.start();
        return room;
    }

    /** The address /server/get hands out as `server`. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** From now on, action is answered with this failure. */
    public void refuse(String action, int code, String message) {
        JsonObject failure = new JsonObject();
        failure.addProperty("code", code);
        failure.addProperty("message", message);
        refusals.put(action, failure);
    }

    /** Someone who entered before the test's user: id and name on this position. */
    public void seat(int position, String id, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("position", position);
        user.addProperty("uid", position + 1);
        user.addProperty("is_master", position == 0);
        users.put(position, user);
    }

    /** The payload of the last action of this type the client sent, or null. */
    public JsonObject sent(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).get("type").getAsString())) {
                return received.get(i).getAsJsonObject("payload");
            }
        }
        return null;
    }

    /** Pushes a server message of this type to the connected client. */
    public void push(String type, String payloadJson) {
        send("message", body(type, JsonParser.parseString(payloadJson).getAsJsonObject()));
    }

    private MockResponse upgrade(RecordedRequest request) {
        if (!request.getRequestUrl().encodedPath().startsWith(PATH)
                || !"3".equals(request.getRequestUrl().queryParameter("EIO"))
                || !"websocket".equals(request.getRequestUrl().queryParameter("transport"))) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                webSocket.send("0{\"sid\":\"" + UUID.randomUUID() + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
                JsonObject info = new JsonObject();
                info.addProperty("connect_id", UUID.randomUUID().toString());
                send("message", body("connect_info", info));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.startsWith("2")) {
                    webSocket.send("3" + text.substring(1));
                } else if (text.startsWith("4")) {
                    handle(text.substring(1));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        });
    }

    private void handle(String data) {
        JsonArray frame = JsonParser.parseString(data.replaceFirst("^\\d+", "")).getAsJsonArray();
        JsonObject message = JsonParser.parseString(frame.get(1).getAsString()).getAsJsonObject();
        String action = message.get("type").getAsString();
        JsonObject payload = message.has("payload") ? message.getAsJsonObject("payload") : new JsonObject();
        received.add(message);
        if (action.equals("msg_respond")) {
            return;
        }
        JsonObject answer = body(action, action.equals("enter") ? enter(payload) : payload);
        JsonObject refusal = refusals.get(action);
        answer.addProperty("code", refusal == null ? 1000 : refusal.get("code").getAsInt());
        answer.addProperty("message", refusal == null ? "" : refusal.get("message").getAsString());
        answer.addProperty("request_id", message.has("msg_id") ? message.get("msg_id").getAsString() : "");
        if (payload.has("respond_id")) {
            // the receipt that SocketEngineARQTask waits for
            answer.get("payload").getAsJsonObject().add("msg_respond_id", payload.get("respond_id"));
        }
        send("response", answer);
    }

    private JsonObject enter(JsonObject request) {
        JsonObject entrant = request.has("user") ? request.getAsJsonObject("user") : new JsonObject();
        int position = users.containsKey(0) ? SEATS + users.size() : 0;
        for (Map.Entry<Integer, JsonObject> seat : users.entrySet()) {
            if (seat.getValue().get("id").equals(entrant.get("id"))) {
                position = seat.getKey();
            }
        }
        seat(position, entrant.get("id").getAsString(), entrant.has("name") ? entrant.get("name").getAsString() : "");
        JsonObject seated = users.get(position);
        entrant.entrySet().forEach(field -> {
            if (!seated.has(field.getKey())) {
                seated.add(field.getKey(), field.getValue());
            }
        });

        JsonObject seats = new JsonObject();
        for (Map.Entry<Integer, JsonObject> seat : users.entrySet()) {
            seats.add(String.valueOf(seat.getKey()), seat.getValue());
        }
        JsonObject roomInfo = new JsonObject();
        roomInfo.add("room_id", request.get("room_id"));
        roomInfo.add("child_type", request.get("child_type"));
        roomInfo.addProperty("owner_id", users.get(0).get("id").getAsString());
        // the room's rights: PK (bit 8), theater modes (bit 9) and red packets (bit 1) are switched on
        JsonObject right = new JsonObject();
        right.addProperty("state", 1 << 8 | 1 << 9 | 2);
        roomInfo.add("right", right);
        JsonObject config = new JsonObject();
        config.addProperty("active_count", SEATS);
        // the room's messages show on its seat page
        config.addProperty("msg_dis_type", 1);
        config.add("room_info", roomInfo);
        JsonObject room = new JsonObject();
        for (String key : new String[]{"room_id", "type", "child_type", "password"}) {
            room.add(key, request.get(key));
        }
        room.addProperty("title", "Room " + request.get("room_id").getAsString());
        room.add("users", seats);
        room.add("observers", new JsonObject());
        room.add("locked_positions", new JsonArray());
        room.add("config", config);
        JsonObject media = new JsonObject();
        media.addProperty("server_type", "gme");
        media.add("room_id", request.get("room_id"));
        JsonObject result = new JsonObject();
        result.add("room", room);
        result.addProperty("position", position);
        result.add("media_server", media);
        return result;
    }

    private static JsonObject body(String type, JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.add("payload", payload);
        body.addProperty("msg_time", System.currentTimeMillis());
        return body;
    }

    private void send(String kind, JsonObject body) {
        JsonArray frame = new JsonArray();
        frame.add(kind);
        frame.add(body.toString());
        socket.send("42" + frame);
    }
}
