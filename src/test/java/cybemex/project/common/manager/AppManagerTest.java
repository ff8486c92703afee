/*
 * Checks that the first screen to start reports resumeApp to a local server and starts the global
 * service with APP_ON_TOP. It also checks that stopping that screen reports leaveApp and sends
 * APP_IN_BACKGROUND. Setup zeroes the shared started-screen count through reflection so this
 * test's single screen is both first and last. Each service start is read back by draining the
 * queue of started-service intents.
 */
package cybemex.project.common.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import com.garteria.Environment;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.GlobalService;
import cybemex.project.common.activity.UpgradeActivity;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job N5: the first screen to come up tells the server and the global service the app is in
 * front; the last one to go tells them it went to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private HttpServer server;
    private final List<String> reported = new CopyOnWriteArrayList<>();

    @Before
    public void serveStatus() throws Exception {
        // The app context is set up asynchronously, so setup waits for it before touching app
        // state.
        waitFor(() -> Environment.GetAppContext() != null);
        // the started-screen count is process-wide: screens other tests left open don't count here
        Field depth = AppManager.class.getDeclaredField("sessionDepth");
        depth.setAccessible(true);
        depth.setInt(null, 0);
        GlobalUserState.getGlobalState().setToken("t1");
        // Each status path records its name and then answers with success, so the test can wait
        // for the name.
        server = Loopback.serve("/user/status/resumeApp", query -> reply("resumeApp"));
        Loopback.answer(server, "/user/status/leaveApp", query -> reply("leaveApp"));
    }

    private String reply(String status) {
        reported.add(status);
        return "{\"code\":1000,\"message\":\"\",\"data\":{}}";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void frontAndBackAreReported() throws Exception {
        ActivityController<UpgradeActivity> screen = Robolectric.buildActivity(UpgradeActivity.class).setup();
        waitFor(() -> reported.contains("resumeApp"));
        assertEquals(GlobalService.APP_ON_TOP, lastServiceAction());

        // Pausing and stopping the only started screen brings the count back to zero, which
        // triggers the background report.
        screen.pause().stop();
        waitFor(() -> reported.contains("leaveApp"));
        assertEquals(GlobalService.APP_IN_BACKGROUND, lastServiceAction());
        screen.destroy();
    }

    /**
     * Drains every queued service intent and keeps the last one's action, so earlier starts don't
     * hide the latest one; returns null when none were started.
     */
    private static String lastServiceAction() {
        String action = null;
        Intent intent;
        while ((intent = shadowOf(MainApplication.get()).getNextStartedService()) != null) {
            action = intent.getStringExtra(GlobalService.GLOBAL_ACTION);
        }
        return action;
    }
}
