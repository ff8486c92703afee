package cybemex.project.emoji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;

import android.content.Intent;
import android.widget.PopupWindow;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.norvenex.transport.Constant;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

/**
 * Job H6 after A1: the user logs in from the login screen, the home screen's start fetches the
 * app's emoji manifest, and in a room the magic emoji page lists the emojis it names; one whose
 * files the server does not have is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicEmojiFragmentTest extends InVoiceRoom {
    private StubServer server;
    private HttpServer manifests;
    private ActivityController<MainActivity> home;

    @Override
    protected void seatOthers() {
    }

    /** Logs in and starts the home screen before the room is entered. */
    @Before
    @Override
    public void enter() throws Exception {
        server = Loopback.stubServer();
        Intent next = Screens.logIn(String.valueOf(server.addAccount("865550107", "abc123", "Ann")), "abc123");

        // the app's server names three emojis; it has the files of two
        manifests = Loopback.serve("/config/audio_emoticon_V2", query -> "{\"code\":1000,\"data\":{\"version\":1,\"data\":["
                + emoji("kiss", "Kiss", "files") + "," + emoji("wave", "Wave", "files") + "," + emoji("ghost", "Ghost", "gone") + "]}}");
        Loopback.answer(manifests, "/files/", query -> "image");
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        super.enter();
    }

    private static String emoji(String type, String name, String folder) {
        String files = Constant.HTTP_URL + "/" + folder + "/" + type;
        return "{\"type\":\"" + type + "\",\"mark\":{\"f\":\"" + name + "\",\"j\":\"" + name + "\"},"
                + "\"thumbnail\":\"" + files + ".png\",\"url\":\"" + files + ".gif\"}";
    }

    @After
    public void closeHome() throws Exception {
        home.pause().stop().destroy();
        manifests.stop(0);
        server.shutdown();
    }

    @Test
    public void theMagicEmojiPageListsTheManifestsEmojis() throws Exception {
        waitForReply(() -> EffectsMainFestManager.aManager.getEmotionManiFest() != null && Set.of("ghost")
                .equals(EffectsMainFestManager.aManager.verifyEmotionManifestData(EffectsMainFestManager.aManager.getEmotionManiFest())));

        room.findViewById(R.id.send_emotion).performClick();
        idle(3);
        PopupWindow page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitForReply(() -> shows(page.getContentView(), "Kiss") && shows(page.getContentView(), "Wave"));
        assertTrue(page.isShowing());
        assertFalse(shows(page.getContentView(), "Ghost"));
        page.dismiss();
    }
}
