package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.voice.activity.VoiceRoomActivity;

import org.robolectric.Robolectric;

/**
 * Entering a voice room as user u1 ("Ann") on a room socket, the way RoomLaunchActivity does once
 * /server/get has named the server, and opening the room screen that the entry starts.
 */
public final class VoiceRooms {

    private VoiceRooms() {
    }

    public static VoiceRoomActivity enter(RoomSocket socket, String roomId) throws InterruptedException {
        GlobalUserState.getGlobalState().setUserId("u1");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("t1");
        // the user lets the room use the microphone
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(roomId, "audio", "");
        payload.userName = "Ann";
        payload.socketUrl = socket.url();
        MainApplication.getInstance().getSocketEngineHelper().enterRoom(host, payload, null, null);
        Loopback.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        VoiceRoomActivity room = Robolectric.buildActivity(VoiceRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Loopback.idle(5);
        return room;
    }
}
