/*
 * Reads raw socket frames into response and message events and checks how a task manager finishes
 * the requests waiting on them. The first test checks each field read from a full frame and the
 * defaults a bare frame gets. The second registers two requests of one type that differ only in
 * request id, plus one plain listener, then feeds events in an order unlike registration. This
 * shows that matching goes by id rather than by queue order, that a non-1000 code takes the
 * failure path, and that a request that has finished ignores a repeat answer.
 */
package cybemex.project.common.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A frame from the room socket becomes an event (type, payload, code, request id, time), and the
 * event finishes the request waiting for it: success for code 1000, failure otherwise, matched by
 * request id when the request carries one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketFrameTest {

    @Test
    public void framesAreReadIntoEvents() throws Exception {
        // The frame fills every field; msg_id sits inside payload, yet the test expects it lifted
        // onto the event, so response.msg_id is 9 while position stays readable from payload.
        ServerResponseEvent response = new ServerResponseEvent("audio", new JSONObject(
                "{\"type\":\"sit\",\"code\":1001,\"message\":\"seat taken\",\"request_id\":\"r7\","
                        + "\"msg_time\":1700000000000,\"payload\":{\"position\":3,\"msg_id\":9}}"));
        assertEquals("sit", response.type);
        assertEquals(1001, response.code);
        assertEquals("seat taken", response.message);
        assertEquals("r7", response.getRequestId());
        assertEquals(1700000000000L, response.getMsgTime());
        assertEquals(9, response.msg_id);
        assertEquals(3, response.payload.optInt("position"));
        // isAudio follows the first constructor argument ("audio"), not anything inside the frame.
        assertTrue(response.isAudio());

        // Taken before construction, so a time stamped while building the event can only be equal
        // or later.
        long before = System.currentTimeMillis();
        ServerMessageEvent message = new ServerMessageEvent("mini_game", new JSONObject("{\"type\":\"ready\"}"));
        // A frame with no payload, msg_id or msg_time is expected to get an empty payload, -1 and
        // the current time.
        assertEquals(0, message.payload.length());
        assertEquals(-1, message.msg_id);
        assertTrue(message.getMsgTime() >= before);
        assertEquals("", message.getRequestId());
        assertTrue(message.isMiniGame());
    }

    @Test
    public void anEventFinishesOnlyTheRequestItAnswers() throws Exception {
        SocketEngineTaskManager tasks = new SocketEngineTaskManager("test", "audio", null);
        List<String> results = new ArrayList<>();
        // Both requests share the type "sit" and differ only by request id, so type alone can't
        // tell which one an answer belongs to.
        tasks.addTask("sit", (code, body) -> results.add("r1 ok " + body), (code, body) -> results.add("r1 failed " + code + " " + body),
                0, "r1", "");
        tasks.addTask("sit", (code, body) -> results.add("r2 ok " + body), (code, body) -> results.add("r2 failed " + code + " " + body),
                0, "r2", "");
        // Registered through the shorter addTask form with no failure callback; the expected
        // results show it is answered by the message event, not by the response of the same type.
        tasks.addTask("ready", (code, body) -> results.add("ready " + body), null, "message");

        // r2 is answered first though added second, so finishing follows the request id rather
        // than queue order.
        tasks.handleTask(new ServerResponseEvent("audio", new JSONObject(
                "{\"type\":\"sit\",\"code\":1000,\"request_id\":\"r2\",\"payload\":{\"position\":1}}")));
        // This response-type "ready" frame adds nothing to results: the "ready" entry comes only
        // from the message event.
        tasks.handleTask(new ServerResponseEvent("audio", new JSONObject(
                "{\"type\":\"ready\",\"code\":1000,\"payload\":{}}")));
        // Code 1003 is not 1000, so r1's failure callback runs with the code and the frame's
        // message as its body.
        tasks.handleTask(new ServerResponseEvent("audio", new JSONObject(
                "{\"type\":\"sit\",\"code\":1003,\"message\":\"no seat\",\"request_id\":\"r1\"}")));
        tasks.handleTask(new ServerMessageEvent("audio", new JSONObject(
                "{\"type\":\"ready\",\"payload\":{\"all\":true}}")));
        // each request is finished once
        tasks.handleTask(new ServerResponseEvent("audio", new JSONObject(
                "{\"type\":\"sit\",\"code\":1000,\"request_id\":\"r2\",\"payload\":{}}")));

        // The order matches the handling order; the repeated r2 answer and the response-type
        // "ready" frame leave no entry.
        assertEquals(List.of("r2 ok {\"position\":1}", "r1 failed 1003 no seat", "ready {\"all\":true}"), results);
    }
}
