package cybemex.project.voice.activity;

import static org.junit.Assert.assertEquals;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import cybemex.testing.InVoiceRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job J3: a voice room turned into a KTV room shows its KTV stage, whose list shows the songs
 * booked in the room; turning back to a plain voice room hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomKTVTest extends InVoiceRoom {

    @Override
    protected void seatOthers() {
    }

    @Test
    public void aSongBookedInTheKtvRoomShowsOnItsStage() throws Exception {
        View stage = room.findViewById(R.id.voice_room_ktv_cl);
        assertEquals(View.GONE, stage.getVisibility());

        socket.push("update_title", "{\"title\":\"Sing along\",\"type\":\"ktv\"}");
        waitFor(() -> stage.getVisibility() == View.VISIBLE);
        socket.push("book_song", "{\"song\":{\"music_id\":\"m1\",\"song_name\":\"Top hit\",\"author_name\":\"Bo\","
                + "\"booker\":\"u1\",\"booker_name\":\"Ann\"}}");
        RecyclerView songs = room.findViewById(R.id.ktv_music_song_rv);
        waitFor(() -> songs.getChildCount() == 1);
        assertEquals("Top hit-Bo", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_order_song_song_name)).getText().toString());
        assertEquals("Ann", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_order_song_order_name)).getText().toString());

        socket.push("update_title", "{\"title\":\"Chat\",\"type\":\"audio\"}");
        waitFor(() -> stage.getVisibility() == View.GONE);
    }
}
