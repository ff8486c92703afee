/*
 * Checks the shared EventDispatcher singleton. A handler registered under a tag for a class gets
 * emitted events of that exact class, not of a subclass or of an unrelated object. Delivery
 * happens once the main looper is idled. After the tag is unregistered, the handler gets nothing.
 */
package com.mirezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    static class Joined {
        final String room;

        Joined(String room) {
            this.room = room;
        }
    }

    /**
     * Subclass of Joined, used to show that a handler for Joined does not receive it.
     */
    static class JoinedAgain extends Joined {
        JoinedAgain(String room) {
            super(room);
        }
    }

    @Test
    public void handlersGetTheirClassOnlyUntilTheirTagIsUnregistered() {
        List<String> seen = new ArrayList<>();
        EventDispatcher.INSTANCE.register("lobby", new EventHandler<Joined>(Joined.class) {
            @Override
            public void onEvent(Joined event) {
                seen.add(event.room);
            }
        });

        EventDispatcher.INSTANCE.emitEvent(new Joined("r1"));
        EventDispatcher.INSTANCE.emitEvent(new JoinedAgain("r2"));
        EventDispatcher.INSTANCE.emitEvent("not an event of that class");
        // Idling the paused main looper runs what the dispatcher posted to it, and only then is
        // the list checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("r1"), seen);

        // The dispatcher is one instance for all tests, so unregistering also keeps this handler
        // from seeing events emitted later.
        EventDispatcher.INSTANCE.unregister("lobby");
        EventDispatcher.INSTANCE.emitEvent(new Joined("r3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("r1"), seen);
    }
}
