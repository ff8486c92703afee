/*
 * Opens MainActivity before each test and destroys it after, then sends it requests the way
 * Flutter would, as an RNShowPageEvent on EventBus or as a JSON action through
 * UnifiedBridge.EmitReceive. Each test checks the next activity the home screen started, which
 * shows the request went through the provider found for its path. The last test checks that
 * FlutterMsgSender delivers again after onCancel is followed by a new onListen.
 */
package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybemex.family.FamilyInfoActivity;

import cybemex.couple.activity.CoupleListActivity;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.flutter.FlutterMsgSender;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen opens the native pages that Flutter asks for, through the program's providers
 * that ARouter finds by path.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set up in openHome and taken down in closeHome, so each test gets its own home screen.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    @Test
    public void coupleDetailPageGoesThroughTheCoupleProvider() {
        UnifiedBridgeModel.RNShowNativePage page = new UnifiedBridgeModel.RNShowNativePage();
        // The page name couple_detail must lead to CoupleListActivity.
        page.pageName = "couple_detail";

        EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(page));

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CoupleListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bridgeActionReachesTheHomeFilterAndTheFamilyProvider() {
        // params.group_id g7 must arrive as the FAMILY_ID extra of the started FamilyInfoActivity.
        UnifiedBridge.EmitReceive("{\"action\":\"ACTION_SHOW_FAMILY_INFO\",\"params\":{\"group_id\":\"g7\"}}");

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g7", started.getStringExtra("FAMILY_ID"));
    }

    /** A2: once Flutter stops listening and listens again (a hot restart), native messages reach it. */
    @Test
    public void nativeMessagesReachFlutterOnceItListensAgain() {
        FlutterMsgSender sender = FlutterMsgSender.Companion.getInstance();
        // onCancel and then a new listener, as a hot restart does; the message must reach the new
        // sink.
        sender.onCancel(null);
        List<Object> toFlutter = new ArrayList<>();
        sender.onListen(null, toFlutter::add);

        // The value delivered to the new sink must contain the command name.
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_REQUEST_FRIENDS_LIST", true);
        assertTrue(toFlutter.toString().contains("ACTION_REQUEST_FRIENDS_LIST"));
    }
}
