package cybemex.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garteria.ToastToolKit;
import com.norvenex.transport.Constant;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import cn.sytarex.support.SharePreStoreUtils;
import cybemex.project.MainApplication;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.manifest.GiftsManifestHolder;
import cybemex.project.network.RetrofitService;
import retrofit2.Retrofit;
import stubserver.QiniuStorage;
import stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * A server on the loopback address that the app's requests go to, and waiting on the main thread
 * while their replies arrive.
 */
public final class Loopback {

    private Loopback() {
    }

    /**
     * Answers path with the body that reply gives for the request's query (a POST's body), and points
     * the app's requests at it.
     */
    public static HttpServer serve(String path, Function<String, String> reply) throws IOException {
        clearMainThreadQueues();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer(server, path, reply);
        server.start();
        Constant.setHttpUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // the app's Retrofit takes its base address once, at its first use in this JVM
        Retrofit retrofit = ReflectionHelpers.getStaticField(RetrofitService.class, "service");
        ReflectionHelpers.setStaticField(RetrofitService.class, "service", retrofit.newBuilder().baseUrl(Constant.HTTP_URL).build());
        ReflectionHelpers.<Map<?, ?>>getStaticField(RetrofitService.class, "apis").clear();
        return server;
    }

    /**
     * Empties what earlier tests left queued for the main thread when its looper was reset under
     * them: EventBus's main-thread deliveries (its poster would wait for a message that never comes)
     * and ToastToolKit's texts (a text still queued is not shown again).
     */
    public static void clearMainThreadQueues() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        Object pending = ReflectionHelpers.getField(poster, "queue");
        while (ReflectionHelpers.callInstanceMethod(pending, "poll") != null) {
        }
        ReflectionHelpers.setField(poster, "handlerActive", false);
        ReflectionHelpers.<Collection<?>>getStaticField(ToastToolKit.class, "msgQueue").clear();
    }

    /** Answers one more path on a server that serve started. */
    public static void answer(HttpServer server, String path, Function<String, String> reply) {
        server.createContext(path, exchange -> {
            String request = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getQuery();
            byte[] bytes = reply.apply(request).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Starts the upload storage replacement and points the upload SDK's zone lookup at it, so that a
     * test's /image/token answer can hand out its tokens.
     */
    public static QiniuStorage storage() throws IOException {
        QiniuStorage storage = QiniuStorage.start();
        storage.pointSdk();
        return storage;
    }

    /** A /image/token reply carrying the token and the key to save under. */
    public static String uploadToken(String token, String saveKey) {
        return "{\"code\":1000,\"message\":\"\",\"data\":{\"token\":\"" + token + "\",\"expires\":60,\"saveKey\":\"" + saveKey + "\"}}";
    }

    /**
     * Starts the server stand-in and points the app at it through the setting it reads at start, and
     * the upload SDK at the storage that issues its upload tokens.
     */
    public static StubServer stubServer() throws IOException {
        StubServer server = StubServer.start();
        server.storage().pointSdk();
        MainApplication app = MainApplication.get();
        SharePreStoreUtils.save(Constant.REQUEST_NAME, app, Constant.REQUEST_URL_KEY, server.url());
        Constant.init(app);
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits until the app's start has built the gift manifest's holder on this test's app: it does
     * so on a worker thread, and until then the holder of an earlier test's app is still there.
     */
    public static void waitForGiftManifest() throws InterruptedException {
        waitFor(() -> {
            GiftsManifestHolder holder = EffectsMainFestManager.aManager.mGiftsManifestHolder;
            Object store = holder == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(holder, "mHelper"), "mCache");
            return store != null && ReflectionHelpers.<File>getField(store, "mCacheDir").getPath()
                    .startsWith(MainApplication.get().getCacheDir().getPath());
        });
    }

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
