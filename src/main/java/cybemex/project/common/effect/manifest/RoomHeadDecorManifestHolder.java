/*
 * Keeps the room-owner head decoration manifest. It parses and caches the manifest, checks and
 * fetches the frame images of each item's animation, and deletes those cached files. Items are
 * keyed by owner_effect_type at the manifest's rev, and each animation holds two frame lists,
 * repeatFrames and preRepeatFrames, which every method walks. verifyManifest and
 * downloadManifestResource skip types that checkSuccessItem already reports for that rev.
 * verifyManifest records a type only when all of its frames pass, so later passes at that rev skip
 * it.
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
import cybemex.project.common.effect.roomheaddecor.RoomHeadDecorManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class RoomHeadDecorManifestHolder extends EffectsManifestHolder<RoomHeadDecorManiFest> {

    private static final String TAG = "RoomHeadDecorManifestHolder";

    public RoomHeadDecorManifestHolder(ManifestManagerHelper helper, String url, String manifestCacheFile, String store) {
        super(helper, url, manifestCacheFile, store);
    }

    @Override
    protected RoomHeadDecorManiFest transformData(String jsonData) {
        // Empty or null JSON yields null without parsing.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        RoomHeadDecorManiFest manifest = null;
        manifest = GsonTurnToolKit.turn(jsonData, RoomHeadDecorManiFest.class);
        return manifest;
    }

    /**
     * Returns null for an empty type or while no manifest is held; otherwise getItem on the
     * manifest does the lookup.
     */
    public RoomHeadDecorManiFest.RoomHeadDecorManiFestItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        RoomHeadDecorManiFest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        return manifest.getItem(type);
    }

    @Override
    public void saveManifest(RoomHeadDecorManiFest manifest) {
        // Writes the JSON copy first, then the rev as version, then updates the held manifest. An
        // exception at any step is printed, logged as failed, and skips the rest.
        try {
            String future = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, future);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "saveRoomHeadDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveRoomHeadDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(RoomHeadDecorManiFest manifest) {
        Set<String> needUpdateTypes = new HashSet<>();
        if (manifest == null) return needUpdateTypes;
        List<RoomHeadDecorManiFest.RoomHeadDecorManiFestItem> items = manifest.owner_effects;
        // A null or empty item list returns an empty set, never null.
        if (ToolKit.isEmpty(items)) return needUpdateTypes;
        int minVersion = manifest.rev;
        for (RoomHeadDecorManiFest.RoomHeadDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.owner_effect_type)) continue;
            String auType = item.owner_effect_type;
            HeadDecorAnimData anim = item.animate;
            // An item with no animate skips both frame checks and is recorded as passing.
            if (anim != null) {
                // verifySuccessItem carries a failure out of either frame loop, so the item is not
                // recorded. Only the first failing frame adds the type, and a failure in
                // repeatFrames leaves preRepeatFrames unchecked.
                boolean verifySuccessItem = true;
                List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
                if (!ToolKit.isEmpty(repeatFrames)) {
                    // Example at rev 3: type "o1" has repeatFrames that all pass and one
                    // preRepeatFrames entry that fails. The result is {"o1"}, and "o1" stays
                    // unrecorded for rev 3.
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
            recordSuccessItem(minVersion, item.owner_effect_type);
        }
        PLog.i(TAG, "RoomHeadDecor verify finish " + needUpdateTypes);
        return needUpdateTypes;
    }

    @Override
    public void downloadManifestResource(RoomHeadDecorManiFest manifest, boolean forceUpdate) {
        if (manifest == null) return;
        List<RoomHeadDecorManiFest.RoomHeadDecorManiFestItem> items = manifest.owner_effects;
        // Only a null list returns early; an empty list runs no loop. No recordSuccessItem call
        // happens here, so a later verifyManifest pass is what records success.
        if (items == null) return;
        int minVersion = manifest.rev;
        for (RoomHeadDecorManiFest.RoomHeadDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.owner_effect_type)) continue;
            HeadDecorAnimData anim = item.animate;
            if (anim == null) continue;
            List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
            if (!ToolKit.isEmpty(repeatFrames)) {
                for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                    // Every frame in both lists is requested with its local path, remote URL and
                    // the caller's forceUpdate.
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
            RoomHeadDecorManiFest manifest = getManifestData();
            if (manifest != null) {
                List<RoomHeadDecorManiFest.RoomHeadDecorManiFestItem> data = manifest.owner_effects;
                for (int i = 0; i < data.size(); i++) {
                    RoomHeadDecorManiFest.RoomHeadDecorManiFestItem finalItem = data.get(i);
                    HeadDecorAnimData anim = finalItem.animate;
                    if (anim == null) continue;
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = anim.repeatFrames;
                    // Deletion uses each frame's remote URL only.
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
