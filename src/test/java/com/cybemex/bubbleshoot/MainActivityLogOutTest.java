/*
 * Signs an account in on the StubServerTest server, opens MainActivity, and drives the guest and
 * log-out flows by posting events on the default EventBus. A list given to
 * FlutterMsgSender.onListen collects what native code sends to Flutter, so the log-out command can
 * be seen. After LogOutEvent the local effects are checked at once, while the server's sign-out is
 * awaited with waitFor.
 */
package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import com.R;
import com.cybemex.login.LoginActivity;

import cybemex.project.LogicUtils;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.event.GuestLoginEvent;
import cybemex.project.flutter.FlutterMsgSender;
import cybemex.testing.StubServerTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job B8: a tourist who must log in confirms the tips dialog and Flutter is told to log out;
 * Flutter's log-out (token invalid) logs out on the server, forgets the saved user and returns to
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLogOutTest extends StubServerTest {

    @Test
    public void touristConfirmTellsFlutterAndLogOutReturnsToLogin() throws Exception {
        // uid is kept so the server can be asked at the end whether this account is still signed
        // in.
        int uid = signIn("865550103", "abc123", "Dan");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        List<Object> toFlutter = new ArrayList<>();
        // Registered before any event is posted, so the log-out command is captured.
        FlutterMsgSender.Companion.getInstance().onListen(null, toFlutter::add);

        EventBus.getDefault().post(new GuestLoginEvent());
        // GuestLoginEvent brings up the tips dialog; confirming it sends ACTION_NATIVE_LOGOUT to
        // Flutter.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(toFlutter.toString().contains("ACTION_NATIVE_LOGOUT"));

        EventBus.getDefault().post(new RNNativeEvent.LogOutEvent());
        // Finishing, the start of LoginActivity and the cleared user data are all in place right
        // after the post; only the server's sign-out needs waitFor.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(LogicUtils.getUserData());
        waitFor(() -> !server.isSignedIn(uid));
        controller.pause().stop().destroy();
    }
}
