/*
 * Keeps the cached gift-giving effects manifest up to date and serves items and bitmaps from it.
 * refreshGiftGivingEffectManifest sends the cached revision to the server. If the reply has a
 * different revision, the new manifest is saved and its resources are downloaded. A same revision,
 * an error or an empty reply leads to verifyManifest, which downloads again when the verify step
 * returns entries and otherwise reports 0. isChecking and checkSeq prevent overlapping refreshes,
 * and fetchTime allows one automatic retry after a missing manifest until resetFetchTime clears
 * it.
 */
package cybemex.project.common.effect.gifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class GiftGivingEffectsManager {
    private static final String TAG = "GiftGivingEffectsManager";

    /**
     * isChecking rejects a new refresh while one is running. checkSeq numbers each refresh, so
     * only the latest callback clears the guard.
     */
    private boolean isChecking = false;
    private int fetchTime = 0;//重置次数
    private int checkSeq = 0;

    private boolean isChecking() {
        return this.isChecking;
    }

    public void setChecking(boolean checking) {
        this.isChecking = checking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    /**
     * Returns at once, without calling result, while a refresh is running. result gets -1 when a
     * save, download or check throws, and 0 when the cached data checks out. No other path calls
     * it.
     */
    public void refreshGiftGivingEffectManifest(Action<Integer> result) {
        if (isChecking()) {
            return;
        }
        setChecking(true);
        // Taken before the request so the callback can tell whether a nested refresh has started
        // since.
        final int seq = ++checkSeq;

        int cacheRev = EffectsMainFestManager.aManager.getGiftGivingEffectsVersion();
        ApiManager.GetGiftGivingDecorManiFest(cacheRev, (bean, ex) -> {
            try {
                // verify stays true on an error or a null reply, so those cases fall back to
                // checking the local manifest.
                boolean verify = true;
                if (ex == null) {
                    PLog.i(TAG, "Need Refreash All MsgDecor Data");
                    if (bean != null) {
                        verify = false;
                        diffCheckManifest(cacheRev, bean, result);
                    }
                }
                if (verify) {
                    verifyManifest(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Skipped when verifyManifest has started a nested refresh, which owns the guard.
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }
        });
    }

    private void diffCheckManifest(int cacheRev, GiftGivingEffectsManiFestBean manifest, Action<Integer> result) {
        try {
            // An unchanged revision only needs the local files checked. Otherwise the new manifest
            // is stored first and then its resources are fetched.
            if (cacheRev == manifest.getRev()) {
                verifyManifest(result);
            } else {
                EffectsMainFestManager.aManager.saveGiftGivingEffectsManifest(manifest);
                EffectsMainFestManager.aManager.downloadAndSaveGiftGivingEffectsManifestResource(manifest, false);
            }
        } catch (Exception e) {
            // Failures raised inside verifyManifest also end up here and are reported as -1.
            e.printStackTrace();
            if (result != null) {
                result.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> result) {
        PLog.i(TAG, "Need Check All MsgDecor Data");

        GiftGivingEffectsManiFestBean curManifest = EffectsMainFestManager.aManager.getGiftGivingEffectsManiFest();
        // The stored manifest and version are both removed before the retry.
        if (curManifest == null) {
            // bad action
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removGiftGivingEffectsManifest();
            EffectsMainFestManager.aManager.removeGiftGivingEffectsVersion();
            // The guard is released here, otherwise the nested refresh below would return at once
            // because isChecking is still true.
            setChecking(false);
            // First miss: fetchTime becomes 1 and one retry runs. Second miss: it becomes 2 and
            // nothing more runs.
            fetchTime++;
            //不能无穷的拉，只允许拉两次
            if (fetchTime >= 2) {
                return;
            } else {
                // The retry gets a null callback, so the original result is never called on this
                // path.
                refreshGiftGivingEffectManifest(null);
            }
            return;
        }

        Set<String> enDataList = EffectsMainFestManager.aManager.verifyGiftGivingEffectsManifestData(curManifest);
        PLog.i(TAG, "MsgDecor result " + enDataList);

        // Any returned entries start a download for the current manifest without calling result. A
        // null or empty set reports 0.
        if (enDataList != null && enDataList.size() > 0) {
            EffectsMainFestManager.aManager.downloadAndSaveGiftGivingEffectsManifestResource(curManifest, false);
        } else if (result != null) {
            result.func(0);
        }
    }

    /**
     * Returns null for an empty type or when no manifest is loaded; otherwise the manifest's own
     * lookup decides.
     */
    public GivingEffect findItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        GiftGivingEffectsManiFestBean msgDecorManiFest = EffectsMainFestManager.aManager.getGiftGivingDecorManiFest();
        if (msgDecorManiFest != null) {
            return msgDecorManiFest.getItemData(type);
        } else {
            return null;
        }
    }

    public InputStream getInputStream(String remote) {
        return EffectsMainFestManager.GetMsgDecorInputStream(remote);
    }

    public Bitmap getGiftGivingEffectsBitmap(Context context, GivingEffect resource) {
        if (resource != null) {
            String type = resource.getSend_effect_type();
            // The cache key is send_effect_type, so effects with the same type share one cached
            // bitmap.
            Bitmap bitmap = MemoryCache.getInstance().getBitmapFromMemory(type);
            if (bitmap != null) {
                return bitmap;
            }
            String remote = resource.getAnimate().getRemote();
            if (!TextUtils.isEmpty(remote)) {
                InputStream inputStream = null;
                try {
                    inputStream = EffectsMainFestManager.GiftGivingEffectsInputStream(remote);
                    if (inputStream != null) {
                        bitmap = BitmapDecodeUtils.decodeBitmap(inputStream);
                        MemoryCache.getInstance().putBitmapToMemoryCache(type, bitmap);
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Null if no stream could be opened; null is also returned for a null resource or
                // an empty remote.
                return bitmap;
            }
        }
        return null;
    }
}
