/*
 * Checks how a deep-link message travels from the launcher to the page it names, by reading the
 * next started intent at each screen. The link carries a JSON message whose value.url holds
 * action, type and id query parameters. Entering a room is followed through the login,
 * FirebaseActivity and room launch screens, with the GameRoomServer rule recording what the socket
 * sent. The last two tests call AppGotoManager.Companion.getAppGotoIntent directly to see which
 * screen, if any, a bare URL maps to.
 */
package cybemex.project.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.net.Uri;

import com.cybemex.bubbleshoot.LauncherActivity;
import com.cybemex.family.FamilyInfoActivity;
import com.cybemex.login.LoginActivity;
import com.firebase.FirebaseActivity;

import cybemex.project.MainApplication;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.bridge.RouterPath;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.testing.GameRoomServer;
import cybemex.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job A7: a deep link opened before login reaches the page it names; the launcher hands it on to
 * the login screen, which opens the page at once when the link needs no login. A link that needs
 * login goes to the login screen, one of type 2 to the web screen, an unknown one nowhere; one
 * naming a room enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGotoManagerTest {
    /**
     * A fresh game room server is set up for each test; the room test reads its socket record to
     * find the "enter" request.
     */
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void aDeepLinkOpensTheFamilyItNames() {
        String message = "{\"type\":\"app_goto\",\"value\":{\"url\":\"https://app.example?action=showGroupInfo&type=1&group_id=g9\"}}";
        Intent link = new Intent(MainApplication.get(), LauncherActivity.class)
                .setData(Uri.parse("bubble://open?message=" + Uri.encode(message)));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next start; the launcher's first start must be login, not the target page.
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Building LoginActivity from the exact intent the launcher started carries the link into
        // it; because the link has no needLogin, login is expected to start the family page at
        // once.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), page.getComponent().getClassName());
        // group_id=g9 in the link must arrive as the FAMILY_ID extra.
        assertEquals("g9", page.getStringExtra("FAMILY_ID"));
    }

    /** A link naming a room enters it through the room launch screen. */
    @Test
    public void aDeepLinkEntersTheRoomItNames() throws Exception {
        // room_id=1001 is checked later against the socket's enter message rather than an intent
        // extra.
        String message = "{\"type\":\"app_goto\",\"value\":{\"url\":\"https://app.example?action=enterRoom&type=1&room_id=1001&room_type=audio\"}}";
        Intent link = new Intent(MainApplication.get(), LauncherActivity.class)
                .setData(Uri.parse("bubble://open?message=" + Uri.encode(message)));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // Screens.next follows the chain of started screens, so the order login, FirebaseActivity,
        // RoomLaunchActivity is itself part of what is asserted.
        LoginActivity login = Screens.next(launcher, LoginActivity.class).get();
        FirebaseActivity enter = Screens.next(login, FirebaseActivity.class).get();
        RoomLaunchActivity launch = Screens.next(enter, RoomLaunchActivity.class).get();
        try {
            // The voice room start is not immediate, so the test polls with peek, which leaves the
            // intent queued for the get call below.
            waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
            assertEquals(VoiceRoomActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
            assertEquals("1001", game.socket.sent("enter").get("room_id").getAsString());
        } finally {
            // Releasing the socket engine in finally means a failed assertion does not leave it
            // running for later tests in the same application.
            MainApplication.get().getSocketEngineHelper().releaseEngine();
        }
    }

    @Test
    public void linksNeedingLoginOrNamingAWebPageOrNothingKnown() throws Exception {
        MainApplication app = MainApplication.get();
        // With needLogin=true the intent points at login even though the action names a family
        // page.
        Intent login = AppGotoManager.Companion.getAppGotoIntent(app, "https://app.example?action=showGroupInfo&type=1&needLogin=true");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // type=2 maps to the web screen, which gets the full URL, unchanged, as LOAD_URL.
        String page = "https://app.example/task?type=2";
        Intent web = AppGotoManager.Companion.getAppGotoIntent(app, page);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("LOAD_URL"));

        // gotoMiniGameList with type 1 yields null rather than an intent.
        assertNull(AppGotoManager.Companion.getAppGotoIntent(app, "https://app.example?action=gotoMiniGameList&type=1"));
    }

    /** A link that needs login rides through the login screen, to be opened once logged in. */
    @Test
    public void aLinkNeedingLoginIsKeptForAfterLogin() throws Exception {
        String link = "https://app.example?action=showGroupInfo&type=1&group_id=g9&needLogin=true";
        Intent login = AppGotoManager.Companion.getAppGotoIntent(MainApplication.get(), link);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The whole link string, needLogin included, is kept under PARAMS_ACTIVITY_APP_GO in the
        // login screen's intent params.
        assertEquals(link, activity.getIntentParams().getString(RouterPath.PARAMS_ACTIVITY_APP_GO));
    }
}
