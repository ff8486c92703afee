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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job F7: a proposal pushed on the room's socket shows its card to the user proposed to, with the
 * proposer's name, and the card goes once the user answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWeddingViewTest {

    @Test
    public void theUserProposedToSeesTheProposalAndAnswersIt() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        VoiceServerMessageHandler.getInstance().register("room");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomWeddingView wedding = new RoomWeddingView(room);
        room.setContentView(wedding);
        long now = System.currentTimeMillis();
        JSONObject marry = new JSONObject().put("proposer", new JSONObject().put("id", "u2").put("name", "Bo"))
                .put("proposee", new JSONObject().put("id", "me").put("name", "Ann"))
                .put("propose_duration", 60000).put("now", now).put("propose_time", now);
        RxToolKit.Emit(new ServerMessageEvent("audio", new JSONObject().put("type", "propose_v2").put("payload", marry)));
        waitFor(() -> wedding.findViewById(R.id.suitor_name) != null);
        assertEquals("Bo", ((TextView) wedding.findViewById(R.id.suitor_name)).getText().toString());

        wedding.findViewById(R.id.btn_agree).performClick();
        assertEquals(0, wedding.getChildCount());
    }
}
