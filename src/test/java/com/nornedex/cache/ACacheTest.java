/*
 * Checks ACache by name. get returns the same instance for the same context and name. A later put
 * under a key replaces the earlier value. Separately named caches keep their own values, and
 * remove clears a key only in its own cache.
 */
package com.nornedex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valuesStayOnDiskByKeyUntilRemoved() {
        Context context = ApplicationProvider.getApplicationContext();
        ACache cache = ACache.get(context, "manifest");
        assertSame(cache, ACache.get(context, "manifest"));
        assertNull(cache.getAsString("gift_version"));

        cache.put("gift_version", "12");
        // The second put leaves 13 under the key, while the cache named other keeps its own value
        // of 1.
        cache.put("gift_version", "13");
        ACache.get(context, "other").put("gift_version", "1");
        assertEquals("13", cache.getAsString("gift_version"));

        cache.remove("gift_version");
        assertNull(cache.getAsString("gift_version"));
        assertEquals("1", ACache.get(context, "other").getAsString("gift_version"));
    }
}
