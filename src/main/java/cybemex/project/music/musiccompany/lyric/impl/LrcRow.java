package cybemex.project.music.musiccompany.lyric.impl;

/**
 * One lyric line: its time tag as written, its time in milliseconds and its text.
 */
public class LrcRow implements Comparable<LrcRow> {

    public String strTime;
    public long time;
    public String content;

    public LrcRow(String strTime, long time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
