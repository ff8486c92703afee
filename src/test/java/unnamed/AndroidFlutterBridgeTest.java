/*
 * Reaches MainActivity's private messenger and posts postMessage calls to it, each with an action,
 * a type and a params map. Each test then checks what the native side did: the next started
 * activity, a dialog, a toast, a reply on the channel or a message on "eventChannel". A fresh
 * MainActivity is built before each test and destroyed after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.family.FamilyListActivity;
import com.garteria.FileToolKit;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.chat.ConversationActivity;
import cybemex.testing.Gallery;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs A3, A4, A12: the home screen's Flutter side calls the program's own AndroidFlutterBridge
 * on the channel "werewolf.flutter.messager"; native pages and dialogs open by name, native
 * services answer, feedback opens customer service, an image's cache path leads to the image.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidFlutterBridgeTest {
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;
    /**
     * Answers to call(), in the order they arrive, so a test finds the answer to its n-th call at
     * index n-1 when calls answer at once.
     */
    private final List<Object> replies = new ArrayList<>();
    /**
     * Everything received on "eventChannel" since this test's setup.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void openHome() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The field is private, so it is read by reflection; a rename in MainActivity fails every
        // test here in setup.
        Field field = MainActivity.class.getDeclaredField("messenger");
        field.setAccessible(true);
        messenger = (BinaryMessenger) field.get(controller.get());
        messenger.listen("eventChannel", null, events::add);
    }

    @After
    public void closeHome() {
        // The feedback test sets this static flag to false; setting it back keeps that from
        // leaking into later tests.
        GlobalConversationHelper.useSobot = true;
        controller.pause().stop().destroy();
    }

    private void call(String action, String type, Map<String, Object> params) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("action", action);
        arguments.put("type", type);
        arguments.put("params", params);
        assertTrue(messenger.invokeMethod("werewolf.flutter.messager", new MethodCall("postMessage", arguments), replies::add));
    }

    private static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads arguments in key/value pairs, e.g. ("key", "level", "value", "7") gives
        // {key=level, value=7}; an odd count throws on i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String nextStarted() {
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call
        // returns the next one or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aPageNamedByFlutterOpens() {
        call("ACTION_START_NATIVE_PAGE", "RN_Native", params("pageName", "family_list"));
        assertEquals(FamilyListActivity.class.getName(), nextStarted());
        // A page that opens answers with an empty string.
        assertEquals("", replies.get(0));
    }

    @Test
    public void aDialogAnswersFlutterWithTheUsersChoice() throws Exception {
        call("delete_message", "open_dialog", params());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog call answers only once a button is clicked, not when the dialog opens.
        assertTrue(replies.isEmpty());
        dialog.findViewById(com.R.id.dialog_confirm).performClick();
        assertEquals("{\"type\":\"confirm\"}", replies.get(0));

        call("delete_message", "open_dialog", params());
        ShadowDialog.getLatestDialog().findViewById(com.R.id.dialog_cancel).performClick();
        // The cancel answer is waited for, while the confirm answer is read at once.
        waitFor(() -> replies.size() == 2);
        assertEquals("{\"type\":\"cancel\"}", replies.get(1));
    }

    @Test
    public void storedValuesComeBackAndToastsShow() throws Exception {
        call("set_storage", null, params("key", "level", "value", "7"));
        call("get_storage", null, params("key", "level"));
        call("get_storage", null, params("key", "never_set"));
        // Index 0 is the answer to set_storage, so the two get_storage answers sit at 1 and 2; a
        // key never set gives false rather than a string.
        assertEquals("{\"value\":\"7\"}", replies.get(1));
        assertEquals("{\"value\":false}", replies.get(2));

        call("ACTION_SHOW_NATIVE_TOAST", null, params("message", "Saved"));
        // The toast is waited for, as it may show after call() returns.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackOpensCustomerServiceOrTheInAppFeedbackChat() {
        call("ACTION_START_NATIVE_PAGE", "RN_Native", params("pageName", "feedback"));
        // The last event on "eventChannel" is a map whose "payload" map names the action Flutter
        // is sent.
        Map<?, ?> payload = (Map<?, ?>) ((Map<?, ?>) events.get(events.size() - 1)).get("payload");
        assertEquals("LEAVE_EVENT_CHAT", payload.get("action"));

        // With this flag off, the same call starts ConversationActivity instead of sending an
        // event.
        GlobalConversationHelper.useSobot = false;
        call("ACTION_START_NATIVE_PAGE", "RN_Native", params("pageName", "feedback"));
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImagesCachePathKeepsItsTransparency() throws Exception {
        String url = Uri.fromFile(Gallery.photo("clear", Color.TRANSPARENT)).toString();
        call("getImageCachePath", null, params("url", url));
        // The answer comes back as an event whose text names getImageCachePath.
        waitFor(() -> events.toString().contains("getImageCachePath"));
        // Alpha 0 at pixel (0, 0) of the cached PNG means transparency was kept; NATIVE graphics
        // mode makes BitmapFactory decode real pixels here.
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(FileToolKit.getPNG(url).getPath()).getPixel(0, 0)));
    }
}
