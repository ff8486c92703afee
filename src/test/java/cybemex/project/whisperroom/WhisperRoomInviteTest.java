/*
 * Drives the whisper-date flow from a global socket message to an open WhisperRoomActivity, using
 * a GameRoomServer rule. enter() builds the home screen and GlobalService and feeds a
 * pri_room_server join_room event for room w7. It then follows the started RoomLaunchActivity,
 * checks that it starts WhisperRoomActivity and that the room socket was sent an enter for w7, and
 * builds the whisper room. The avatar test pushes a join for seat 1 with a local file avatar and
 * waits for that seat's head image to change to a bitmap.
 */
package cybemex.project.whisperroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;

import cybemex.project.common.GlobalService;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.view.HeadDecorView;
import cybemex.testing.GameRoomServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job K2: once both sides agree to a whisper date, the global socket's join_room enters that
 * private room and the whisper room opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperRoomInviteTest {
    /**
     * The rule provides the server and socket that these tests answer and push through.
     */
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Test
    public void joinRoomOpensTheWhisperRoom() throws Exception {
        WhisperRoomActivity whisper = enter();
        assertFalse(whisper.isFinishing());
    }

    /** While identities are hidden, the other side's avatar shows blurred on their seat. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOthersAvatarShowsWhileIdentitiesAreHidden() throws Exception {
        // The NATIVE graphics mode lets the PNG below be encoded and decoded into a real bitmap.
        WhisperRoomActivity whisper = enter();
        // A 64×64 image of zero pixels is written to the cache directory and offered as a file
        // URI, so loading the avatar needs no network and its content does not matter.
        File avatar = new File(whisper.getCacheDir(), "bo.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView head = ((HeadDecorView) whisper.findViewById(R.id.member_1_head)).getRealHeadImage();
        // Kept so the wait below can tell a newly loaded bitmap from whatever the empty seat
        // already showed.
        Drawable emptySeat = head.getDrawable();
        game.socket.push("join", "{\"position\":1,\"user\":{\"id\":\"u2\",\"name\":\"Bo\",\"position\":1,\"avatar\":\"" + Uri.fromFile(avatar) + "\"}}");
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && head.getDrawable() != emptySeat);
    }

    private WhisperRoomActivity enter() throws Exception {
        // The room launch is expected to start from this home screen, whose shadow records the
        // started intent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalService service = Robolectric.buildService(GlobalService.class).create().get();
        // The global message carries a nested payload: join_room with the room id and the
        // privacy_double type.
        service.onServerMessageEvent(new ServerMessageEvent("global", new JSONObject("{\"type\":\"pri_room_server\","
                + "\"payload\":{\"type\":\"join_room\",\"data\":{\"room_id\":\"w7\",\"type\":\"privacy_double\"}}}")));
        // The flow takes two hops, home to RoomLaunchActivity and then on to the room, and each
        // start is awaited before its intent is taken.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        RoomLaunchActivity launch = Robolectric.buildActivity(RoomLaunchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent room = shadowOf(launch).getNextStartedActivity();
        assertEquals(WhisperRoomActivity.class.getName(), room.getComponent().getClassName());
        // The launch must also have sent the socket an enter for the same room.
        assertEquals("w7", game.socket.sent("enter").get("room_id").getAsString());

        return Robolectric.buildActivity(WhisperRoomActivity.class, room).setup().get();
    }
}
