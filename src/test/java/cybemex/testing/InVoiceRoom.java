package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.R;
import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.config.VoiceRoomConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test whose user u1 ("Ann") is in voice room 1001 on a RoomSocket: entered the way
 * RoomLaunchActivity does once /server/get has named the server, with the room screen that the
 * entry starts open. Who was in the room before is the subclass's choice.
 */
public abstract class InVoiceRoom {
    /** The user's two pets, as /pet/opt/list gives them: Tom the cat, fit to be called, and Kit the dog, worn out. */
    protected static final String MY_PETS = "{\"code\":1000,\"data\":{\"page\":0,\"limit\":50,\"pets\":["
            + "{\"_id\":\"tom\",\"type\":\"cat\",\"profile\":{\"name\":\"Tom\"},\"active\":{\"count\":30,\"max\":60},\"wake\":{\"max\":20}},"
            + "{\"_id\":\"kit\",\"type\":\"dog\",\"profile\":{\"name\":\"Kit\"},\"active\":{\"count\":0,\"max\":60},\"wake\":{\"max\":20}}]}}";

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

    /** Opens the function box from the room's bar and taps the entry with this title, on whichever page it is. */
    protected void tapBoxEntry(int title) throws Exception {
        ((ViewGroup) room.findViewById(R.id.function_box)).getChildAt(0).performClick();
        Loopback.idle(3);
        Dialog box = ShadowDialog.getLatestDialog();
        ViewPager2 pages = box.findViewById(R.id.vp_function_box);
        View entry = find(box.getWindow().getDecorView(), room.getString(title));
        for (int page = 1; entry == null && page < pages.getAdapter().getItemCount(); page++) {
            pages.setCurrentItem(page, false);
            Loopback.idle(3);
            entry = find(box.getWindow().getDecorView(), room.getString(title));
        }
        ((View) entry.getParent()).performClick();
        Loopback.idle(3);
    }

    /** The room's new settings let pets be called in; by seated users too if seatCalls. */
    protected void allowPets(boolean seatCalls) throws InterruptedException {
        socket.push("update_config", "{\"config\":{\"active_count\":9,\"msg_dis_type\":1,\"room_info\":{\"owner_id\":\""
                + VoiceRoomConfig.getRoomOwnerId() + "\",\"right\":{\"state\":" + (1 << 22) + ",\"detail\":{\"pet\":" + (seatCalls ? 1 : 0) + "}}}}}");
        Loopback.waitFor(() -> VoiceRoomConfig.getRight().canCallPet() && VoiceRoomConfig.getRight().canUpSeatCallPet() == seatCalls);
    }

    /** Opens the pet picker from the function box's summon entry, and waits until it lists the user's two pets (MY_PETS). */
    protected Dialog openPetPicker() throws Exception {
        tapBoxEntry(R.string.pet_call_pet);
        Dialog picker = ShadowDialog.getLatestDialog();
        waitForReply(() -> shows(picker.getWindow().getDecorView(), "Tom") && shows(picker.getWindow().getDecorView(), "Kit"));
        return picker;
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
