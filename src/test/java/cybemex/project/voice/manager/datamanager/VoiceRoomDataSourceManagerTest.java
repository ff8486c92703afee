/*
 * Drives the shared VoiceRoomDataSourceManager with the server's seat messages and checks the
 * seats, the master and the local user's rights that result. Before each test, enterRoom builds a
 * three-user room: host at seat 0 as master, guest at seat 2, and the local user "me" (uid 7) off
 * seat and on the trust list. It then fills the source and registers matching PersonalData, so
 * PositionHelper checks see the same user. leaveRoom destroys the source and clears the personal
 * data, because both are static state that would otherwise carry into the next test. Messages are
 * built from JSON text through VoiceMessageBean.
 */
package cybemex.project.voice.manager.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nornedex.GlobalUserState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.utils.CountDownTaskManager;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult;
import cybemex.project.voice.utils.PositionHelper;

/**
 * The room's data source as the server's seat messages change it: who sits where, who is master,
 * and what the local user may do as a result (PositionHelper reads the seat the source keeps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRoomDataSourceManagerTest {

    /**
     * A position well past the eight chairs the config reports, used for a user who is in the room
     * but not on a seat.
     */
    private static final int OFF_SEAT = 20;

    /**
     * The singleton is reused across tests; init in each set-up refills it.
     */
    private VoiceRoomDataSourceManager source;

    @Before
    public void enterRoom() {
        // Matches the room user "me", so the source's no-argument checks refer to that entry.
        GlobalUserState.getGlobalState().setUserId("me");
        EnterRoomResult result = new EnterRoomResult();
        result.room = new EnterRoomResult.EnterRoomMessage();
        result.room.room_id = "1001";
        result.room.type = "audio";
        result.room.locked_positions = new ArrayList<>();
        result.room.config = new EnterRoomResult.RoomConfig();
        // The test expects an active_count of 9 to give 8 chairs.
        result.room.config.active_count = 9;
        result.room.config.room_info = new EnterRoomResult.RoomConfigRoomInfo();
        // Only uid 7, the local user, is trusted. That is why isTrustUser() holds while
        // isTrustUser("3"), the guest's uid, does not.
        result.room.config.room_info.trust_list.add(7);
        result.room.users = new HashMap<>();
        addUser(result, "host", 1, 0);
        addUser(result, "guest", 3, 2);
        addUser(result, "me", 7, OFF_SEAT);
        // The entry result's own position must agree with the seat given to "me" in the user map.
        result.position = OFF_SEAT;

        source = VoiceRoomDataSourceManager.getInstance();
        source.init(result);
        PersonalData me = new PersonalData();
        me.setUserId("me");
        me.setUid(7);
        me.setSelfPosition(OFF_SEAT);
        // PositionHelper's checks are expected to read this seat together with the source's, so
        // the two must agree.
        PersonalDataHelper.setPersonalData(me);
    }

    @After
    public void leaveRoom() {
        // Empties the singleton so the next test's init starts from a bare room.
        source.destroy();
        PersonalDataHelper.setPersonalData(null);
    }

    /**
     * Users are keyed by seat, so two users on one seat would overwrite each other. Only the one
     * placed at seat 0 is flagged as master.
     */
    private static void addUser(EnterRoomResult result, String id, int uid, int position) {
        EnterRoomResult.EnterRoomUserItem user = new EnterRoomResult.EnterRoomUserItem();
        user.id = id;
        user.uid = uid;
        user.name = id;
        user.position = position;
        user.is_master = position == 0;
        result.room.users.put(position, user);
    }

    /**
     * Wraps JSON text into the message type that the handlers take.
     */
    private static VoiceMessageBean message(String json) throws Exception {
        return new VoiceMessageBean(new JSONObject(json));
    }

    @Test
    public void enteringReadsSeatsMasterAndTrust() {
        assertEquals(8, VoiceRoomConfig.getMaxChairNumber());
        // All three users are counted, including the one off seat.
        assertEquals(3, (int) source.getRoomUserNum().getValue());
        assertEquals("host", source.getRoomMasterLiveData().getValue().id);
        assertTrue(source.isTrustUser());
        assertFalse(source.isTrustUser("3"));
        assertFalse(PositionHelper.isUpSeat());
    }

    @Test
    public void upAndDownSeatMoveTheUserAndTheirRights() throws Exception {
        // Moving from seat 20 to seat 3 should make the local user a player and on seat.
        source.handleUpSeat(message("{\"user_id\":\"me\",\"dest_position\":3}"));
        assertEquals(3, source.findUserById("me").position);
        assertTrue(PositionHelper.isPlayer());
        assertTrue(PositionHelper.isUpSeat("me"));

        // Going back to OFF_SEAT should make the source report that seat and drop the on-seat
        // right.
        source.handleDownSeat(message("{\"user_id\":\"me\",\"dest_position\":" + OFF_SEAT + "}"));
        assertEquals(OFF_SEAT, source.getSelfPosition());
        assertFalse(PositionHelper.isUpSeat());
        // a seat message about someone who is not in the room changes nothing
        source.handleUpSeat(message("{\"user_id\":\"nobody\",\"dest_position\":4}"));
        // The message names a user who is not in the room, so seat 4 stays empty.
        assertNull(source.findUserByPosition(4));
    }

    @Test
    public void roleUpdateMakesAnAdmin() throws Exception {
        // The test expects audio_role 2 to grant the admin right.
        source.handleRoleUpdate(message("{\"user_id\":\"me\",\"audio_role\":2}"));
        assertTrue(PositionHelper.isAdmin());
    }

    @Test
    public void handOverGivesSeatZeroToTheNewMaster() throws Exception {
        // Position 2 is the guest's seat. The guest moves to seat 0 and becomes master, while the
        // former master is left at -1 and is no longer master.
        source.handleChangeRoomOwner(message("{\"position\":2}"));
        EnterRoomResult.EnterRoomUserItem guest = source.findUserById("guest");
        assertEquals(0, guest.position);
        assertTrue(guest.is_master);
        assertEquals(-1, source.findUserById("host").position);
        assertFalse(source.findUserById("host").is_master);
        // The live data must hold the same object as the user map, not a copy.
        assertSame(guest, source.getRoomMasterLiveData().getValue());
    }

    @Test
    public void kickedOutUserLeavesTheRoom() throws Exception {
        source.handleUpSeat(message("{\"user_id\":\"me\",\"dest_position\":3}"));
        // The kick names the seat, not the user, so the local user must first be put on seat 3.
        // The user count then drops from 3 to 2, and the leave of seat 2 drops it to 1.
        source.handleKickOut(message("{\"position\":3,\"display\":false}"));
        assertNull(source.findUserById("me"));
        assertEquals(-1, source.getSelfPosition());
        // The test expects -1 to count as an illegal position.
        assertTrue(PositionHelper.isIllegalPosition());
        assertEquals(2, (int) source.getRoomUserNum().getValue());

        source.handleLeave(message("{\"position\":2}"));
        assertNull(source.findUserById("guest"));
        assertEquals(1, (int) source.getRoomUserNum().getValue());
    }

    @Test
    public void clearingTheChatTabKeepsTheAllMessagesTab() {
        SystemMessageItem chat = new SystemMessageItem();
        chat.setType(1);
        // The message lands in both the chat list and the all-messages list, and clearing the chat
        // extras must empty only the first.
        source.addMessage(1L, chat);
        source.clearExtraChatMessageList();
        assertEquals(0, source.getRoomChatMessage().size());
        assertEquals(1, source.getRoomAllMessage().size());
    }

    @Test
    public void roomPkInviteIsDroppedOnAnswerOrAfterItsTime() {
        PKRoomApplyResult invite = new PKRoomApplyResult();
        invite.setRoom_id("2002");
        // The invite is held until it times out. It is still there after 174 s of main-looper time
        // and gone after 176 s, so its limit falls between the two.
        source.handleRoomPKRequest(invite, false);
        assertSame(invite, source.getRoomPKApplying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(174));
        assertSame(invite, source.getRoomPKApplying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(source.getRoomPKApplying());

        // A second invite is cleared at once by an answer carrying the same room id.
        source.handleRoomPKRequest(invite, false);
        PKRoomApplyResult answer = new PKRoomApplyResult();
        answer.setRoom_id("2002");
        source.handleRoomPKAnswer(answer);
        assertNull(source.getRoomPKApplying());
    }

    @Test
    public void aUserPkAndARoomPkKeepEachOthersCountdown() throws Exception {
        PKInfo.RoomPK roomPK = new PKInfo.RoomPK();
        roomPK.setLeft_time(60000);
        source.handleRoomPKStart(roomPK);
        // The room PK counter must be the same object after a user PK starts, and the user counter
        // the same after a room PK restarts, so neither start replaces the other's countdown.
        CountDownTaskManager.CountDownTask roomCounter = source.getRoomPKCounter();
        source.handleStartPK(message("{\"left_time\":30000}"));
        assertSame(roomCounter, source.getRoomPKCounter());

        CountDownTaskManager.CountDownTask userCounter = source.getUserPKCounter();
        source.handleRoomPKStart(roomPK);
        assertSame(userCounter, source.getUserPKCounter());
    }

    @Test
    public void aJoinOfAListedUserKeepsTheSeatDecorItBrings() throws Exception {
        // guest is already in the room, so the join updates that entry and must keep the decor the
        // message brings.
        source.handleJoin(message("{\"user\":{\"id\":\"guest\",\"name\":\"guest\",\"position\":2},\"upseat_decor\":\"ring\"}"));
        assertEquals("ring", source.findUserById("guest").clientUpSeatDecor);
    }
}
