package com.cybemex.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cybemex.project.common.activity.BlackListActivity;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridgeModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeOpensTheNativePageFlutterAsksFor() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        UnifiedBridgeModel.RNShowNativePage page = new UnifiedBridgeModel.RNShowNativePage();
        page.pageName = "blacklist";

        EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(page));

        assertEquals(BlackListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
