package cybemex.project.common;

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

import java.io.File;
import java.io.FileWriter;

/**
 * Jobs A10, N4: what the server pushes on the global socket as notify_server reaches the global
 * service; it uploads the logs when asked, and shows a server notice above the app while the app
 * is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalServiceTest {
    private ServiceController<GlobalService> controller;
    private HttpServer server;
    private volatile boolean tokenAsked;

    @Before
    public void startService() {
        controller = Robolectric.buildService(GlobalService.class).create();
    }

    @After
    public void stopService() {
        if (server != null) {
            server.stop(0);
        }
        // no destroy: the service ends the whole process when it goes with no client bound
    }

    private void push(String message) throws Exception {
        controller.get().onServerMessageEvent(new ServerMessageEvent("global", new JSONObject(message)));
    }

    @Test
    public void anUploadLogRequestZipsTheLogAndTriesTheUpload() throws Exception {
        MainApplication app = MainApplication.get();
        File log = new File(StorageToolKit.GetStoragePath(app, "logger"), "today.log");
        log.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("a line");
        }
        File zip = new File(StorageToolKit.GetStoragePath(app, ""), "logger_zip1.zip");
        server = Loopback.serve("/image/token", query -> {
            tokenAsked = zip.exists();
            return "{\"code\":1000,\"message\":\"\",\"data\":{\"token\":\"not-a-storage-token\",\"expires\":60}}";
        });

        push("{\"type\":\"notify_server\",\"payload\":{\"type\":\"system_operation\",\"data\":{\"op_type\":\"upload_log\"}}}");

        waitFor(() -> tokenAsked);
        // the storage refuses the token: the zip goes, the log stays for the next try
        waitFor(() -> !zip.exists());
        assertTrue(log.exists());
    }

    @Test
    public void aServerNoticeShowsWhileTheAppIsInFrontOnly() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager windows = (WindowManager) MainApplication.get().getSystemService(Context.WINDOW_SERVICE);
        String notice = "{\"type\":\"notify_server\",\"payload\":{\"type\":\"show_notify\",\"data\":{\"url\":\"http://127.0.0.1:1/notice\"}}}";

        push(notice);
        waitFor(() -> noticeShown(windows));

        controller.withIntent(new Intent().putExtra(GlobalService.GLOBAL_ACTION, GlobalService.APP_IN_BACKGROUND)).startCommand(0, 2);
        waitFor(() -> !noticeShown(windows));
        push(notice);
        Loopback.idle(10);
        assertFalse(noticeShown(windows));
    }

    private static boolean noticeShown(WindowManager windows) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof ServerNotifyView) {
                return true;
            }
        }
        return false;
    }
}
