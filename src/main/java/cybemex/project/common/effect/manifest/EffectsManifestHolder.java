/*
 * Keeps one kind of effects manifest: its raw string and its version number are stored through a
 * ManifestManagerHelper under two cache keys, a parsed copy is held in memory, and the resources
 * it lists are fetched into the disk cache area named by the type string. Subclasses supply
 * parsing, saving, verification and downloading. The usual path is saveManifest storing the
 * string, version and memory copy, then verifyManifest reporting items whose files are missing,
 * then downloadManifestResource fetching them. Access to the stored manifest, the version and the
 * memory copy shares one lock, which runInLock also offers for multi-step work. A per-version
 * record of verified item keys lets subclasses skip those items on later passes.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garteria.PLog;
import com.nornedex.cache.DiskLruCacheManager;
import com.mirezo.ToolKit;
import com.mirezo.action.ActionFilter;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import cybemex.project.common.download.FileDownloadManager;
import cybemex.project.common.effect.ApkResourceManager;

public abstract class EffectsManifestHolder<T> {
    private static final String TAG = "EffectsManifestHolder";

    /**
     * Cache key under which the helper stores the manifest's raw string.
     */
    protected String mCacheManifestFile;

    /**
     * Cache key for the version number, stored apart from the manifest string.
     */
    protected String mCacheManifestVersionFile;

    protected ManifestManagerHelper mHelper;

    /**
     * Names the disk cache area that every download, lookup and delete in this class targets.
     */
    protected String mDiskLruType;

    /**
     * Parsed manifest in memory; null means getManifestData parses the stored string on its next
     * call.
     */
    protected T mQuickData;

    /**
     * Maps a manifest version to the item keys that verified, so a new version starts with no
     * records and its items are checked again.
     */
    private SparseArray<Set<String>> mVerifySuccessMap = new SparseArray<>();

    protected Object lock = new Object();

    public EffectsManifestHolder(ManifestManagerHelper helper, String manifestFile, String manifestVersionFile, String diskLruType) {
        this.mHelper = helper;
        this.mCacheManifestFile = manifestFile;
        this.mCacheManifestVersionFile = manifestVersionFile;
        this.mDiskLruType = diskLruType;
    }

    /**
     * True only for an item recorded under this same version: an item recorded under version 3
     * reads as false when asked with version 4.
     */
    protected boolean checkSuccessItem(int version, String item) {
        Set<String> sets = mVerifySuccessMap.get(version);
        if (sets != null && sets.contains(item)) {
            Log.i(TAG, "checkSuccessItem: This item[" + item + "],is already success");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the set for a version on first use; recording the same item twice leaves one entry.
     */
    protected void recordSuccessItem(int version, String item) {
        Log.i(TAG, "recordSuccessItem: This item[" + item + "],is verify success");
        Set<String> sets = mVerifySuccessMap.get(version);
        if (sets == null) {
            sets = new HashSet<>();
            mVerifySuccessMap.put(version, sets);
        }
        sets.add(item);
    }

    /**
     * Parses the stored string into T; getManifestData calls it under the lock and catches
     * anything it throws, leaving the memory copy null.
     */
    protected abstract T transformData(String data);

    public void putVersion(int version) {
        synchronized (lock) {
            mHelper.putVersionIntoCache(mCacheManifestVersionFile, version);
        }
    }

    /*
     * 保存配置数据到本地
     * */
    public void putManifest(String data) {
        synchronized (lock) {
            mHelper.putString(mCacheManifestFile, data);
        }
    }

    /*
     * 获取该管理项的版本
     * */
    public int getVersion() {
        synchronized (lock) {
            return mHelper.getVersionFromCache(mCacheManifestVersionFile);
        }
    }

    /*
     * 更新内存中的配置数据
     * */
    public void updateManifest(T data) {
        synchronized (lock) {
            mQuickData = data;
        }
    }

    /*
     * 从本地获取配置的String数据
     * */
    public String getManifestDataString() {
        // Unlike the other accessors, this read does not take the lock.
        return mHelper.getAsString(mCacheManifestFile);
    }

    /*
     * 获取配置数据，内存中没有时从本地读取
     * */
    public T getManifestData() {
        synchronized (lock) {
            // Parses only when nothing is in memory; if parsing throws or yields null, null is
            // returned and the next call tries again.
            if (mQuickData == null) {
                try {
                    mQuickData = transformData(getManifestDataString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mQuickData;
        }
    }

    /*
     * 保存配置信息至本地
     * */

    public abstract void saveManifest(T manifest);

    /*
     * 清除该管理项的缓存资源
     * */
    protected abstract void deleteAll();

    /*
     * 根据本地配置文件的信息，验证是否本地存在资源
     * */
    public abstract Set<String> verifyManifest(T data);

    /*
     * 下载配置中列出的资源
     * */
    public abstract void downloadManifestResource(T data, boolean forceRefresh);

    /*
     * 清除QuickData 下次会重新自动生成
     * */

    public void clearQuickData() {
        synchronized (lock) {
            mQuickData = null;
        }
    }


    /*
     * 尝试下载并且保存这个地址
     * */

    public void downloadAndSaveIfNeed(String key, String url, boolean forceRefresh) {
        // The key is not used; the url and forceRefresh go straight to the file download manager.
        downloadUrlIntoCache(url, forceRefresh);
    }

    /**
     * The type argument is unused, so this and the next two methods behave the same as
     * downloadAndSaveIfNeed.
     */
    public void downloadAndSaveIfNeedForGif(String type, String url, boolean forceRefresh) {
        downloadUrlIntoCache(url, forceRefresh);
    }

    public void downloadAndSaveIfNeedForSvga(String type, String url, boolean forceRefresh) {
        downloadUrlIntoCache(url, forceRefresh);
    }

    public void downloadAndSaveIfNeedForVap(String type, String url, boolean forceRefresh) {
        downloadUrlIntoCache(url, forceRefresh);
    }


    /*
     * 根据过滤条件，对下载进行过滤
     * */
    public void downloadAndSaveIfNeed(String key, String url, boolean forceRefresh, ActionFilter<String> actionFilter) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A filter returning true for the key vetoes the download; with a null filter every
        // non-empty url is fetched.
        if (actionFilter != null) {
            if (actionFilter.filter(key)) {
                return;
            } else {
                downloadUrlIntoCache(url, forceRefresh);
            }
        } else {
            downloadUrlIntoCache(url, forceRefresh);
        }
    }

    /*
     * 尝试下载并且保存这个地址
     * */

    public void downloadAndSaveIfNeedBySerial(String key, String url, boolean forceRefresh) {
        // The default filter vetoes the download when ApkResourceManager returns a nonzero id for
        // the key; the lambda ignores its own argument and always tests key.
        downloadAndSaveIfNeedBySerial(key, url, forceRefresh, item -> ApkResourceManager.GetApkResourceFromMipMapAndDrawable(key)!=0);
    }


    /*
     * 根据过滤条件，对下载进行过滤
     * */
    public void downloadAndSaveIfNeedBySerial(String key, String url, boolean forceRefresh, ActionFilter<String> actionFilter) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Same veto rule as the FileDownloadManager path, but the fetch goes through
        // downloadUrlIntoCacheBySerial, which waits for the cache manager's boolean result.
        if (actionFilter != null) {
            if (actionFilter.filter(key)) {
                return;
            } else {
                downloadUrlIntoCacheBySerial(url, forceRefresh);
            }
        } else {
            downloadUrlIntoCacheBySerial(url, forceRefresh);
        }
    }

    /*
     * 同步下载到磁盘缓存，本地已存在且不强制刷新时跳过
     * */
    public void downloadUrlIntoCacheBySerial(String url, boolean forceRefresh) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The outcome is only logged, not returned; callers learn whether the file arrived through
        // findFileByUrl.
        if (!forceRefresh && findFileByUrl(url)) {
            //如果存在直接返回!
            PLog.i(TAG,"this ["+url+"] resource has been download");
        }else {
            if(DiskLruCacheManager.aCache.downloadUrlResourceToCache(mDiskLruType,url)){
                PLog.i(TAG,"this ["+url+"] download success!");
            }else{
                PLog.i(TAG,"this ["+url+"] download failed!");
            }
        }
    }

    /*
     * 删除对应地址的缓存
     * */
    public void deleteCacheByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FileDownloadManager.INSTANCE.deleteFile(url, mDiskLruType);
    }

    /*
     * 下载对应地址到磁盘上
     * */
    public void downloadUrlIntoCache(String url, boolean forceRefresh) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FileDownloadManager.INSTANCE.downloadFile(url, mDiskLruType, forceRefresh);
    }

    /*
     * 查找是否存在某个地址的资源存在
     * */
    public boolean findFileByUrl(String url) {
        // An entry counts as present only when its cached length is above zero, so a zero-length
        // file reads as missing.
        return DiskLruCacheManager.aCache.getLengthFromCacheByUrl(mDiskLruType, url) > 0;
    }

    /*
     * 校验对应的url是否已下载到本地
     * */
    public boolean verifyUrlData(String url) {
        // An empty url always counts as not downloaded, so an entry with an empty url fails
        // verification.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return findFileByUrl(url);
    }

    public void removeVersion() {
        synchronized (lock) {
            mHelper.remove(mCacheManifestVersionFile);
        }
    }

    public void removeManifest() {
        synchronized (lock) {
            mHelper.remove(mCacheManifestFile);
        }
    }

    /**
     * Runs the runnable while holding the lock used by the manifest and version accessors; a null
     * runnable only logs.
     */
    public void runInLock(Runnable runnable) {
        synchronized (lock) {
            if (runnable != null) {
                runnable.run();
            }
        }
        Log.i(TAG, "runInLock: finish runInLock");
    }

    /**
     * The name is built from the url alone, as its hash key plus ".0", and getCacheFileDir joins
     * it to the cache directory without checking that the file exists.
     */
    public String getUrlFileCacheName(String url) {
        return ToolKit.GetHashKey(url) + ".0";
    }

    public String getCacheFileDir(String url) {
        return DiskLruCacheManager.aCache.getCacheDirPath(mDiskLruType) + File.separator + getUrlFileCacheName(url);
    }

    public InputStream getInputStream(String url) {
        return DiskLruCacheManager.aCache.getInputStreamFromCacheByUrl(mDiskLruType, url);
    }

    /**
     * Opens the cached stream only to test that the entry exists: a non-null stream yields the
     * computed path, otherwise an empty string; the finally block closes the stream before
     * returning.
     */
    public String getExistCacheFileDir(String url) {
        InputStream inputStream = getInputStream(url);
        if (inputStream != null) {
            try {
                return getCacheFileDir(url);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /*
     * 清除已验证成功的记录
     * */
    public void cleanVerifySuccess() {
        // Drops the records for every version, so the next verify and download passes check all
        // items again.
        mVerifySuccessMap.clear();
    }
}
