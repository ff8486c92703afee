package cybemex.project.voice.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The room page the seats are laid out on: four rows of four seats under the master's seat, each
 * seat with its head and music wave, which VoiceRoomDecorate sizes from the screen width; the
 * dating stage holds the eight guest seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRoomDecorateTest {

    @Test
    public void roomPageSeatsAreSizedFromTheScreen() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat);
        View page = LayoutInflater.from(context).inflate(R.layout.fragment_voice_room_main_pager_new, null);
        ViewGroup room = page.findViewById(R.id.voice_room_container);

        int masterTop = VoiceRoomDecorate.decorateRoomView(room);

        assertTrue(masterTop > 0);
        for (int i = 0; i <= 16; i++) {
            View seat = room.findViewById(R.id.class.getField("voice_member" + i).getInt(null));
            assertNotNull(seat.findViewById(R.id.iv_head_member));
            assertTrue(seat.findViewById(R.id.iv_music_wave).getLayoutParams().width > 0);
        }
        View dating = room.findViewById(R.id.voice_dating);
        for (int i = 1; i <= 8; i++) {
            assertNotNull(dating.findViewById(R.id.class.getField("fl_voice_dating_" + i).getInt(null)));
        }
    }
}
