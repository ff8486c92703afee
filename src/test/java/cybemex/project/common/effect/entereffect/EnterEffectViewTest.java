package cybemex.project.common.effect.entereffect;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.view.ViewGroup;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.norvenex.transport.Constant;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.testing.InVoiceRoom;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Jobs N6 and H1: the home screen's start fetches the enter-effect manifest and its effects' files;
 * in a voice room, users who join with one of those effects have its animation played in turn, and
 * a user whose effect the manifest lacks has none.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterEffectViewTest extends InVoiceRoom {
    private HttpServer server;
    private ActivityController<MainActivity> home;

    @Override
    protected void seatOthers() throws Exception {
        // the app's server names two effects, each with a frame and an animation file
        // and a third whose words, shadowed, keep the default colour
        server = Loopback.serve("/enter_effect/android", query -> "{\"code\":1000,\"data\":{\"rev\":1,\"enter_effects\":["
                + effect("rocket", "") + "," + effect("comet", "") + "," + effect("star",
                "\"content_text\":{\"text\":\"lands\",\"text_tw\":\"lands\",\"shadow\":{\"offset\":{\"width\":1,\"height\":1}}},")
                + "]}}");
        for (String type : new String[]{"rocket", "comet", "star"}) {
            Loopback.answer(server, "/files/" + type + ".png", query -> type + " frame");
            Loopback.answer(server, "/files/" + type + ".mp4", query -> type + " animation");
        }
        Loopback.waitForGiftManifest();
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** extra: more fields of the effect's animate, each with its comma. */
    private static String effect(String type, String extra) {
        String files = Constant.HTTP_URL + "/files/" + type;
        return "{\"enter_effect_type\":\"" + type + "\",\"animate\":{" + extra + "\"repeatFrames\":[{\"remote\":\"" + files + ".png\"}],"
                + "\"anim\":{\"remote\":\"" + files + ".mp4\",\"time\":\"100\"}}}";
    }

    @After
    public void closeHome() {
        home.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void joiningUsersEffectsPlayInTurnAndAnUnknownOneShowsNone() throws Exception {
        waitForReply(() -> downloaded("rocket") && downloaded("comet"));
        join(7, "Cy", "rocket");
        join(8, "Di", "comet");
        waitFor(() -> played().size() == 2);
        assertEquals(List.of("rocket animation", "comet animation"), played());

        join(9, "Ed", "ghost");
        idle(40);
        assertEquals(2, played().size());
        assertEquals(View.GONE, ((ViewGroup) room.findViewById(R.id.enter_effect)).getChildAt(0).getVisibility());
    }

    /** A text shadowed in the effect's default colour does not stop the effect from playing. */
    @Test
    public void anEffectWithAShadowedTextInTheDefaultColourPlays() throws Exception {
        waitForReply(() -> downloaded("star"));
        join(7, "Cy", "star");
        waitFor(() -> played().size() == 1);
        assertEquals(List.of("star animation"), played());
    }

    /** Whether the effect's frame and animation file are both in the app's cache. */
    private static boolean downloaded(String type) {
        EnterEffectManifestBean manifest = EffectsMainFestManager.aManager.getEnterEffectManiFest();
        return manifest != null && EffectsMainFestManager.aManager.verifyEnterEffectManifestItemData(manifest.rev, manifest.getItem(type))
                && new File(EffectsMainFestManager.GetFindEnterEffectManiFilePathByType(type)).isFile();
    }

    private void join(int uid, String name, String effect) {
        socket.push("join", "{\"display\":true,\"user\":{\"id\":\"u" + uid + "\",\"uid\":" + uid + ",\"name\":\"" + name
                + "\",\"ef\":{\"type\":\"" + effect + "\"}}}");
    }

    /** What the files the animation player was given hold, in the order it played them. */
    private static List<String> played() {
        return ShadowLog.getLogsForTag("AnimView").stream().map(log -> {
            try {
                return Files.readString(Path.of(log.msg.substring("play ".length())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).collect(Collectors.toList());
    }
}
