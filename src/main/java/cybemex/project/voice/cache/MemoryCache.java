/*
 * Keeps four in-memory LRU caches, three of Bitmaps and one of byte arrays, behind a lazily
 * created process-wide singleton. Each cache has a limit in kilobytes and its sizeOf reports
 * entries in kilobytes, so LruCache evicts least recently used entries once a put takes the total
 * past the limit. Put methods ignore null keys or values and log usage when logging is on; get
 * methods return null on a miss. destroy empties all four caches but keeps the instance, so
 * getInstance returns the same, now empty, object afterwards.
 */
package cybemex.project.voice.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.garteria.PLog;
import com.mirezo.action.Destroyable;

public class MemoryCache implements Destroyable {
    private LruCache<String, Bitmap> mMemoryGiftCache;
    private LruCache<String, Bitmap> mMemoryHeadCache;
    private LruCache<String, byte[]> mMemoryEmotionCache;
    private LruCache<String, Bitmap> mMemoryLabelCache;
    private static final String TAG = "MemoryCache";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile MemoryCache ourInstance = null;

    /**
     * Limits are in kilobytes to match sizeOf: 51200 KB for heads, 2048 KB for emotions and 512 KB
     * for labels.
     */
    private static final int HEAD_CACHE_SIZE = 1 * 50 * 1024;
    private static final int EMOTION_CACHE_SIZE = 1 * 2 * 1024;
    private static final int LABEL_CACHE_SIZE = 1 * 512;
    /**
     * One twentieth of the maximum heap in kilobytes; for a 256 MB heap that is 262144 / 20 =
     * 13107 KB.
     */
    private static final int GIFT_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024) / 20;

    public static MemoryCache getInstance() {
        if (ourInstance == null) {
            synchronized (MemoryCache.class) {
                if (ourInstance == null) {
                    ourInstance = new MemoryCache();
                }
            }
        }
        return ourInstance;
    }

    private MemoryCache() {
        this.mMemoryGiftCache = new LruCache<String, Bitmap>(GIFT_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division rounds down, so a bitmap under 1024 bytes counts as 0 KB
                // against the limit.
                return value.getAllocationByteCount() / 1024;
            }
        };
        this.mMemoryHeadCache = new LruCache<String, Bitmap>(HEAD_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getAllocationByteCount() / 1024;
            }
        };
        this.mMemoryEmotionCache = new LruCache<String, byte[]>(EMOTION_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                // Uses the array length in bytes divided by 1024, so a 3000-byte entry counts as 2
                // KB.
                return value.length / 1024;
            }
        };
        this.mMemoryLabelCache = new LruCache<String, Bitmap>(LABEL_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getAllocationByteCount() / 1024;
            }
        };
    }

    /**
     * 将Bitmap加入到内存缓存中
     */
    public void putBitmapToMemoryCache(@NonNull String key, @NonNull Bitmap value) {
        // The null check covers callers that ignore the NonNull annotation; a rejected pair is
        // neither stored nor logged.
        if (key != null && value != null) {
            this.mMemoryGiftCache.put(key, value);
            if (PLog.needLog) {
                PLog.debug(TAG, "After put [" + key + "]"
                        + " into the GiftCache, cache " + mMemoryGiftCache.size()
                        + "KB, still left" + (mMemoryGiftCache.maxSize() - mMemoryGiftCache.size()) + "KB");
            }
        }
    }


    /**
     * 从内存缓存读取图片
     */
    public Bitmap getBitmapFromMemory(String key) {
        return this.mMemoryGiftCache.get(key);
    }

    /**
     * LabelCache
     */
    public void putLabelBitmapToMemoryCache(@NonNull String key, @NonNull Bitmap value) {
        if (key != null && value != null) {
            this.mMemoryLabelCache.put(key, value);
            if (PLog.needLog) {
                PLog.debug(TAG, "After put [" + key + "]"
                        + " into the LabelCache, cache " + mMemoryLabelCache.size()
                        + "KB, still left" + (mMemoryLabelCache.maxSize() - mMemoryLabelCache.size()) + "KB");
            }
        }
    }

    public Bitmap getLabelBitmapFromMemory(String key) {
        return this.mMemoryLabelCache.get(key);
    }

    /**
     * EmotionCache
     */
    public void putEmotionBytesToMemoryCache(@NonNull String key, @NonNull byte[] bytes) {
        if (key != null && bytes != null) {
            this.mMemoryEmotionCache.put(key, bytes);
            if (PLog.needLog) {
                PLog.debug(TAG, "After put [" + key + "]"
                        + " into the EmotionCache, cache " + mMemoryEmotionCache.size()
                        + "KB, still left" + (mMemoryEmotionCache.maxSize() - mMemoryEmotionCache.size()) + "KB");
            }
        }
    }

    public byte[] getBytesFromMemory(String key) {
        return this.mMemoryEmotionCache.get(key);
    }


    public Bitmap getHeadBitmapFromMemory(String key) {
        return this.mMemoryHeadCache.get(key);
    }

    public void putHeadBytesToMemoryCache(@NonNull String key, @NonNull Bitmap value) {
        if (key != null && value != null) {
            // Stores into the head cache, which getHeadBitmapFromMemory reads.
            this.mMemoryHeadCache.put(key, value);
            if (PLog.needLog) {
                PLog.debug(TAG, "After put [" + key + "]"
                        + " into the HeadCache, cache " + mMemoryHeadCache.size()
                        + "KB, still left" + (mMemoryHeadCache.maxSize() - mMemoryHeadCache.size()) + "KB");
            }
        }
    }

    @Override
    public void destroy() {
        // evictAll empties each cache without clearing ourInstance, so later puts refill the same
        // caches.
        this.mMemoryGiftCache.evictAll();
        this.mMemoryHeadCache.evictAll();
        this.mMemoryEmotionCache.evictAll();
        this.mMemoryLabelCache.evictAll();
    }
}
