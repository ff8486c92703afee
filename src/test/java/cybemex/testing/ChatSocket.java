package cybemex.testing;

import com.sun.net.httpserver.HttpServer;

import cybemex.project.chat.ConversationsManager;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.GlobalSocketHandler;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The global socket's chat side for tests: /server/get on a Loopback server names this socket,
 * which speaks engine.io 3 in the frames of the stand-in's GlobalSocket (open, connect_info, enter,
 * ping). Each other request the app sends is kept; a type the test answers gets the message
 * "<type>_sr" with the answer (JSON) built from the request's payload and r_id = its msg_id, as
 * ConversationsManager matches them. push sends a message of the server's own.
 */
public final class ChatSocket extends Dispatcher {
    private final MockWebServer web = new MockWebServer();
    private final Map<String, Function<JSONObject, String>> answers = new ConcurrentHashMap<>();
    /** The requests received, each {type, payload}. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private volatile WebSocket socket;
    private volatile boolean entered;

    /** Answers /server/get on http with this socket, and connects the app's global socket to it. */
    public static ChatSocket open(HttpServer http) throws Exception {
        ChatSocket chat = new ChatSocket();
        chat.web.setDispatcher(chat);
        chat.web.start(InetAddress.getByName("127.0.0.1"), 0);
        String server = "http://127.0.0.1:" + chat.web.getPort();
        Loopback.answer(http, "/server/get", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"server\":\""
                + server + "\",\"type\":\"global\",\"level\":\"lobby\"}}");
        // ConversationsManager joins the socket's handlers only once, by a post from its constructor
        // (which the app's start-up worker runs, in whichever test first starts the app); Robolectric
        // empties every looper's queue after each test, so if that test ended before the post ran,
        // the chat replies never reach it. It joins here, after any post of its own still queued.
        ConversationsManager manager = ConversationsManager.INSTANCE;
        List<GlobalSocketHandler> handlers = ReflectionHelpers.getField(GlobalSocketEngine.INSTANCE, "mSocketHandler");
        GlobalSocketEngine.INSTANCE.post(() -> {
            if (!handlers.contains(manager)) {
                GlobalSocketEngine.INSTANCE.addHandler(manager);
            }
        });
        GlobalSocketEngine.INSTANCE.clearState();
        GlobalSocketEngine.INSTANCE.initWithOutServer();
        Loopback.waitFor(() -> chat.entered);
        Loopback.idle(5);
        return chat;
    }

    public void answer(String type, Function<JSONObject, String> reply) {
        answers.put(type, reply);
    }

    /** The payload of the last request of this type, once it has come. */
    public JSONObject last(String type) throws InterruptedException {
        Loopback.waitFor(() -> find(type) != null);
        return find(type);
    }

    private JSONObject find(String type) {
        JSONObject found = null;
        for (JSONObject request : received) {
            if (type.equals(request.optString("type"))) {
                found = request.optJSONObject("payload");
            }
        }
        return found;
    }

    public void push(String type, JSONObject payload) throws Exception {
        send("message", type, payload);
    }

    public void close() throws Exception {
        GlobalSocketEngine.INSTANCE.destroy();
        Loopback.waitFor(() -> !GlobalSocketEngine.INSTANCE.isSocketExist());
        socket.close(1000, null);
        web.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                webSocket.send("0{\"sid\":\"s\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
                try {
                    push("connect_info", new JSONObject().put("connect_id", "c" + web.getPort()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.startsWith("2")) {
                    webSocket.send("3" + text.substring(1));
                } else if (text.startsWith("4")) {
                    try {
                        handle(new JSONArray(text.replaceFirst("^\\d+", "")));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    private void handle(JSONArray frame) throws Exception {
        JSONObject message = new JSONObject(frame.getString(1));
        String type = message.getString("type");
        JSONObject payload = message.optJSONObject("payload");
        if (type.equals("enter") || type.equals("ping")) {
            JSONObject reply = new JSONObject().put("code", 1000).put("message", "")
                    .put("request_id", message.optString("msg_id"));
            send("response", type + "_server", reply);
            entered |= type.equals("enter");
            return;
        }
        received.add(new JSONObject().put("type", type).put("payload", payload));
        Function<JSONObject, String> reply = answers.get(type);
        if (reply != null) {
            send("message", type + "_sr", new JSONObject(reply.apply(payload)).put("r_id", message.optString("msg_id")));
        }
    }

    private void send(String kind, String type, JSONObject payload) throws Exception {
        JSONObject body = new JSONObject().put("type", type).put("payload", payload)
                .put("msg_time", System.currentTimeMillis());
        socket.send("42" + new JSONArray().put(kind).put(body.toString()));
    }
}
