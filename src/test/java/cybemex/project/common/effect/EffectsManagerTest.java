package cybemex.project.common.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.effect.blesscard.BlessCardManifest;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.effect.seat.FmSeatDecorEffectManager;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job N6: the app asks for the gift manifest changed since the version it holds, keeps the new
 * one and fetches the files that the manifest names; a refresh tells its caller how it ended; a
 * one-frame effect started on a hidden view shows once the view does.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsManagerTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theGiftManifestIsKeptAndItsImagesFetched() throws Exception {
        Loopback.waitForGiftManifest();
        server = Loopback.serve("/gifts/android", query -> {
            asked.add(query);
            Matcher revision = Pattern.compile("rev=(\\d+)").matcher(query);
            int rev = revision.find() ? Integer.parseInt(revision.group(1)) : -1;
            return "{\"code\":1000,\"message\":\"\",\"data\":{\"rev\":" + (rev + 1) + ",\"gifts\":[{\"gift_type\":\"rose\",\"name\":\"Rose\","
                    + "\"image\":\"" + com.norvenex.transport.Constant.HTTP_URL + "/files/rose.png\"}],\"cat_types\":[]}}";
        });
        Loopback.answer(server, "/files/rose.png", query -> {
            asked.add("rose.png");
            return "png";
        });

        EffectsManager.RefreshGiftsManifest(null);

        waitFor(() -> asked.contains("rose.png"));
        assertTrue(asked.get(0).contains("rev=0"));
        assertEquals(1, EffectsMainFestManager.aManager.getGiftManifestVersion());
        assertEquals("Rose", EffectsMainFestManager.FindGiftFromGiftManifest("rose").name);
    }

    /** A bless card refresh that finds the held manifest current tells its caller it is done. */
    @Test
    public void aBlessCardRefreshTellsItsCallerWhenItIsDone() throws Exception {
        Loopback.waitForGiftManifest();
        // the bless card holder is built after the gift one, on the same worker thread
        waitFor(() -> ReflectionHelpers.getField(EffectsMainFestManager.aManager.mBlessCardManifestHolder, "mHelper")
                == ReflectionHelpers.getField(EffectsMainFestManager.aManager.mGiftsManifestHolder, "mHelper"));
        BlessCardManifest held = new BlessCardManifest();
        held.rev = 3;
        EffectsMainFestManager.aManager.saveBlessCardManifest(held);
        server = Loopback.serve("/activity/operator", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"rev\":3,\"themes\":[]}}");
        List<Integer> done = new CopyOnWriteArrayList<>();

        EffectsManager.RefreshBlessCardManiFest(done::add);

        waitFor(() -> !done.isEmpty());
        assertEquals(List.of(0), done);
    }

    /** An FM seat decor refresh whose requests fail tells its caller so. */
    @Test
    public void aFailedSeatDecorRefreshTellsItsCaller() throws Exception {
        server = Loopback.serve("/room/fm/seat/decorations", query -> "{\"code\":1001,\"message\":\"Busy\"}");
        List<Integer> done = new CopyOnWriteArrayList<>();

        FmSeatDecorEffectManager.INSTANCE.refreshSeatDecorationManifest(done::add);

        waitFor(() -> !done.isEmpty());
        assertEquals(List.of(-1), done);
    }

    /** A one-frame effect started while its view is hidden is drawn once the view shows. */
    @Test
    public void aSingleFrameIsDrawnOnceItsViewShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.setVisibility(View.INVISIBLE);
        activity.setContentView(view);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapFramesAnim<String> anim = new BitmapFramesAnim<String>(view) {
            @Override
            protected Bitmap onFrameToBitmap(Context context, String name) {
                return frame;
            }

            @Override
            protected Bitmap afterFrameToBitmap(String name, Bitmap bitmap) {
                return bitmap;
            }

            @Override
            protected Bitmap beforeFrameToBitmap(String name) {
                return frame;
            }
        };
        anim.setFrames(new ArrayList<>(List.of("face")));
        anim.setInterval(100);
        anim.start();
        idle(4);

        view.setVisibility(View.VISIBLE);
        waitFor(() -> view.getDrawable() != null);
        assertSame(frame, ((BitmapDrawable) view.getDrawable()).getBitmap());
        anim.release();
    }
}
