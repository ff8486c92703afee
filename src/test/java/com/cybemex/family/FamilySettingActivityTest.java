/*
 * Checks the family settings screen for an owner and for a member under Robolectric, against a
 * loopback server for the join-policy and quit endpoints. The family id is set to id-6 before each
 * test and the memo is cleared after it. Each launch passes a family that starts open to
 * applications with minimum level 3, so the tests can see whether the level is kept when the
 * policy changes. Each handler writes a field that the test checks only after the screen has
 * reacted.
 */
package com.cybemex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cybemex.project.MainApplication;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.model.FamilyLightInfo;
import cybemex.testing.Loopback;
import cybemex.testing.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Job E6: the owner closes the family to applications from its settings; the server gets the new
 * policy with the limits kept, and the setting shows it. A member's settings offer only leaving,
 * which is sent, clears the user's family and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilySettingActivityTest {

    private HttpServer server;
    /**
     * Written by the server's thread and read by the test thread, hence volatile.
     */
    private volatile String policy;
    private volatile boolean quit;

    @Before
    public void setUp() throws Exception {
        FamilyMemo.iMemo.updateMyFamilyId("id-6");
        server = Loopback.serve("/group/manage/setting/join_policy", body -> {
            policy = body;
            return "{\"code\":1000,\"data\":{}}";
        });
        Loopback.answer(server, "/group/member/quit", query -> {
            quit = true;
            return "{\"code\":1000,\"data\":{}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        FamilyMemo.ClearFamilyMemo();
    }

    @Test
    public void theOwnerClosesTheFamilyToApplications() throws Exception {
        // Only owner tests set this flag; the member test leaves it unset.
        FamilyMemo.iMemo.updateOwner(true);
        FamilySettingActivity activity = open();
        TextView join = activity.findViewById(R.id.familyAdd);
        // Policy type 1 from the launch info shows as open to applications.
        assertEquals(activity.getString(R.string.str_family_apply), join.getText().toString());

        activity.findViewById(R.id.addLayout).performClick();
        // The popup's first item picks the closed policy.
        shadowOf(MainApplication.get()).getLatestPopupWindow().getContentView().findViewById(com.R.id.tv_item1).performClick();
        waitFor(() -> activity.getString(R.string.str_family_ban_apply).contentEquals(join.getText()));
        JSONObject sent = new JSONObject(policy);
        // Closed goes out as join_policy 2, and min_level keeps the 3 given at launch.
        assertEquals(2, sent.getInt("join_policy"));
        assertEquals(3, sent.getInt("min_level"));
    }

    @Test
    public void theClosedFamilyStaysClosedWhenTheSettingsComeBack() throws Exception {
        FamilyMemo.iMemo.updateOwner(true);
        ActivityController<FamilySettingActivity> controller = launch();
        FamilySettingActivity activity = controller.get();
        TextView join = activity.findViewById(R.id.familyAdd);
        activity.findViewById(R.id.addLayout).performClick();
        shadowOf(MainApplication.get()).getLatestPopupWindow().getContentView().findViewById(com.R.id.tv_item1).performClick();
        waitFor(() -> activity.getString(R.string.str_family_ban_apply).contentEquals(join.getText()));

        // Resuming must not put back the open policy passed in at launch.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.str_family_ban_apply), join.getText().toString());
    }

    @Test
    public void aMemberLeavesTheFamilyAndTheSettingsClose() throws Exception {
        FamilySettingActivity activity = open();
        TextView exit = activity.findViewById(R.id.id_family_btn_exit);
        assertEquals(activity.getString(R.string.string_family_btn_exit), exit.getText().toString());
        // With no owner flag set, the join setting row is hidden and only leaving is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.addLayout).getVisibility());

        exit.performClick();
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text, since the dialog is read only through its
        // window's views.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(confirm, activity.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        waitFor(activity::isFinishing);
        assertTrue(quit);
        // Leaving clears the memo's family, not only the server's.
        assertFalse(FamilyMemo.iMemo.isHasJoinFamily());
    }

    private static FamilySettingActivity open() {
        return launch().get();
    }

    private static ActivityController<FamilySettingActivity> launch() {
        // Policy type 1 with minimum level 3 is the starting state every test opens with.
        FamilyLightInfo info = new FamilyLightInfo();
        info.familyId = "id-6";
        info.familyName = "Owls";
        info.familyJoinPolicyType = 1;
        info.familyJoinPolicyMinLevel = 3;
        return Screens.launch(FamilySettingActivity.class, host -> FamilySettingActivity.Launch(host, info));
    }
}
