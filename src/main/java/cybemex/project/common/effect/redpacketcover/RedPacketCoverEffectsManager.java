/*
 * Keeps the stored red-packet cover manifest in step with the server and turns a cover item into a
 * Bitmap. The refresh path matches the name-decoration manager: isChecking rejects overlapping
 * requests, checkSeq decides which callback clears that flag, a newer version is saved and
 * downloaded, the same version or an unusable response leads to checking stored data, and a
 * missing stored manifest clears the stored state and retries at most once until resetFetchTime.
 * getRedPacketCoverBitmap looks in the memory cache first, then in bundled resources, then in the
 * stream for the item's image URL.
 */
package cybemex.project.common.effect.redpacketcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class RedPacketCoverEffectsManager {

    private static final String TAG = "RedPacketCoverEffectsManager";
    private int fetchTime = 0;
    private boolean isChecking = false;
    /**
     * Increased by each accepted refresh; a callback clears isChecking only while its own seq is
     * still the latest.
     */
    private int checkSeq = 0;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void resetFetchTime() {
        this.fetchTime = 0;
    }

    public void refreshRedPacketCoverManifest(Action<Integer> action) {
        if (isChecking()) {
            return;
        } else {
            setChecking(true);
        }
        final int seq = ++checkSeq;
        final int version = EffectsMainFestManager.aManager.getRedPacketCoverVersion();
        ApiManager.getPackSpecialConfig(version, (fest, e) -> {
            try {
                if (e == null) {
                    // A response with null or empty data is treated like a failed request, so the
                    // stored manifest is checked instead of replaced.
                    if (fest != null && fest.data != null && fest.data.size() > 0) {
                        PLog.i(TAG, "Need Refresh All RedPacketCover Data");
                        diffCheckManifest(version, fest, action);
                    } else {
                        verifyManifest(action);
                    }
                } else {
                    verifyManifest(action);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }

        });
    }

    private void diffCheckManifest(int localVersion, RedPacketCoverManiFest result, Action<Integer> action) {
        try {
            PLog.i(TAG, "localVersion:   " + localVersion + "   ManiFest Version:   " + result.version);
            // Only exact equality skips the update; any other version, lower or higher, replaces
            // the stored manifest.
            if (localVersion == result.version) {
                verifyManifest(action);
                return;
            } else {
                EffectsMainFestManager.aManager.saveRedPacketCoverManifest(result);
                EffectsMainFestManager.aManager.downloadAndSaveRedPacketCoverManifestResource(result, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All RedPacketCover Data");
        RedPacketCoverManiFest manifest = EffectsMainFestManager.aManager.getRedPacketCoverManiFest();
        if (manifest != null) {
            Set hashSet = EffectsMainFestManager.aManager.verifyRedPacketCoverManifestData(manifest);
            PLog.i(TAG, "RedPacketCover result " + hashSet);
            if (hashSet != null && hashSet.size() > 0) {
                // Something in the stored data failed the check, so its resources are downloaded
                // again and the action is not called.
                EffectsMainFestManager.aManager.downloadAndSaveRedPacketCoverManifestResource(manifest, false);
            } else {
                if (action != null) {
                    action.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeRedPacketCoverManifest();
            EffectsMainFestManager.aManager.removeRedPacketCoverVersion();
            // Cleared first so the retry is not rejected; ++fetchTime < 2 allows one retry, since
            // the second missing manifest gives 2.
            setChecking(false);
            if (++fetchTime < 2) {
                refreshRedPacketCoverManifest(null);
            }

        }
    }

    public RedPacketCoverManiFest queryRedPacketCoverManiFest() {
        return EffectsMainFestManager.aManager.getRedPacketCoverManiFest();
    }

    /**
     * Each step returns as soon as it has a bitmap; item must be non-null because it is logged
     * first, and null comes back when local and image both give nothing.
     */
    public Bitmap getRedPacketCoverBitmap(Context context,RedPacketCoverManiFest.RedPacketCoverManiFestItem item) {
        PLog.i(TAG, "getRedPacketCoverBitmap Item:    " + item.toString()  );
        String local = item.local;
        Bitmap bitmap = null;
        // The memory cache is keyed by the local name, which the stream step below also uses.
        bitmap = MemoryCache.getInstance().getBitmapFromMemory(local);
        if (bitmap != null) {
            return bitmap;
        }
        if (!TextUtils.isEmpty(local)) {
            // Only a positive result is used as a resource id; anything else moves on to the image
            // URL.
            int ret = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(local);
            if (ret > 0) {
                bitmap = BitmapDecodeUtils.decodeBitmapHighPerformance(context, ret);
                MemoryCache.getInstance().putBitmapToMemoryCache(local, bitmap);
                return bitmap;
            }
        }

        String url = item.image;
        if (!TextUtils.isEmpty(url)) {
            InputStream is = null;
            try {
                is = EffectsMainFestManager.GetRedPacketCoverInputStream(url);
                if (is != null) {
                    bitmap = BitmapDecodeUtils.decodeBitmapHighPerformance(is);
                    // Stored under local rather than url, so the next call for this item returns
                    // at the memory-cache step.
                    MemoryCache.getInstance().putBitmapToMemoryCache(local, bitmap);
                    return bitmap;
                } else {
                    return null;
                }
            } finally {
                // The stream is closed whether decoding returns or throws; a failed close is only
                // logged.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


}
