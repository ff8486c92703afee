/*
 * Runs TemporaryConversationActivity in two ways. The first seeds the VoiceRoomDataSourceManager
 * singleton with room r9, where user me sits in seat 5 and guest in seat 2, opens a chat with
 * guest through the Launch helper, then feeds a chat message to the room's handler as the room
 * socket would. The row count, the stored records and the unread count show where that message
 * went. The second builds the activity without an intent, opens its seat-apply list and drives it
 * through the RoomTempManager singleton. Both tests reset the singletons they filled so later
 * tests do not see their data.
 */
package cybemex.project.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.seatapply.model.SeatApplyUserInfo;
import cybemex.project.voice.model.VoiceToRoomBridgeBean;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.msg.TempUserInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job D5: a temporary chat with a room member, opened from the member's card. The member's whisper
 * that the room socket brings shows in the open conversation and is stored as read.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryConversationActivityTest {

    @Test
    public void aWhisperFromTheMemberShowsInTheOpenConversation() throws Exception {
        // The user id must be me so that the whisper addressed to me counts as received.
        GlobalUserState.getGlobalState().setUserId("me");
        VoiceRoomDataSourceManager room = VoiceRoomDataSourceManager.getInstance();
        // The room's users map is keyed by seat, so seat 2 is guest and seat 5 is this user's own.
        room.init(new Intent(), new VoiceToRoomBridgeBean(GsonTurnToolKit.turn("{\"position\":5,\"room\":{\"room_id\":\"r9\",\"type\":\"audio\",\"locked_positions\":[],"
                + "\"config\":{\"active_count\":9,\"room_info\":{}},\"users\":{\"2\":{\"id\":\"guest\",\"name\":\"Gus\",\"position\":2},"
                + "\"5\":{\"id\":\"me\",\"name\":\"Ann\",\"position\":5}}}}", EnterRoomResult.class), false, ""));
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // The chat partner's id, guest, matches the user in seat 2.
        TemporaryConversationActivity.Companion.Launch(card, new TempUserInfo("Gus", "guest", "", 1));
        TemporaryConversationActivity activity = Robolectric.buildActivity(TemporaryConversationActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();

        VoiceMessageBean whisper = new VoiceMessageBean();
        whisper.type = "chat";
        // The whisper names only its sender's seat, 2, and lists me as the addressee; the record
        // is expected under guest, so the seat is what ties it to the sender.
        whisper.payload = new JSONObject("{\"type\":\"temporary_msg\",\"position\":2,\"message\":\"psst\",\"to\":{\"users\":[{\"id\":\"me\"}]}}");
        room.handleChat(whisper);
        RecyclerView rows = activity.findViewById(R.id.msg_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // One record is stored under room r9 for the pair me and guest.
        assertEquals(1, MainApplication.get().getRoomTempMsgDaoHelper().getRoomTempMsgRecords("r9", "me", "guest").size());
        // The conversation was open when the whisper came, so it was stored as read and nothing is
        // unread in r9.
        assertEquals(0, MainApplication.get().getRoomTempMsgDaoHelper().getUnReadTotalCount("r9", "me"));
        // Both singletons are emptied so later tests in the same process do not inherit the room
        // or the personal data.
        room.destroy();
        PersonalDataHelper.setPersonalData(null);
    }

    /** H3: the master refuses one of the applications the server sent while the list was open. */
    @Test
    public void aRefusedApplicationLeavesTheSeatApplyList() throws Exception {
        // Built with no launch intent; the seat-apply list is opened by a click instead.
        TemporaryConversationActivity activity = Robolectric.buildActivity(TemporaryConversationActivity.class).setup().get();
        activity.findViewById(R.id.seat_apply).performClick();
        // The list is taken as open once the apply view exists.
        waitFor(() -> activity.findViewById(R.id.apply) != null);
        SeatApplyUserInfo server = new SeatApplyUserInfo();
        server.users = new ArrayList<>();
        for (String id : new String[]{"amy", "bob"}) {
            SeatApplyUserInfo.SeatApplyUser user = new SeatApplyUserInfo.SeatApplyUser();
            user.user_id = id;
            user.name = id;
            server.users.add(user);
        }
        // Two applicants, amy and bob, arrive through the singleton as a server update would bring
        // them.
        RoomTempManager.INSTANCE.updateSeatApplyInfo(server);
        RecyclerView rows = activity.findViewById(R.id.msg_recycler_view);
        waitFor(() -> rows.getChildCount() == 2);
        // Refusing the first row leaves one applicant in the list.
        rows.getChildAt(0).findViewById(R.id.refuse).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // An empty update resets the singleton for later tests.
        RoomTempManager.INSTANCE.updateSeatApplyInfo(new SeatApplyUserInfo());
    }
}
