/*
 * Checks DateToolKit's parsing and formatting of server timestamps, countdowns and day boundaries,
 * and TimeZoneToolKit's short time format, setting the default time zone where the result depends
 * on it.
 */
package com.garteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

public class DateToolKitTest {

    @Test
    public void serverTimesAreIsoUtcWithOrWithoutMillis() throws Exception {
        // The two parses differ by exactly the 409 ms written in the first string.
        assertEquals(1513074086409L, DateToolKit.getDateFromUTCTime("2017-12-12T10:21:26.409Z").getTime());
        assertEquals(1513074086000L, DateToolKit.getDateFromUTCTime("2017-12-12T10:21:26Z").getTime());
        String now = DateToolKit.getCurrentISOTime();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        // The current time must read back within 5 seconds of the clock.
        assertTrue(Math.abs(DateToolKit.getDateFromUTCTime(now).getTime() - System.currentTimeMillis()) < 5000);
        try {
            // A slash-separated date is refused with ParseException.
            DateToolKit.getDateFromUTCTime("12/12/2017");
            fail();
        } catch (ParseException expected) {
        }
        // A null stamp gives 0.
        assertEquals(0, DateToolKit.transformStampTime(null));
    }

    @Test
    public void countdownsAndDaysFollowTheDeviceZone() {
        assertEquals("01:30", DateToolKit.formatCounterDownTime(90));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", DateToolKit.formatCounterDownTime(3725));
        // Takes milliseconds: 90 500 ms gives 90 whole seconds, the same as above.
        assertEquals("01:30", TimeZoneToolKit.formatTime(90_500));

        TimeZone zone = TimeZone.getDefault();
        try {
            // Fixed zone so the day boundary falls where the asserts expect.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // 15:59 and 16:01 UTC fall on two days at UTC+8.
            assertFalse(DateToolKit.isTheSameDay(1513094340000L, 1513094460000L));
            // One hour later is still the same day.
            assertTrue(DateToolKit.isTheSameDay(1513094460000L, 1513094460000L + 3600_000L));
            assertEquals("2017.12.13", DateToolKit.getDateStr(1513094460000L, "yyyy.MM.dd"));
            // A null pattern falls back to date plus time with seconds.
            assertEquals("2017-12-13 00:01:00", DateToolKit.getDateStr(1513094460000L, null));
        } finally {
            // Restores the default zone for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
