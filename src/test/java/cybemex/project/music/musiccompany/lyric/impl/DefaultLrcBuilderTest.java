/*
 * Checks that DefaultLrcBuilder makes one row per time tag, sorted by time, drops metadata tags
 * and untagged lines, and returns null rather than an empty list when no line is timed.
 */
package cybemex.project.music.musiccompany.lyric.impl;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultLrcBuilderTest {

    @Test
    public void everyTimeTagGivesARowInTimeOrder() {
        List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(
                "[ti:Song]\n[00:10.50]second\r\n[00:02.5][01:00.000] first and last\n\nno tag");
        assertEquals(3, rows.size());
        assertEquals("00:02.5", rows.get(0).strTime);
        // strTime keeps the tag as written, while "00:02.5" becomes 2 s plus half a second, 2500
        // ms.
        assertEquals(2500, rows.get(0).time);
        assertEquals("first and last", rows.get(0).content);
        assertEquals(10500, rows.get(1).time);
        assertEquals("second", rows.get(1).content);
        // "01:00.000" is one minute, 60000 ms, and sorts last.
        assertEquals(60000, rows.get(2).time);
        assertEquals("first and last", rows.get(2).content);
    }

    @Test
    public void textWithoutTimedLinesHasNoRows() {
        assertNull(new DefaultLrcBuilder().getLrcRows(""));
        assertNull(new DefaultLrcBuilder().getLrcRows("[ar:Someone]\nplain words"));
    }
}
