package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cybemex.login.LoginActivity;
import com.nornedex.GlobalUserState;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.bean.TokenBean;
import cybemex.project.bean.UserBean;
import cybemex.project.common.tool.GsonParser;
import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the program runs from its launcher against the server stand-in, the screen it opens
 * comes on top, and a screenshot of it goes to target/screenshots. This class is the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherActivityTest extends StubServerTest {
    @Test
    public void withoutSavedUserOpensLogin() throws Exception {
        Activity top = launch(new Intent(), "login");
        assertEquals(LoginActivity.class, top.getClass());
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

        Activity top = launch(new Intent().putExtra("app_goto", "https://app.example?action=showUserInfo"), "home");
        assertEquals(MainActivity.class, top.getClass());
        assertEquals("https://app.example?action=showUserInfo", top.getIntent().getStringExtra("app_goto"));
        assertEquals("saved-token", GlobalUserState.getGlobalState().getToken());
    }

    /**
     * Starts the launcher as the launcher icon or a push would, brings up the screen it opens and
     * writes its screenshot.
     */
    private Activity launch(Intent intent, String name) throws Exception {
        intent.setClass(MainApplication.get(), LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
        Activity top = controller.get();
        System.out.println("On top: " + top.getClass().getName());

        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        controller.pause().stop().destroy();
        return top;
    }
}
