/*
 * Keeps the head (avatar box) decoration manifest in the shared cache and makes sure the frame
 * images it lists are on disk. transformData parses a cached string, saveManifest stores the JSON,
 * revision and in-memory copy, verifyManifest checks frames and downloadManifestResource fetches
 * them. deleteAll clears cached files for the held manifest, and getManiFestItem looks up one
 * entry. Verify and download skip any avatar_box_type for which checkSuccessItem reports true at
 * the manifest revision. verifyManifest calls recordSuccessItem once all frames of a type pass.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.effect.headdecor.HeadDecorManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

/**
 * 在线个人形象装扮
 * <p>
 */

public class HeadDecorManifestHolder extends EffectsManifestHolder<HeadDecorManiFest> {

    /**
     * Log tag used by every message this class writes.
     */
    private static final String TAG = "HeadDecorManifestHolder";

    /**
     * cacheManifestFile is the key under which saveManifest writes the JSON through mHelper; the
     * other two keys are only handed to the base class here.
     */
    public HeadDecorManifestHolder(ManifestManagerHelper helper, String cacheManifestFile,
                                   String cacheVersionFile,
                                   String cacheSuccessFile) {
        super(helper, cacheManifestFile, cacheVersionFile, cacheSuccessFile);
    }

    @Override
    protected HeadDecorManiFest transformData(String data) {
        // Null or empty input returns null before any parsing, so callers must handle a null
        // manifest.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonTurnToolKit.turn(data, HeadDecorManiFest.class);
    }

    @Override
    public void saveManifest(HeadDecorManiFest manifest) {
        // The steps run in order: JSON stored, then revision, then in-memory copy. A failure at
        // any step is only logged and stops the later ones, so the JSON can already be written
        // while the revision and in-memory copy are not.
        try {
            String json = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "saveHeadDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save HeadDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(HeadDecorManiFest manifest) {
        // Collects avatar_box_type values whose frames failed. It is returned empty, never null,
        // when there is nothing to check.
        Set<String> failedSet = new HashSet<>();
        if (manifest == null) {
            return failedSet;
        }
        List<HeadDecorManiFest.HeadDecorManiFestItem> mic_effects = manifest.avatar_boxs;
        if (ToolKit.isEmpty(mic_effects)) {
            return failedSet;
        }
        // The label lets a failure in either frame list jump straight to the next item. One failed
        // frame adds the type once, stops checking its remaining frames and skips
        // recordSuccessItem.
        outer:
        for (HeadDecorManiFest.HeadDecorManiFestItem item : mic_effects) {
            if (item == null) {
                continue;
            }
            // Types that checkSuccessItem reports at this revision are neither rechecked nor added
            // to the failed set.
            if (checkSuccessItem(manifest.rev, item.avatar_box_type)) {
                continue;
            }
            // An item with no animate data, or with both frame lists empty, falls through to
            // recordSuccessItem and counts as verified.
            HeadDecorAnimData animate = item.animate;
            if (animate != null) {
                List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                if (!ToolKit.isEmpty(repeatFrames)) {
                    for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                        // Only the remote URL is checked; frame.local plays no part here.
                        if (!verifyUrlData(frame.remote)) {
                            failedSet.add(item.avatar_box_type);
                            continue outer;
                        }
                    }
                }
                // preRepeatFrames are checked only after every repeatFrames entry passed.
                List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                if (!ToolKit.isEmpty(preRepeatFrames)) {
                    for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                        if (!verifyUrlData(frame.remote)) {
                            failedSet.add(item.avatar_box_type);
                            continue outer;
                        }
                    }
                }
            }
            // Reached only when no frame failed. For example, after type "gold" passes under rev
            // 5, a later call at rev 5 skips "gold" at the checkSuccessItem test.
            recordSuccessItem(manifest.rev, item.avatar_box_type);
        }
        PLog.i(TAG, "HeadDecor verify finish " + failedSet);
        return failedSet;
    }

    /**
     * Passes the local name and remote URL of every frame to downloadAndSaveIfNeed with the force
     * flag. When the global user state names an avatar box, that item is handled first and the
     * rest follow in manifest order.
     */
    @Override
    public void downloadManifestResource(HeadDecorManiFest manifest, boolean force) {
        if (manifest == null) {
            return;
        }
        List<HeadDecorManiFest.HeadDecorManiFestItem> mic_effects = manifest.avatar_boxs;
        // Only null is checked; an empty list just makes the loops do nothing.
        if (mic_effects == null) {
            return;
        }
        // Empty means no current box, which selects the single pass over all items.
        String avatar_box = GlobalUserState.getGlobalState().getAvatarBox();
        if (TextUtils.isEmpty(avatar_box)) {
            for (HeadDecorManiFest.HeadDecorManiFestItem item : mic_effects) {
                if (item == null) {
                    continue;
                }
                // Items that checkSuccessItem reports at this revision are not downloaded again.
                if (checkSuccessItem(manifest.rev, item.avatar_box_type)) {
                    continue;
                }
                HeadDecorAnimData animate = item.animate;
                if (animate != null) {
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                    if (!ToolKit.isEmpty(repeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                            downloadAndSaveIfNeed(frame.local, frame.remote, force);
                        }
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                    if (!ToolKit.isEmpty(preRepeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                            downloadAndSaveIfNeed(frame.local, frame.remote, force);
                        }
                    }
                }
            }
        } else {
            // the user's current avatar box is downloaded first, the others afterwards
            List<HeadDecorManiFest.HeadDecorManiFestItem> other = new ArrayList<>();
            for (HeadDecorManiFest.HeadDecorManiFestItem item : mic_effects) {
                if (item == null) {
                    continue;
                }
                // The matching item is sent for download without the checkSuccessItem test, so its
                // frames reach downloadAndSaveIfNeed on every call. If several items share the
                // type, each is handled in this first pass.
                if (TextUtils.equals(item.avatar_box_type, avatar_box)) {
                    HeadDecorAnimData animate = item.animate;
                    if (animate != null) {
                        List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                        if (!ToolKit.isEmpty(repeatFrames)) {
                            for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                                downloadAndSaveIfNeed(frame.local, frame.remote, force);
                            }
                        }
                        List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                        if (!ToolKit.isEmpty(preRepeatFrames)) {
                            for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                                downloadAndSaveIfNeed(frame.local, frame.remote, force);
                            }
                        }
                    }
                } else {
                    // Non-matching items keep their manifest order and are processed after this
                    // loop.
                    other.add(item);
                }
            }
            for (HeadDecorManiFest.HeadDecorManiFestItem item : other) {
                if (item == null) {
                    continue;
                }
                // Unlike the current box, deferred items are skipped when checkSuccessItem reports
                // them at this revision.
                if (checkSuccessItem(manifest.rev, item.avatar_box_type)) {
                    continue;
                }
                HeadDecorAnimData animate = item.animate;
                if (animate != null) {
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                    if (!ToolKit.isEmpty(repeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                            downloadAndSaveIfNeed(frame.local, frame.remote, force);
                        }
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                    if (!ToolKit.isEmpty(preRepeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                            downloadAndSaveIfNeed(frame.local, frame.remote, force);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes each frame's remote URL from the held manifest to deleteCacheByUrl. Any exception
     * ends the walk and is only printed, so items after that point keep their files.
     */
    @Override
    public void deleteAll() {
        try {
            // Works on whatever getManifestData returns at call time, not on a manifest passed in.
            HeadDecorManiFest manifest = getManifestData();
            if (manifest != null) {
                List<HeadDecorManiFest.HeadDecorManiFestItem> avatar_boxs = manifest.avatar_boxs;
                for (int i = 0; i < avatar_boxs.size(); i++) {
                    HeadDecorAnimData anim = avatar_boxs.get(i).animate;
                    if (anim == null) continue;
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
                    for (int j = 0; j < repeatFrames.size(); j++) {
                        deleteCacheByUrl(repeatFrames.get(j).remote);
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = anim.preRepeatFrames;
                    // preRepeatFrames may be null or empty, and are then skipped.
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

    /**
     * Returns null for an empty style or when no manifest is held; otherwise the lookup is left to
     * HeadDecorManiFest.getItem.
     */
    public HeadDecorManiFest.HeadDecorManiFestItem getManiFestItem(String decorStyle) {
        if (TextUtils.isEmpty(decorStyle)) {
            return null;
        }
        HeadDecorManiFest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        return manifest.getItem(decorStyle);
    }
}
