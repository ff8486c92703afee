/*
 * Exercises two local-database helpers over a fresh DaoSession from the generated DaoMaster: the
 * room whisper helper, built from four DAOs of one session, and the pay order helper. Before each
 * test the writable database is opened and the global user id is set to "me", the owner both tests
 * query for. One test follows conversations through insertion, unread counting, clearing and
 * removal. The other follows an order through insertion, lookup, token refresh and deletion.
 */
package cybemex.project.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.nornedex.GlobalUserState;

import java.util.Date;
import java.util.List;

import cybemex.project.common.db.entity.RoomTempMsgListRecordEntity;
import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.db.gen.DaoMaster;
import cybemex.project.common.db.gen.DaoSession;
import cybemex.project.common.model.EnterRoomResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The local database the app opens at start: whispers in a room are kept per conversation with
 * their messages, and paid Google orders wait there until the server has confirmed them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

    private DaoSession session;

    @Before
    public void openDatabase() {
        // A null database name makes the underlying SQLiteOpenHelper open an in-memory database,
        // so each test starts with empty tables.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ApplicationProvider.getApplicationContext(), null);
        session = new DaoMaster(helper.getWritableDb()).newSession();
        GlobalUserState.getGlobalState().setUserId("me");
    }

    /**
     * Builds a room user whose name is derived from its id; "ann" gives "name ann", which is what
     * the conversation's otherName is later checked against.
     */
    private static EnterRoomResult.EnterRoomUserItem user(String id) {
        EnterRoomResult.EnterRoomUserItem item = new EnterRoomResult.EnterRoomUserItem();
        item.id = id;
        item.name = "name " + id;
        return item;
    }

    @Test
    public void whispersAreStoredPerConversationAndReadBackWithTheirMessages() {
        RoomTempMsgDaoHelper dao = new RoomTempMsgDaoHelper(session.getRoomTempMsgRecordEntityDao(),
                session.getRoomTempMsgListRecordEntityDao(), session.getRoomTempMsgBlackListEntityDao(),
                session.getRoomTempRecordEntityDao());
        // two from Ann (not read yet), the reply to Ann (read), one from Bob in another room
        dao.insertRoomTempMsg("room1", user("ann"), user("me"), false, "hi", "", new Date(1000), false);
        // The reply swaps sender and receiver and passes true where the incoming messages pass
        // false. It still lands in Ann's conversation, giving three messages but only two unread.
        dao.insertRoomTempMsg("room1", user("me"), user("ann"), true, "hello", "", new Date(2000), false);
        dao.insertRoomTempMsg("room1", user("ann"), user("me"), false, "there?", "", new Date(3000), false);
        // Bob's whisper is in room2, so it must not appear among room1's conversations; it keeps
        // its own unread count of 1.
        dao.insertRoomTempMsg("room2", user("bob"), user("me"), false, "yo", "", new Date(4000), false);

        List<RoomTempMsgListRecordEntity> conversations = dao.getRoomTempMsgListRecords("room1", "me");
        // All three room1 messages, whichever way they went, collapse into one conversation keyed
        // by the other user.
        assertEquals(1, conversations.size());
        RoomTempMsgListRecordEntity ann = conversations.get(0);
        assertEquals("ann", ann.other);
        assertEquals("name ann", ann.otherName);
        assertEquals(3, ann.getMsgs().size());
        assertEquals(2, dao.getUnReadTotalCount("room1", "me"));
        assertEquals(1, dao.getUnReadTotalCount("room2", "me"));

        // Clearing Ann's unread count in room1 takes the room total from 2 to 0.
        dao.clearUnReadCount("room1", "me", "ann", false);
        assertEquals(0, dao.getUnReadTotalCount("room1", "me"));

        // Removing the conversation also drops its messages: the record query then returns null
        // rather than an empty list, while room2's conversation with Bob remains.
        dao.removeTempMsg("room1", "me", "ann");
        assertTrue(dao.getRoomTempMsgListRecords("room1", "me").isEmpty());
        assertNull(dao.getRoomTempMsgRecords("room1", "me", "ann"));
        assertEquals(1, dao.getRoomTempMsgListRecords("room2", "me").size());
    }

    @Test
    public void aPaidOrderStaysUntilItIsDeletedAndAFreshTokenResetsItsRetries() {
        UserPayOrderDaoV2Helper orders = new UserPayOrderDaoV2Helper(session.getUserPayOrderEntityDao());
        // The last two strings are read back as otherData1 and otherData2, here "3" and a stored
        // token, which the refresh below rewrites.
        orders.insertData(new UserPayOrderEntity(null, "u42", "GPA.1", 0, "coins_60", "pkg", 5L,
                "purchase-token", "{}", "sig", "3", "old-token"));

        assertTrue(orders.containsOrderId("GPA.1"));
        assertFalse(orders.containsOrderId("GPA.2"));
        assertEquals("coins_60", orders.getUserPayOrderByOrderId("GPA.1").getProductId());

        // Refreshing u42's token puts "new-token" in otherData2 and resets otherData1 from "3" to
        // "0" on that user's order.
        orders.refreshUserToken("u42", "new-token");
        UserPayOrderEntity stored = orders.getUserPayOrderByOrderId("GPA.1");
        assertEquals("new-token", stored.getOtherData2());
        assertEquals("0", stored.getOtherData1());

        // Deletion matches on the order id: although the user id given is not u42, GPA.1 is
        // removed, so neither the lookup nor u42's order list finds it afterwards.
        orders.deleteData("someone-else", "GPA.1");
        assertNull(orders.getUserPayOrderByOrderId("GPA.1"));
        assertTrue(orders.getAllUserOrderEntity("u42").isEmpty());
    }
}
