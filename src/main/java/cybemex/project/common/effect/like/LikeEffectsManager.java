/*
 * Keeps the like-effects manifest current and decodes effect images. refreshLikeManifest sends the
 * stored version to the server. A reply listing effects is saved and its resources downloaded when
 * its rev differs. A same-rev, empty or failed reply leads to verification of the stored copy,
 * which downloads again only when verification reports entries. No manifest is kept in a field, so
 * queries read storage each time. isChecking drops overlapping requests and fetchTime caps the
 * automatic retry made when nothing is stored.
 */
package cybemex.project.common.effect.like;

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

public class LikeEffectsManager {

    private static final String TAG = "LikeEffectsManager";

    /**
     * Counts checks that found no stored manifest since the last reset; the second one stops the
     * retry.
     */
    private int fetchTime = 0;
    private boolean isChecking = false;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshLikeManifest(Action<Integer> callBack) {
        if (isChecking()) return;
        setChecking(true);
        int likeEffectsVersion = EffectsMainFestManager.aManager.getLikeEffectsVersion();
        ApiManager.getLikeEffectManifest(likeEffectsVersion, (result, e) -> {
            // Cleared before handling the reply, so a retry started from verifyManifest is not
            // ignored.
            setChecking(false);
            try {
                if (e == null) {
                    //NEED REFREASH
                    if (result != null && result.getLike_effects() != null && result.getLike_effects().size() > 0) {
                        PLog.i(TAG, "Need Refresh All LikeEffects Data");
                        diffCheckManifest(likeEffectsVersion, result, callBack);
                    } else {
                        verifyManifest(callBack);
                    }
                } else {
                    verifyManifest(callBack);
                }
            } catch (Exception excep) {
                excep.printStackTrace();
            }
        });
    }

    private void diffCheckManifest(int localVersion, LikeEffectsManiFestBean result, Action<Integer> callBack) {
        try {
            // Same rev as the version that was sent: verify the stored files rather than saving
            // again.
            if (localVersion == result.getRev()) {
                verifyManifest(callBack);
            } else {
                //先更新到本地  然后开始下载
                EffectsMainFestManager.aManager.saveLikeEffectsManifest(result);
                EffectsMainFestManager.aManager.downloadAndSaveLikeEffectsManifestResource(result, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> callBack) {
        PLog.i(TAG, "Need Check All LikeEffects Data");
        //NEED CHECK ALL DATA
        LikeEffectsManiFestBean result = EffectsMainFestManager.aManager.getLikeEffectsManiFest();
        if (result != null) {
            Set ver = EffectsMainFestManager.aManager.verifyLikeEffectsManifestData(result);
            PLog.i(TAG, "LikeEffects result " + ver);
            // Verification reporting entries triggers a fresh download with no callback; a null or
            // empty set reports 0.
            if (ver != null && ver.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveLikeEffectsManifestResource(result, false);
            } else {
                if (callBack != null) {
                    callBack.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            //BAD ACTION
            EffectsMainFestManager.aManager.removeLikeEffectsManifest();
            EffectsMainFestManager.aManager.removeLikeEffectsVersion();
            setChecking(false);
            fetchTime += 1;
            // After a reset, the first missing manifest makes fetchTime 1 and retries with a null
            // callback; the second makes it 2 and stops.
            if (fetchTime >= 2) {
                return;
            }
            refreshLikeManifest(null);
        }

    }

    /**
     * Reads the stored manifest on every call, with nothing cached here.
     */
    public LikeEffectsManiFestBean queryLikeEffectsManiFest() {
        return EffectsMainFestManager.aManager.getLikeEffectsManiFest();
    }

    /**
     * Looks up the bitmap in three places in order: the memory cache by effect type, a bundled
     * resource named like the type, then the downloaded file at the animation URL. Each hit from
     * the last two is cached under the type. Returns null for null data or when nothing is found.
     */
    public Bitmap getLikeEffectsBitmap(Context context, LikeEffect data) {
        Bitmap bitmap = null;
        if (data != null) {
            String likeEffectType = data.getLike_effect_type();
            bitmap = MemoryCache.getInstance().getBitmapFromMemory(likeEffectType);
            if (bitmap != null) {
                return bitmap;
            }

            //尝试从APK读取
            if (!TextUtils.isEmpty(likeEffectType)) {
                // A positive id means a bundled resource matches the type name; otherwise fall
                // through to the downloaded file.
                int drawableId = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(likeEffectType);
                if (drawableId > 0) {
                    bitmap = BitmapDecodeUtils.decodeBitmap(context, drawableId);
                    MemoryCache.getInstance().putBitmapToMemoryCache(likeEffectType, bitmap);
                    return bitmap;
                }
            }

            //文件读取
            String url = data.getAnimate().getUrl();
            if (!TextUtils.isEmpty(url)) {
                InputStream in = null;
                try {
                    in = EffectsMainFestManager.GetLikeEffectsInputStream(url);
                    if (in != null) {
                        bitmap = BitmapDecodeUtils.decodeBitmap(in);
                        MemoryCache.getInstance().putBitmapToMemoryCache(likeEffectType, bitmap);
                        return bitmap;
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Resets fetchTime to 0 and then bumps it to 1, so this refresh always runs, and a later
     * missing-manifest check reaches 2 and stops without retrying.
     */
    public void resetDownLoadLikeEffects() {
        EffectsMainFestManager.aManager.removeLikeEffectsManifest();
        EffectsMainFestManager.aManager.removeLikeEffectsVersion();
        resetFetchTime();
        setChecking(false);
        this.fetchTime += 1;
        if (this.fetchTime >= 2) {
            return;
        }
        this.refreshLikeManifest(null);
    }

}
