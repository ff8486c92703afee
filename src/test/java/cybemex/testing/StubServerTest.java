package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybemex.login.LoginAPI;

import cybemex.project.MainApplication;
import cybemex.project.bean.UserBean;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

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
     * Signs a new account in as the login screens do: the user that the server sends back is
     * stored as the app's own. Returns its uid.
     */
    protected int signIn(String phone, String password, String name) throws InterruptedException {
        int uid = server.addAccount(phone, password, name);
        AtomicReference<UserBean> user = new AtomicReference<>();
        LoginAPI.loginByUID(String.valueOf(uid), password, null, null, null, null, (bean, e) -> user.set(bean));
        Loopback.waitFor(() -> user.get() != null);
        MainApplication.get().storeUserData(user.get());
        return uid;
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
