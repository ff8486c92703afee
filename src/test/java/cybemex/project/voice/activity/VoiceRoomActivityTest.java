package cybemex.project.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.floatwindow.FloatWindowService;
import cybemex.project.common.service.RedPacketServiceHelper;
import cybemex.project.dialog.UserProfileDialog;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.testing.InVoiceRoom;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.activity.RedPacketActivity;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs H3, H4, H5, H15, H16, C1, G1, G2: a listener in a voice room whose master Bo sits on
 * seat 0 takes a seat, opens Bo's card, chats, sends gifts, grabs and sends red packets, shrinks the
 * room to the floating window and back, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomActivityTest extends InVoiceRoom {

    private HttpServer config;
    private final List<String> userInfoAsked = new CopyOnWriteArrayList<>();
    private volatile boolean refuseUserInfo;

    @Override
    protected void seatOthers() throws Exception {
        socket.seat(0, "host", "Bo");
        // the app's audio-room settings, asked for as the room is entered: the small window is
        // allowed, and a red packet holds 100 to 110 diamonds for 3 to 10 users
        config = Loopback.serve("/config/audio", body -> "{\"code\":1000,\"data\":{\"mini_mode\":true,"
                + "\"red_packet\":{\"min_money\":100,\"max_money\":110,\"min_user\":3,\"max_user\":10}}}");
        // a user's profile, by the id asked for: level 12, popularity 345; or a refusal when told
        Loopback.answer(config, "/user/info", body -> {
            userInfoAsked.add(body);
            String id = body.replaceAll(".*\"user_id\":\"([^\"]*)\".*", "$1");
            return refuseUserInfo ? "{\"code\":1001,\"message\":\"no such user\"}"
                    : "{\"code\":1000,\"data\":{\"id\":\"" + id + "\",\"uid\":1,\"name\":\"Bo\",\"popular\":345,\"game\":{\"level\":12}}}";
        });
    }

    @After
    public void stopConfig() {
        config.stop(0);
    }

    /**
     * H3, C1: tapping the master's seat opens the master's card with the level and popularity that
     * /user/info gives; when the lookup is refused, the card keeps what the seat knows.
     */
    @Test
    public void tappingASeatedUserOpensTheirCard() throws Exception {
        refuseUserInfo = true;
        Dialog refused = openSeatZerosCard();
        waitForReply(() -> cardLookups() == 1);
        idle(3);
        assertTrue(shows(refused.getWindow().getDecorView(), room.getString(R.string.string_user_info_uid, "1")));
        assertFalse(((TextView) refused.findViewById(R.id.tv_lv)).getText().toString().contains("12"));
        refused.dismiss();

        refuseUserInfo = false;
        Dialog card = openSeatZerosCard();
        waitForReply(() -> ((TextView) card.findViewById(R.id.tv_lv)).getText().toString().contains("12"));
        assertEquals(2, cardLookups());
        assertEquals(room.getString(R.string.dialog_user_detail_user_level, "12"), ((TextView) card.findViewById(R.id.tv_lv)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_popular)).getText().toString().contains("345"));
        card.dismiss();
    }

    /** How many times a card has asked /user/info for the master, Bo. */
    private long cardLookups() {
        return userInfoAsked.stream().filter(body -> body.contains("\"user_id\":\"host\"") && body.contains("\"type\":\"dialog\"")).count();
    }

    private Dialog openSeatZerosCard() throws Exception {
        room.findViewById(R.id.voice_member0).findViewById(R.id.iv_head_member).performClick();
        idle(2);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof UserProfileDialog && card.isShowing());
        return card;
    }

    /**
     * G2, G1: a packet pushed right after entering opens its grab screen; the room's red packet
     * entry opens the send dialog within the room's limits.
     */
    @Test
    public void aPushedPacketOpensItsGrabScreenAndTheSendDialogHasTheRoomsLimits() throws Exception {
        socket.push("send_packet", "{\"packet_id\":\"p1\",\"title\":\"Lucky\",\"name\":\"Bo\"}");
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        assertEquals(RedPacketActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        waitForReply(() -> ((IRedPacketContext) RedPacketServiceHelper.getRedPacketService()).getRedPacketConfig().getConfig().red_packet.min_money == 100);
        // the drawer's first entry is the red packet
        ((ViewGroup) ((ViewGroup) room.findViewById(R.id.dv)).getChildAt(0)).getChildAt(0).performClick();
        idle(3);
        DialogFragment send = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("send_red_packet");
        assertEquals("100", ((TextView) send.getDialog().findViewById(R.id.input_text_diamond_num_et)).getText().toString());
        assertEquals("3", ((TextView) send.getDialog().findViewById(R.id.input_text_packet_num_et)).getText().toString());
        send.dismiss();
    }

    /** J3, H13: turning the room into a KTV or undercover room is the master's: a listener's function box offers neither. */
    @Test
    public void aListenersBoxOffersNoRoomTypeSwitch() throws Exception {
        ((ViewGroup) room.findViewById(R.id.function_box)).getChildAt(0).performClick();
        idle(3);
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(box, room.getString(R.string.str_close_gift_anim)));
        assertFalse(shows(box, room.getString(R.string.str_function_ktv)));
        assertFalse(shows(box, room.getString(R.string.string_personal_room_info_undercover)));
    }

    /** H3: tapping an empty seat asks for it; once the room moves the user there, the seat shows them. */
    @Test
    public void tappingAnEmptySeatTakesIt() throws Exception {
        View seat = room.findViewById(R.id.voice_member3);
        seat.findViewById(R.id.iv_head_member).performClick();
        waitFor(() -> socket.sent("up_seat") != null);
        assertEquals(3, socket.sent("up_seat").get("dest_position").getAsInt());

        socket.push("up_seat", "{\"user_id\":\"u1\",\"position\":10,\"dest_position\":3}");
        waitFor(() -> "Ann".contentEquals(((TextView) seat.findViewById(R.id.tv_name_member)).getText()));
    }

    /**
     * H4: typed text goes out as chat, starting no room sharing with its words, and the room's chat
     * shows in the message list.
     */
    @Test
    public void typedTextIsSentAndTheRoomsChatIsShown() throws Exception {
        room.findViewById(R.id.mic_ctrl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.msg_input)).setText("hello all");
        input.findViewById(R.id.msg_send).performClick();
        waitFor(() -> socket.sent("chat") != null);
        assertEquals("hello all", socket.sent("chat").get("message").getAsString());
        // the voice engine logs through the logger's one thread; this line comes after its lines
        PLog.d("VoiceRoomActivityTest", "chat sent");
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(item -> "VoiceRoomActivityTest chat sent".equals(item.msg)));
        // the chat's words start no room sharing
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.startsWith("GmeEngineManager startShareRoom")));

        socket.push("chat", "{\"position\":0,\"message\":\"welcome Ann\",\"display\":true,\"msg_id\":7}");
        waitFor(() -> shows(room.getWindow().getDecorView(), "welcome Ann"));
    }

    /**
     * H5: a gift from the gift panel goes out as send_gift_v1 to the chosen user and is settled by
     * the response that carries its msg_id; a refused gift brings back the server's reason.
     */
    @Test
    public void aGiftIsSettledByItsOwnResponse() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        RxToolKit.Emit(new SocketEvent.SocketSendGiftEvent(false, List.of("host"), "rose", "", 1, 0, "gift",
                (code, body) -> results.add("sent " + code), (code, message) -> results.add("refused " + code + " " + message)));
        waitFor(() -> results.size() == 1);
        assertEquals("host", socket.sent("send_gift_v1").get("peer_id").getAsString());
        assertEquals("rose", socket.sent("send_gift_v1").get("gift_type").getAsString());

        socket.refuse("send_gift_v1", 1039, "Not enough diamonds");
        RxToolKit.Emit(new SocketEvent.SocketSendGiftEvent(false, List.of("host"), "rose", "", 1, 0, "gift",
                (code, body) -> results.add("sent " + code), (code, message) -> results.add("refused " + code + " " + message)));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("sent 1000", "refused 1039 Not enough diamonds"), results);
    }

    /** H5: a souvenir sent to one user goes out with the display type the panel was opened with. */
    @Test
    public void aSouvenirToOneUserCarriesItsDisplayType() throws Exception {
        RxToolKit.Emit(new SocketEvent.SocketSendSouvenirEvent(false, List.of("host"), "rose_card", "wall", 1, 0, "gift", null, null));
        waitFor(() -> socket.sent("send_gift_card_v1") != null);
        assertEquals("rose_card", socket.sent("send_gift_card_v1").get("gift_type").getAsString());
        assertEquals("wall", socket.sent("send_gift_card_v1").get("display_type").getAsString());
    }

    /**
     * H5: a graffiti drawing whose last stroke has no points plays out and leaves the room, so the
     * next drawing shows.
     */
    @Test
    public void aDrawingWithAnEmptyStrokeClearsForTheNext() throws Exception {
        Loopback.waitForGiftManifest();
        EffectsMainFestManager.aManager.mGiftsManifestHolder.saveManifest(new GiftManifest());
        ViewGroup layer = room.findViewById(R.id.giftAnimationView);
        EffectsManager.GraffitiAnimEvent("[[{\"x\":0.5,\"y\":0.5}],[]]", "rose", "", null);
        idle(60);
        assertEquals(0, stamps(layer));

        EffectsManager.GraffitiAnimEvent("[[{\"x\":0.5,\"y\":0.5}]]", "rose", "", null);
        idle(6);
        assertEquals(1, stamps(layer));
    }

    /** How many graffiti stamps the effect layer shows. */
    private static int stamps(ViewGroup layer) {
        int count = 0;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i).getId() == R.id.cl_root) {
                count += ((ViewGroup) layer.getChildAt(i)).getChildCount();
            }
        }
        return count;
    }

    /**
     * H15: back, then "small window": the room goes on in the floating window, which says so to the
     * room; a tap on the floating window reopens the room.
     */
    @Test
    public void theRoomShrinksToTheFloatingWindowAndComesBack() throws Exception {
        VoiceTopicManager.getInstance().getTopicList("1001");
        waitForReply(VoiceRoomConfig::isIsSupportSW);
        ShadowSettings.setCanDrawOverlays(true);
        room.findViewById(R.id.iv_back).performClick();
        idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_voice_small_window).performClick();

        assertTrue(shadowOf(room).getAllStartedServices().stream().anyMatch(service -> service.getComponent() != null
                && FloatWindowService.class.getName().equals(service.getComponent().getClassName())));
        assertTrue(room.isFinishing());
        waitFor(() -> socket.sent("mini_mode") != null);
        assertEquals("enter", socket.sent("mini_mode").get("state").getAsString());

        Intent window = shadowOf(room).getAllStartedServices().get(shadowOf(room).getAllStartedServices().size() - 1);
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, window).create().startCommand(0, 1);
        View floating = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(
                Class.forName("cybemex.project.common.floatwindow.FloatWindowInnerManager"), "INSTANCE"), "mFloatWindowView");
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(3);
        assertEquals(FloatWindowService.class.getName(), shadowOf(room).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        ActivityController<VoiceRoomActivity> back = Screens.next(room, VoiceRoomActivity.class);
        idle(5);
        assertFalse(back.get().isFinishing());
        assertEquals("Bo", ((TextView) back.get().findViewById(R.id.voice_member0).findViewById(R.id.tv_name_member)).getText().toString());
        ReflectionHelpers.callInstanceMethod(back.get(), "exitRoom");
        back.pause().stop().destroy();
    }

    /** H16: back, then "quit": the room is told the user leaves, and the screen closes. */
    @Test
    public void quittingLeavesTheRoom() throws Exception {
        room.findViewById(R.id.iv_back).performClick();
        idle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

        waitFor(() -> socket.sent("leave") != null);
        assertTrue(room.isFinishing());
    }
}
