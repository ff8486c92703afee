/*
 * Runs chat screens against a chat socket stub opened on a local HTTP server. The stub records
 * each frame the app sends and can push server frames back. Each test signs in as me, answers the
 * socket request types it needs and drives the screen. It then reads the last recorded request of
 * a type, or waits until the adapter's list changes. The picture test adds a storage stub whose
 * first upload token has expired; the home test listens on the Flutter event channel and the
 * notification manager; the last test restarts the global socket for another user.
 */
package cybemex.project.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.DateToolKit;
import com.cybemex.bubbleshoot.MainActivity;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCropActivity;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.MainApplication;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.testing.ChatSocket;
import cybemex.testing.Loopback;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.QiniuStorage;

/**
 * Jobs D1, D2, D3: chats over the global socket, whose chat frames ConversationsManager sends and
 * dispatches. D1 private chat (text, and pictures that go up to the storage first), D2 family chat,
 * D3 messages that arrive on the home screen, D4 invites sent from a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsManagerTest {
    /**
     * Shared by the stubbed HTTP calls and the chat socket, which is opened on it.
     */
    private HttpServer http;
    private ChatSocket chat;
    /**
     * Set only by the picture test, so close shuts it down only when present.
     */
    private QiniuStorage storage;

    @Before
    public void connect() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("token-me");
        // Every /user/info request gets is_friend true.
        http = Loopback.serve("/user/info", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"is_friend\":true}}");
        chat = ChatSocket.open(http);
    }

    @After
    public void close() throws Exception {
        // The socket is closed before the HTTP server it was opened on.
        chat.close();
        http.stop(0);
        if (storage != null) {
            storage.shutdown();
        }
    }

    /** A message as the server sends it; gid is null for a private one. */
    static String message(String id, String gid, String from, String text) {
        // cType is 1 with to_id me for a private message and 2 with the gid for a family one. The
        // seconds digit of created_at is the id's length, so d2 gets :02 and p333 gets :04, which
        // keeps pushes with longer ids later in time.
        return "{\"cType\":" + (gid == null ? "1,\"to_id\":\"me\"" : "2,\"gid\":\"" + gid + "\"") + ",\"_id\":\"" + id
                + "\",\"from_id\":\"" + from + "\",\"created_at\":\"2030-01-01T10:00:0" + id.length()
                + ".000Z\",\"cov_data\":{\"mType\":-1,\"data\":{\"text\":\"" + text + "\",\"attrs\":{\"USER_ID\":\""
                + from + "\",\"USER_SEX\":\"1\",\"USER_NAME\":\"n" + from + "\",\"MSG_TYPE\":\""
                + (gid == null ? "SINGLE" : "FAMILY") + "\"}}}}";
    }

    /** The adapter's list: correcting from the server replaces it, so it is read each time. */
    private static List<ConversationMsgWrapper> shown(Activity activity) {
        return ((ConversationMsgAdapter) ((RecyclerView) activity.findViewById(R.id.fragment_chat_rv_chat))
                .getAdapter()).getDataSource();
    }

    /** The private chat with u2 as a profile page opens it; a sent message gets doc_id "d1". */
    private ConversationActivity openChatWithBob() {
        // Registered before the chat opens, because opening it sends cs_ain as the first test
        // checks.
        chat.answer("cs_ain", request -> "{}");
        chat.answer("cs_cp2p", request -> "{\"doc_id\":\"d1\"}");
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper only starts an intent; the test takes it from the launching activity and
        // builds the chat screen from it.
        GlobalConversationHelper.LaunchConversation(profile, "", "u2", "Bob", 1, "");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    @Test
    public void aMessageGoesOutAndTheFriendsReplyShows() throws Exception {
        ConversationActivity activity = openChatWithBob();
        // last returns the most recent recorded request of that type; tid and cType 1 mark a
        // private chat with u2.
        JSONObject enter = chat.last("cs_ain");
        assertEquals("u2", enter.getString("tid"));
        assertEquals(1, enter.getInt("cType"));

        ((TextView) activity.findViewById(R.id.input_bar_et_content)).setText("hello Bob");
        activity.findViewById(R.id.input_bar_btn_send_text).performClick();
        JSONObject sent = chat.last("cs_cp2p");
        assertEquals("u2", sent.getString("tid"));
        assertEquals("hello Bob", sent.getJSONObject("cd").getJSONObject("data").getString("text"));
        // The shown message turns to success once the cs_cp2p answer arrives, and its _id then
        // holds the server's d1.
        waitFor(() -> shown(activity).size() == 1 && shown(activity).get(0).isSuccess());
        assertEquals("d1", shown(activity).get(0).getRealMsg()._id);

        chat.push("cs_cp2p_s", new JSONObject(message("d2", null, "u2", "hi Ann")));
        waitFor(() -> shown(activity).size() == 2);
        assertEquals("hi Ann", shown(activity).get(1).getRealMsg().cov_data.data.text);
    }

    @Test
    public void picturesGoOutWithTheKeyAndUrlTheStorageGaveThem() throws Exception {
        storage = Loopback.storage();
        List<String> tokenAsks = new CopyOnWriteArrayList<>();
        // Each call records its query, and the count that leaves decides the token: only the first
        // gets -60, every later one 60.
        Loopback.answer(http, "/image/token", query -> {
            tokenAsks.add(query);
            // the first upload token is already past its deadline
            return Loopback.uploadToken(storage.issueToken(null, tokenAsks.size() == 1 ? -60 : 60), "");
        });
        shadowOf(MainApplication.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConversationActivity activity = openChatWithBob();

        // the storage refuses the expired token: the picture waits with its resend control
        pick(activity, Color.RED);
        waitFor(() -> shown(activity).size() == 1 && shown(activity).get(0).isUploadError());
        assertTrue(tokenAsks.get(0).startsWith("type=chat/"));
        RecyclerView rows = activity.findViewById(R.id.fragment_chat_rv_chat);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Resending asks for a second token, which is valid, so the same picture now uploads.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.conversation_right_resend).performClick();
        waitFor(() -> shown(activity).get(0).isSuccess());
        assertSentAsStored(shown(activity).get(0));

        pick(activity, Color.BLUE);
        waitFor(() -> shown(activity).size() == 2 && shown(activity).get(1).isSuccess());
        assertSentAsStored(shown(activity).get(1));
        // The two pictures' stored bytes differ, so each message points at its own upload.
        assertFalse(Arrays.equals(storage.stored(shown(activity).get(0).getRealMsg().cov_data.data.file.oId),
                storage.stored(shown(activity).get(1).getRealMsg().cov_data.data.file.oId)));
    }

    /** Picks a picture of one colour from the gallery through the chat's picture control; the crop screen crops it at once. */
    private static void pick(Activity activity, int color) throws Exception {
        // The colour in the file name keeps the red and blue pictures in separate files.
        File picture = new File(activity.getCacheDir(), "picked" + Integer.toHexString(color) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.input_bar_btn_picture).performClick();
        // The gallery request may start after the click returns, so the test waits for it before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering the gallery with the file's uri makes the chat start the crop screen, which is
        // the next request taken.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Building and setting up the crop activity runs it; its result code and intent are then
        // passed back to the chat as the crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The last message sent is this picture's, with the key and url the storage gave for the picture's file. */
    private void assertSentAsStored(ConversationMsgWrapper picture) throws Exception {
        // Reads the file part of the most recent cs_cp2p frame, so it checks the latest picture
        // sent.
        JSONObject file = chat.last("cs_cp2p").getJSONObject("cd").getJSONObject("data").getJSONObject("file");
        byte[] stored = storage.stored(file.getString("oId"));
        assertArrayEquals(Files.readAllBytes(new File(picture.getRealMsg().cov_data.data.file.path.replace("file://", "")).toPath()), stored);
        // Fetching the url must serve the same stored bytes.
        try (InputStream served = new URL(file.getString("url")).openStream()) {
            assertArrayEquals(stored, served.readAllBytes());
        }
    }

    @Test
    public void aFamilyChatShowsItsHistoryAndOnlyItsOwnMessages() throws Exception {
        Loopback.answer(http, "/group/info/", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"group\":{\"require_count\":0}}}");
        // The history answer echoes the requested tid as the message's gid, so h1 belongs to
        // whatever family was asked for.
        chat.answer("cs_gcds", request -> "{\"datas\":[" + message("h1", request.optString("tid"), "u3", "welcome") + "]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalConversationHelper.LaunchGroupConversation(home, "g1");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // cType 2 marks the chat as a family one, and the history is requested for g1.
        assertEquals(2, chat.last("cs_ain").getInt("cType"));
        assertEquals("g1", chat.last("cs_gcds").getString("tid"));
        waitFor(() -> shown(activity).size() == 1);
        assertEquals("welcome", shown(activity).get(0).getRealMsg().cov_data.data.text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_family_notice).getVisibility());

        // The g2 message is pushed first. If it were shown, the list would reach two with it in
        // second place and the next assertion would fail, so the wait also proves it was dropped.
        chat.push("cs_cgrp_s", new JSONObject(message("p22", "g2", "u4", "other family")));
        chat.push("cs_cgrp_s", new JSONObject(message("p333", "g1", "u3", "hello all")));
        waitFor(() -> shown(activity).size() == 2);
        assertEquals("hello all", shown(activity).get(1).getRealMsg().cov_data.data.text);
    }

    @Test
    public void onTheHomeScreenAMessageUpdatesTheListAndNotifies() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> flutter = new ArrayList<>();
        // The activity's messenger field is read by reflection, and a listener on eventChannel
        // collects every message bound for the Flutter side.
        ReflectionHelpers.<BinaryMessenger>getField(home.get(), "messenger").listen("eventChannel", null, flutter::add);

        chat.push("cs_cp2p_s", new JSONObject(message("d5", null, "u5", "are you there")));
        waitFor(() -> flutter.toString().contains("EVENT_CHAT"));
        assertTrue(flutter.toString().contains("CHAT_MESSAGE=are you there"));
        NotificationManager notifications = MainApplication.get().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text joins the USER_NAME attribute (n plus the sender id) and the text
        // with a colon.
        assertEquals("nu5:are you there", shadowOf(posted.get(0)).getContentText());
        // The home activity is taken down so it does not outlive the test.
        home.pause().stop().destroy();
    }

    /**
     * Job D4: a gift, a whisper-room invite (the friend's own one is refused), and a mini game
     * chosen from the game list goes to the friend as an invite message.
     */
    @Test
    public void giftAndWhisperRoomInvitesFromTheChat() throws Exception {
        ConversationActivity activity = openChatWithBob();
        activity.findViewById(R.id.input_bar_btn_gift).performClick();
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitionsActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("FROM_CHAT", gift.getStringExtra("FROM_TYPE"));

        // After the confirm dialog the house control sends two frames: a chat message with mType
        // 104 and a pri_room invite aimed at u2.
        activity.findViewById(R.id.input_bar_btn_house).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(104, chat.last("cs_cp2p").getJSONObject("cd").getInt("mType"));
        JSONObject invite = chat.last("pri_room");
        assertEquals("invite", invite.getString("type"));
        assertEquals("u2", invite.getString("target_user_id"));

        // The friend's invite reuses the message template with mType 104, and the current time
        // replaces d9's fixed stamp.
        chat.push("cs_cp2p_s", new JSONObject(message("d9", null, "u2", "come in")
                .replace("\"mType\":-1", "\"mType\":104").replace("2030-01-01T10:00:02.000Z", DateToolKit.getCurrentISOTime())));
        RecyclerView rows = activity.findViewById(R.id.fragment_chat_rv_chat);
        // Our own invite sits at position 0, so the friend's is at position 1.
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_minigame_cancel).performClick();
        // Cancelling the friend's invite sends a pri_room refuse_invite naming u2 as the inviter.
        waitFor(() -> chat.received.toString().contains("refuse_invite"));
        assertEquals("u2", chat.last("pri_room").getString("invite_user_id"));

        Loopback.answer(http, "/game/list", body -> "{\"code\":1000,\"message\":\"\",\"data\":{\"games\":[{\"type\":\"ludo\",\"name\":\"Ludo\"}]}}");
        activity.findViewById(R.id.input_bar_btn_game).performClick();
        // The game list popup is reachable only through private fields of the activity and its
        // view manager.
        PopupWindow games = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mConversationViewManager"), "mMiniGamesListPopWindow");
        ViewPager pages = games.getContentView().findViewById(R.id.game_viewpager);
        // With one game in the list the pager holds one grid page. Clicking its first item sends a
        // chat message with mType 103 naming ludo.
        waitFor(() -> pages.getChildCount() == 1);
        ((GridView) pages.getChildAt(0)).performItemClick(null, 0, 0);
        waitFor(() -> chat.received.toString().contains("\"mType\":103"));
        assertTrue(chat.received.toString().contains("ludo"));
    }

    /** The next user to sign in asks /server/get for the global socket with their own id. */
    @Test
    public void theNextUserAsksForTheGlobalSocketWithTheirOwnId() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // HttpServer refuses a second context on a path that already has one, so the existing
        // /server/get handler is removed first; removeContext also throws if none exists.
        http.removeContext("/server/get");
        Loopback.answer(http, "/server/get", body -> {
            asked.add(body);
            return "{\"code\":1001,\"message\":\"\"}";
        });
        // The order matters: the old socket is destroyed, the next user signs in and the engine's
        // state is cleared. Only then does the engine start again, so its request carries the new
        // id.
        GlobalSocketEngine.INSTANCE.destroy();
        GlobalUserState.getGlobalState().setUserId("you");
        GlobalSocketEngine.INSTANCE.clearState();
        GlobalSocketEngine.INSTANCE.initWithOutServer();
        waitFor(() -> !asked.isEmpty());
        assertTrue(asked.get(0), asked.get(0).contains("\"user_id\":\"you\""));
    }
}
