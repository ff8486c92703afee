/*
 * Opens the family page through the family service against a loopback server and checks the join
 * request, the honors list and the task-tab reward claim. The info stub marks the family as
 * already requested once request holds a body, so a reload after joining shows the applied state.
 * The task test reuses request for the reward-claim body. FamilyMemo is cleared before and after
 * each test, so a family id left by one test cannot make the user a member in the next.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs E3, E8: another part opens a family through the family service; the page shows it, and a
 * join request with a reason is sent, after which the page shows it as applied. A member's own
 * family page has the task tab, where the week's completed reward is claimed. The page's honors
 * show four at a time, and the whole list opens from there.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

    /**
     * Five badges, one more than the four the page's brief honors row shows.
     */
    private static final String BADGES = "[{\"name\":\"b1\"},{\"name\":\"b2\"},{\"name\":\"b3\"},{\"name\":\"b4\"},{\"name\":\"b5\"}]";
    private HttpServer server;
    private volatile String request;

    @Before
    public void setUp() throws Exception {
        FamilyMemo.ClearFamilyMemo();
        // request != null is computed per answer, so sended_join_require flips to true on the
        // first info fetch after the join is posted.
        server = Loopback.serve("/group/info/", query -> "{\"code\":1000,\"data\":{\"group\":{\"_id\":\"id-9\",\"gid\":\"G9\","
                + "\"name\":\"Owls\",\"level\":\"Lv.2\",\"sended_join_require\":" + (request != null) + ",\"badges\":{\"datas\":" + BADGES + "}}}}");
        Loopback.answer(server, "/group/member/join_v2", body -> {
            request = body;
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        FamilyMemo.ClearFamilyMemo();
    }

    @Test
    public void aFamilyOpenedByAnotherPartTakesAJoinRequest() throws Exception {
        FamilyInfoActivity activity = open();
        TextView name = activity.findViewById(R.id.id_family_info_name);
        TextView apply = activity.findViewById(R.id.id_family_apply_in);
        waitFor(() -> "Owls".contentEquals(name.getText()));
        // Before joining, the apply button shows the join text.
        assertEquals(activity.getString(R.string.string_family_add), apply.getText().toString());

        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input)).setText("We love owls too");
        dialog.findViewById(R.id.tv_sure).performClick();
        // Waits for the applied text, then checks the button is disabled so the request cannot be
        // sent twice.
        waitFor(() -> activity.getString(R.string.string_family_has_apply).contentEquals(apply.getText()));
        assertFalse(apply.isEnabled());
        JSONObject sent = new JSONObject(request);
        assertEquals("id-9", sent.getString("group_id"));
        assertEquals("We love owls too", sent.getString("reason"));
    }

    @Test
    public void theHonorsOpenInAListOfTheirOwn() throws Exception {
        FamilyInfoActivity activity = open();
        // The enter link exists and shows only once the honors have loaded.
        waitFor(() -> activity.findViewById(R.id.tv_enter) != null && activity.findViewById(R.id.tv_enter).isShown());
        View enter = activity.findViewById(R.id.tv_enter);
        RecyclerView brief = activity.findViewById(R.id.family_honor_brief_view).findViewById(R.id.recycler_view);
        // Five badges are served but only four appear in the brief row.
        assertEquals(4, brief.getAdapter().getItemCount());
        enter.performClick();
        FamilyHonorListActivity honors = Screens.next(activity, FamilyHonorListActivity.class).get();
        RecyclerView list = honors.findViewById(R.id.recycler_view);
        // The full list screen shows all five badges.
        waitFor(() -> list.getChildCount() == 5);
    }

    @Test
    public void aMemberClaimsTheWeeksCompletedRewardFromTheTaskTab() throws Exception {
        // Setting the user's family id to the shown family is what makes this a member's own page
        // with the task tab.
        FamilyMemo.iMemo.updateMyFamilyId("id-9");
        Loopback.answer(server, "/group/tasks", query -> "{\"code\":1000,\"data\":{\"current_week_point\":120,\"rewards\":"
                + "[{\"type\":\"w1\",\"total\":100,\"status\":\"complete\",\"gift\":[{\"name\":\"Gem\",\"count\":1}]}]}}");
        Loopback.answer(server, "/group/task/finish", body -> {
            request = body;
            return "{\"code\":1000,\"data\":{}}";
        });
        FamilyInfoActivity activity = open();
        View task = tab(activity, R.id.tv_family_task);
        // The tab gets its click listener only after the page has loaded, so clicking earlier
        // could do nothing.
        waitFor(task::hasOnClickListeners);
        task.performClick();
        RecyclerView rewards = activity.findViewById(R.id.active_reward);
        waitFor(() -> rewards.getChildCount() == 1);
        View finish = rewards.getChildAt(0).findViewById(R.id.reward_finish);
        // A complete reward shows its finish mark before it is claimed.
        assertEquals(View.VISIBLE, finish.getVisibility());

        rewards.getChildAt(0).findViewById(R.id.reward_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // After the claim the finish mark is hidden.
        waitFor(() -> rewards.getChildAt(0).findViewById(R.id.reward_finish).getVisibility() == View.GONE);
        JSONObject sent = new JSONObject(request);
        assertEquals("id-9", sent.getString("group_id"));
        assertEquals("w1", sent.getString("type"));
    }

    /** A tab of the page itself (the task page has a view under the same id). */
    private static View tab(FamilyInfoActivity activity, int id) {
        // The tab row sits beside the pager, whose task page holds a view of the same id.
        View pager = activity.findViewById(R.id.family_list_vp);
        // The pager and the tab row share this parent, so its children are the places to look.
        ViewGroup page = (ViewGroup) pager.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // The pager itself is skipped; the first other child holding the id gives the view
            // returned.
            if (child != pager && child.findViewById(id) != null) {
                return child.findViewById(id);
            }
        }
        // Null when no sibling of the pager holds the id.
        return null;
    }

    private static FamilyInfoActivity open() {
        // Every test opens the same family id-9 that the info stub describes.
        return Screens.open(FamilyInfoActivity.class, host -> FamilyServiceHelper.Companion.launchFamilyInfo(host, "id-9"));
    }
}
