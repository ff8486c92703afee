/*
 * Saves, verifies, downloads and deletes the medal manifest and its resources, on top of
 * EffectsManifestHolder. Verification works per item: an item already recorded as successful for
 * the manifest's rev is skipped. Otherwise every animation frame's remote URL is checked, and the
 * item is recorded only if all of them pass. Download and delete walk the same items, and download
 * skips items recorded for the rev.
 */
package cybemex.project.common.effect.medal;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.google.gson.Gson;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.manifest.EffectsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.tool.GsonTurnToolKit;

public class MedalManifestHolder extends EffectsManifestHolder<MedalManifestBean> {
    private static final String TAG = "MedalManifestHolder";

    public MedalManifestHolder(ManifestManagerHelper helper,
                               String cacheManifestFile,
                               String manifestFileName,
                               String cacheVersionKey) {
        super(helper, cacheManifestFile, manifestFileName, cacheVersionKey);

    }

    @Override
    protected MedalManifestBean transformData(String json) {
        // Empty or null JSON yields null, which getManiFestItem treats as no manifest.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonTurnToolKit.turn(json, MedalManifestBean.class);
    }

    /**
     * @param type item type
     * @return ManiFestItem
     */
    public MedalManifestBean.MedalManiFestItem getManiFestItem(String type) {
        MedalManifestBean maniFest;
        // An empty type returns null before the manifest is loaded.
        if (TextUtils.isEmpty(type)) return null;
        maniFest = getManifestData();
        if (maniFest == null) return null;
        return maniFest.getItem(type);
    }


    /**
     * @param maniFest maniFest
     *                 保存 Medal manifest 数据到本地
     */
    @Override
    public void saveManifest(MedalManifestBean maniFest) {
        try {
            Gson gson = GsonHelper.getGson();
            // The JSON is written before the version and before updateManifest. An exception at
            // any step is logged and not rethrown, so steps already taken stay done.
            String json = gson.toJson(maniFest);
            mHelper.putString(mCacheManifestFile, json);
            putVersion(maniFest.rev);
            updateManifest(maniFest);
            PLog.i(TAG, "saveMedalEffect: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveMedalEffect failed");
        }
    }


    /**
     * @param maniFest mani fest
     * @return set
     * 检查 mani fest 资源完整性
     */
    @Override
    public Set<String> verifyManifest(MedalManifestBean maniFest) {
        Set<String> result = new HashSet<>();
        if (maniFest == null) return result;
        List<MedalManifestBean.MedalManiFestItem> list = maniFest.list;
        if (ToolKit.isEmpty(list)) return result;
        for (MedalManifestBean.MedalManiFestItem item : list) {
            if (item == null) continue;
            // Items already recorded as verified for this rev are skipped, so repeated calls only
            // check the rest.
            if (checkSuccessItem(maniFest.rev, item.type)) continue;

            // 验证动画图像文件是否完整
            {
                if (item.animate != null) {
                    List<MedalAnimBean.MedalFrameBean> frameBeans = item.animate.repeatFrames;
                    boolean success = true;
                    // Only frame URLs are checked here; an item with no animate or with an empty
                    // frame list counts as complete.
                    if (!ToolKit.isEmpty(frameBeans)) {
                        for (MedalAnimBean.MedalFrameBean frameBean : frameBeans) {
                            // Checking stops at the first failing frame. With three frames where
                            // the second fails, the type is added, the third frame is not checked
                            // and the item is not recorded.
                            success = verifyUrlData(frameBean.remote);
                            if (!success) {
                                result.add(item.type);
                                break;
                            }
                        }
                    }
                    if (!success) continue;
                }
            }
            recordSuccessItem(maniFest.rev, item.type);
        }
        PLog.d(TAG, "MedalEffect verify finish " + result);
        return result;
    }


    /**
     * Checks one item the same way verifyManifest does: false for a null item or at the first
     * failing frame, otherwise true. Success is recorded for rev only when the result is true.
     */
    public boolean verifyManifestItem(int rev, MedalManifestBean.MedalManiFestItem item) {
        boolean result = true;
        if (item == null) return false;
        if (checkSuccessItem(rev, item.type)) {
            return true;
        }

        // 验证动画图像文件是否完整
        {
            if (item.animate != null) {
                List<MedalAnimBean.MedalFrameBean> frameBeans = item.animate.repeatFrames;
                if (!ToolKit.isEmpty(frameBeans)) {
                    for (MedalAnimBean.MedalFrameBean frameBean : frameBeans) {
                        result = result && verifyUrlData(frameBean.remote);
                        if (!result) {
                            break;
                        }
                    }
                }
                if (!result) return false;
            }
        }
        recordSuccessItem(rev, item.type);
        return result;
    }

    /**
     * @param maniFest     mani fest
     * @param deleteOthers 是否删除其他文件
     *                     主要是下载资源
     */
    @Override
    public void downloadManifestResource(MedalManifestBean maniFest, boolean deleteOthers) {
        if (maniFest == null)
            return;
        List<MedalManifestBean.MedalManiFestItem> list = maniFest.list;
        if (list == null) return;
        for (MedalManifestBean.MedalManiFestItem item : list) {
            // Null items and items already verified for this rev are not downloaded.
            if (item == null || checkSuccessItem(maniFest.rev, item.type))
                continue;
            {
                if (item.animate != null) {
                    List<MedalAnimBean.MedalFrameBean> frameBeans = item.animate.repeatFrames;
                    // Items with no frames are skipped; only frames are downloaded here, not img.
                    if (ToolKit.isEmpty(frameBeans))
                        continue;
                    for (MedalAnimBean.MedalFrameBean frameBean : frameBeans) {
                        downloadAndSaveIfNeed(frameBean.local, frameBean.remote, deleteOthers);
                    }
                }
            }
        }
    }

    /**
     * 删除所有 MedalEffect Manifest 数据和对应的资源
     */
    @Override
    public void deleteAll() {
        try {
            MedalManifestBean manifest = getManifestData();
            if (manifest == null) return;
            List<MedalManifestBean.MedalManiFestItem> list = manifest.list;
            for (int i = 0; i < list.size(); i++) {
                {     //删除原图
                    // For each item, the static image and every frame's cached file are deleted;
                    // any exception ends the whole loop and is only printed.
                    deleteCacheByUrl(list.get(i).img);
                }
                if (list.get(i).animate != null) {
                    List<MedalAnimBean.MedalFrameBean> frames = list.get(i).animate.repeatFrames;
                    for (int j = 0; j < frames.size(); j++) {
                        deleteCacheByUrl(frames.get(j).remote);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
