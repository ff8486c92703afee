package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

/**
 * Base of the tests that run against the server stand-in: it starts and the app points at it
 * before each test, and it stops after.
 */
public abstract class StubServerTest {
    protected StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = Loopback.stubServer();
    }

    /**
     * Runs out the main looper's delayed tasks first: ToastToolKit's queue is static and outlives
     * the test, and a message still queued there would not show again in the next one.
     */
    @After
    public void stopServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        server.shutdown();
    }
}
