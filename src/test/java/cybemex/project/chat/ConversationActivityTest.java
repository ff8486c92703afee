package cybemex.project.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.testing.ChatSocket;
import cybemex.testing.Loopback;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job D1: private chat with a friend over the global socket. Entering names the friend, a typed
 * message goes out as cs_cp2p and is marked sent by its reply, and the friend's pushed message
 * shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private HttpServer http;
    private ChatSocket chat;

    @Before
    public void connect() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setUserName("Ann");
        GlobalUserState.getGlobalState().setToken("token-me");
        http = Loopback.serve("/user/info", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"is_friend\":true}}");
        chat = ChatSocket.open(http);
    }

    @After
    public void close() throws Exception {
        chat.close();
        http.stop(0);
    }

    @Test
    public void aMessageGoesOutAndTheFriendsReplyShows() throws Exception {
        chat.answer("cs_ain", request -> "{}");
        chat.answer("cs_cp2p", request -> "{\"doc_id\":\"d1\"}");
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalConversationHelper.LaunchConversation(profile, "", "u2", "Bob", 1, "");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        JSONObject enter = chat.last("cs_ain");
        assertEquals("u2", enter.getString("tid"));
        assertEquals(1, enter.getInt("cType"));

        ((TextView) activity.findViewById(R.id.input_bar_et_content)).setText("hello Bob");
        activity.findViewById(R.id.input_bar_btn_send_text).performClick();
        JSONObject sent = chat.last("cs_cp2p");
        assertEquals("u2", sent.getString("tid"));
        assertEquals("hello Bob", sent.getJSONObject("cd").getJSONObject("data").getString("text"));
        List<ConversationMsgWrapper> list = ((ConversationMsgAdapter) ((RecyclerView) activity
                .findViewById(R.id.fragment_chat_rv_chat)).getAdapter()).getDataSource();
        waitFor(() -> list.size() == 1 && list.get(0).isSuccess());
        assertEquals("d1", list.get(0).getRealMsg()._id);

        chat.push("cs_cp2p_s", new JSONObject("{\"_id\":\"d2\",\"from_id\":\"u2\",\"to_id\":\"me\","
                + "\"created_at\":\"2030-01-01T10:00:00.000Z\",\"cov_data\":{\"mType\":-1,\"data\":{\"text\":\"hi Ann\","
                + "\"attrs\":{\"USER_ID\":\"u2\",\"USER_SEX\":\"1\",\"USER_NAME\":\"Bob\"}}}}"));
        waitFor(() -> list.size() == 2);
        assertEquals("hi Ann", list.get(1).getRealMsg().cov_data.data.text);
    }
}
