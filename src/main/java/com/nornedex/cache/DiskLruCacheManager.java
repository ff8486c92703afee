/*
 * Keeps named disk caches of downloaded URL resources, each a DiskLruCache in a subfolder of the
 * app's files directory, held by the single enum instance and looked up by folder name.
 * createDiskLruCache must run for a folder name before the lookup, delete and download methods can
 * act on it; until then they return 0, null or false, or do nothing. Each resource is stored under
 * ToolKit.GetHashKey of its URL as one value at index 0. A download streams an HTTP 200 body into
 * a cache editor and commits only when the whole copy succeeds.
 */
package com.nornedex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garteria.PLog;
import com.garteria.transport.TransportCompat;
import com.mirezo.ToolKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存 管理器
 */
public enum DiskLruCacheManager {
    /**
     * Sole instance; both maps below are plain HashMaps shared by every caller.
     */
    aCache;

    private static final String TAG = "DiskLruCacheManager";

    /**
     * Folder name to open cache; a name gets an entry only after createDiskLruCache succeeded for
     * it.
     */
    private final Map<String, DiskLruCache> mDiskLruCacheMap = new HashMap<>();
    /**
     * Folder name to absolute path, filled by getDiskCacheDir even if opening the cache afterwards
     * fails.
     */
    private final Map<String, String> mCacheDirMap = new HashMap<>();

    /**
     * Folder names passed as cacheDir, each becoming a subdirectory of the files directory, e.g.
     * "Gift" gives <filesDir>/Gift.
     */
    public static final String GIFT_IMAGE_CACHE = "Gift";
    public static final String EMOTION_CACHE = "Emotion";
    public static final String CARD_DECOR_CACHE = "CardDecor";
    public static final String MIC_DECOR_CACHE = "MicDecor";
    public static final String NAME_DECOR_CACHE = "NameDecor";
    public static final String VOICE_DECOR_CACHE = "VoiceDecoration";
    public static final String MSG_DECOR_CACHE = "MsgDecor";
    public static final String HEAD_DECOR_CACHE = "HeadDecor";
    public static final String FAMILY_DECOR_CACHE = "FamilyDecor";
    public static final String WEREWOLF_CACHE = "WereWolf";
    public static final String PET_CACHE = "Pet";
    public static final String LIKE_EFFECTS = "LikeEffects";
    public static final String BLOOD_RESOURCE_CACHE = "BloodResource";
    public static final String PET_SKIN_CACHE = "PetSkin";
    public static final String LABEL_EFFECTS = "LabelEffects";
    public static final String WERWEOLF_RESOURCE_CACHE = "WereWolfResource";
    public static final String RED_PACKET_COVER = "RedPacketCover";
    public static final String BLESS_CARD_CACHE = "BLESS_CARD_CACHE";
    public static final String GIFT_GIVING_SPECIAL_EFFECTS = "GIFT_GIVING_SPECIAL_EFFECTS";
    public static final String ROOM_DECORATE_CACHE = "ROOM_DECORATE_CACHE";
    public static final String FM_DECOR_CACHE = "FmDecoration";
    public static final String ENTER_EFFECT_CACHE = "ENTER_EFFECT_CACHE";
    public static final String MEDAL_EFFECT_CACHE = "MEDAL_EFFECT_CACHE";
    public static final String ROOM_HEAD_DECOR_CACHE = "RoomHeadDecor";

    // 默认缓存上限:最大
    private static final long MAX_CACHE_SIZE = Long.MAX_VALUE;

    public void createDiskLruCache(Context context, String cacheDir) {
        // Long.MAX_VALUE as the limit means size-based eviction effectively never runs.
        createDiskLruCache(context, cacheDir, MAX_CACHE_SIZE);
    }

    /**
     * 新增磁盘缓存器
     *
     * @param cacheDir 磁盘路径名
     */
    public void createDiskLruCache(Context context, String cacheDir, long maxSize) {
        // An empty or null name is ignored, so later calls with it find no cache.
        if (TextUtils.isEmpty(cacheDir)) return;
        try {
            //磁盘路径
            File cacheFile = getDiskCacheDir(context, cacheDir);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // Version 1 with one value per entry; every read and write in this class uses index 0.
            // Calling again with the same name puts the newly opened cache in place of the earlier
            // one.
            DiskLruCache diskLruCache = DiskLruCache.open(cacheFile, 1, 1, maxSize);
            mDiskLruCacheMap.put(cacheDir, diskLruCache);

            PLog.i(TAG, "init [" + cacheDir + "] Success !");
        } catch (Exception e) {
            // Failures are only logged; the name stays absent from mDiskLruCacheMap.
            PLog.i(TAG, "init [" + cacheDir + "] Failed !");
            e.printStackTrace();
        }
    }

    /**
     * 根据链接 获取对应的缓存文件大小
     */
    public long getLengthFromCacheByUrl(String cacheDir, String imageUrl) {
        // Returns 0 for an empty URL, a missing cache, a missing entry or any exception, so 0
        // cannot tell "not cached" from an empty file.
        if (TextUtils.isEmpty(imageUrl)) return 0;
        String key = ToolKit.GetHashKey(imageUrl);
        long lenght = 0;
        DiskLruCache diskLruCache = mDiskLruCacheMap.get(cacheDir);

        if (diskLruCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskLruCache.get(key);

                // Only the size of value 0 is needed, so the snapshot is closed right after
                // reading it.
                if (snapshot != null) {
                    //获取文件长度
                    lenght = snapshot.getLength(0);
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return lenght;
    }

    /**
     * 根据链接 获取对应的缓存文件
     */
    public InputStream getInputStreamFromCacheByUrl(String cacheDir, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        String key = ToolKit.GetHashKey(imageUrl);
        DiskLruCache diskLruCache = mDiskLruCacheMap.get(cacheDir);

        if (diskLruCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskLruCache.get(key);
                // The returned stream comes from the snapshot, which is left open so the stream
                // stays readable; the caller must close the stream.
                if (snapshot != null) {
                    //获取文件数据流
                    InputStream in = snapshot.getInputStream(0);
                    return in;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除对应图片的缓存
     *
     * @param cacheDir 缓存文件目录
     * @param imageUrl 图片连接
     */
    public void deleteCacheByUrl(String cacheDir, String imageUrl) {
        // Unlike the getters, there is no empty-URL check before hashing.
        String key = ToolKit.GetHashKey(imageUrl);
        DiskLruCache diskLruCache = mDiskLruCacheMap.get(cacheDir);
        if (diskLruCache != null) {
            try {
                diskLruCache.remove(key);
                PLog.i(TAG, "deleteCacheByUrl " + imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据imageUrl 下载到指定缓存器
     */
    public boolean downloadUrlResourceToCache(String cacheDir, String imageUrl) {
        String key = ToolKit.GetHashKey(imageUrl);
        DiskLruCache diskLruCache = mDiskLruCacheMap.get(cacheDir);
        if (diskLruCache != null) {
            OutputStream out = null;
            // cached starts true, so when edit gives no editor nothing is downloaded and the
            // method still returns true.
            boolean cached = true;
            try {
                //下载到缓存器
                DiskLruCache.Editor editor = diskLruCache.edit(key);
                if (editor != null) {
                    out = editor.newOutputStream(0);
                    // Commit only after a complete download; abort discards the partial write so
                    // no truncated file becomes readable under this key.
                    if (downloadUrlToStream(imageUrl, out)) {
                        editor.commit();
                        PLog.debug(TAG, "downloadUrl " + imageUrl + " finish");
                    } else {
                        editor.abort();
                        cached = false;
                    }
                }
                // Flushes the cache after either commit or abort so the edit's outcome is
                // persisted.
                diskLruCache.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // downloadUrlToStream already closes the stream it is handed; this closes it
                // again.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return cached;
        }
        return false;
    }

    /**
     * 将文件下载至 指定输出流
     */
    private boolean downloadUrlToStream(String url, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL mURL = new URL(url);

            urlConnection = (HttpURLConnection) mURL.openConnection();
            // TransportCompat adjusts the connection before getResponseCode sends the request.
            TransportCompat.compatURLConnection(urlConnection);
            int code = urlConnection.getResponseCode();
            // Any status other than 200, redirects and 206 included, is a failure, so the caller
            // aborts the edit.
            if (code != 200) {
                PLog.e(TAG, "downloadUrlToStream: " + url + " code:" + code);
                return false;
            }
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(outputStream, 8192);

            int b;
            // Copies one byte at a time, but through 8192-byte buffers on both sides so most reads
            // and writes do not reach the socket or file directly.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            // Catches only IOException, including a malformed URL, and logs it as FileNotFound
            // whatever the cause; runtime exceptions propagate to downloadUrlResourceToCache,
            // whose catch returns false.
            PLog.e(TAG, "FileNotFound: " + url);
        } finally {
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // out must be closed before outputStream so its buffered bytes are flushed into
                // the editor's stream first.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException.
        return false;
    }


    /**
     * 根据缓存文件夹名 获取缓存目录并记录其路径
     */
    private File getDiskCacheDir(Context context, String uniqueName) {
        // e.g. "Pet" becomes <filesDir>/Pet; the path is recorded before the caller checks or
        // creates the directory.
        String cachePath = context.getFilesDir().getPath() + File.separator + uniqueName;
        mCacheDirMap.put(uniqueName, cachePath);
        return new File(cachePath);
    }

    /**
     * 获取指定缓存目录的全路径地址
     */
    public String getCacheDirPath(String cacheDirName) {
        // Null for any name never passed to createDiskLruCache or passed empty.
        return mCacheDirMap.get(cacheDirName);
    }
}
