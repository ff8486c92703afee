package cybemex.project.voice.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.FileToolKit;
import com.gme.TMG.ITMGContext;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.ProjectConfig;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.engine.gme.TMGCallbackDispatcher;
import cybemex.project.music.musiccompany.dialog.MusicRecordDialog;
import cybemex.project.music.musiccompany.dialog.MusicStartSingDialog;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.lyric.impl.LrcRow;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.QiniuStorage;

/**
 * Job J3: a voice room turned into a KTV room shows its KTV stage, whose list shows the songs
 * booked in the room; turning back to a plain voice room hides it. The authorized booker sings a
 * prepared song with its lyric, and its end offers the recording to publish (J4): the recording is
 * uploaded to the storage and posted with its url, after a retry from the room when the first
 * upload token has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomKTVTest extends InVoiceRoom {
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private QiniuStorage storage;

    /** The voice engine's app id, blank in the source, is set for these runs as a deployment sets it. */
    public VoiceRoomKTVTest() {
        ProjectConfig.KTVAppId = "1400000000";
    }

    @After
    public void blankAppIdAndStopServer() throws IOException {
        ProjectConfig.KTVAppId = "";
        if (http != null) {
            http.stop(0);
        }
        if (storage != null) {
            storage.shutdown();
        }
    }

    @Override
    protected void seatOthers() {
    }

    @Test
    public void aSongBookedInTheKtvRoomShowsOnItsStage() throws Exception {
        View stage = room.findViewById(R.id.voice_room_ktv_cl);
        assertEquals(View.GONE, stage.getVisibility());

        socket.push("update_title", "{\"title\":\"Sing along\",\"type\":\"ktv\"}");
        waitFor(() -> stage.getVisibility() == View.VISIBLE);
        socket.push("book_song", "{\"song\":{\"music_id\":\"m1\",\"song_name\":\"Top hit\",\"author_name\":\"Bo\","
                + "\"booker\":\"u1\",\"booker_name\":\"Ann\"}}");
        RecyclerView songs = room.findViewById(R.id.ktv_music_song_rv);
        waitFor(() -> songs.getChildCount() == 1);
        assertEquals("Top hit-Bo", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_order_song_song_name)).getText().toString());
        assertEquals("Ann", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_order_song_order_name)).getText().toString());

        socket.push("update_title", "{\"title\":\"Chat\",\"type\":\"audio\"}");
        waitFor(() -> stage.getVisibility() == View.GONE);
    }

    @Test
    public void theAuthorizedBookerSingsWithTheLyricAndPublishesTheRecording() throws Exception {
        storage = Loopback.storage();
        http = Loopback.serve("/lyrics/m1.lrc", query -> ask("m1", "[00:01.00]First song"));
        Loopback.answer(http, "/lyrics/m2.lrc", query -> ask("m2", "[00:01.00]Sing along now"));
        // the first upload token is already past its deadline
        Loopback.answer(http, "/image/token", query -> ask(query, Loopback.uploadToken(
                storage.issueToken(null, asked.contains(query) ? 60 : -60), "room/1001/song" + posts.size())));
        Loopback.answer(http, "/feed/post/add", body -> {
            posts.add(body);
            return "{\"code\":1000,\"message\":\"\",\"data\":{}}";
        });
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // the songs' accompaniments are downloaded
        assertTrue(FileToolKit.saveToMp3(base + "/songs/m2.mp3", "ID3".getBytes()));
        assertTrue(FileToolKit.saveToMp3(base + "/songs/m1.mp3", "ID3".getBytes()));
        socket.push("update_title", "{\"title\":\"Sing along\",\"type\":\"ktv\"}");
        waitFor(() -> room.findViewById(R.id.voice_room_ktv_cl).getVisibility() == View.VISIBLE);

        // each of two booked songs is prepared with its own lyric
        socket.push("prepare_song", song("m1", base));
        waitForReply(() -> asked.contains("m1"));
        socket.push("prepare_song", song("m2", base));
        waitForReply(() -> asked.contains("m2"));

        // while another user is authorized, Sure sends nothing; once Ann is, it starts the song
        socket.push("authorize_sing", "{\"user_id\":\"u2\"}");
        confirmWithSure();
        Loopback.idle(10);
        assertNull(socket.sent("start_sing"));
        socket.push("authorize_sing", "{\"user_id\":\"u1\"}");
        confirmWithSure();
        waitForReply(() -> socket.sent("start_sing") != null);

        // the server's start plays and records the accompaniment on the voice engine, with the lyric
        byte[] first = singToTheEnd("m2", base);
        List<LrcRow> lines = ReflectionHelpers.getField(room.findViewById(R.id.lv_music_player_song_lyric), "mRows");
        assertTrue(lines.stream().anyMatch(line -> "Sing along now".equals(line.content)));

        // publishing asks for an upload token; the storage refuses the expired one, and the room
        // offers the retry, which uploads the recording and posts it with its stored url
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_publish_to_square).performClick();
        TextView upload = room.findViewById(R.id.tv_upload_progress);
        waitForReply(() -> "Upload failed".contentEquals(upload.getText()));
        assertTrue(posts.isEmpty());
        upload.performClick();
        waitForReply(() -> "Uploaded".contentEquals(upload.getText()));
        assertPosted(0, "room/1001/song0", first);

        // a second song sung is published at once
        byte[] second = singToTheEnd("m1", base);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_publish_to_square).performClick();
        waitForReply(() -> posts.size() == 2);
        assertPosted(1, "room/1001/song1", second);
    }

    /** Starts the song, lets the engine's recording (which the stand-in engine leaves to the test) end, and waits for the offer to publish it. */
    private byte[] singToTheEnd(String id, String base) throws Exception {
        GmeEngineManager engine = GmeEngineManager.getGmeEngine();
        MusicDataEntity before = engine.recordEntity;
        socket.push("start_sing", song(id, base));
        waitForReply(() -> engine.recordEntity != null && engine.recordEntity != before);
        byte[] sung = ("ID3 sung " + id).getBytes(StandardCharsets.UTF_8);
        File recording = new File(engine.recordEntity.getLocalPath());
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), sung);
        TMGCallbackDispatcher.getInstance().getItmgDelegate().OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
                new Intent().putExtra("is_finished", true));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicRecordDialog && ShadowDialog.getLatestDialog().isShowing());
        return sung;
    }

    /** The index-th post carries the url and hash the storage gave for the recording stored under key. */
    private void assertPosted(int index, String key, byte[] recording) throws Exception {
        assertArrayEquals(recording, storage.stored(key));
        JSONObject audio = new JSONObject(posts.get(index)).getJSONArray("audios").getJSONObject(0);
        assertEquals(storage.url() + "/" + key, audio.getString("url"));
        assertEquals("1001", audio.getString("room_id"));
        assertFalse(audio.getString("hash").isEmpty());
    }

    private String ask(String what, String answer) {
        asked.add(what);
        return answer;
    }

    private void confirmWithSure() throws InterruptedException {
        socket.push("auto_sing_confirm", "{\"duration\":15000}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicStartSingDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    /** A prepare_song or start_sing payload: Ann's booked song, its lyric and accompaniment on the test's server. */
    private static String song(String id, String base) {
        return "{\"song\":{\"music_id\":\"" + id + "\",\"song_name\":\"Song " + id + "\",\"booker\":\"u1\",\"booker_name\":\"Ann\","
                + "\"room_id\":\"1001\",\"timelength\":\"180000\",\"lyric_url\":\"" + base + "/lyrics/" + id + ".lrc\","
                + "\"play_url\":\"" + base + "/songs/" + id + ".mp3\"}}";
    }
}
