/*
 * Sends two profile edits to a local server that records each body and refuses the name "admin"
 * with its own message. The first call leaves the avatar, the second argument and country empty
 * and expects those keys to be missing from the body. The second call gives an avatar and country
 * code and expects the refusal message to reach the callback as an exception. Each call is
 * asynchronous, so the test waits for the answer count before checking.
 */
package cybemex.project.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static cybemex.testing.Loopback.waitFor;

import android.app.Application;

import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job C2: an edited profile sends the name, gender and signature always and the avatar and
 * country only when given; a name the server refuses comes back as its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileAPITest {
    private HttpServer server;
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setToken("token");
        // Any body whose name is "admin" gets a refusal code and message; all others succeed with
        // "saved".
        server = Loopback.serve("/account/changeProfile", body -> {
            sent.add(body);
            return body.contains("\"name\":\"admin\"") ? "{\"code\":1032,\"message\":\"Name taken\"}"
                    : "{\"code\":1000,\"message\":\"saved\"}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theEditedFieldsAreSavedAndARefusedNameIsTold() throws Exception {
        // The callback stores either the result or "error " plus the exception message, so both
        // outcomes land in one list.
        ProfileAPI.saveUserInfo("", "", "Ann", 2, "Hi all", "", (result, e) -> answers.add(e == null ? result : "error " + e.getMessage()));
        waitFor(() -> answers.size() == 1);
        JSONObject body = new JSONObject(sent.get(0));
        assertEquals("Ann", body.getString("name"));
        assertEquals(2, body.getInt("gender"));
        assertEquals("Hi all", body.getString("signature"));
        // Neither the avatar nor the objectId nor the country_code key may be sent when those
        // arguments are left empty.
        assertFalse(body.has("avatar") || body.has("objectId") || body.has("country_code"));
        assertEquals("saved", answers.get(0));

        // With the avatar and country given, the country goes out as "44", while the name "admin"
        // is refused.
        ProfileAPI.saveUserInfo("http://img/a.png", "", "admin", 1, "", "44", (result, e) -> answers.add(e == null ? result : "error " + e.getMessage()));
        waitFor(() -> answers.size() == 2);
        assertEquals("44", new JSONObject(sent.get(1)).getString("country_code"));
        // The server's message "Name taken" comes back as the exception message, not as the
        // result.
        assertEquals("error Name taken", answers.get(1));
    }
}
