package cybemex.couple;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.widget.TextView;

import com.R;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.room.RoomWeddingView;
import cybemex.testing.Loopback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job F7: a proposal pushed on the room's socket shows its card to the user proposed to, with the
 * proposer's name, and the card goes once the user answers; the proposer hears of a refusal, and
 * whether it came from running out of time.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWeddingViewTest {

    private RoomWeddingView wedding;

    @Test
    public void theUserProposedToSeesTheProposalAndAnswersIt() throws Exception {
        inRoom();
        push("propose_v2", proposal("u2", "me"));
        waitFor(() -> wedding.findViewById(R.id.suitor_name) != null);
        assertEquals("Bo", ((TextView) wedding.findViewById(R.id.suitor_name)).getText().toString());

        wedding.findViewById(R.id.btn_agree).performClick();
        assertEquals(0, wedding.getChildCount());
    }

    @Test
    public void theProposerHearsOfARefusalAndWhetherTimeRanOut() throws Exception {
        inRoom();
        push("propose_v2", proposal("me", "u2"));
        push("propose_result_v2", new JSONObject().put("accept", false).put("timeout", true));
        waitFor(() -> wedding.getContext().getString(R.string.couple_propose_disagree_time_out).equals(ShadowToast.getTextOfLatestToast()));
        push("propose_result_v2", new JSONObject().put("accept", false));
        waitFor(() -> wedding.getContext().getString(R.string.couple_propose_disagree).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, wedding.getChildCount());
    }

    /** The room closes: its wedding view and the room's message handler go. */
    @After
    public void leaveRoom() {
        wedding.destroy();
        VoiceServerMessageHandler.getInstance().destroy();
        GlobalUserState.getGlobalState().setUserId(null);
    }

    private void inRoom() {
        Loopback.clearMainThreadQueues();
        GlobalUserState.getGlobalState().setUserId("me");
        VoiceServerMessageHandler.getInstance().register("room");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        wedding = new RoomWeddingView(room);
        room.setContentView(wedding);
    }

    private static JSONObject proposal(String proposer, String proposee) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("proposer", new JSONObject().put("id", proposer).put("name", "Bo"))
                .put("proposee", new JSONObject().put("id", proposee).put("name", "Ann"))
                .put("propose_duration", 60000).put("now", now).put("propose_time", now);
    }

    /** A message the server pushes on the room's socket. */
    private static void push(String type, JSONObject payload) throws Exception {
        RxToolKit.Emit(new ServerMessageEvent("audio", new JSONObject().put("type", type).put("payload", payload)));
    }
}
