/*
 * Tests the topic page against a local server that answers the hot-topic list and the keyword
 * search. The hot list shows first; typing a keyword replaces it with the search results; tapping
 * a result posts a choose-topic event on the default EventBus, which onChoose collects, and the
 * page finishes.
 */
package cybemex.project.music.musiccompany;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.testing.Loopback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job J4: choosing a topic for a recorded song. A typed keyword finds the server's topics, and the
 * one tapped is handed back to the recording and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSubjectActivityTest {
    /**
     * Topic names from the events, in the order they were received.
     */
    private final List<String> chosen = new ArrayList<>();

    /**
     * Only receives events while the test is registered, just around the click.
     */
    @Subscribe
    public void onChoose(MusicEvent.ChooseTopicEvent event) {
        chosen.add(event.topic.name);
    }

    @Test
    public void aSearchedTopicIsChosen() throws Exception {
        HttpServer http = Loopback.serve("/feed/subject/list/hot", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"data\":[{\"name\":\"summer\"}]}}");
        // The regex keeps the text between "keyword=" and the next "&", so typing "rock" gives a
        // topic named "rock band".
        Loopback.answer(http, "/feed/subject/search", query -> "{\"code\":1000,\"message\":\"\",\"data\":{\"subjects\":[{\"name\":\""
                + query.replaceAll("keyword=([^&]*).*", "$1") + " band\"}]}}");
        MusicSubjectActivity subjects = Robolectric.buildActivity(MusicSubjectActivity.class).setup().get();
        RecyclerView topics = subjects.findViewById(R.id.flowlayout);
        waitFor(() -> topics.getChildCount() == 1);
        // Topic names are shown wrapped in # marks.
        assertEquals("#summer#", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

        ((TextView) subjects.findViewById(R.id.search)).setText("rock");
        waitFor(() -> topics.getChildCount() == 1
                && "#rock band#".contentEquals(((TextView) topics.getChildAt(0).findViewById(R.id.tv_text)).getText()));
        // Checking the list right after the click works because EventBus delivers on the posting
        // thread by default.
        EventBus.getDefault().register(this);
        topics.getChildAt(0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(List.of("rock band"), chosen);
        assertEquals(true, subjects.isFinishing());
        http.stop(0);
    }
}
