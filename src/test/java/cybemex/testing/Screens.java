package cybemex.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/**
 * Starts a screen the way another part of the app does: a running activity calls the launcher,
 * and the screen is built from the intent that the launcher started.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Consumer<Activity> launcher) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return next(host, type);
    }

    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> launcher) {
        return launch(type, launcher).get();
    }

    /** The screen that from started last, built from its intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
