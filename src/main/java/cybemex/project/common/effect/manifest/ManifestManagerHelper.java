/*
 * Wraps an ACache for string key/value storage of manifests and versions. Disk cache creation is
 * forwarded to the static DiskLruCacheManager.aCache rather than to the instance passed in.
 */
package cybemex.project.common.effect.manifest;

import android.content.Context;
import android.text.TextUtils;

import com.nornedex.cache.ACache;
import com.nornedex.cache.DiskLruCacheManager;

public class ManifestManagerHelper {
    private ACache mCache;

    public ManifestManagerHelper(ACache aCache) {
        this.mCache = aCache;
    }

    /**
     * Goes to DiskLruCacheManager.aCache, not mCache; the overload below also passes a size limit.
     */
    public void createDiskLruCache(Context context, String name) {
        DiskLruCacheManager.aCache.createDiskLruCache(context, name);
    }

    public void createDiskLruCache(Context context, String name, long maxSize) {
        DiskLruCacheManager.aCache.createDiskLruCache(context, name, maxSize);
    }

    /**
     * Missing, empty or non-numeric values give 0, because the parse exception is swallowed: "12"
     * yields 12, "12a" yields 0.
     */
    public int getVersionFromCache(String cacheVersionKey) {
        String cacheVersion = mCache.getAsString(cacheVersionKey);
        int version = 0;
        if (!TextUtils.isEmpty(cacheVersion)) {
            try {
                version = Integer.parseInt(cacheVersion);
            } catch (Exception e) {
            }
        }
        return version;
    }

    /**
     * Stored as decimal text so that getVersionFromCache can parse it back.
     */
    public void putVersionIntoCache(String cacheVersionFile, int version) {
        mCache.put(cacheVersionFile, Integer.toString(version));
    }

    public void remove(String file) {
        mCache.remove(file);
    }

    public void putString(String key, String value) {
        mCache.put(key, value);
    }

    public String getAsString(String key) {
        return mCache.getAsString(key);
    }

}
