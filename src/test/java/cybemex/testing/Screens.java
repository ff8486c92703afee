package cybemex.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.R;
import com.cybemex.login.LoginActivity;

import cybemex.project.MainApplication;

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

    /** Logs in on the login screen's id form and gives the intent of the screen it opens next. */
    public static Intent logIn(String uid, String password) throws InterruptedException {
        Intent intent = new Intent(MainApplication.get(), LoginActivity.class).putExtra("LOGIN_WAY", 4097);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> login.findViewById(R.id.et_id) != null);
        ((TextView) login.findViewById(R.id.et_id)).setText(uid);
        ((TextView) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The screen that from started last, built from its intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
