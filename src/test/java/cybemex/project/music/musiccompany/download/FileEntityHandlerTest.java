/*
 * Checks that FileEntityHandler, given a zero-length entity, reports through its progress callback
 * exactly once, with done set to true, and makes no call before that.
 */
package cybemex.project.music.musiccompany.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileEntityHandlerTest {

    @Test
    public void anEmptyBodyEndsWithTheFinishedCallback() throws Exception {
        // The target path lies in the application's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        List<Boolean> finished = new ArrayList<>();
        new FileEntityHandler().handleEntity(new ByteArrayEntity(new byte[0]),
                (totalSize, currentSize, done) -> finished.add(done), file.getPath(), false);
        // A single true entry means no progress call with done false came before the finish.
        assertEquals(List.of(true), finished);
    }
}
