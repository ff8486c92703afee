package cybemex.project.emotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job N1: the packages to add come from the server page by page; a VIP package offered to a
 * user without VIP asks them to become VIP instead of downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionSettingActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/emotion_by_fight/get_by_page", query -> query.startsWith("page=1&")
                ? "{\"code\":1000,\"data\":{\"docs\":[{\"type\":\"cats\",\"name\":\"Cats\",\"vip_level\":2}]}}"
                : "{\"code\":1000,\"data\":{\"docs\":[]}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aVipPackageAsksANonVipToBecomeVip() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionSettingActivity.Companion.Launch(caller);
        EmotionSettingActivity activity = Robolectric.buildActivity(EmotionSettingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView offered = activity.findViewById(R.id.recycleView);
        waitFor(() -> offered.getChildCount() == 1);
        View row = offered.getChildAt(0);
        assertEquals("Cats", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.add).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BE_VIP_FRAGMENT") != null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
    }
}
