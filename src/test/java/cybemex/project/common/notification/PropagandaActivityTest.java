/*
 * Opens the VIP broadcast box with a count of 3 and sends one broadcast. It checks that the VIP
 * info fetched from a local server, which reports 2 left, is posted as a
 * RoomBroadCastEvent.Update, and that the box then closes. The test registers itself on the
 * default EventBus to collect posted counts and unregisters in teardown.
 */
package cybemex.project.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.event.RoomBroadCastEvent;
import cybemex.testing.Loopback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job L4: the VIP broadcast box shows the broadcasts left; sending one asks the server for the
 * VIP's new count and tells the rooms, then the box closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PropagandaActivityTest {
    private HttpServer server;
    private final List<Integer> counts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        // The server's answer is 2 left, unlike the 3 the box is launched with, so the posted
        // value shows it came from the server.
        server = Loopback.serve("/vip/werewolf/vip_info/me", query ->
                "{\"code\":1000,\"data\":{\"vipInfo\":{\"active\":true,\"broadcast_count\":2}}}");
        // Registered so onCount receives Update events; teardown unregisters, so later tests don't
        // deliver to a stale instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onCount(RoomBroadCastEvent.Update update) {
        counts.add(update.getValue());
    }

    @Test
    public void aSentBroadcastRefreshesTheCountLeft() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PropagandaActivity.Companion.launch(caller, 3);
        PropagandaActivity activity = Robolectric.buildActivity(PropagandaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Dialog box = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PropagandaActivity")).getDialog();
        TextView left = box.findViewById(R.id.textView4);
        // The box first shows the count it was launched with, 3, before any server answer.
        waitFor(() -> left.getText().toString().contains("3"));

        ((TextView) box.findViewById(R.id.editText)).setText("Party in room 7 tonight");
        box.findViewById(R.id.confirm).performClick();
        waitFor(() -> !counts.isEmpty());
        // Exactly one update, carrying the server's 2.
        assertEquals(List.of(2), counts);
        assertTrue(activity.isFinishing());
    }
}
