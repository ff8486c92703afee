/*
 * Keeps the name-pendant decoration manifest. It parses and caches the manifest, checks and
 * fetches the frame images of each item's animation, and deletes those cached files. Each item is
 * keyed by pendant_effect_type at the manifest's rev, and its animation has two frame lists,
 * repeatFrames and preRepeatFrames; every method walks both lists. verifyManifest and
 * downloadManifestResource skip types for which checkSuccessItem is true at that rev.
 * verifyManifest records a type only after all of its frames pass, so later passes at that rev
 * skip it.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.effect.namedecor.NameDecorManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class NameDecorManifestHolder extends EffectsManifestHolder<NameDecorManiFest> {

    private static final String TAG = "NameDecorManifestHolder";

    public NameDecorManifestHolder(ManifestManagerHelper helper, String url, String manifestCacheFile, String store) {
        super(helper, url, manifestCacheFile, store);
    }

    @Override
    protected NameDecorManiFest transformData(String jsonData) {
        // Empty or null JSON yields null without parsing.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        NameDecorManiFest manifest = null;
        manifest = GsonTurnToolKit.turn(jsonData, NameDecorManiFest.class);
        return manifest;
    }

    /**
     * Returns null for an empty type or while no manifest is held; otherwise the lookup is handed
     * to getItem on the manifest.
     */
    public NameDecorManiFest.NameDecorManiFestItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        NameDecorManiFest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        return manifest.getItem(type);
    }

    @Override
    public void saveManifest(NameDecorManiFest manifest) {
        // The JSON copy is written before the version and before updateManifest. An exception at
        // any step is printed, logged as failed, and skips the steps after it.
        try {
            String future = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, future);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "save NameDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save NameDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(NameDecorManiFest manifest) {
        Set<String> needUpdateTypes = new HashSet<>();
        if (manifest == null) return needUpdateTypes;
        List<NameDecorManiFest.NameDecorManiFestItem> items = manifest.pendant_effects;
        // ToolKit.isEmpty covers both a null and an empty list here, and the caller still gets an
        // empty set, not null.
        if (ToolKit.isEmpty(items)) return needUpdateTypes;
        int minVersion = manifest.rev;
        for (NameDecorManiFest.NameDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.pendant_effect_type)) continue;
            String auType = item.pendant_effect_type;
            HeadDecorAnimData anim = item.animate;
            // An item with no animate has nothing to check, so it falls through to
            // recordSuccessItem.
            if (anim != null) {
                // verifySuccessItem carries a failure out of either frame loop, so the whole item
                // is left unrecorded. The first failing frame adds the type once and ends its
                // loop.
                boolean verifySuccessItem = true;
                List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
                // Example: repeatFrames [f1 passes, f2 fails, f3] adds the type at f2. f3 and
                // every preRepeatFrames entry stay unchecked, and the type is not recorded this
                // pass.
                if (!ToolKit.isEmpty(repeatFrames)) {
                    for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                        if (!verifyUrlData(frame.remote)) {
                            needUpdateTypes.add(auType);
                            verifySuccessItem = false;
                            break;
                        }
                    }
                }
                if (!verifySuccessItem) continue;
                List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = anim.preRepeatFrames;
                if (!ToolKit.isEmpty(preRepeatFrames)) {
                    for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                        if (!verifyUrlData(frame.remote)) {
                            needUpdateTypes.add(auType);
                            verifySuccessItem = false;
                            break;
                        }
                    }
                }
                if (!verifySuccessItem) continue;
            }
            recordSuccessItem(minVersion, item.pendant_effect_type);
        }
        PLog.i(TAG, "HeadDecor verify finish " + needUpdateTypes);
        return needUpdateTypes;
    }

    @Override
    public void downloadManifestResource(NameDecorManiFest manifest, boolean forceUpdate) {
        if (manifest == null) return;
        List<NameDecorManiFest.NameDecorManiFestItem> items = manifest.pendant_effects;
        // Only a null list stops here; an empty list just runs no loop. This method makes no
        // recordSuccessItem call, so success is recorded only by a later verifyManifest pass.
        if (items == null) return;
        int minVersion = manifest.rev;
        for (NameDecorManiFest.NameDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.pendant_effect_type)) continue;
            HeadDecorAnimData anim = item.animate;
            if (anim == null) continue;
            List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
            if (!ToolKit.isEmpty(repeatFrames)) {
                for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                    // Each frame is requested with its local path and remote URL, with forceUpdate
                    // passed through; frames from both lists go the same way.
                    downloadAndSaveIfNeed(frame.local, frame.remote, forceUpdate);
                }
            }
            List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = anim.preRepeatFrames;
            if (!ToolKit.isEmpty(preRepeatFrames)) {
                for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                    downloadAndSaveIfNeed(frame.local, frame.remote, forceUpdate);
                }
            }
        }
    }

    @Override
    public void deleteAll() {
        // Any exception, such as a null list, stops deletion at that item and is
        // only printed.
        try {
            NameDecorManiFest manifest = getManifestData();
            if (manifest != null) {
                List<NameDecorManiFest.NameDecorManiFestItem> data = manifest.pendant_effects;
                for (int i = 0; i < data.size(); i++) {
                    NameDecorManiFest.NameDecorManiFestItem finalItem = data.get(i);
                    HeadDecorAnimData anim = finalItem.animate;
                    if (anim == null) continue;
                    // Cached frames are deleted by their remote URL only; the local path is not
                    // used here.
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
                    for (int j = 0; j < repeatFrames.size(); j++) {
                        deleteCacheByUrl(repeatFrames.get(j).remote);
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = anim.preRepeatFrames;
                    if (!ToolKit.isEmpty(preRepeatFrames)) {
                        for (int j = 0; j < preRepeatFrames.size(); j++) {
                            deleteCacheByUrl(preRepeatFrames.get(j).remote);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
