package cybemex.project.music.musiccompany;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.RxToolKit;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.music.musiccompany.adapter.MusicStockAdapterKt;
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.service.MusicDownloadService;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job J3: booking a KTV song from the song library that the room's player opens. A recommended
 * song is downloaded through the download service before it can be sung; once the room is a KTV
 * room its call to start singing asks the singer to confirm, and leaving KTV closes the library.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStockActivityTest {
    private HttpServer http;

    @Test
    public void aRecommendedSongIsDownloadedAndTheSingerAskedToStart() throws Exception {
        http = Loopback.serve("/songs/", path -> "ID3 song bytes");
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // one song in the recommended list: the pages after the first are empty
        Loopback.answer(http, "/music/song/paging", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"docs\":["
                + (query.contains("page=1&") ? "{\"id\":\"m1\",\"song_name\":\"" + (query.contains("show=commend") ? "Top hit" : "Other")
                + "\",\"play_url\":\"" + base + "/songs/m1.mp3\"}" : "") + "]}}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ownSongStore();
        PersonalData singer = new PersonalData();
        singer.setSelfPosition(3);
        PersonalDataHelper.setPersonalData(singer);
        VoiceRoomConfig.clearConfig(); // no room's type kept from an earlier test
        VoiceServerMessageHandler.getInstance().register("room-token");
        MusicStockActivity stock = Robolectric.buildActivity(MusicStockActivity.class).setup().get();
        RecyclerView songs = stock.findViewById(R.id.list_music);
        waitFor(() -> songs.getChildCount() == 1);
        assertEquals("Top hit", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());

        songs.getChildAt(0).findViewById(R.id.download_and_post).performClick();
        Intent download = shadowOf(MainApplication.get()).getAllStartedServices().stream().filter(started ->
                started.getComponent() != null && MusicDownloadService.class.getName().equals(started.getComponent().getClassName()))
                .findFirst().orElseThrow();
        Robolectric.buildService(MusicDownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> "Top hit downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MusicState.Companion.getSTATE_DOWN_FINISH(), ((MusicStockAdapterKt) songs.getAdapter()).getData().get(0).getState());

        roomSays("update_title", "{\"title\":\"Sing along\",\"type\":\"ktv\"}");
        roomSays("auto_sing_confirm", "{\"duration\":15000}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("15", ((TextView) confirm.findViewById(R.id.tv_seconds)).getText().toString().replaceAll("\\D", ""));

        roomSays("update_title", "{\"title\":\"Chat\",\"type\":\"audio\"}");
        waitFor(stock::isFinishing);
    }

    @Test
    public void aSongWhoseHostIsDownIsReportedFailed() throws Exception {
        http = Loopback.serve("/music/song/paging", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"docs\":["
                + (query.contains("page=1&") ? "{\"id\":\"m2\",\"song_name\":\"Lost song\",\"play_url\":\"http://127.0.0.1:9/m2.mp3\"}" : "") + "]}}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ownSongStore();
        MusicStockActivity stock = Robolectric.buildActivity(MusicStockActivity.class).setup().get();
        RecyclerView songs = stock.findViewById(R.id.list_music);
        waitFor(() -> songs.getChildCount() == 1);

        songs.getChildAt(0).findViewById(R.id.download_and_post).performClick();
        Intent download = shadowOf(MainApplication.get()).getAllStartedServices().stream().filter(started ->
                started.getComponent() != null && MusicDownloadService.class.getName().equals(started.getComponent().getClassName()))
                .findFirst().orElseThrow();
        Robolectric.buildService(MusicDownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> "Download of Lost song failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The room's message handler goes with the test, so a failed run leaves no listener behind. */
    @After
    public void leaveRoom() {
        PersonalDataHelper.setPersonalData(null);
        VoiceServerMessageHandler.getInstance().destroy();
        http.stop(0);
    }

    /**
     * The song library's data source keeps the song store of the application that first touched it,
     * an earlier test's in this JVM: it reads this test's application's store, as in a fresh app.
     */
    private static void ownSongStore() {
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(MusicCompanyDataSource.class, "musicDataEntityDaoHelper"),
                "musicDataEntityDao", ReflectionHelpers.getField(MainApplication.get().getMusicDataEntityDaoHelper(), "musicDataEntityDao"));
    }

    /** A message of the room's socket, as the room socket hands it on. */
    private static void roomSays(String type, String payload) throws Exception {
        RxToolKit.Emit(new ServerMessageEvent("audio", new JSONObject("{\"type\":\"" + type + "\",\"payload\":" + payload + "}")));
    }
}
