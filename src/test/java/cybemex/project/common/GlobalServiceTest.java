/*
 * Exercises GlobalService by handing its onServerMessageEvent handler notify_server messages for
 * the global channel, with no socket involved. For an upload_log operation, log files are written
 * into the app's logger storage folder, /image/token answers with a token from a local
 * QiniuStorage server, and the test follows each log through its numbered zip into the storage, or
 * to a refusal when the token has expired. For show_notify it looks for a ServerNotifyView among
 * the windows the shadow window manager records, and sends the app to the background through a
 * start command carrying GLOBAL_ACTION. Server and storage are stopped after each test when they
 * were set.
 */
package cybemex.project.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.garteria.StorageToolKit;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.QiniuStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Jobs A10, N4: what the server pushes on the global socket as notify_server reaches the global
 * service; it uploads the logs to the storage when asked, and shows a server notice above the app
 * while the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalServiceTest {
    /**
     * Created anew before each test; its service is the one every push reaches.
     */
    private ServiceController<GlobalService> controller;
    /**
     * An upload_log system operation, wrapped the way the global socket delivers notify_server
     * messages.
     */
    private static final String UPLOAD_LOG = "{\"type\":\"notify_server\",\"payload\":{\"type\":\"system_operation\",\"data\":{\"op_type\":\"upload_log\"}}}";
    private HttpServer server;
    private QiniuStorage storage;
    /**
     * Set on the token handler's thread, so volatile lets the test thread's waitFor see the
     * change.
     */
    private volatile boolean tokenAsked;

    @Before
    public void startService() {
        controller = Robolectric.buildService(GlobalService.class).create();
    }

    @After
    public void stopService() throws IOException {
        if (server != null) {
            server.stop(0);
        }
        if (storage != null) {
            storage.shutdown();
        }
        // no destroy: the service ends the whole process when it goes with no client bound
    }

    /**
     * Calls the service's event handler directly on the test thread with the "global" channel
     * name.
     */
    private void push(String message) throws Exception {
        controller.get().onServerMessageEvent(new ServerMessageEvent("global", new JSONObject(message)));
    }

    @Test
    public void anUploadLogRequestStoresEachZippedLogAndDeletesIt() throws Exception {
        File first = log("today.log", "a line");
        File second = log("yesterday.log", "another line");
        storage = Loopback.storage();
        // The token is issued with a lifetime of 60, against -60 in the expired case, so uploads
        // are accepted.
        server = Loopback.serve("/image/token", query -> Loopback.uploadToken(storage.issueToken(null, 60), ""));

        push(UPLOAD_LOG);

        // each log is zipped and stored; the success path deletes the log and its zip
        waitFor(() -> !first.exists() && !second.exists());
        waitFor(() -> !zip(1).exists() && !zip(2).exists());
        // the storage holds each log, zipped (the app's own log may be stored beside them)
        Map<String, String> logs = new HashMap<>();
        // Every stored object is opened as a zip and keyed by its first entry's name, so the order
        // of uploads does not matter.
        for (String key : storage.keys()) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(storage.stored(key)))) {
                logs.put(in.getNextEntry().getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("a line", logs.get("today.log"));
        assertEquals("another line", logs.get("yesterday.log"));
    }

    @Test
    public void aLogUploadWithAnExpiredTokenIsRefusedAndKeepsTheLog() throws Exception {
        File log = log("today.log", "a line");
        storage = Loopback.storage();
        server = Loopback.serve("/image/token", query -> {
            // Records whether the first zip already exists when the token is asked for, which
            // shows that zipping comes before the token request.
            tokenAsked = zip(1).exists();
            // A negative lifetime issues a token that is already expired, so the storage refuses
            // the upload.
            return Loopback.uploadToken(storage.issueToken(null, -60), "");
        });

        push(UPLOAD_LOG);

        waitFor(() -> tokenAsked);
        // the storage refuses the token: the zip goes, the log stays for the next try
        waitFor(() -> !zip(1).exists());
        assertTrue(log.exists());
        // Nothing at all was stored.
        assertTrue(storage.keys().isEmpty());
    }

    /**
     * Writes one line into a named file in the logger folder of the app's storage path, creating
     * the folder when it is missing.
     */
    private static File log(String name, String line) throws IOException {
        File log = new File(StorageToolKit.GetStoragePath(MainApplication.get(), "logger"), name);
        log.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log)) {
            writer.write(line);
        }
        return log;
    }

    /**
     * The zip named by its index in the storage root, such as logger_zip1.zip for index 1.
     */
    private static File zip(int index) {
        return new File(StorageToolKit.GetStoragePath(MainApplication.get(), ""), "logger_zip" + index + ".zip");
    }

    @Test
    public void aServerNoticeShowsWhileTheAppIsInFrontOnly() throws Exception {
        // Overlay drawing is granted so the notice can be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager windows = (WindowManager) MainApplication.get().getSystemService(Context.WINDOW_SERVICE);
        String notice = "{\"type\":\"notify_server\",\"payload\":{\"type\":\"show_notify\",\"data\":{\"url\":\"http://127.0.0.1:1/notice\"}}}";

        push(notice);
        waitFor(() -> noticeShown(windows));

        // A start command whose GLOBAL_ACTION extra is APP_IN_BACKGROUND tells the service the app
        // has left the front, which takes the shown notice down.
        controller.withIntent(new Intent().putExtra(GlobalService.GLOBAL_ACTION, GlobalService.APP_IN_BACKGROUND)).startCommand(0, 2);
        waitFor(() -> !noticeShown(windows));
        push(notice);
        // A notice that never appears gives nothing to wait on, so the test idles for a while
        // before checking that none was added.
        Loopback.idle(10);
        assertFalse(noticeShown(windows));
    }

    /**
     * True when any view the shadow window manager holds is a ServerNotifyView.
     */
    private static boolean noticeShown(WindowManager windows) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof ServerNotifyView) {
                return true;
            }
        }
        return false;
    }
}
