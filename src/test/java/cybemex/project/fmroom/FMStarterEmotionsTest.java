/*
 * Checks that after a new user logs in, the home screen stores the starter battle-picture packages
 * the game server lists. It then checks that an FM room's battle-picture panel shows only the
 * packages whose files could be fetched. A stub server holds the login account, a file server
 * hands out the package zips and thumbnails, and the game rule answers the package list and hosts
 * the room. close tears these down and leaves the room first when one was entered.
 */
package cybemex.project.fmroom;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.norvenex.transport.Constant;

import cybemex.project.emotion.EmotionPackageManager;
import cybemex.testing.GameRoomServer;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;
import stubserver.StubServer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job N1 after A1: a new user logs in from the login screen, the home screen's start stores the
 * starter battle-picture packages that /emotion_by_fight/get_special names, and in an FM room the
 * battle-picture entry lists the two whose files the server has; one whose files are gone is left
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class FMStarterEmotionsTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();
    private final MockWebServer files = new MockWebServer();
    private StubServer server;
    private ActivityController<MainActivity> home;
    private ActivityController<FMRoomActivity> room;

    @After
    public void close() throws Exception {
        // room stays null if the test stops before entering, so leaving is skipped then.
        if (room != null) {
            room.get().leaveRoom();
            room.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        files.shutdown();
        server.shutdown();
    }

    @Test
    public void aNewUsersFMBattlePicturesAreTheStarterPackages() throws Exception {
        // The HTTP base URL is read before the stub server and login, and put back right after
        // them, so later requests go where it pointed before.
        String gameServer = Constant.HTTP_URL;
        server = Loopback.stubServer();
        Intent next = Screens.logIn(String.valueOf(server.addAccount("865550109", "abc123", "Ann")), "abc123");
        Constant.setHttpUrl(gameServer);

        // This one zip holds the files of both Purr and Woof and is served for every .zip path;
        // each package's JSON list decides which emotion it shows.
        byte[] zip = FMRoomEnterTest.zip("Purr", "Woof");
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path under /gone/ answers 404, so the gone package's zip and thumbnail
                // both fail; other paths ending in .zip get the zip, and any other path gets the
                // bytes of "image".
                return request.getPath().startsWith("/gone/") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(request.getPath().endsWith(".zip") ? zip : "image".getBytes()));
            }
        });
        files.start();
        game.answer("/emotion_by_fight/get_special", query -> "{\"code\":1000,\"data\":{\"docs\":[" + FMRoomEnterTest.emotionPackage(files, "cats", "Purr")
                + "," + FMRoomEnterTest.emotionPackage(files, "gone", "Boo") + "," + FMRoomEnterTest.emotionPackage(files, "dogs", "Woof") + "]}}");
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> EmotionPackageManager.INSTANCE.hasEmotionPackage("cats") && EmotionPackageManager.INSTANCE.hasEmotionPackage("dogs"));

        room = Robolectric.buildActivity(FMRoomActivity.class, game.enter("2001", "fm")).setup();
        idle(5);
        Dialog emotions = FMRoomEnterTest.openBattlePictures(room.get(), game.socket);
        RecyclerView tabs = emotions.findViewById(R.id.emotions_tab_icon);
        waitFor(() -> tabs.getAdapter() != null);
        // One tab for each stored package: cats and dogs, with gone left out.
        assertEquals(2, tabs.getAdapter().getItemCount());
        ViewPager pages = emotions.findViewById(R.id.emotions_viewpager);
        // The earlier test waited for eight cells on a page with two emotions, so eight cells on
        // the second page means both pages are laid out.
        waitFor(() -> pages.getChildCount() == 2 && ((GridView) pages.getChildAt(1)).getChildCount() == 8);
        for (int i = 0; i < 2; i++) {
            GridView page = (GridView) pages.getChildAt(i);
            // The pages keep the listed order: cats with Purr first, then dogs with Woof.
            assertEquals(i == 0 ? "Purr" : "Woof", ((TextView) page.getChildAt(0).findViewById(R.id.emotion_name)).getText().toString());
        }
    }
}
