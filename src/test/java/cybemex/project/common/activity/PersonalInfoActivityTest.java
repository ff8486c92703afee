/*
 * Opens PersonalInfoActivity for user u9 through its Launch helper and checks the screen against
 * what a local /user/info answers. That answer is built afresh on every request from volatile
 * fields the tests change between steps: friendship, block state, photos and room status.
 * Reopening the screen, or pausing and resuming it, therefore shows the new data. /friend/accept
 * sets the friendship when it names u9, which the accept test relies on, and waitFor polls until
 * the answer has reached the views.
 */
package cybemex.project.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.dialog.AgreeFriendRequestDialog;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job C1: another user's profile shows what the server holds for the id it was opened with.
 * Job C3: a pending friend request is accepted from the profile, which then offers a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private HttpServer server;
    /**
     * Each /user/info request body in order, read to check which id was asked for.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Written by /friend/accept and read by /user/info on the server thread, and also set by
     * tests, hence volatile.
     */
    private volatile boolean friends;
    /**
     * Pasted raw into the answer, so it must stay a valid JSON array.
     */
    private volatile String photos = "[]";
    private volatile boolean blocked;
    /**
     * Pasted raw as room_status; the default "null" gives a JSON null.
     */
    private volatile String room = "null";

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/user/info", body -> {
            asked.add(body);
            // Takes the user_id value out of the body, for example u9 from {"user_id":"u9"}, and
            // echoes it as the profile's id; a body without user_id is echoed whole.
            String id = body.replaceAll(".*\"user_id\":\"([^\"]*)\".*", "$1");
            // has_be_friend_req is 1 in every answer, so a profile that is not a friend has a
            // pending request to accept.
            return "{\"code\":1000,\"data\":{\"id\":\"" + id + "\",\"uid\":42,\"is_friend\":" + friends + ",\"isBlock\":" + blocked + ",\"has_be_friend_req\":1,\"name\":\"Bo\",\"sex\":1,"
                    + "\"signature\":\"Hello there\",\"popular\":7,\"game\":{\"level\":5},"
                    + "\"privacy\":{},\"extra_data\":{\"profiles\":{}},\"role\":{},\"feed_datas\":{\"be_like_post_count\":3,\"follower_count\":12},\"active\":{},\"photos\":" + photos + ",\"room_status\":" + room + "}}";
        });
        Loopback.answer(server, "/friend/accept", query -> {
            // Only the exact query friend_id=u9 makes later profile answers report is_friend true.
            friends = query.equals("friend_id=u9");
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theProfileShowsTheUserItWasOpenedFor() throws Exception {
        PersonalInfoActivity activity = open();
        TextView motto = activity.findViewById(R.id.personal_motto);
        waitFor(() -> "Hello there".contentEquals(motto.getText()));
        // The request body is the failure message, so a wrong id shows what was sent.
        assertTrue(asked.get(0), asked.get(0).contains("\"user_id\":\"u9\""));
        assertEquals("Bo", text(activity, R.id.user_remark_name));
        assertEquals("7", text(activity, R.id.user_popular));
        assertEquals("3", text(activity, R.id.id_my_like_count));
        assertEquals("12", text(activity, R.id.id_my_fans_count));
        // The answer says not a friend, so the add-friend action is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_add_friend).getVisibility());
    }

    @Test
    public void aFriendRequestAcceptedOnTheProfileOpensTheChat() throws Exception {
        PersonalInfoActivity activity = open();
        TextView add = activity.findViewById(R.id.action_add_friend);
        // The action reads as the accept label once the pending request in the answer is applied.
        waitFor(() -> activity.getString(R.string.agree_friend_request).contentEquals(add.getText()));
        add.performClick();
        AgreeFriendRequestDialog dialog = (AgreeFriendRequestDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_accept).performClick();
        // The chat action appears once a profile answer reports the friendship the accept handler
        // has set.
        waitFor(() -> activity.findViewById(R.id.action_chat).getVisibility() == View.VISIBLE);
        assertTrue(friends);
        assertEquals(View.GONE, add.getVisibility());
        assertFalse(dialog.isShowing());
    }

    /** C1: the profile's photo grid shows each of the user's photos; without photos it shows the empty state instead. */
    @Test
    public void theProfileShowsTheUsersPhotosOrTheEmptyState() throws Exception {
        photos = "[{\"url\":\"http://127.0.0.1:1/a.jpg\",\"thumbnail_url\":\"http://127.0.0.1:1/a_s.jpg\"},"
                + "{\"url\":\"http://127.0.0.1:1/b.jpg\",\"thumbnail_url\":\"http://127.0.0.1:1/b_s.jpg\"}]";
        PersonalInfoActivity activity = open();
        GridView grid = activity.findViewById(R.id.photos_page_gridview);
        // Each photo in the answer becomes one grid child.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.photos_placeHolder).getVisibility());

        // Changed before the second open, so the second screen's request gets the empty array.
        photos = "[]";
        PersonalInfoActivity empty = open();
        // photos_page turning visible marks that the answer has been applied; only then is the
        // empty state checked.
        waitFor(() -> empty.findViewById(R.id.photos_page).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.photos_placeHolder).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.photos_page_gridview).getVisibility());
    }

    /** C1: a blocked user's profile shows the block notice; unblocked meanwhile, it shows the profile again on return. */
    @Test
    public void aProfileUnblockedMeanwhileShowsAgainOnReturn() throws Exception {
        blocked = true;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.Launch(caller, "u9");
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        View notice = controller.get().findViewById(R.id.block_view);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);

        blocked = false;
        // Pausing and resuming makes the screen ask again, and the answer now has isBlock false.
        controller.pause().resume();
        waitFor(() -> notice.getVisibility() == View.GONE);
        // The combat detail container being visible shows the profile has taken the place of the
        // block notice.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.id_personal_info_combat_detail_container).getVisibility());
    }

    /** C1: a friend's room card counts the room's users again on return, once the friend has moved from a pair room to a voice room. */
    @Test
    public void aFriendsRoomCardCountsTheUsersAfterAMoveFromAPairRoom() throws Exception {
        friends = true;
        // A pair room carries no room id, title or user count, so the card shows the pair title.
        room = "{\"level\":\"pair\"}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.Launch(caller, "u9");
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        TextView name = controller.get().findViewById(R.id.room_info_name);
        waitFor(() -> controller.get().getString(R.string.string_pair_title).contentEquals(name.getText()));

        // The audio room answer carries a title and userCount 5, which the resumed card must show.
        room = "{\"level\":\"audio\",\"room_id\":\"r1\",\"title\":\"Talk\",\"userCount\":5}";
        controller.pause().resume();
        waitFor(() -> "Talk".contentEquals(name.getText()));
        assertEquals("5", text(controller.get(), R.id.room_info_member_tv));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.room_info_member).getVisibility());
    }

    /**
     * Goes through Launch and the intent it started, so the activity gets the id u9 the way a real
     * caller passes it.
     */
    private static PersonalInfoActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.Launch(caller, "u9");
        return Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads a TextView's text as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
