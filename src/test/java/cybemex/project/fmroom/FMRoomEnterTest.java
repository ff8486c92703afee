package cybemex.project.fmroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.nornedex.GlobalUserState;

import cybemex.project.common.utils.IntentDataHelper;
import cybemex.testing.GameRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs I1 to I3 in an FM room I host: entering opens the FM room on the room the socket answered,
 * and leaving through the leave dialog closes it;
 * the phone button opens call-in, and once the server has it open, closes it again; the settings
 * lead to the seat decorations of this room.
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

    /** The room's listeners (gifts sent in any room among them) go with it. */
    @After
    public void closeRoom() {
        if (!fm.isDestroyed()) {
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
        game.socket.push("update_config", "{\"config\":{\"enable_callin\":" + callIn
                + ",\"active_count\":7,\"audience_start\":7,\"audience_count\":18,\"room_info\":{}}}");
        idle(10);
    }

    @Test
    public void theSettingsOpenThisRoomsSeatDecorations() throws Exception {
        View setting = fm.findViewById(R.id.iv_setting);
        waitFor(() -> setting.getVisibility() == View.VISIBLE);
        setting.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.it_guest_crown).performClick();
        Intent decorations = shadowOf(fm).getNextStartedActivity();
        assertEquals(FmRoomDecorationActivity.class.getName(), decorations.getComponent().getClassName());
        assertEquals("2001", IntentDataHelper.getRoomID(decorations));
    }
}
