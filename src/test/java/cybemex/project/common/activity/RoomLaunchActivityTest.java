package cybemex.project.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.R;


import cybemex.project.MainApplication;
import cybemex.project.common.LoadingPopUpWindow;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.testing.GameRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs H1, H2: entering a voice room, or creating one first. /server/get names the room's socket
 * server, the room socket answers "enter" with the room, and the voice room screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLaunchActivityTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();

    @Before
    public void setUp() {
        // a created room's number is made from its type and size
        game.answer("/room/create_v2", body -> body.contains("\"type\":\"audio\"") && body.contains("\"active_count\":0")
                ? "{\"code\":1000,\"data\":{\"room_id\":\"9000\"}}" : "{\"code\":1001,\"message\":\"bad room\"}");
    }

    @After
    public void tearDown() {
        MainApplication.get().getSocketEngineHelper().releaseEngine();
    }

    @Test
    public void aRoomIdOpensTheVoiceRoom() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomLaunchActivity.LaunchForRoom(host, "TYPE_ENTER_ROOM_FROM_RN", "1001", "audio", "");
        Intent launch = shadowOf(host).getNextStartedActivity();
        RoomLaunchActivity activity = Robolectric.buildActivity(RoomLaunchActivity.class, launch).setup().get();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("u1", game.socket.sent("enter").getAsJsonObject("user").get("id").getAsString());
        assertTrue(activity.isFinishing());

        ActivityController<VoiceRoomActivity> voiceRoom = Robolectric.buildActivity(VoiceRoomActivity.class, room).setup();
        assertEquals("Room 1001", ((TextView) voiceRoom.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1001", ((TextView) voiceRoom.get().findViewById(R.id.tv_room_id)).getText().toString());
        // the user leaves the room, as the quit dialog does
        ReflectionHelpers.callInstanceMethod(voiceRoom.get(), "exitRoom");
        waitFor(voiceRoom.get()::isFinishing);
        voiceRoom.pause().stop().destroy();
    }

    /** H2: the home screen asks for a new audio room; it is created, then entered like any other. */
    @Test
    public void aCreatedRoomIsEntered() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(MainApplication.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LoadingPopUpWindow.Build(home).show(home, new Intent().putExtra("room_type", "audio").putExtra("enter_type", "create"));

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(VoiceRoomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9000", game.socket.sent("enter").get("room_id").getAsString());
    }

    /** A refused entry opens no room and lets the room socket go. */
    @Test
    public void aRefusedEntryOpensNothing() throws Exception {
        game.socket.refuse("enter", 1003, "The room is full");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomLaunchActivity.LaunchForRoom(host, "TYPE_ENTER_ROOM_FROM_RN", "1001", "audio", "");
        RoomLaunchActivity activity = Robolectric.buildActivity(RoomLaunchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        waitFor(activity::isFinishing);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(MainApplication.get().getSocketEngineHelper().getEngine());
    }
}
