package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.voice.activity.VoiceRoomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Entering a voice room as user u1 ("Ann") on a room socket, the way RoomLaunchActivity does once
 * /server/get has named the server, and opening the room screen that the entry starts.
 */
public final class VoiceRooms {

    private VoiceRooms() {
    }

    public static ActivityController<VoiceRoomActivity> enter(RoomSocket socket, String roomId) throws InterruptedException {
        GlobalUserState.getGlobalState().setUserId("u1");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("t1");
        // a phone's screen, tall enough for the seats and the message list below them
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        // the user lets the room use the microphone
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload(roomId, "audio", "");
        payload.userName = "Ann";
        payload.socketUrl = socket.url();
        MainApplication.getInstance().getSocketEngineHelper().enterRoom(host, payload, null, null);
        Loopback.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<VoiceRoomActivity> room = Robolectric.buildActivity(VoiceRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Loopback.idle(5);
        return room;
    }

    /** Whether some text view under root shows text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
