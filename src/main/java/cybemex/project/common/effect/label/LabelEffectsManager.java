/*
 * Keeps the label-effects manifest current and draws labels from it. refreshLabelManifest sends
 * the stored version to the server. A reply listing labels is cached in mLabelEffects and, if its
 * rev differs, saved and its resources downloaded. An empty or failed reply leads to verification
 * of the stored copy. queryLabelEffectsManiFest serves the cached or stored manifest. loadLabel
 * looks up a label by type, sets its localized name and takes its image from memory, a downloaded
 * file or the network. isChecking and fetchTime limit overlapping requests and automatic retries.
 */
package cybemex.project.common.effect.label;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class LabelEffectsManager {

    private static final String TAG = "LabelEffectsManager";

    /**
     * Counts checks that found no stored manifest since the last reset; the second one stops the
     * retry.
     */
    private int fetchTime = 0;
    private boolean isChecking = false;

    /**
     * Latest manifest seen. It is set by a reply that has labels or loaded from storage on query,
     * and the verify and download paths leave it unchanged.
     */
    public LabelEffectsManiFestBean mLabelEffects;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshLabelManifest(Action<Integer> callBack) {
        if (isChecking()) return;
        setChecking(true);
        int labelEffectsVersion = EffectsMainFestManager.aManager.getLabelEffectsVersion();
        ApiManager.getLabelEffectManifest(labelEffectsVersion, (result, e) -> {
            // Cleared before handling the reply, so a retry started from verifyManifest is not
            // ignored.
            setChecking(false);
            try {
                if (e == null) {
                    //NEED REFREASH
                    if (result != null && result.getLabels() != null && result.getLabels().size() > 0) {
                        PLog.i(TAG, "Need Refresh All LabelEffects Data");
                        // Cached before the rev check, so even a same-rev reply replaces the
                        // in-memory copy.
                        mLabelEffects = result;
                        diffCheckManifest(labelEffectsVersion, result, callBack);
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

    private void diffCheckManifest(int localVersion, LabelEffectsManiFestBean result, Action<Integer> callBack) {
        try {
            // Same rev as the version that was sent: nothing new, so verify the stored files
            // instead of saving.
            if (localVersion == result.getRev()) {
                verifyManifest(callBack);
            } else {
                //先更新到本地  然后开始下载
                EffectsMainFestManager.aManager.saveLabelEffectsManifest(result);
                EffectsMainFestManager.aManager.downloadAndSaveLabelEffectsManifestResource(result, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                // Saving or starting the download threw, reported to the caller as -1.
                callBack.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> callBack) {
        PLog.i(TAG, "Need Check All LabelEffects Data");
        //NEED CHECK ALL DATA
        LabelEffectsManiFestBean result = EffectsMainFestManager.aManager.getLabelEffectsManiFest();
        if (result != null) {
            Set ver = EffectsMainFestManager.aManager.verifyLabelEffectsManifestData(result);
            PLog.i(TAG, "LabelEffects result " + ver);
            // Verification reporting entries triggers a fresh download with no callback; otherwise
            // the caller gets 0.
            if (ver != null && ver.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveLabelEffectsManifestResource(result, false);
            } else {
                if (callBack != null) {
                    callBack.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            //BAD ACTION
            EffectsMainFestManager.aManager.removeLabelEffectsManifest();
            EffectsMainFestManager.aManager.removeLabelEffectsVersion();
            setChecking(false);
            fetchTime += 1;
            // After a reset, the first missing manifest makes fetchTime 1 and retries with a null
            // callback; the second makes it 2 and stops.
            if (fetchTime >= 2) {
                return;
            }
            refreshLabelManifest(null);
        }

    }

    /**
     * Reads storage only when nothing is cached; if storage is empty too,
     * EffectsManager.ResetDownLoadLabelEffects is called and null is returned.
     */
    public LabelEffectsManiFestBean queryLabelEffectsManiFest() {
        if (mLabelEffects == null) {
            mLabelEffects = EffectsMainFestManager.aManager.getLabelEffectsManiFest();
        }
        if (mLabelEffects == null) {
            EffectsManager.ResetDownLoadLabelEffects();
        }
        return mLabelEffects;
    }

    /**
     * Tries the memory cache by label type, then decodes the downloaded file behind the label's
     * URL and caches it under that type. Returns null for null data, an empty URL or no stream.
     */
    public Bitmap getLabelEffectsBitmap(LabelEffect data) {
        Bitmap bitmap = null;
        if (data != null) {
            String labelType = data.getType();
            bitmap = MemoryCache.getInstance().getLabelBitmapFromMemory(labelType);
            if (bitmap != null) {
                return bitmap;
            }

            //文件读取
            String url = data.getUrl();
            if (!TextUtils.isEmpty(url)) {
                InputStream in = null;
                try {
                    in = EffectsMainFestManager.GetLabelEffectsInputStream(url);
                    if (in != null) {
                        bitmap = BitmapDecodeUtils.decodeBitmap(in);
                        MemoryCache.getInstance().putLabelBitmapToMemoryCache(labelType, bitmap);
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
     * Resets fetchTime to 0 and then bumps it to 1, so the refresh below always runs, and a later
     * missing-manifest check reaches 2 and stops without retrying.
     */
    public void resetDownLoadLabelEffects() {
        EffectsMainFestManager.aManager.removeLabelEffectsManifest();
        EffectsMainFestManager.aManager.removeLabelEffectsVersion();
        resetFetchTime();
        setChecking(false);
        this.fetchTime += 1;
        if (this.fetchTime >= 2) {
            return;
        }
        this.refreshLabelManifest(null);
    }

    /**
     * Shows both views for a non-null label and hides both otherwise. An exception, such as a
     * shadow string Color.parseColor rejects, is logged and leaves the views as far as they were
     * set.
     */
    public void loadLabel(LabelEffect data, ImageView imageView, TextView labelTextView) {

        try {
            if (data != null) {
                PLog.d(TAG, "loadLabel labelEffect:" + data.getType());
                imageView.setVisibility(View.VISIBLE);
                labelTextView.setVisibility(View.VISIBLE);

                if (ToolKit.isSimplified()) {
                    labelTextView.setText(data.getName());
                } else {
                    labelTextView.setText(data.getName_tw());
                }

                Bitmap labelEffectsBitmap = LabelEffectsManager.this.getLabelEffectsBitmap(data);
                if (labelEffectsBitmap != null) {
                    imageView.setImageBitmap(labelEffectsBitmap);
                } else {
                    // No decodable local file, so the image is loaded from the URL over the
                    // network instead.
                    PicassoUtils.loadImage(data.getUrl(), imageView);
                }

                labelTextView.setShadowLayer(2, 2, 2, Color.parseColor(data.getShadow()));
            } else {
                imageView.setVisibility(View.GONE);
                labelTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the views unchanged when no manifest is available; a null result from getItemData
     * hides both views.
     */
    public void loadLabel(String labelType, ImageView imageView, TextView labelTextView) {
        PLog.d(TAG, "loadLabel labelType:" + labelType);
        mLabelEffects = queryLabelEffectsManiFest();
        if (mLabelEffects != null) {
            LabelEffect data = mLabelEffects.getItemData(labelType);
            loadLabel(data, imageView, labelTextView);
        }
    }

}
