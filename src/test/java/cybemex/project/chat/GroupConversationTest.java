package cybemex.project.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.app.Activity;
import android.view.View;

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
 * Job D2: family group chat. The family's history comes from cs_gcds, and of the pushed group
 * messages only this family's show.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupConversationTest {
    private HttpServer http;
    private ChatSocket chat;

    @Before
    public void connect() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token-me");
        http = Loopback.serve("/group/info/", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"group\":{\"require_count\":0}}}");
        chat = ChatSocket.open(http);
    }

    @After
    public void close() throws Exception {
        chat.close();
        http.stop(0);
    }

    private static String message(String id, String gid, String from, String text) {
        return "{\"cType\":2,\"_id\":\"" + id + "\",\"from_id\":\"" + from + "\",\"gid\":\"" + gid + "\",\"created_at\":\"2030-01-01T10:00:0"
                + id.length() + ".000Z\",\"cov_data\":{\"mType\":-1,\"data\":{\"text\":\"" + text + "\",\"attrs\":{\"USER_ID\":\""
                + from + "\",\"USER_SEX\":\"1\",\"USER_NAME\":\"n" + from + "\",\"MSG_TYPE\":\"FAMILY\"}}}}";
    }

    @Test
    public void historyAndThisFamilysMessagesShow() throws Exception {
        chat.answer("cs_gcds", request -> "{\"datas\":[" + message("h1", request.optString("tid"), "u3", "welcome") + "]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalConversationHelper.LaunchGroupConversation(home, "g1");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(2, chat.last("cs_ain").getInt("cType"));
        assertEquals("g1", chat.last("cs_gcds").getString("tid"));
        List<ConversationMsgWrapper> list = ((ConversationMsgAdapter) ((RecyclerView) activity
                .findViewById(R.id.fragment_chat_rv_chat)).getAdapter()).getDataSource();
        waitFor(() -> list.size() == 1);
        assertEquals("welcome", list.get(0).getRealMsg().cov_data.data.text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_family_notice).getVisibility());

        chat.push("cs_cgrp_s", new JSONObject(message("p22", "g2", "u4", "other family")));
        chat.push("cs_cgrp_s", new JSONObject(message("p333", "g1", "u3", "hello all")));
        waitFor(() -> list.size() == 2);
        assertEquals("hello all", list.get(1).getRealMsg().cov_data.data.text);
    }
}
