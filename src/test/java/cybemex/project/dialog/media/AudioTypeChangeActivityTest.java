/*
 * Stores voice mode 1, opens the mode picker and checks that call starts checked, that picking
 * media and confirming stores the media mode and unchecks call, and that the screen then finishes.
 */
package cybemex.project.dialog.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.R;

import cybemex.project.store.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job C7: the voice mode setting starts on the stored mode and keeps the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTypeChangeActivityTest {

    @Test
    public void thePickedModeIsKept() {
        // A stored value of 1 must show as the call button checked when the screen opens.
        StoreUtils.setGmeTypeToMedia(1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AudioTypeChangeActivity.Companion.Launch(caller);
        AudioTypeChangeActivity activity = Robolectric.buildActivity(AudioTypeChangeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RadioButton call = activity.findViewById(R.id.rb_call);
        RadioButton media = activity.findViewById(R.id.rb_media);
        assertTrue(call.isChecked());

        // Picking media alone is not enough; the stored mode is checked only after btn_sure
        // confirms the choice.
        media.performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(StoreUtils.gmeIsMedia());
        assertFalse(call.isChecked());
        assertTrue(activity.isFinishing());
    }
}
