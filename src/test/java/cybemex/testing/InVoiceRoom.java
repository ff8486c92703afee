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

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test whose user u1 ("Ann") is in voice room 1001 on a RoomSocket: entered the way
 * RoomLaunchActivity does once /server/get has named the server, with the room screen that the
 * entry starts open. Who was in the room before is the subclass's choice.
 */
public abstract class InVoiceRoom {
    protected RoomSocket socket;
    protected VoiceRoomActivity room;
    private ActivityController<VoiceRoomActivity> controller;

    /** Seats those who entered before the user (the first on seat 0 is the master). */
    protected abstract void seatOthers() throws Exception;

    @Before
    public void enter() throws Exception {
        socket = RoomSocket.start();
        seatOthers();
        GlobalUserState.getGlobalState().setUserId("u1");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("t1");
        // a phone's screen, tall enough for the seats and the message list below them
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        // the user lets the room use the microphone
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterRoomPayload payload = EnterRoomPayload.CreateSimplePayload("1001", "audio", "");
        payload.userName = "Ann";
        payload.socketUrl = socket.url();
        MainApplication.getInstance().getSocketEngineHelper().enterRoom(host, payload, null, null);
        Loopback.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(VoiceRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        room = controller.get();
        Loopback.idle(5);
    }

    @After
    public void closeRoom() throws Exception {
        // the user leaves the room, as the quit dialog does, unless the test has closed it
        if (!room.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(room, "exitRoom");
            Loopback.waitFor(room::isFinishing);
        }
        controller.pause().stop().destroy();
        // the room socket goes with the test
        MainApplication.getInstance().getSocketEngineHelper().releaseEngine();
        socket.shutdown();
    }

    /** Waits (up to 20 s) for what an HTTP round trip brings, which a busy test JVM may take long over. */
    protected static void waitForReply(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Loopback.idle(1);
            Thread.sleep(40);
        }
        Loopback.waitFor(condition);
    }

    /** Whether some text view under root shows text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The first text view under root that shows text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
