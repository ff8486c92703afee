package cybemex.project.music.musiccompany.lyric.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: each "[mm:ss.xx]text" line gives one row per leading time tag, so
 * "[00:10.00][01:10.00]la" gives two rows. Lines without a time tag, such as "[ti:...]", are
 * skipped. Rows come back ordered by time.
 */
public class DefaultLrcBuilder {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /**
     * Returns null for empty text or text without any timed line.
     */
    public List<LrcRow> getLrcRows(String rawLrc) {
        if (TextUtils.isEmpty(rawLrc)) {
            return null;
        }
        List<LrcRow> rows = new ArrayList<>();
        for (String line : rawLrc.split("\\r?\\n|\\r")) {
            rows.addAll(parseLine(line.trim()));
        }
        if (rows.isEmpty()) {
            return null;
        }
        Collections.sort(rows);
        return rows;
    }

    private List<LrcRow> parseLine(String line) {
        List<LrcRow> rows = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        Matcher matcher = TIME_TAG.matcher(line);
        int end = 0;
        while (matcher.find(end) && matcher.start() == end) {
            tags.add(line.substring(matcher.start() + 1, matcher.end() - 1));
            times.add(toMillis(matcher.group(1), matcher.group(2), matcher.group(3)));
            end = matcher.end();
        }
        String content = line.substring(end).trim();
        for (int i = 0; i < tags.size(); i++) {
            rows.add(new LrcRow(tags.get(i), times.get(i), content));
        }
        return rows;
    }

    /**
     * The fraction counts hundredths with two digits and milliseconds with three: "05.5" is 500 ms,
     * "05.50" 500 ms and "05.500" 500 ms.
     */
    private long toMillis(String minutes, String seconds, String fraction) {
        long millis = (Long.parseLong(minutes) * 60 + Long.parseLong(seconds)) * 1000;
        if (fraction != null) {
            String digits = fraction.length() > 3 ? fraction.substring(0, 3) : fraction;
            long value = Long.parseLong(digits);
            for (int i = digits.length(); i < 3; i++) {
                value *= 10;
            }
            millis += value;
        }
        return millis;
    }
}
