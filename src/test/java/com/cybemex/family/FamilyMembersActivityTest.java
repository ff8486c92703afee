/*
 * Checks under Robolectric that the owner's member list pages until it gets an empty page, and
 * that a removed member leaves both the list and the server's store. setUp makes "me" the owner of
 * family id-5 and serves the members array on the first page only. The remove handler takes u2 out
 * of that array, so the final size check shows the server's change.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.family.FamilyMemo;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job E5: the owner's member list loads page after page until a page comes back empty, and a
 * member the owner removes leaves the list and the family.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersActivityTest {

    private HttpServer server;
    /**
     * The server-side member list: index 0 is the owner and index 1 is Bo (u2).
     */
    private final JsonArray members = new JsonArray();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        FamilyMemo.iMemo.updateMyFamilyId("id-5");
        // The owner flag is what lets a member's row offer the kick-out action.
        FamilyMemo.iMemo.updateOwner(true);
        members.add(member("me", "Ann", "owner"));
        members.add(member("u2", "Bo", "member"));
        server = Loopback.serve("/group/members/", query -> {
            asked.add(query);
            // Only the page at skip 0 returns members; any later page is empty, which ends the
            // paging.
            return "{\"code\":1000,\"data\":{\"datas\":" + (query.startsWith("skip=0&") ? members : "[]") + "}}";
        });
        Loopback.answer(server, "/group/member/remove/u2", query -> {
            // Index 1 is u2, the only member this endpoint removes.
            members.remove(1);
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    /**
     * Builds a member entry with the given id, name and title, and with both activity points set
     * to "1".
     */
    private static JsonElement member(String id, String name, String title) {
        return JsonParser.parseString("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"title\":\"" + title
                + "\",\"active_point\":\"1\",\"week_active_point\":\"1\"}");
    }

    @After
    public void tearDown() {
        server.stop(0);
        GlobalUserState.getGlobalState().setUserId(null);
        FamilyMemo.ClearFamilyMemo();
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        FamilyMembersActivity activity = Screens.open(FamilyMembersActivity.class, host -> FamilyMembersActivity.LaunchForMemberDetails(host, "id-5", false));
        RecyclerView list = activity.findViewById(R.id.id_family_members_detail_list);
        waitFor(() -> list.getChildCount() == 2);
        idle(20);
        // Pages are 30 long and sorted by online; the empty second page means no third query goes
        // out.
        assertEquals(List.of("skip=0&limit=30&sort=online", "skip=30&limit=30&sort=online"), asked);

        // Clicking Bo's row opens the action popup, which is looked up through the application's
        // shadow.
        list.getChildAt(1).performClick();
        PopupWindow actions = shadowOf(MainApplication.get()).getLatestPopupWindow();
        actions.getContentView().findViewById(R.id.id_family_members_action_kickout).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server's store has lost u2 as well as the list.
        assertEquals(1, members.size());
    }
}
