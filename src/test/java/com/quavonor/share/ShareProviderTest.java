/*
 * Registers a ShareProvider under the name werewolf in SharePoolManager. Each of its FM-room,
 * JS-call and spy-room share entries, called with the application context, starts its own share
 * activity. The started Intent carries the ShareBridgeData as the serializable extra data and
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
 * context.
 */
package com.quavonor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room's share goes through the provider registered as "werewolf" to the share screen for its
 * kind, with the share data under "data".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareProviderTest {

    @Test
    public void eachKindOfShareOpensItsScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // Built but never created; the shares below start from the application context, not from
        // this activity.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SharePoolManager.addProvider("werewolf", new ShareProvider(activity));
        ShareBridgeData data = new ShareBridgeData(ShareBridgeData.SHARE_FROM_FM);

        SharePoolManager.getProvider("werewolf").onFMRoomShare(app, data);
        // Robolectric records the activities the application starts, and each
        // getNextStartedActivity call removes one, so the later calls see the starts that follow
        // in order.
        Intent fm = shadowOf(app).getNextStartedActivity();
        assertEquals(FMRoomShareActivity.class.getName(), fm.getComponent().getClassName());
        assertSame(data, fm.getSerializableExtra("data"));
        assertTrue((fm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SharePoolManager.getProvider("werewolf").onJsCallShare(app, data);
        assertEquals(ShareUtilsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        SharePoolManager.getProvider("werewolf").onSpyRoomShare(app, data);
        assertEquals(VoiceShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
