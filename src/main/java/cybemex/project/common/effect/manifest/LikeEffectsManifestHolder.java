/*
 * Keeps the like effect manifest in the shared cache and makes sure each effect's animation file
 * is present. transformData parses a cached string, and saveManifest stores the JSON, revision and
 * in-memory copy. verifyManifest checks getAnimate().getUrl() for each effect, keyed by
 * getLike_effect_type at the manifest revision, and downloadManifestResource fetches the types not
 * yet recorded. deleteAll clears cached files for the held manifest.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.like.LikeEffect;
import cybemex.project.common.effect.like.LikeEffectsManiFestBean;
import cybemex.project.common.tool.GsonTurnToolKit;

/**
 * 点赞特效Holder
 */

public class LikeEffectsManifestHolder extends EffectsManifestHolder<LikeEffectsManiFestBean> {
    private static final String TAG = "LikeEffectsManifestHolder";

    public LikeEffectsManifestHolder(ManifestManagerHelper helper, String cacheManifestFile, String cacheVersionFile, String cacheSuccessFile) {
        super(helper, cacheManifestFile, cacheVersionFile, cacheSuccessFile);
    }

    @Override
    protected LikeEffectsManiFestBean transformData(String data) {
        // Null or empty input returns null before parsing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonTurnToolKit.turn(data, LikeEffectsManiFestBean.class);
    }

    @Override
    public void saveManifest(LikeEffectsManiFestBean manifest) {
        // A failure at any step is only logged and stops the later ones, so the JSON can be stored
        // while the revision and in-memory copy are not updated.
        try {
            String json = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(manifest.getRev());
            updateManifest(manifest);
            PLog.i(TAG, "saveLikeEffects: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveLikeEffects: failed");
        }
    }

    @Override
    public Set<String> verifyManifest(LikeEffectsManiFestBean manifest) {
        // Failed effect types; returned empty rather than null when there is nothing to check.
        Set<String> failedSet = new HashSet<>();
        if (manifest == null) {
            return failedSet;
        }
        List<LikeEffect> likeEffects = manifest.getLike_effects();
        if (ToolKit.isEmpty(likeEffects)) {
            return failedSet;
        }
        for (LikeEffect likeEffect : likeEffects) {
            if (likeEffect == null) {
                continue;
            }
            // Effects that checkSuccessItem reports at this revision are skipped, so repeated
            // calls at one revision check only new or failed types.
            if (checkSuccessItem(manifest.getRev(), likeEffect.getLike_effect_type())) {
                continue;
            }
            // Only the animation URL is checked. A failure adds the type and leaves it unrecorded,
            // so the next pass checks it again.
            if (!verifyUrlData(likeEffect.getAnimate().getUrl())) {
                failedSet.add(likeEffect.getLike_effect_type());
                continue;
            }
            recordSuccessItem(manifest.getRev(), likeEffect.getLike_effect_type());
        }
        PLog.i(TAG, "LikeEffects verify finish " + failedSet);
        return failedSet;
    }

    @Override
    public void downloadManifestResource(LikeEffectsManiFestBean manifest, boolean force) {
        // A null manifest or an empty effect list ends the call with nothing downloaded.
        if (manifest == null || ToolKit.isEmpty(manifest.getLike_effects())) {
            return;
        }
        for (LikeEffect effect : manifest.getLike_effects()) {
            if (effect == null) {
                continue;
            }
            if (checkSuccessItem(manifest.getRev(), effect.getLike_effect_type())) {
                continue;
            }
            // The effect type goes in the first argument, the slot other holders fill with a
            // frame's local name.
            downloadAndSaveIfNeed(effect.getLike_effect_type(), effect.getAnimate().getUrl(), force);
        }
    }

    @Override
    public void deleteAll() {
        try {
            LikeEffectsManiFestBean manifest = getManifestData();
            if (manifest != null) {
                List<LikeEffect> like_effects = manifest.getLike_effects();
                // Each effect's animation URL goes to deleteCacheByUrl; an exception stops the
                // loop and is only printed.
                for (int i = 0; i < like_effects.size(); i++) {
                    deleteCacheByUrl(like_effects.get(i).getAnimate().getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
