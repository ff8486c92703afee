/*
 * Keeps the mic seat decoration manifest in the shared cache and makes sure each item's frame
 * images are on disk. transformData parses a cached string, and saveManifest stores the JSON,
 * revision and in-memory copy. verifyManifest checks all items and verifyManifestItem checks a
 * single one, while downloadManifestResource fetches frames. Both verify methods and the download
 * skip any mic_effect_type for which checkSuccessItem reports true at the revision. deleteAll
 * clears cached files, and getManiFestItem looks up an entry.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.micdecor.MicDecorAnimData;
import cybemex.project.common.effect.micdecor.MicDecorManifest;
import cybemex.project.common.tool.GsonTurnToolKit;

/**
 * 在线语音通话麦位装扮效果
 * <p>
 */

public class MicDecorManifestHolder extends EffectsManifestHolder<MicDecorManifest> {

    private static final String TAG = "MicDecorManifestHolder";

    public MicDecorManifestHolder(ManifestManagerHelper helper, String cacheManifestFile,
                                  String cacheVersionFile,
                                  String cacheSuccessFile) {
        super(helper, cacheManifestFile, cacheVersionFile, cacheSuccessFile);
    }

    @Override
    protected MicDecorManifest transformData(String data) {
        // Null or empty input returns null before parsing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonTurnToolKit.turn(data, MicDecorManifest.class);
    }

    @Override
    public void saveManifest(MicDecorManifest manifest) {
        // A failure at any step is only logged and stops the later ones, so the JSON may be stored
        // while the revision and in-memory copy are not.
        try {
            String json = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "saveMicDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveMicDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(MicDecorManifest manifest) {
        Set<String> failedSet = new HashSet<>();
        if (manifest == null) {
            return failedSet;
        }
        List<MicDecorManifest.MicDecorManiFestItem> mic_effects = manifest.mic_effects;
        if (ToolKit.isEmpty(mic_effects)) {
            return failedSet;
        }
        // The label lets a failed repeat frame jump to the next item, so the type is added once
        // and neither firstFrame nor recordSuccessItem is reached.
        outer:
        for (MicDecorManifest.MicDecorManiFestItem item : mic_effects) {
            if (item == null) {
                continue;
            }
            // Types already reported at this revision are neither rechecked nor added to the
            // failed set.
            if (checkSuccessItem(manifest.rev, item.mic_effect_type)) {
                continue;
            }
            MicDecorAnimData animate = item.animate;
            if (animate != null) {
                List<MicDecorAnimData.MicDecorFrame> repeatFrames = animate.repeatFrames;
                if (!ToolKit.isEmpty(repeatFrames)) {
                    for (MicDecorAnimData.MicDecorFrame frame : repeatFrames) {
                        if (!verifyUrlData(frame.remote)) {
                            failedSet.add(item.mic_effect_type);
                            continue outer;
                        }
                    }
                }
                // firstFrame is optional and is checked only after every repeat frame passed. A
                // plain continue is enough here because it is the last check.
                if (animate.firstFrame != null && !verifyUrlData(animate.firstFrame.remote)) {
                    failedSet.add(item.mic_effect_type);
                    continue;
                }
            }
            // Reached only when nothing failed, including for items with no animate data.
            recordSuccessItem(manifest.rev, item.mic_effect_type);
        }
        PLog.i(TAG, "MicDecor verify finish " + failedSet);
        return failedSet;
    }

    /**
     * Runs the same checks as one pass of verifyManifest, but takes the revision as an argument
     * and answers true or false. A null item gives false, and a type already reported gives true
     * without checking URLs. A pass records the type for manifestRev.
     */
    public boolean verifyManifestItem(int manifestRev, MicDecorManifest.MicDecorManiFestItem item) {
        if (item == null) {
            return false;
        }
        if (checkSuccessItem(manifestRev, item.mic_effect_type)) {
            return true;
        }
        MicDecorAnimData animate = item.animate;
        if (animate != null) {
            List<MicDecorAnimData.MicDecorFrame> repeatFrames = animate.repeatFrames;
            if (!ToolKit.isEmpty(repeatFrames)) {
                for (MicDecorAnimData.MicDecorFrame frame : repeatFrames) {
                    if (!verifyUrlData(frame.remote)) {
                        return false;
                    }
                }
            }
            if (animate.firstFrame != null && !verifyUrlData(animate.firstFrame.remote)) {
                return false;
            }
        }
        recordSuccessItem(manifestRev, item.mic_effect_type);
        return true;
    }

    @Override
    public void downloadManifestResource(MicDecorManifest manifest, boolean force) {
        if (manifest == null) {
            return;
        }
        List<MicDecorManifest.MicDecorManiFestItem> mic_effects = manifest.mic_effects;
        // Only null is checked; an empty list leaves the loop with nothing to do.
        if (mic_effects == null) {
            return;
        }
        for (MicDecorManifest.MicDecorManiFestItem item : mic_effects) {
            if (item == null) {
                continue;
            }
            // Items that checkSuccessItem reports at this revision are not downloaded again.
            if (checkSuccessItem(manifest.rev, item.mic_effect_type)) {
                continue;
            }
            MicDecorAnimData animate = item.animate;
            if (animate != null) {
                List<MicDecorAnimData.MicDecorFrame> repeatFrames = animate.repeatFrames;
                if (!ToolKit.isEmpty(repeatFrames)) {
                    for (MicDecorAnimData.MicDecorFrame frame : repeatFrames) {
                        downloadAndSaveIfNeed(frame.local, frame.remote, force);
                    }
                }
                // firstFrame is fetched after the repeat frames, and only when present.
                if (animate.firstFrame != null) {
                    downloadAndSaveIfNeed(animate.firstFrame.local, animate.firstFrame.remote, force);
                }
            }
        }
    }

    /**
     * Deletes each item's firstFrame URL before its repeat frames. An exception stops the walk and
     * is only printed, so the remaining items keep their files.
     */
    @Override
    public void deleteAll() {
        try {
            MicDecorManifest manifest = getManifestData();
            if (manifest != null) {
                List<MicDecorManifest.MicDecorManiFestItem> mic_effects = manifest.mic_effects;
                for (int i = 0; i < mic_effects.size(); i++) {
                    MicDecorAnimData animate = mic_effects.get(i).animate;
                    if (animate == null) continue;
                    if (animate.firstFrame != null) {
                        deleteCacheByUrl(animate.firstFrame.remote);
                    }
                    List<MicDecorAnimData.MicDecorFrame> repeatFrames = animate.repeatFrames;
                    for (int j = 0; j < repeatFrames.size(); j++) {
                        deleteCacheByUrl(repeatFrames.get(j).remote);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty style or when no manifest is held; otherwise
     * MicDecorManifest.getItem does the lookup.
     */
    public MicDecorManifest.MicDecorManiFestItem getManiFestItem(String decorStyle) {
        if (TextUtils.isEmpty(decorStyle)) {
            return null;
        }
        MicDecorManifest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        return manifest.getItem(decorStyle);
    }
}
