/*
 * Runs the upgrade check against a local server that always answers with a required upgrade (level
 * 2) named one version above the version_code it was sent. The first test starts UpgradeService
 * with the "check_upgrade" type and waits for it to open UpgradeActivity. It then checks that
 * cancelling the required upgrade opens an exit prompt instead of closing. The second test hands
 * checkUpgrade an offered upgrade (level 1) directly and checks that cancelling finishes the
 * screen without a new dialog. A recursive text search finds buttons by their visible label.
 */
package cybemex.project.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;
import com.sun.net.httpserver.HttpServer;

import cn.sytarex.sdk.model.AppUpgradeInfo;
import cn.sytarex.support.AppUtil;
import cybemex.project.MainApplication;
import cybemex.project.common.activity.UpgradeActivity;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job A9: the upgrade check asks the server, the receiver gets the answer and the upgrade screen
 * opens; a required upgrade (level 2) can't be skipped: cancelling only offers to leave the app;
 * an offered one (level 1) closes on cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
    private HttpServer server;

    @Before
    public void serveUpgrade() throws Exception {
        // a version one above the one asked about, required
        server = Loopback.serve("/upgrade", body -> {
            try {
                // The requested version_code drives the answer; if it is missing or the body isn't
                // JSON, the catch answers with code 1001 and the error text.
                int asked = new JSONObject(body).getInt("version_code");
                // Sent version 40 yields "v41", so the shown name proves which version the service
                // asked about.
                return "{\"code\":1000,\"message\":\"\",\"data\":{\"update_level\":2,\"version_name\":\"v" + (asked + 1)
                        + "\",\"description\":\"Fixes\",\"md5\":\"\"}}";
            } catch (Exception e) {
                return "{\"code\":1001,\"message\":\"" + e + "\"}";
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aRequiredUpgradeOpensTheUpgradeScreenThatCantBeSkipped() throws Exception {
        MainApplication app = MainApplication.get();
        Intent check = new Intent(app, UpgradeService.class);
        IntentDataHelper.setUpgradeType(check, "check_upgrade");
        // Create, then start with flags 0 and start id 1, as the system would deliver the intent.
        Robolectric.buildService(UpgradeService.class, check).create().startCommand(0, 1);

        // The service answers on another thread, so the test waits for the started activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), screen.getComponent().getClassName());

        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, screen).setup().get();
        Dialog update = ShadowDialog.getLatestDialog();
        // The expected name is the app's own version code plus one, tying the shown name to what
        // the service sent.
        assertEquals(app.getString(R.string.new_version, "v" + (AppUtil.getVersionCode(app) + 1)), ((TextView) update.findViewById(R.id.version_code)).getText().toString());
        find(update.getWindow().getDecorView(), app.getString(R.string.str_cancel)).performClick();

        Dialog exit = ShadowDialog.getLatestDialog();
        // A different dialog that is showing means cancel led to the exit prompt rather than
        // dismissing the update.
        assertTrue(exit != update && exit.isShowing());
        assertTrue(find(exit.getWindow().getDecorView(), app.getString(R.string.update_force_exit_text)) != null);
        // A required upgrade keeps the screen open after cancel.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anOfferedUpgradeCanBeSkipped() {
        AppUpgradeInfo.AppUpgradeDetail offered = new AppUpgradeInfo.AppUpgradeDetail();
        offered.update_level = 1;
        offered.version_name = "v9";
        // No server is involved here, and the test reads the started screen right after the call.
        UpgradeActivity.checkUpgrade(MainApplication.get(), offered);
        Intent screen = shadowOf(MainApplication.get()).getNextStartedActivity();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, screen).setup().get();

        Dialog update = ShadowDialog.getLatestDialog();
        find(update.getWindow().getDecorView(), activity.getString(R.string.str_cancel)).performClick();
        assertTrue(activity.isFinishing());
        // No other dialog has come up since, so cancel closed the offered upgrade and opened
        // nothing else.
        assertTrue(ShadowDialog.getLatestDialog() == update);
    }

    /**
     * Depth-first, in child order, returns the first visible TextView whose text equals the given
     * string; null when none matches, which the exit check uses as "not found".
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
