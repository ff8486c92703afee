/*
 * Handles the family decoration manifest, whose items each carry an animate block with
 * repeatFrames and preRepeatFrames lists of frames. Frames are verified, downloaded and deleted by
 * their remote url; items are keyed by child_type, with the manifest's rev as version.
 * getManiFestItem reads from the memory copy, loading it from storage on first use.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.familydecor.FamilyDecorManiFest;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.tool.GsonTurnToolKit;

public class FamilyDecorManifestHolder extends EffectsManifestHolder<FamilyDecorManiFest> {
    private static final String TAG = "FamilyDecorManifestHolder";

    public FamilyDecorManifestHolder(ManifestManagerHelper helper, String manifestFile, String manifestVersionFile, String diskLruType) {
        super(helper, manifestFile, manifestVersionFile, diskLruType);
    }

    /**
     * An empty stored string gives null rather than an empty manifest.
     */
    protected FamilyDecorManiFest transformData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(data, FamilyDecorManiFest.class);
        }
    }

    /**
     * Returns null for an empty type or when no manifest can be loaded; otherwise the lookup is
     * left to the manifest's getItem.
     */
    public FamilyDecorManiFest.FamilyDecorManiFestItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        FamilyDecorManiFest maniFest = getManifestData();
        if (maniFest == null) {
            return null;
        }
        return maniFest.getItem(type);
    }

    public void saveManifest(FamilyDecorManiFest data) {
        try {
            String dataToString = GsonHelper.getGson().toJson(data);
            mHelper.putString(mCacheManifestFile, dataToString);
            // rev serves as the version here, both in storage and in the verification records.
            putVersion(data.rev);
            updateManifest(data);
            PLog.i(TAG, "save FamilyDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save FamilyDecor failed");
        }
    }

    /**
     * Returns the child types that have at least one uncached frame. An item with no animate block
     * or empty frame lists has nothing to check and is recorded as verified.
     */
    public Set<String> verifyManifest(FamilyDecorManiFest data) {
        Set<String> failSets = new HashSet<>();
        if (data == null) {
            return failSets;
        }
        List<FamilyDecorManiFest.FamilyDecorManiFestItem> headDecorManiFestItems = data.data;
        if (ToolKit.isEmpty(headDecorManiFestItems)) {
            return failSets;
        } else {
            for (FamilyDecorManiFest.FamilyDecorManiFestItem item : headDecorManiFestItems) {
                if (item == null) {
                    continue;
                }

                if (checkSuccessItem(data.rev, item.child_type)) {
                    continue;
                }

                HeadDecorAnimData animate = item.animate;
                if (animate != null) {
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                    if (!ToolKit.isEmpty(repeatFrames)) {
                        // Stops at the first missing frame. Example: repeatFrames [a cached, b
                        // missing] adds the child_type to failSets, and founded makes the outer
                        // loop move on without checking preRepeatFrames or recording success.
                        boolean founded = false;
                        for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                            // verifyUrlData returns false for an empty remote, so such a frame
                            // makes its item fail.
                            if (!verifyUrlData(frame.remote)) {
                                failSets.add(item.child_type);
                                founded = true;
                                break;
                            }
                        }
                        if (founded) {
                            continue;
                        }
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                    if (!ToolKit.isEmpty(preRepeatFrames)) {
                        boolean founded = false;
                        for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                            if (!verifyUrlData(frame.remote)) {
                                failSets.add(item.child_type);
                                founded = true;
                                break;
                            }
                        }

                        if (founded) {
                            continue;
                        }
                    }
                }

                // Reached only when neither frame list had a missing file.
                recordSuccessItem(data.rev, item.child_type);
            }
        }
        PLog.i(TAG, "HeadDecor verify finish " + failSets);
        return failSets;
    }

    /**
     * Mirrors verification: verified child types are skipped and every frame of both lists is
     * handed to the downloader.
     */
    public void downloadManifestResource(FamilyDecorManiFest data, boolean forceRefresh) {
        if (data == null) {
            return;
        }
        List<FamilyDecorManiFest.FamilyDecorManiFestItem> headDecorManiFestItems = data.data;
        if (headDecorManiFestItems == null) {
            return;
        } else {
            for (FamilyDecorManiFest.FamilyDecorManiFestItem item : headDecorManiFestItems) {
                if (item == null) {
                    continue;
                }
                if (checkSuccessItem(data.rev, item.child_type)) {
                    continue;
                }
                HeadDecorAnimData animate = item.animate;
                if (animate != null) {
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = animate.repeatFrames;
                    if (!ToolKit.isEmpty(repeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : repeatFrames) {
                            // frame.local is passed as the key, which this overload does not use.
                            downloadAndSaveIfNeed(frame.local, frame.remote, forceRefresh);
                        }
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = animate.preRepeatFrames;
                    if (!ToolKit.isEmpty(preRepeatFrames)) {
                        for (HeadDecorAnimData.HeadDecorFrame frame : preRepeatFrames) {
                            downloadAndSaveIfNeed(frame.local, frame.remote, forceRefresh);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes cached files for repeatFrames and preRepeatFrames. A null list throws here and is
     * caught. Items without animate or repeatFrames are skipped.
     */
    public void deleteAll() {
        try {
            //需要删除自己添加的数据!
            FamilyDecorManiFest manifestData = getManifestData();
            if (manifestData != null) {
                List<FamilyDecorManiFest.FamilyDecorManiFestItem> headDecorFrames = manifestData.data;
                for (int i = 0; i < headDecorFrames.size(); i++) {
                    FamilyDecorManiFest.FamilyDecorManiFestItem headDecorFrame = headDecorFrames.get(i);
                    if (headDecorFrame == null || headDecorFrame.animate == null || headDecorFrame.animate.repeatFrames == null) {
                        continue;
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> repeatFrames = headDecorFrame.animate.repeatFrames;
                    for (int j = 0; j < repeatFrames.size(); j++) {
                        // Only cache files are removed; verification records stay, and
                        // checkSuccessItem keeps reporting these items as verified until
                        // cleanVerifySuccess runs.
                        deleteCacheByUrl(repeatFrames.get(j).remote);
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> preRepeatFrames = headDecorFrame.animate.preRepeatFrames;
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
