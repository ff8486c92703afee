/*
 * Keeps strings on disk across process restarts. get caches one ACache per folder under the app
 * cache directory, and each key maps to one UTF-8 file in that folder, named by ToolKit.GetHashKey
 * of the key. Reads, writes and removes are synchronized on the instance, so calls through one
 * instance never interleave.
 */
package com.nornedex.cache;

import android.content.Context;

import com.garteria.StreamToolKit;
import com.mirezo.ToolKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Strings kept on disk by key, one file per key in a named folder of the app's cache directory,
 * so they outlive the process.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path and guarded by get's class-level lock.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    /**
     * One instance per folder name.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        return new File(mCacheDir, ToolKit.GetHashKey(key));
    }

    public synchronized void put(String key, String value) {
        // Recreates the folder in case it was cleared after construction; a failed write is only
        // logged, so the value is then simply absent.
        mCacheDir.mkdirs();
        // An existing value under the key is overwritten, not appended to.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(StreamToolKit.readStream(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // False when no file exists for the key or it can't be deleted.
        return fileOf(key).delete();
    }
}
