/*
 * Tests the effect manifest holders directly over an ACache store opened in the Robolectric
 * application. A mic decor holder is built over a helper wrapping the cache, together with keys
 * for the manifest and its version. It is then reopened over the same named cache to show the
 * version persists, and a malformed stored version reads as 0. Item checks are run under two
 * manifest versions, and a gift holder's verifyManifest is shown to report a gift whose point
 * frame was never downloaded.
 */
package cybemex.project.common.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.nornedex.cache.ACache;

import java.util.Collections;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.manifest.GiftsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.effect.manifest.MicDecorManifestHolder;
import cybemex.project.common.effect.micdecor.MicDecorAnimData;
import cybemex.project.common.effect.micdecor.MicDecorManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An effect manifest keeps its version on disk; the app asks the server for changes since that
 * version. An item found complete is trusted for the rest of that version only: a new version
 * checks its files again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestVersionTest {

    @Test
    public void theStoredVersionSurvivesAndAnUnreadableOneCountsAsNone() {
        Context context = ApplicationProvider.getApplicationContext();
        ACache cache = ACache.get(context, "manifest_test");
        MicDecorManifestHolder holder = new MicDecorManifestHolder(new ManifestManagerHelper(cache), "mic", "mic_version", "MicDecor");
        // A cache that holds no version yields 0.
        assertEquals(0, holder.getVersion());

        holder.putVersion(7);
        // A second holder over a new ACache handle with the same name reads what the first wrote,
        // so the version lives in the cache rather than in the holder.
        MicDecorManifestHolder reopened = new MicDecorManifestHolder(new ManifestManagerHelper(ACache.get(context, "manifest_test")),
                "mic", "mic_version", "MicDecor");
        assertEquals(7, reopened.getVersion());

        // A non-numeric string under the version key makes getVersion fall back to 0 instead of
        // failing.
        cache.put("mic_version", "seven");
        assertEquals(0, reopened.getVersion());
        holder.putVersion(8);
        // After removeVersion the holder reads 0 again, as with an empty cache, even though 8 was
        // just stored.
        holder.removeVersion();
        assertEquals(0, holder.getVersion());
    }

    @Test
    public void anItemCheckedUnderOneVersionIsCheckedAgainUnderTheNext() {
        ACache cache = ACache.get(ApplicationProvider.getApplicationContext(), "manifest_items");
        MicDecorManifestHolder holder = new MicDecorManifestHolder(new ManifestManagerHelper(cache), "mic", "mic_version", "MicDecor");
        MicDecorManifest.MicDecorManiFestItem item = new MicDecorManifest.MicDecorManiFestItem();
        item.mic_effect_type = "ripple";
        // An item with only a type and no animation data passes under version 3.
        assertTrue(holder.verifyManifestItem(3, item));

        // a frame that was never downloaded
        MicDecorAnimData.MicDecorFrame frame = new MicDecorAnimData.MicDecorFrame();
        frame.remote = "https://cdn.invalid/ripple/1.png";
        item.animate = new MicDecorAnimData();
        item.animate.repeatFrames = Collections.singletonList(frame);

        // The item passes under version 3 although its frame was never fetched, because the
        // earlier pass under that version is reused and the frame is not looked at.
        assertTrue(holder.verifyManifestItem(3, item));
        // Under version 4 the earlier pass no longer counts, so the missing frame is found and the
        // item fails.
        assertFalse(holder.verifyManifestItem(4, item));
        // A null item always fails.
        assertFalse(holder.verifyManifestItem(3, null));
    }

    @Test
    public void aGiftWhosePointFrameIsMissingIsNotTakenAsComplete() {
        ACache cache = ACache.get(ApplicationProvider.getApplicationContext(), "manifest_gifts");
        GiftsManifestHolder holder = new GiftsManifestHolder(new ManifestManagerHelper(cache), "gifts", "gifts_version", "Gift");
        // a gift whose one point plays a frame that was never downloaded
        CustomGiftAnim.CustomGiftAnimPoint point = new CustomGiftAnim.CustomGiftAnimPoint();
        point.anim = new CustomGiftAnim.CustomAnim();
        point.anim.imageAndroid = Collections.singletonList(CustomGiftAnim.CustomAnimFrame.create("comet_1", "https://cdn.invalid/comet/1.png"));
        GiftManifestItem gift = new GiftManifestItem();
        gift.gift_type = "comet";
        gift.animate = new CustomGiftAnim();
        gift.animate.point = Collections.singletonList(point);
        GiftManifest manifest = new GiftManifest();
        manifest.rev = 3;
        manifest.gifts = Collections.singletonList(gift);

        // verifyManifest returns the types of the gifts it found incomplete; here that is the
        // single gift, comet, whose point frame is missing.
        assertEquals(Collections.singleton("comet"), holder.verifyManifest(manifest));
        // A second call gives the same set, so an incomplete gift is never recorded as passed.
        assertEquals(Collections.singleton("comet"), holder.verifyManifest(manifest));
    }
}
