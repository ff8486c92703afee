/*
 * Starts a location lookup with a 1000 ms timeout while no fix is available, then advances the
 * main looper's clock past that timeout to check that only the failure callback runs.
 */
package com.garteria.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindLocationTest {

    @Test
    public void aLookupWithoutAFixReportsItAtTheTimeout() {
        List<String> results = new ArrayList<>();
        // Results are collected in order, so a late found or a second report would show.
        FindLocation.find(RuntimeEnvironment.getApplication(), 1000, false, new FindLocation.FindMeListener() {
            @Override
            public void foundLocation(String provider, Location location) {
                results.add("found");
            }

            @Override
            public void couldntFindLocation() {
                results.add("none");
            }
        });
        // Idling for 2 seconds lets the 1000 ms timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one report, and it is the failure.
        assertEquals(List.of("none"), results);
    }
}
