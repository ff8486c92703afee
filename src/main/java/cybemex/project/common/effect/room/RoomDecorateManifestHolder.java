/*
 * Stores, reads and checks the cached room decoration manifest on top of the shared manifest
 * holder base class. transformData turns JSON text into a RoomDecorateManiFest, and saveManifest
 * writes it back together with its rev. verifyManifest and downloadManifestResource walk the same
 * items. Both skip any item already recorded as successful for the current rev. For the remaining
 * items, each idle and run frame is looked for first as a bundled resource and then by its remote
 * URL. verifyManifest records the items whose frames are all present, so later passes skip them,
 * and returns the keys that still need files.
 */
package cybemex.project.common.effect.room;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.effect.manifest.EffectsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.tool.GsonTurnToolKit;

public class RoomDecorateManifestHolder extends EffectsManifestHolder<RoomDecorateManiFest> {

    private String TAG = "RoomDecorateManifestHolder";

    public RoomDecorateManifestHolder(ManifestManagerHelper helper,
                                      String cacheManifestFile,
                                      String cacheVersionKey,
                                      String cacheUrlMapKey) {
        super(helper, cacheManifestFile, cacheVersionKey, cacheUrlMapKey);
    }

    @Override
    protected RoomDecorateManiFest transformData(String jsonData) {
        // Null or empty JSON gives null instead of a parse attempt.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return GsonTurnToolKit.turn(jsonData, RoomDecorateManiFest.class);
    }

    @Override
    public void deleteAll() {
        // A null res throws into the catch below. An item without animate, idle or run only skips
        // those frames.
        try {
            RoomDecorateManiFest manifestData = getManifestData();
            if (manifestData != null) {
                // Both frame lists and the item image are removed from the cache by their URLs.
                for (Map.Entry<String, RoomDecorateManiFest.RoomDecorateFestItem> item : manifestData.res.entrySet()) {
                    RoomDecorateManiFest.RoomDecorateAnimData animate = item.getValue().animate;
                    List<HeadDecorAnimData.HeadDecorFrame> idle = animate == null ? null : animate.idle;
                    for (int j = 0; idle != null && j < idle.size(); j++) {
                        deleteCacheByUrl(idle.get(j).remote);
                    }
                    List<HeadDecorAnimData.HeadDecorFrame> run = animate == null ? null : animate.run;
                    for (int j = 0; run != null && j < run.size(); j++) {
                        deleteCacheByUrl(run.get(j).remote);
                    }
                    deleteCacheByUrl(item.getValue().img);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RoomDecorateManiFest.RoomDecorateFestItem getManiFestItem(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        RoomDecorateManiFest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        // Logs the whole manifest at verbose level on every lookup.
        PLog.v("RoomDecorateManiFest.RoomDecorateFestItem", manifest.toString());
        return manifest.getItem(name);
    }

    public RoomDecorateManiFest getManiFest() {
        return getManifestData();
    }

    @Override
    public void saveManifest(RoomDecorateManiFest data) {
        try {
            // The steps run in order: JSON first, then the version, then the in-memory copy. A
            // failure after putString, such as null data failing at data.rev, leaves the JSON
            // stored without the new version, and the error is only logged.
            String json = GsonHelper.getGson().toJson(data);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(data.rev);
            updateManifest(data);
            PLog.i(TAG, "saveHeadDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save HeadDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(RoomDecorateManiFest data) {
        // An empty result means nothing is missing; null data or an empty res also give an empty
        // set.
        Set<String> result = new HashSet<>();
        if (data == null) {
            return result;
        }
        Map<String, RoomDecorateManiFest.RoomDecorateFestItem> res = data.res;
        if (ToolKit.isEmpty(res)) {
            return result;
        }
        for (Map.Entry<String, RoomDecorateManiFest.RoomDecorateFestItem> item : res.entrySet()) {
            if (item == null) {
                continue;
            }
            // Passing data.rev ties each success record to this manifest revision.
            boolean checked = checkSuccessItem(data.rev, item.getKey());
            if (checked) {
                continue;
            }
            RoomDecorateManiFest.RoomDecorateAnimData animate = item.getValue().animate;
            // An item without animation has no frames to check and counts as complete; its img is
            // not checked here.
            if (animate == null) {
                recordSuccessItem(data.rev, item.getKey());
                continue;
            }
            List<HeadDecorAnimData.HeadDecorFrame> idle = animate.idle;
            //动画为空则下一个
            if (!ToolKit.isEmpty(idle)) {
                boolean needAdd = false;
                for (HeadDecorAnimData.HeadDecorFrame hdf : idle) {
                    // A nonzero id means the frame's local name resolves to a bundled mipmap or
                    // drawable, so its remote copy is not needed.
                    int animation = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(hdf.local);
                    //如果存在本地则跳过,不存在则验证远程
                    if (animation != 0) {
                        continue;
                    }
                    boolean verify = verifyUrlData(hdf.remote);
                    if (!verify) {
                        needAdd = true;
                        // One missing frame is enough: the item key is added, and the rest of its
                        // frames, including the run list, are skipped.
                        break;
                    }
                }
                if (needAdd) {
                    result.add(item.getKey());
                    continue;
                }
            }
            List<HeadDecorAnimData.HeadDecorFrame> run = animate.run;
            //动画为空则下一个
            if (!ToolKit.isEmpty(run)) {
                boolean needAdd = false;
                for (HeadDecorAnimData.HeadDecorFrame hdf : run) {
                    int animation = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(hdf.local);
                    //如果存在本地则跳过,不存在则验证远程
                    if (animation != 0) {
                        continue;
                    }
                    boolean verify = verifyUrlData(hdf.remote);
                    if (!verify) {
                        needAdd = true;
                        break;
                    }
                }
                if (needAdd) {
                    result.add(item.getKey());
                    continue;
                }
            }
            // Reached only when no frame in either list is missing. For example, an item whose
            // idle frames are all bundled and whose run frames all pass verifyUrlData is recorded
            // here and skipped on later calls with the same rev.
            recordSuccessItem(data.rev, item.getKey());
        }
        PLog.i(TAG, "HeadDecor verify finish " + result);
        return result;
    }

    @Override
    public void downloadManifestResource(RoomDecorateManiFest data, boolean isSync) {
        if (data == null) {
            return;
        }
        Map<String, RoomDecorateManiFest.RoomDecorateFestItem> res = data.res;
        if (res == null) {
            return;
        }
        // Success is not recorded here; a later verifyManifest call does that once the files are
        // present. Items without animate are skipped, and img is never downloaded here.
        for (Map.Entry<String, RoomDecorateManiFest.RoomDecorateFestItem> item : res.entrySet()) {
            if (item == null) {
                continue;
            }
            boolean checked = checkSuccessItem(data.rev, item.getKey());
            if (checked) {
                continue;
            }
            RoomDecorateManiFest.RoomDecorateAnimData animate = item.getValue().animate;
            if (animate == null) {
                continue;
            }
            List<HeadDecorAnimData.HeadDecorFrame> idle = animate.idle;
            //动画为空则下一个
            if (!ToolKit.isEmpty(idle)) {
                for (HeadDecorAnimData.HeadDecorFrame hdf : idle) {
                    // isSync is passed through unchanged; both managers in this document pass
                    // false.
                    downloadAndSaveIfNeed(hdf.local, hdf.remote, isSync);
                }
            }
            List<HeadDecorAnimData.HeadDecorFrame> run = animate.run;
            //动画为空则下一个
            if (!ToolKit.isEmpty(run)) {
                for (HeadDecorAnimData.HeadDecorFrame hdf : run) {
                    downloadAndSaveIfNeed(hdf.local, hdf.remote, isSync);
                }
            }
        }
    }
}
