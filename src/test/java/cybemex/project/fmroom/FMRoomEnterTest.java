package cybemex.project.fmroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.google.gson.Gson;
import com.nornedex.GlobalUserState;
import com.quavonor.share.FMRoomShareActivity;
import com.quavonor.share.ShareProvider;

import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.emotion.EmotionActivity;
import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.testing.GameRoomServer;
import cybemex.testing.RoomSocket;
import cybemex.testing.Screens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs I1 to I3 in an FM room I host: entering opens the FM room on the room the socket answered,
 * and leaving through the leave dialog closes it; in three screens its message page shows the chat;
 * the function box's emotions (N1) go out in the room's chat;
 * the phone button opens call-in, and once the server has it open, closes it again; the settings
 * lead to the seat decorations of this room, and their pet-call button to my pets (H14, M1); the
 * room's share (N2) names its password only when it has one, and its panel shares to a target.
 */
@RunWith(RobolectricTestRunner.class)
public class FMRoomEnterTest {
    @Rule
    public final GameRoomServer game = new GameRoomServer();
    private ActivityController<FMRoomActivity> controller;
    private FMRoomActivity fm;

    @Before
    public void enterMyRoom() throws Exception {
        Intent room = game.enter("2001", "fm");
        assertEquals(FMRoomActivity.class.getName(), room.getComponent().getClassName());
        controller = Robolectric.buildActivity(FMRoomActivity.class, room).setup();
        fm = controller.get();
        idle(5);
    }

    /**
     * The room's listeners (gifts sent in any room among them) go with it; the user leaves it, so
     * what the room kept (its function box's actions among them) goes too.
     */
    @After
    public void closeRoom() {
        if (!fm.isDestroyed()) {
            fm.leaveRoom();
            controller.pause().stop().destroy();
        }
    }

    /** I1: back, then confirming the leave dialog leaves the room and closes it on the screen below; twice. */
    @Test
    public void leavingThroughTheDialogClosesTheRoomTwice() throws Exception {
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                enterMyRoom();
            }
            assertEquals("2001", GlobalUserState.getGlobalState().getCurRoomId());
            fm.findViewById(R.id.iv_back).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            assertTrue(fm.isFinishing());
            assertEquals("", GlobalUserState.getGlobalState().getCurRoomId());
            waitFor(() -> game.socket.sent("leave") != null);
            controller.pause().stop().destroy();
            assertNull(shadowOf(fm).getNextStartedActivity());
        }
    }

    @Test
    public void anFMRoomIdOpensTheFMRoom() {
        assertFalse(fm.isFinishing());
        assertEquals("Room 2001", ((TextView) fm.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theHostOpensAndClosesCallIn() throws Exception {
        // an FM room's server names where the audience starts (the test socket leaves it out)
        pushConfig(false);
        View phone = fm.findViewById(R.id.call_iv);
        phone.performClick();
        waitFor(() -> game.socket.sent("enable_callin") != null);
        assertEquals(true, game.socket.sent("enable_callin").get("enable").getAsBoolean());

        pushConfig(true);
        phone.performClick();
        waitFor(() -> !game.socket.sent("enable_callin").get("enable").getAsBoolean());
    }

    private void pushConfig(boolean callIn) throws InterruptedException {
        pushConfig(game.socket, callIn, "{}");
    }

    static void pushConfig(RoomSocket socket, boolean callIn, String roomInfo) throws InterruptedException {
        socket.push("update_config", "{\"config\":{\"enable_callin\":" + callIn
                + ",\"active_count\":7,\"audience_start\":7,\"audience_count\":18,\"room_info\":" + roomInfo + "}}");
        idle(10);
    }

    /**
     * I1: the host switches the room to three screens; on its message page the room's chat shows,
     * two typed messages with their text as the room sends them back; an empty one is not sent.
     */
    @Test
    public void typedMessagesShowInTheMessagePage() throws Exception {
        openSettings().findViewById(R.id.it_three_screen).performClick();
        waitFor(() -> game.socket.sent("update_right_detail") != null);
        assertEquals(3, game.socket.sent("update_right_detail").get("detail").getAsInt());
        // the room's rights as the server then gives them: multi-screen (bit 11), in three screens
        pushConfig(game.socket, false, "{\"right\":{\"state\":" + (1 << 11 | 1 << 8 | 1 << 9 | 2) + ",\"detail\":{\"screens\":3}}}");

        fm.findViewById(R.id.iv_message).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.msg_send).performClick();
        idle(2);
        assertNull(game.socket.sent("chat"));
        for (String text : List.of("Hello all", "Who sings next?")) {
            ((EditText) input.findViewById(R.id.msg_input)).setText(text);
            input.findViewById(R.id.msg_send).performClick();
            waitFor(() -> game.socket.sent("chat") != null && text.equals(game.socket.sent("chat").get("message").getAsString()));
            game.socket.push("chat", "{\"position\":0,\"message\":\"" + text + "\",\"display\":true}");
        }
        RecyclerView messages = fm.findViewById(R.id.fm_message_view);
        waitFor(() -> chatTexts(messages).equals(List.of("Hello all", "Who sings next?")));
    }

    private static List<String> chatTexts(RecyclerView messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            ViewGroup container = messages.getChildAt(i).findViewById(R.id.msg_container);
            if (container.getVisibility() == View.VISIBLE && container.getChildAt(0) instanceof TextView) {
                texts.add(((TextView) container.getChildAt(0)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * I1, N1: once the room allows emotions (right bit 7) and turns them on, the function box's
     * emotion entry opens the user's emotions a page at a time; a tapped emotion goes out in the
     * room's chat, a tap on the page's empty slot sends nothing.
     */
    @Test
    public void theFunctionBoxsEmotionsGoOutInTheRoom() throws Exception {
        ownEmotions();
        Dialog emotions = openBattlePictures(fm, game.socket);
        ViewPager pages = emotions.findViewById(R.id.emotions_viewpager);
        waitFor(() -> pages.getChildCount() == 1 && ((GridView) pages.getChildAt(0)).getChildCount() == 8);
        GridView page = (GridView) pages.getChildAt(0);
        assertEquals("Purr", ((TextView) page.getChildAt(0).findViewById(R.id.emotion_name)).getText().toString());
        assertEquals("Hiss", ((TextView) page.getChildAt(1).findViewById(R.id.emotion_name)).getText().toString());

        page.performItemClick(page.getChildAt(5), 5, page.getItemIdAtPosition(5));
        idle(2);
        assertNull(game.socket.sent("chat"));
        page.performItemClick(page.getChildAt(1), 1, page.getItemIdAtPosition(1));
        waitFor(() -> game.socket.sent("chat") != null);
        assertEquals("hiss", game.socket.sent("chat").getAsJsonObject("emotionByFight").get("child_type").getAsString());
    }

    /**
     * Lets the room use battle pictures (right bit 7) and turns them on, then opens them from the
     * function box's entry; gives the panel.
     */
    static Dialog openBattlePictures(FMRoomActivity fm, RoomSocket socket) throws InterruptedException {
        pushConfig(socket, false, "{\"right\":{\"state\":" + (1 << 7 | 1 << 8 | 1 << 9 | 2) + "}}");
        socket.push("enable_image_fight", "{\"enable\":true}");
        idle(5);
        ((ViewGroup) fm.findViewById(R.id.function_box)).getChildAt(0).performClick();
        RecyclerView box = ShadowDialog.getLatestDialog().findViewById(R.id.functionRecyclerView);
        waitFor(() -> box.getChildCount() > 0);
        String battle = fm.getString(R.string.str_battle_picture);
        View entry = null;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (battle.contentEquals(((TextView) box.getChildAt(i).findViewById(R.id.item_function_text)).getText())) {
                entry = box.getChildAt(i);
            }
        }
        assertNotNull(entry);
        entry.performClick();

        EmotionActivity panel = Screens.next(fm, EmotionActivity.class).get();
        return ((DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("emotion")).getDialog();
    }

    /** The user has downloaded a package of two emotions, Purr and Hiss. */
    private void ownEmotions() throws Exception {
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody(new Buffer().write(zip("Purr", "Hiss"))));
        files.enqueue(new MockResponse().setBody("thumbnail"));
        files.start();
        EmotionPackage cats = new Gson().fromJson(emotionPackage(files, "cats", "Purr", "Hiss"), EmotionPackage.class);
        EmotionPackageManager.INSTANCE.downloadEmojiPackageWithPercent(cats);
        waitFor(() -> EmotionPackageManager.INSTANCE.hasEmotionPackage("cats"));
        files.shutdown();
    }

    /** The files of the emotions named: a picture and a thumbnail each, zipped. */
    static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : names) {
                for (String file : List.of(name.toLowerCase() + ".gif", name.toLowerCase() + ".png")) {
                    out.putNextEntry(new ZipEntry(file));
                    out.write(file.getBytes());
                }
            }
        }
        return zip.toByteArray();
    }

    /** An emotion package as the server lists it, its zip and thumbnail on files under /type/. */
    static String emotionPackage(MockWebServer files, String type, String... names) {
        List<String> items = new ArrayList<>();
        for (String name : names) {
            items.add(String.format("{\"parent_type\":\"%s\",\"child_type\":\"%s\",\"child_name\":\"%s\",\"child_resource_name\":\"%2$s.gif\","
                    + "\"child_thumbnail_name\":\"%2$s.png\"}", type, name.toLowerCase(), name));
        }
        // a package's rev is unique in the store
        return "{\"type\":\"" + type + "\",\"rev\":" + type.hashCode() + ",\"name\":\"" + type + "\",\"thumbnail_name\":\"" + type + ".png\",\"remote_zip\":\""
                + files.url("/" + type + "/" + type + ".zip") + "\",\"thumbnail_url\":\"" + files.url("/" + type + "/" + type + ".png")
                + "\",\"list\":[" + String.join(",", items) + "]}";
    }

    private Dialog openSettings() throws InterruptedException {
        View setting = fm.findViewById(R.id.iv_setting);
        waitFor(() -> setting.getVisibility() == View.VISIBLE);
        setting.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * H14, M1: the settings' pet-call button shows only once the room's right lets pets be called
     * (bit 22); it opens my pets, two, and calls the one on show into this room.
     */
    @Test
    public void theSettingsPetCallOpensMyPetsForThisRoom() throws Exception {
        String pet = "{\"_id\":\"%s\",\"enable\":%s,\"profile\":{\"name\":\"%s\"},\"active\":{\"count\":%d},\"wake\":{\"max\":20}}";
        game.answer("/pet/opt/list", body -> "{\"code\":1000,\"data\":{\"page\":0,\"limit\":50,\"pets\":["
                + String.format(pet, "p1", false, "Mochi", 5) + "," + String.format(pet, "p2", true, "Tofu", 30) + "]}}");
        List<String> called = new CopyOnWriteArrayList<>();
        game.answer("/pet/opt/export", body -> {
            called.add(body);
            return "{\"code\":1000,\"data\":{}}";
        });
        Dialog settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.it_pet_call).getVisibility());
        settings.dismiss();
        pushConfig(game.socket, false, "{\"right\":{\"state\":" + (1 << 22) + "}}");

        openSettings().findViewById(R.id.it_pet_call).performClick();
        Dialog pets = ShadowDialog.getLatestDialog();
        RecyclerView list = pets.findViewById(R.id.petListView);
        waitFor(() -> pets.findViewById(R.id.mCallPet).getVisibility() == View.VISIBLE);
        idle(5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            idle(5);
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mPetName)).getText().toString());
        }
        assertEquals(List.of("Tofu", "Mochi"), names);
        pets.findViewById(R.id.mCallPet).performClick();
        waitFor(() -> !pets.isShowing());
        assertTrue(called.get(0).contains("\"room_id\":\"2001\"") && called.get(0).contains("\"pet_id\":\"p2\""));
    }

    /** I1: a closed settings panel stops following the room: private mode opened afterwards counts down on the open panel only. */
    @Test
    public void onlyTheOpenSettingsPanelCountsDownPrivateMode() throws Exception {
        Dialog closed = openSettings();
        closed.dismiss();
        String before = privateModeLabel(closed);
        // past the settings button's guard against double taps (half a second)
        Thread.sleep(600);
        Dialog open = openSettings();
        game.socket.push("right_detail_changed_new", "{\"type\":\"inprivate\",\"detail\":1,\"curr_time\":1000,\"expire_time\":61000}");
        waitFor(() -> privateModeLabel(open).contains(":"));
        assertEquals(before, privateModeLabel(closed));
    }

    private static String privateModeLabel(Dialog settings) {
        return ((TextView) ((ViewGroup) settings.findViewById(R.id.it_private_room)).getChildAt(1)).getText().toString();
    }

    /**
     * The share control's message names the room's id, and once the room has a password, the
     * password; without one it has no password phrase.
     */
    @Test
    public void theSharedRoomCarriesItsPasswordOnlyWhenItHasOne() throws Exception {
        // the home screen registers the share provider
        SharePoolManager.addProvider("werewolf", new ShareProvider(fm));
        String message = shareMessage();
        assertTrue(message, message.contains("2001"));
        assertFalse(message, message.contains(fm.getString(R.string.str_psw, "").trim()));

        game.socket.push("change_password", "{\"password\":\"8642\"}");
        // the password arrives, and the share control takes one tap a half second
        idle(60);
        message = shareMessage();
        assertTrue(message, message.contains("2001") && message.contains(fm.getString(R.string.str_psw, "8642")));
    }

    /**
     * N2: a share text the server configured for FM rooms names the room's id; without a password
     * only its password phrase is left out.
     */
    @Test
    public void aConfiguredShareTextKeepsTheRoomIdWithoutAPassword() {
        SharePoolManager.addProvider("werewolf", new ShareProvider(fm));
        PublicShareCase.ShareBean text = new PublicShareCase.ShareBean();
        text.content = text.content_zh_TW = "Come to FM room $roomid! Password: $password";
        PublicShareCase shareCase = new PublicShareCase();
        shareCase.data = new PublicShareCase.OuterData();
        shareCase.data.data = new PublicShareCase.Data();
        shareCase.data.data.fm_room = List.of(text);
        PublicShareCase before = PublicShareManager.INSTANCE.getPublicShareCase();
        PublicShareManager.INSTANCE.setPublicShareCase(shareCase);
        try {
            assertEquals("Come to FM room 2001!", shareMessage());
        } finally {
            PublicShareManager.INSTANCE.setPublicShareCase(before);
        }
    }

    /**
     * N2: the share control's panel lists the share targets with their names; a tap on Facebook
     * (its app installed) hands the share service the room's link message, and the failed share
     * closes the share screen.
     */
    @Test
    public void theSharePanelSharesTheRoomToATarget() throws Exception {
        SharePoolManager.addProvider("werewolf", new ShareProvider(fm));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(fm.getPackageManager()).installPackage(facebook);
        fm.findViewById(R.id.iv_share).performClick();
        FMRoomShareActivity share = Screens.next(fm, FMRoomShareActivity.class).get();
        Dialog panel = ShadowDialog.getLatestDialog();
        idle(5);
        List<String> names = new ArrayList<>();
        View facebookTarget = null;
        for (GridView page : grids(panel.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < page.getChildCount(); i++) {
                String name = ((TextView) page.getChildAt(i).findViewById(R.id.tv_voice_share_name)).getText().toString();
                names.add(name);
                if (name.equals("Facebook")) {
                    facebookTarget = page.getChildAt(i).findViewById(R.id.iv_voice_share);
                }
            }
        }
        assertEquals(List.of("WeChat", "Moments", "QQ", "Facebook", "LINE", "WhatsApp", "Share sytarex"), names);
        ShadowLog.clear();
        facebookTarget.performClick();
        waitFor(share::isFinishing);
        String message = fm.getString(R.string.share_message_from_fm, "2001", "");
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.startsWith("share to FACEBOOK: ") && shared.endsWith(" | " + message));
    }

    private static List<GridView> grids(View view, List<GridView> found) {
        if (view instanceof GridView) {
            found.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the share control: the message the share screen it opens gives the share platforms. */
    private String shareMessage() {
        fm.findViewById(R.id.iv_share).performClick();
        ActivityController<FMRoomShareActivity> share = Screens.next(fm, FMRoomShareActivity.class);
        String message = ReflectionHelpers.getField(share.get(), "mShareMessage");
        share.pause().stop().destroy();
        return message;
    }

    /**
     * I3: the room's ranks, opened as its info page does, still show the loaded contributors once
     * the rank screen is recreated (the phone turned).
     */
    @Test
    public void theRanksStillShowAfterTheRankScreenIsRecreated() throws Exception {
        game.answer("/room/sender_pop_rank/a/", query -> "{\"code\":1000,\"data\":{\"datas\":[{\"id\":\"u2\",\"name\":\"Bea\",\"score\":\"30\"}]}}");
        FMRoomRankActivity.Companion.launch(fm);
        ActivityController<FMRoomRankActivity> ranks = Screens.next(fm, FMRoomRankActivity.class).recreate();
        RecyclerView contributors = ranks.get().findViewById(R.id.mRecyclerView);
        waitFor(() -> contributors.getAdapter() != null && contributors.getAdapter().getItemCount() == 1);
        ranks.pause().stop().destroy();
    }

    @Test
    public void theSettingsOpenThisRoomsSeatDecorations() throws Exception {
        openSettings().findViewById(R.id.it_guest_crown).performClick();
        Intent decorations = shadowOf(fm).getNextStartedActivity();
        assertEquals(FmRoomDecorationActivity.class.getName(), decorations.getComponent().getClassName());
        assertEquals("2001", IntentDataHelper.getRoomID(decorations));
    }
}
