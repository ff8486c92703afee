/*
 * Keeps the label effect manifest in the shared cache and handles the single URL that each label
 * carries. transformData parses a cached string, and saveManifest stores the JSON, revision and
 * in-memory copy. verifyManifest and downloadManifestResource walk getLabels, keyed by getType at
 * the manifest revision, and deleteAll clears cached files for the held manifest.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.label.LabelEffect;
import cybemex.project.common.effect.label.LabelEffectsManiFestBean;
import cybemex.project.common.tool.GsonTurnToolKit;

public class LabelEffectsManifestHolder extends EffectsManifestHolder<LabelEffectsManiFestBean> {
    private static final String TAG = "LabelEffectsManifestHolder";

    public LabelEffectsManifestHolder(ManifestManagerHelper helper, String cacheManifestFile, String cacheVersionFile, String cacheSuccessFile) {
        super(helper, cacheManifestFile, cacheVersionFile, cacheSuccessFile);
    }

    @Override
    protected LabelEffectsManiFestBean transformData(String data) {
        // Null or empty input returns null before parsing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonTurnToolKit.turn(data, LabelEffectsManiFestBean.class);
    }

    @Override
    public void saveManifest(LabelEffectsManiFestBean manifest) {
        // A failure at any step is only logged and stops the later ones, so the JSON may be stored
        // while the revision and in-memory copy are left unchanged.
        try {
            String json = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(manifest.getRev());
            updateManifest(manifest);
            PLog.i(TAG, "saveLabelEffects: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveLabelEffects: failed");
        }
    }

    @Override
    public Set<String> verifyManifest(LabelEffectsManiFestBean manifest) {
        Set<String> failedSet = new HashSet<>();
        if (manifest == null) {
            return failedSet;
        }
        List<LabelEffect> likeEffects = manifest.getLabels();
        if (ToolKit.isEmpty(likeEffects)) {
            return failedSet;
        }
        // Each label has one URL, so a failed check adds its type and moves on without recording
        // it. A passing label is recorded for this revision.
        for (LabelEffect likeEffect : likeEffects) {
            if (likeEffect == null) {
                continue;
            }
            // Types that checkSuccessItem reports at this revision are not rechecked.
            if (checkSuccessItem(manifest.getRev(), likeEffect.getType())) {
                continue;
            }
            if (!verifyUrlData(likeEffect.getUrl())) {
                failedSet.add(likeEffect.getType());
                continue;
            }
            recordSuccessItem(manifest.getRev(), likeEffect.getType());
        }
        PLog.i(TAG, "LabelEffects verify finish " + failedSet);
        return failedSet;
    }

    @Override
    public void downloadManifestResource(LabelEffectsManiFestBean manifest, boolean force) {
        if (manifest == null) {
            return;
        }
        if (ToolKit.isEmpty(manifest.getLabels())) {
            return;
        }
        for (LabelEffect effect : manifest.getLabels()) {
            if (effect == null) {
                continue;
            }
            // Labels already reported for this revision are not downloaded again.
            if (checkSuccessItem(manifest.getRev(), effect.getType())) {
                continue;
            }
            // An empty string fills the first argument, where other holders pass a local name or
            // an effect type.
            downloadAndSaveIfNeed("", effect.getUrl(), force);
        }
    }

    @Override
    public void deleteAll() {
        try {
            LabelEffectsManiFestBean manifest = getManifestData();
            if (manifest != null) {
                List<LabelEffect> labels = manifest.getLabels();
                // Each label's URL goes to deleteCacheByUrl; an exception stops the loop and is
                // only printed.
                for (int i = 0; i < labels.size(); i++) {
                    deleteCacheByUrl(labels.get(i).getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
