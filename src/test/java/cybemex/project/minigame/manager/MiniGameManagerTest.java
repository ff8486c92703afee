/*
 * Checks how MiniGameManager loads a game zip from a loopback HTTP server that counts its
 * downloads. load hands the manager a type and a package address, then blocks until its observer
 * reports a local page address or an error. fetch then reads a file from that address. tearDown
 * releases the manager's local server after each test.
 */
package cybemex.project.minigame.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job K4's game files: a mini game's zip is downloaded once, unpacked and served from this device
 * on a local port; loading it again with the same address serves the unpacked copy without a new
 * download, a game file changed on the device is unpacked again from the kept zip, and a package
 * that is no zip fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameManagerTest {

    private HttpServer cdn;
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; load reads it back from getAddress.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/five.zip", exchange -> {
            // The counter goes up before the zip is built, so every request for the game shows in
            // downloads.
            downloads.incrementAndGet();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                // The zip holds one entry, index.html, whose text each test fetches back through
                // the local server.
                out.putNextEntry(new ZipEntry("index.html"));
                out.write("<b>five</b>".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            send(exchange, zip.toByteArray());
        });
        // A plain-text body, not a zip, for the failing load.
        cdn.createContext("/broken.zip", exchange -> send(exchange, "not a zip".getBytes(StandardCharsets.UTF_8)));
        cdn.start();
    }

    @After
    public void tearDown() {
        MiniGameManager.INSTANCE.ReleaseLocalServer();
        cdn.stop(0);
    }

    @Test
    public void aGameIsDownloadedOnceAndServedLocally() throws Exception {
        String first = load("five", "/five.zip");
        assertTrue(first, first.matches("http://localhost:\\d+/five/"));
        assertEquals("<b>five</b>", fetch(first + "index.html"));

        String second = load("five", "/five.zip");
        assertEquals("<b>five</b>", fetch(second + "index.html"));
        // downloads stays at 1 across both loads.
        assertEquals(1, downloads.get());
    }

    @Test
    public void aGameFileChangedOnTheDeviceIsUnpackedAgain() throws Exception {
        load("five", "/five.zip");
        // Overwrites the unpacked index.html; the next load must bring back the zip's text with no
        // second download.
        Files.write(Paths.get(MiniGameManager.INSTANCE.getMiniGameUnZipDir("five"), "index.html"), "<b>f</b>".getBytes(StandardCharsets.UTF_8));

        String again = load("five", "/five.zip");
        assertEquals("<b>five</b>", fetch(again + "index.html"));
        assertEquals(1, downloads.get());
    }

    @Test
    public void aPackageThatIsNoZipFailsTheLoad() throws Exception {
        assertEquals("error", load("broken", "/broken.zip"));
    }

    /** The page address the load finished with, or "error". */
    private String load(String type, String path) throws InterruptedException {
        // poll returns null after 20 seconds without a callback, so a stalled load fails the
        // caller's assertion instead of hanging.
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        MiniGameManager.INSTANCE.LoadMiniGame(type, "http://127.0.0.1:" + cdn.getAddress().getPort() + path, new EmptyMiniGameLoadObserver() {
            @Override
            public void onLoadFinish(String path) {
                result.add(path);
            }

            @Override
            public void onError(String message) {
                result.add("error");
            }
        });
        return result.poll(20, TimeUnit.SECONDS);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact length is declared before the body is written; closing the body stream ends
        // the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
