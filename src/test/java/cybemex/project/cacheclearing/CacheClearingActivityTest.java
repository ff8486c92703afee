/*
 * Saves a gift manifest, then opens the cache screen from home the way the web page's repair
 * message does. It triggers the first row's repair through its confirm dialog, then waits until
 * the reported manifest version falls to 0.
 */
package cybemex.project.cacheclearing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job A11: the web page's repair tool opens the cache screen from home; repairing the gifts drops
 * the kept gift manifest, so the next use fetches it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheClearingActivityTest {

    @Test
    public void repairingTheGiftsDropsTheKeptManifest() throws Exception {
        Loopback.waitForGiftManifest();
        GiftManifest manifest = new GiftManifest();
        manifest.rev = 5;
        // A manifest with rev 5 makes getGiftManifestVersion report 5, so the version read back is
        // the kept manifest's rev.
        EffectsMainFestManager.aManager.saveGiftManifest(manifest);
        assertEquals(5, EffectsMainFestManager.aManager.getGiftManifestVersion());

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        UnifiedBridge.EmitReceive("{\"action\":\"OPEN_REPAIR_TOOL\",\"params\":{}}");
        Intent repair = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CacheClearingActivity.class.getName(), repair.getComponent().getClassName());

        CacheClearingActivity activity = Robolectric.buildActivity(CacheClearingActivity.class, repair).setup().visible().get();
        RecyclerView rows = activity.findViewById(R.id.lrv_cache);
        // Robolectric gives the list no layout pass on its own. Measuring it and laying it out in
        // 1000 by 2000 bounds is what creates the view holder that row 0 is read from.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lb_confirm).performClick();

        // Version 0 is what remains once the kept manifest is gone.
        waitFor(() -> EffectsMainFestManager.aManager.getGiftManifestVersion() == 0);
        home.pause().stop().destroy();
    }
}
