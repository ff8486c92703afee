package cybemex.project.fmroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The FM room screen opens from anywhere in the app, and closes at once when no FM room has been
 * entered (no room context to show).
 */
@RunWith(RobolectricTestRunner.class)
public class FMRoomActivityTest {

    @Test
    public void withoutAnEnteredRoomTheScreenCloses() {
        Application app = ApplicationProvider.getApplicationContext();
        FMRoomActivity.Companion.launchActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FMRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FMRoomActivity activity = Robolectric.buildActivity(FMRoomActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
