/*
 * Runs the music screens against a loopback stub of the song API, with a fixed user "me" and
 * token. The stub lists two playlists, 1000 and 1001. It answers a song list request with one song
 * named after the requested list and refuses list 1000. Two tests open and create playlists on
 * MusicActivity. Two drive MusicLocalAdapter in a bare activity, uploading through a storage stub
 * while song creation is held on a latch, so the test can act between the file being stored and
 * the song being created.
 */
package cybemex.project.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.cybemex.lib_tools.view.LoadingDialog;
import com.google.gson.JsonParser;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.room.database.SongDataBase;
import cybemex.project.music.adapter.MusicLocalAdapter;
import cybemex.project.music.cache.SongSheetSyncController;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.testing.Loopback;
import stubserver.QiniuStorage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs J1, J2: my playlists on the music screen. J1 opens a list and gets its songs; J2 manages
 * the lists and uploads local songs.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private HttpServer http;

    @Before
    public void serve() throws Exception {
        // The song cache is one database for the whole JVM and the playlists' background sync runs
        // once a process, racing the screens: start each test from an empty cache with that sync
        // done, so that an opened list is fetched from the server, as on a first open.
        Thread clear = new Thread(() -> SongDataBase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        // Room refuses clearAllTables on the main thread, which is the test thread here, so it
        // runs on its own thread and is joined before anything reads the cache.
        clear.start();
        clear.join();
        // The flag is static, so it also stays set for every later test in the same JVM.
        ReflectionHelpers.setStaticField(SongSheetSyncController.class, "mSyncState", true);
        // The upload test expects uploaded paths in preferences named "me" under the key "me",
        // matching this user id.
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token-me");
        http = Loopback.serve("/song/opt/get_play_list", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"play_lists\":["
                + "{\"plist_id\":1000,\"name\":\"Favourites\",\"count\":1},"
                + "{\"plist_id\":1001,\"name\":\"Party\",\"count\":1}]}}");
        // one song, named after the list asked for; the first list's songs are refused
        Loopback.answer(http, "/song/opt/get_song_list", body -> body.contains("\"plist_id\":1000")
                ? "{\"code\":1001,\"message\":\"Refused\",\"data\":null}" : "{\"code\":1000,\"message\":\"\",\"data\":{\"offset\":0,\"lit\":1,"
                + "\"docs\":[{\"_id\":\"s1\",\"song_name\":\"Dance " + JsonParser.parseString(body).getAsJsonObject().get("plist_id")
                + "\",\"author_name\":\"Band\",\"play_url\":\"http://127.0.0.1/s1.mp3\"}]}}");
    }

    @After
    public void stop() {
        http.stop(0);
    }

    /**
     * Sends a down and an up 50 ms apart at the row's centre through the list itself, so the
     * list's own touch handling sees a tap. The row's x and y are relative to the list, the frame
     * the list's dispatchTouchEvent expects.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aPlaylistOpensWithItsSongs() throws Exception {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView lists = music.findViewById(R.id.song_list_rv);
        // There are three rows for two playlists: Party is read at child 2, and the refused list
        // 1000 is tapped at child 1.
        waitFor(() -> lists.getChildCount() == 3);
        View party = lists.getChildAt(2);
        assertEquals("Party", ((TextView) party.findViewById(R.id.song_list_name_tv)).getText().toString());

        tap(lists, party);
        // Robolectric records the started intent without launching it, so the playlist screen is
        // built from that intent.
        MusicListInfoActivity info = Robolectric.buildActivity(MusicListInfoActivity.class,
                shadowOf(music).getNextStartedActivity()).setup().get();
        assertEquals("Party", ((TextView) info.findViewById(R.id.list_name)).getText().toString());
        RecyclerView songs = info.findViewById(R.id.list_music);
        waitFor(() -> songs.getChildCount() == 1);
        // The stub names the song after the plist_id it was sent: 1001 for Party.
        assertEquals("Dance 1001", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Counts every dialog shown so far; a larger count later proves that a new loading dialog
        // appeared for the refused request.
        int wheels = ShadowDialog.getShownDialogs().size();

        // a refused request takes its wheel down too; the next row is tapped past the double-tap
        // timeout, or the list's gesture detector takes the two taps for one double tap
        idle(10);
        // Child 1 is list 1000, whose song request the stub refuses with the message "Refused".
        tap(lists, lists.getChildAt(1));
        Robolectric.buildActivity(MusicListInfoActivity.class, shadowOf(music).getNextStartedActivity()).setup();
        waitFor(() -> "Refused".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowDialog.getShownDialogs().size() > wheels
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aNewPlaylistIsCreatedOnTheServerAndListed() throws Exception {
        // Echoes the list_name query parameter as the new list's name with id 1002, and answers
        // 405 to any method but POST, so the name must travel in the query of a POST.
        http.createContext("/song/opt/create_play_list", exchange -> {
            byte[] reply = ("{\"code\":1000,\"message\":\"\",\"data\":{\"plist_id\":1002,\"count\":0,\"name\":\""
                    + exchange.getRequestURI().getQuery().replace("list_name=", "") + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView lists = music.findViewById(R.id.song_list_rv);
        waitFor(() -> lists.getChildCount() == 3);

        music.findViewById(R.id.create_song_list_iv).performClick();
        // The create button's dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.music_list_name)).setText("Road trip");
        dialog.findViewById(R.id.btn_sure).performClick();
        // A fourth row appears once the server's reply is listed.
        waitFor(() -> lists.getChildCount() == 4);
        assertEquals("Road trip", ((TextView) lists.getChildAt(3).findViewById(R.id.song_list_name_tv)).getText().toString());
    }

    /**
     * J2: a local song uploaded from the local music screen is kept with the songs uploaded
     * before, so it still shows as uploaded after the app starts again.
     */
    @Test
    public void anUploadedLocalSongIsKeptForTheNextStart() throws Exception {
        // A local storage stub; its keys() show whether the file was stored.
        QiniuStorage storage = Loopback.storage();
        CountDownLatch answer = new CountDownLatch(1);
        Loopback.answer(http, "/fm/song/upload/token", body -> "{\"code\":1000,\"data\":{\"token\":\"" + storage.issueToken(null, 60) + "\"}}");
        // Song creation blocks on the latch for up to 10 seconds, which holds the upload between
        // storing the file and creating the song.
        Loopback.answer(http, "/fm/song/create", body -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "{\"code\":1000,\"message\":\"\",\"data\":{}}";
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            SharedPreferences uploaded = app.getSharedPreferences("me", Context.MODE_PRIVATE);
            // commit writes synchronously, so the seeded earlier upload is on disk before the test
            // goes on.
            uploaded.edit().putStringSet("me", Set.of("/sdcard/Music/old.mp3")).commit();
            MusicInfo song = new MusicInfo();
            song.song_name = "new.mp3";
            song.localPath = "/sdcard/Music/new.mp3";
            song.uri = Uri.parse("content://media/external/audio/media/7");
            // The content resolver returns these bytes when the song's uri is opened.
            shadowOf(app.getContentResolver()).registerInputStream(song.uri, new ByteArrayInputStream("ID3 song".getBytes(StandardCharsets.UTF_8)));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView songs = new RecyclerView(host);
            songs.setLayoutManager(new LinearLayoutManager(host));
            MusicLocalAdapter adapter = new MusicLocalAdapter(host, new ArrayList<>());
            songs.setAdapter(adapter);
            host.setContentView(songs);
            adapter.update(new ArrayList<>(List.of(song)));
            waitFor(() -> songs.getChildCount() == 1);

            songs.getChildAt(0).findViewById(R.id.btn_add).performClick();
            // the file is stored and its rename marker dropped and written before the song is created
            waitFor(() -> !storage.keys().isEmpty() && !uploaded.contains(song.localPath));
            // Flushes pending preference writes while creation is still held, so the state written
            // mid-upload is on disk.
            writePreferences();
            answer.countDown();
            waitFor(() -> "Room upload success".equals(ShadowToast.getTextOfLatestToast()));
            // Flushes again after success, so the file holds the final set.
            writePreferences();
            // the next start reads the preferences from their file
            ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
            // Both the seeded path and the new one must survive; losing old.mp3 or missing new.mp3
            // fails here.
            assertEquals(Set.of("/sdcard/Music/old.mp3", song.localPath),
                    app.getSharedPreferences("me", Context.MODE_PRIVATE).getStringSet("me", null));
        } finally {
            // Counting down again lets a create request still blocked on the stub's thread return
            // at once if the test failed earlier.
            answer.countDown();
            storage.shutdown();
        }
    }

    /**
     * J2: a song's upload ends on its own row; the row that took over its view in a scroll keeps
     * its add button.
     */
    @Test
    public void anUploadIsNotDrawnOnTheRowThatReusesItsView() throws Exception {
        QiniuStorage storage = Loopback.storage();
        CountDownLatch answer = new CountDownLatch(1);
        Loopback.answer(http, "/fm/song/upload/token", body -> "{\"code\":1000,\"data\":{\"token\":\"" + storage.issueToken(null, 60) + "\"}}");
        Loopback.answer(http, "/fm/song/create", body -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "{\"code\":1000,\"message\":\"\",\"data\":{}}";
        });
        try {
            ArrayList<MusicInfo> list = new ArrayList<>();
            // Forty rows are more than fit on the screen, so scrolling recycles the first row's
            // view for a later song.
            for (int i = 0; i < 40; i++) {
                MusicInfo song = new MusicInfo();
                song.song_name = "song" + i + ".mp3";
                song.localPath = "/sdcard/Music/song" + i + ".mp3";
                song.uri = Uri.parse("content://media/external/audio/media/" + i);
                list.add(song);
            }
            // Only the first song can be read, and only it is uploaded.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(list.get(0).uri,
                    new ByteArrayInputStream("ID3 song".getBytes(StandardCharsets.UTF_8)));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            RecyclerView songs = new RecyclerView(host);
            songs.setLayoutManager(new LinearLayoutManager(host));
            MusicLocalAdapter adapter = new MusicLocalAdapter(host, new ArrayList<>());
            songs.setAdapter(adapter);
            host.setContentView(songs);
            adapter.update(list);
            waitFor(() -> songs.getChildCount() > 0);
            // The holder is kept so its view can be followed after it is rebound to another song.
            RecyclerView.ViewHolder first = songs.findViewHolderForAdapterPosition(0);
            first.itemView.findViewById(R.id.btn_add).performClick();
            waitFor(() -> !storage.keys().isEmpty());

            // scrolled down until the first row's view shows a later song
            for (int i = 0; i < 200 && first.getBindingAdapterPosition() <= 0; i++) {
                // Takes up to 200 steps of 20 pixels, stopping as soon as the held holder is bound
                // past position 0.
                songs.scrollBy(0, 20);
            }
            assertTrue(first.getBindingAdapterPosition() > 0);
            // Creation is released only after the view has been rebound, so the upload ends while
            // its row is off screen.
            answer.countDown();
            waitFor(() -> "Room upload success".equals(ShadowToast.getTextOfLatestToast()));
            // A short idle follows, so any late redraw from the finished upload has happened
            // before the check.
            idle(2);
            // The add button on the reused view must still show for the song now bound to it.
            assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.btn_add).getVisibility());
        } finally {
            answer.countDown();
            storage.shutdown();
        }
    }

    /** Writes the preferences' pending changes to their files, as Android does when a screen stops. */
    private static void writePreferences() throws ClassNotFoundException {
        // QueuedWork is hidden framework API, so it is called by reflection; waitToFinish blocks
        // until the writes queued by apply() are done.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
    }
}
