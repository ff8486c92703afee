/*
 * Checks that RxToolKit delivers emitted events to listeners registered per owner object, with
 * optional filters. Ordinary listeners receive events only when the main looper runs, while
 * BuildFaster listeners receive them at once.
 */
package com.garteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxToolKitTest {

    /**
     * Event type carried through the bus in these tests.
     */
    static class Ping {
        final String intent;

        Ping(String intent) {
            this.intent = intent;
        }
    }

    @Test
    public void listenersAreKeptPerOwnerInstanceAndFiltered() {
        List<String> seen = new ArrayList<>();
        Object first = new Object();
        Object second = new Object();
        // Only the first listener has a filter, so it sees audio alone.
        RxToolKit.Build(first, Ping.class).actionFilter(p -> p.intent.equals("audio"))
                .action(p -> seen.add("first " + p.intent)).register();
        RxToolKit.Build(second, Ping.class).action(p -> seen.add("second " + p.intent)).register();

        RxToolKit.Emit(new Ping("audio"));
        RxToolKit.Emit(new Ping("pair"));
        // Nothing is delivered until the main looper runs.
        assertEquals(0, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Within one event, listeners run in the order they registered.
        assertEquals(List.of("first audio", "second audio", "second pair"), seen);

        // Removes only the first owner's listener.
        RxToolKit.UnRegister(first);
        RxToolKit.Emit(new Ping("audio"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second audio", seen.get(seen.size() - 1));
        // Three earlier entries plus one, so the first listener added nothing.
        assertEquals(4, seen.size());
        // Cleanup, so this listener does not receive events emitted by later tests.
        RxToolKit.UnRegister(second);
    }

    @Test
    public void fasterListenersRunAtOnceAndCanEndAfterOneAction() {
        List<String> seen = new ArrayList<>();
        // No idle is needed: faster listeners run on Emit itself.
        RxToolKit.BuildFaster("task-1", Ping.class).destroyWhenActionDone(true)
                .action(p -> seen.add(p.intent)).register();
        RxToolKit.Emit(new Ping("once"));
        RxToolKit.Emit(new Ping("twice"));
        // The listener ends after its first action, so the second emit is not seen.
        assertEquals(List.of("once"), seen);
    }
}
