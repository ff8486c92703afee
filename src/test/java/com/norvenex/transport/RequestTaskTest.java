/*
 * Runs RequestTask end to end against a JDK HttpServer on a free loopback port, whose base URL is
 * set through Constant before each test. Every served path records the method, URI, body and
 * x-access-token header of each request, then answers with a fixed status and JSON body. run
 * attaches a callback that writes which of success, failure or error fired, executes the task on
 * the test thread and returns that text.
 */
package com.norvenex.transport;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RequestTask against a local server that answers each path with a fixed status and body.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private HttpServer server;
    /**
     * One line per received request, in arrival order, so the tests index it by the order of their
     * calls.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back after start to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/data", 200, "{\"code\":1000,\"message\":\"ok\",\"data\":{\"id\":7}}");
        reply("/message", 200, "{\"code\":1000,\"message\":\"done\"}");
        reply("/refused", 200, "{\"code\":1203,\"message\":\"not enough gold\"}");
        // A 500 status paired with a body code of 1000 shows that the HTTP status is checked and
        // not just the body's code.
        reply("/broken", 500, "{\"code\":1000,\"data\":{}}");
        server.start();
        Constant.setHttpUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            // The body is read in full before answering, so the record holds what the client sent;
            // a GET has an empty body, which leaves two spaces before token=.
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + sent
                    + " token=" + exchange.getRequestHeaders().getFirst("x-access-token"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The given length is the exact byte count of the UTF-8 body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String run(RequestTask.RequestTaskBuilder builder) {
        StringBuilder result = new StringBuilder();
        builder.action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String responseMsg) {
                result.append("success ").append(responseMsg);
            }

            @Override
            public void onFailed(int code, String failMsg) {
                result.append("failed ").append(code).append(' ').append(failMsg);
            }

            @Override
            public void onError(Exception e) {
                result.append("error ").append(e.getMessage());
            }
        }).build().executeInCurThread();
        // The text is read straight after executeInCurThread returns, with no waiting, so the
        // callback must already have run.
        return result.toString();
    }

    @Test
    public void code1000HandsOnTheDataOrElseTheMessage() throws Exception {
        JSONObject payload = new JSONObject().put("room", "r1");
        // With code 1000 and a data object, onSuccess gets the data object as JSON, not the whole
        // reply.
        assertEquals("success {\"id\":7}", run(RequestTask.create().request("/data").withToken("t1").load(payload)));
        assertEquals("POST /data {\"room\":\"r1\"} token=t1", requests.get(0));

        Map<String, String> query = new LinkedHashMap<>();
        query.put("a", "1");
        query.put("b", "2");
        // With code 1000 and no data, onSuccess gets the message instead; the LinkedHashMap keeps
        // a before b, so the query reads a=1&b=2.
        assertEquals("success done", run(RequestTask.create().isGet(true).withGetPayload(query).request("/message")));
        // A request built without withToken still sends the header, empty.
        assertEquals("GET /message?a=1&b=2  token=", requests.get(1));
    }

    @Test
    public void otherCodesFailWithTheirMessageAndANon2xxReplyFails() {
        assertEquals("failed 1203 not enough gold", run(RequestTask.create().request("/refused")));
        // The non-2xx reply fails with NONE_CODE and the shared failure text, not with the body's
        // code.
        assertEquals("failed " + RequestTaskCallBack.NONE_CODE + " " + LanguageUtils.getFailedMsg(),
                run(RequestTask.create().request("/broken")));
    }

    @Test
    public void anUnreachableServerIsAnError() {
        // With the server stopped first, the connection fails and onError gets an exception whose
        // message is the failure text.
        server.stop(0);
        assertEquals("error " + LanguageUtils.getFailedMsg(), run(RequestTask.create().request("/data")));
    }
}
