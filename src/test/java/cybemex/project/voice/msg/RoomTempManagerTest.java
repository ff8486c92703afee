/*
 * Checks RoomTempManager's shared list of seat applications. A server list replaces it, the local
 * user's repeated applications collapse into one entry holding the last seat asked for, and
 * cancelSeatApply removes only that entry.
 */
package cybemex.project.voice.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornedex.GlobalUserState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.seatapply.model.SeatApplyUserInfo;

/**
 * The master's list of seat applications: the server's list replaces it, and the local user has
 * at most one application in it, for the seat asked for last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomTempManagerTest {

    /**
     * The manager is a singleton, so an empty application list is set after the test to keep it
     * from leaking into later tests.
     */
    @After
    public void clear() {
        RoomTempManager.INSTANCE.updateSeatApplyInfo(new SeatApplyUserInfo());
    }

    @Test
    public void ownApplicationIsKeptOnceAndCanBeWithdrawn() {
        // The own application is stored under this id, and withdrawing is expected to find it by
        // the same id.
        GlobalUserState.getGlobalState().setUserId("me");
        SeatApplyUserInfo server = new SeatApplyUserInfo();
        server.users = new ArrayList<>();
        SeatApplyUserInfo.SeatApplyUser other = new SeatApplyUserInfo.SeatApplyUser();
        other.user_id = "other";
        other.dest_position = 1;
        server.users.add(other);
        RoomTempManager.INSTANCE.updateSeatApplyInfo(server);

        // Two applications, for seat 2 and then seat 5, leave one entry for seat 5, placed after
        // the server's entry at index 1.
        RoomTempManager.INSTANCE.updateSelfSeatApplyInfo("me", 2, null);
        RoomTempManager.INSTANCE.updateSelfSeatApplyInfo("me", 5, null);
        List<SeatApplyUserInfo.SeatApplyUser> list = RoomTempManager.INSTANCE.getSeatApply();
        assertEquals(2, list.size());
        assertEquals("me", list.get(1).user_id);
        assertEquals(5, list.get(1).dest_position);

        RoomTempManager.INSTANCE.cancelSeatApply();
        // The list fetched before the withdrawal shrinks too, so the test expects getSeatApply to
        // return the live list.
        assertEquals(1, list.size());
        assertEquals("other", RoomTempManager.INSTANCE.getSeatApply().get(0).user_id);

        // An empty server list empties the list, including any own application.
        RoomTempManager.INSTANCE.updateSeatApplyInfo(new SeatApplyUserInfo());
        assertTrue(RoomTempManager.INSTANCE.getSeatApply().isEmpty());
    }
}
