/*
 * Checks that merge lets an incoming message replace an existing one with the same client id, and
 * returns the combined list sorted by creation time.
 */
package cybemex.project.chat;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationMsgAdapterTest {

    /**
     * An empty server id marks a message still sending; cMsgId is what pairs it with its confirmed
     * copy.
     */
    private static ConversationMsgWrapper msg(String serverId, String clientId, String createdAt) {
        ConversationMsg msg = new ConversationMsg();
        msg._id = serverId;
        msg.created_at = createdAt;
        msg.cov_data = new ConversationMsg.ConversationMsgData();
        msg.cov_data.cMsgId = clientId;
        return new ConversationMsgWrapper(msg);
    }

    @Test
    public void correctionsReplaceTheirMessagesAndTheListStaysInTimeOrder() {
        ConversationMsgWrapper older = msg("s0", null, "2020-01-01T10:00:01.000Z");
        ConversationMsgWrapper sending = msg("", "c1", "2020-01-01T10:00:05.000Z");
        ConversationMsgWrapper confirmed = msg("s1", "c1", "2020-01-01T10:00:04.000Z");
        ConversationMsgWrapper newer = msg("s2", null, "2020-01-01T10:00:09.000Z");

        ConversationMsgAdapter adapter = new ConversationMsgAdapter(null);

        // Worked case: the existing times are 01 and 05 and the incoming are 09 and 04. Confirmed
        // shares c1 with sending and replaces it, and sorting gives 01, 04, 09 though the incoming
        // list came out of order.
        assertEquals(Arrays.asList(older, confirmed, newer),
                adapter.merge(Arrays.asList(older, sending), Arrays.asList(newer, confirmed)));
    }
}
