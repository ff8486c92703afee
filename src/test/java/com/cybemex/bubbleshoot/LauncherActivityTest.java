package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cybemex.login.LoginActivity;
import com.nornedex.GlobalUserState;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.bean.TokenBean;
import cybemex.project.bean.UserBean;
import cybemex.project.common.GlobalService;
import cybemex.project.common.tool.GsonParser;
import cybemex.testing.StubServerTest;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Job A1, the start: the program runs from its launcher against the server stand-in. Without a
 * saved user the login screen comes on top, signs in by user id and opens the home screen, which
 * hands Flutter the link that waited for the login (A7) and enters the global socket; with a saved
 * one the home screen opens at once, and hands a push's link to Flutter once it listens. Each screen's
 * screenshot goes to target/screenshots. This class is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherActivityTest extends StubServerTest {
    @Test
    public void withoutSavedUserTheLoginScreenSignsInToHome() throws Exception {
        String uid = String.valueOf(server.addAccount("865550104", "abc123", "Eve"));
        String link = "https://app.example?action=showGroupInfo&type=1&group_id=g9&needLogin=true";
        String message = "{\"type\":\"app_goto\",\"value\":{\"url\":\"" + link + "\"}}";
        Activity login = launch(new Intent().setData(Uri.parse("bubble://open?message=" + Uri.encode(message))), "login").get();
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.btn_id_login).performClick();
        waitFor(() -> login.findViewById(R.id.et_id) != null);
        ((TextView) login.findViewById(R.id.et_id)).setText(uid);
        ((TextView) login.findViewById(R.id.et_psw)).setText("abc123");
        screenshot(login, "login_by_id");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        ActivityController<? extends Activity> home = show(shadowOf(login).getNextStartedActivity(), "home");
        assertEquals(MainActivity.class, home.get().getClass());
        String flutter = toFlutter(home.get());
        assertTrue(flutter.contains("app_goto"));
        assertTrue(flutter.contains(link));
        // Robolectric only records started services: here the test is Android, handing the home
        // screen's commands to one GlobalService, which sets up the global socket (the service is
        // not destroyed: its end ends the process)
        ServiceController<GlobalService> service = Robolectric.buildService(GlobalService.class).create();
        for (Intent command; (command = shadowOf(home.get()).getNextStartedService()) != null; ) {
            if (new ComponentName(home.get(), GlobalService.class).equals(command.getComponent())) {
                service.withIntent(command).startCommand(0, 1);
            }
        }
        waitFor(() -> server.connectedUsers().contains(GlobalUserState.getGlobalState().getUserId()));

        GlobalService.destroyGlobalSocketEngine(home.get());
        service.withIntent(shadowOf(home.get()).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> server.connectedUsers().isEmpty());
        home.pause().stop().destroy();
    }

    @Test
    public void savedUserWithTokenOpensHomeWithPushExtras() throws Exception {
        UserBean user = new UserBean();
        user.setId("5f0001");
        user.setName("Saved");
        TokenBean token = new TokenBean();
        token.setAccess_token("saved-token");
        user.addToken(token);
        LogicUtils.storeUserData(GsonParser.createJson(user));

        ActivityController<? extends Activity> controller = launch(new Intent().putExtra("app_goto", "https://app.example?action=showUserInfo")
                .putExtra("google.message_id", "google"), "home_saved_user");
        Activity top = controller.get();
        assertEquals(MainActivity.class, top.getClass());
        assertEquals("https://app.example?action=showUserInfo", top.getIntent().getStringExtra("app_goto"));
        assertEquals("saved-token", GlobalUserState.getGlobalState().getToken());
        // A7: the push's link waits for Flutter to listen, then reaches it
        String flutter = toFlutter(top);
        assertTrue(flutter.contains("app_goto"));
        assertTrue(flutter.contains("https://app.example?action=showUserInfo"));
        controller.pause().stop().destroy();
    }

    /** What the home screen sends Flutter once Flutter listens. */
    private static String toFlutter(Activity home) {
        List<Object> flutter = new ArrayList<>();
        ReflectionHelpers.<BinaryMessenger>getField(home, "messenger").listen("eventChannel", null, flutter::add);
        return flutter.toString();
    }

    /**
     * Starts the launcher as the launcher icon or a push would and brings up the screen it opens.
     */
    private ActivityController<? extends Activity> launch(Intent intent, String name) throws Exception {
        intent.setClass(MainApplication.get(), LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
        return show(shadowOf(launcher).getNextStartedActivity(), name);
    }

    /**
     * Brings up the screen that an intent starts and writes its screenshot.
     */
    private ActivityController<? extends Activity> show(Intent next, String name) throws Exception {
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
        System.out.println("On top: " + screen.getName());
        screenshot(controller.get(), name);
        return controller;
    }

    private static void screenshot(Activity top, String name) throws Exception {
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
