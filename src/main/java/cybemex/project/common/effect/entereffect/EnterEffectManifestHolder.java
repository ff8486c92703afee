/*
 * Adapts the generic manifest holder to enter effects. It parses and stores the manifest JSON,
 * using rev as the stored version, checks each item's repeat frames against cached files,
 * downloads frames and the main animation, and deletes cached frames. Items that pass verification
 * are recorded against the current rev, and both verification and download skip items already
 * recorded for that rev.
 */
package cybemex.project.common.effect.entereffect;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.manifest.EffectsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.tool.GsonTurnToolKit;

public class EnterEffectManifestHolder extends EffectsManifestHolder<EnterEffectManifestBean> {

    private final static String TAG = "EnterEffectManifestHolder";


    public EnterEffectManifestHolder(ManifestManagerHelper helper, String cacheManifestFile,
                                     String cacheTagKey, String cacheTagVersionStr) {
        super(helper, cacheManifestFile, cacheTagKey, cacheTagVersionStr);
    }


    /**
     * Returns null for null or empty JSON; otherwise the text is converted by GsonTurnToolKit.
     */
    @Override
    protected EnterEffectManifestBean transformData(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return GsonTurnToolKit.turn(jsonData, EnterEffectManifestBean.class);
    }

    /**
     * Returns null when the type is empty or no manifest has been loaded.
     */
    public EnterEffectManifestBean.EnterEffectManiFestItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        EnterEffectManifestBean manifestData = getManifestData();
        if (manifestData == null) {
            return null;
        }
        return manifestData.getItem(type);
    }

    @Override
    public void saveManifest(EnterEffectManifestBean enterEffectManifestBean) {
        try {
            String jsonEnterEffect = GsonHelper.getGson().toJson(enterEffectManifestBean);
            mHelper.putString(mCacheManifestFile, jsonEnterEffect);
            putVersion(enterEffectManifestBean.rev);
            updateManifest(enterEffectManifestBean);
            PLog.i(TAG, "saveEnterEffect: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveEnterEffect failed");
        }
    }


    @Override
    public Set<String> verifyManifest(EnterEffectManifestBean enterEffectManifestBean) {
        Set<String> needReDownloaded = new HashSet<>();
        if (enterEffectManifestBean == null) {
            return needReDownloaded;
        }
        List<EnterEffectManifestBean.EnterEffectManiFestItem> effectItemList = enterEffectManifestBean.enter_effects;
        if (ToolKit.isEmpty(effectItemList)) {
            return needReDownloaded;
        }
        itemLoop:
        for (EnterEffectManifestBean.EnterEffectManiFestItem item : effectItemList) {
            if (item == null) {
                continue;
            }
            if (checkSuccessItem(enterEffectManifestBean.rev, item.enter_effect_type)) {
                continue;
            }
            if (item.animate != null) {
                //图片帧需要检查
                List<EnterEffectAnimBean.EnterEffectFrameBean> animFrames = item.animate.repeatFrames;
                if (!ToolKit.isEmpty(animFrames)) {
                    for (EnterEffectAnimBean.EnterEffectFrameBean frameItem : animFrames) {
                        // 根据 url 判断所有图片是否都存在，不存在的加入重新下载列表
                        if (!verifyUrlData(frameItem.remote)) {
                            needReDownloaded.add(item.enter_effect_type);
                            // Stops at the first missing frame and skips recording success. For
                            // example, if frames a and b exist and b is missing, the type is added
                            // to the set and checked again on the next call.
                            continue itemLoop;
                        }
                    }
                }
            }
            recordSuccessItem(enterEffectManifestBean.rev, item.enter_effect_type);
        }
        PLog.d(TAG, "EnterEffect verify finish " + needReDownloaded);
        return needReDownloaded;
    }


    /**
     * Checks a single item against the given rev and gives a yes or no answer. A null item fails,
     * a recorded item passes, and otherwise the item passes only when every repeat frame exists,
     * in which case it is recorded.
     */
    public boolean verifyManifestItem(int rev, EnterEffectManifestBean.EnterEffectManiFestItem item) {
        if (item == null) {
            return false;
        }
        if (checkSuccessItem(rev, item.enter_effect_type)) {
            return true;
        }
        if (item.animate != null) {
            //图片帧需要检查
            List<EnterEffectAnimBean.EnterEffectFrameBean> animFrames = item.animate.repeatFrames;
            if (!ToolKit.isEmpty(animFrames)) {
                for (EnterEffectAnimBean.EnterEffectFrameBean frameItem : animFrames) {
                    // 根据 url 判断所有图片是否都存在，有缺失则校验失败
                    if (!verifyUrlData(frameItem.remote)) {
                        return false;
                    }
                }
            }
        }
        recordSuccessItem(rev, item.enter_effect_type);
        return true;
    }

    @Override
    public void downloadManifestResource(EnterEffectManifestBean enterEffectManifestBean, boolean isPreloadNeed) {
        if (enterEffectManifestBean == null) {
            return;
        }
        List<EnterEffectManifestBean.EnterEffectManiFestItem> effectItemList = enterEffectManifestBean.enter_effects;
        if (effectItemList == null) {
            return;
        }
        for (EnterEffectManifestBean.EnterEffectManiFestItem item : effectItemList) {
            if (item == null) {
                continue;
            }
            if (checkSuccessItem(enterEffectManifestBean.rev, item.enter_effect_type)) {
                continue;
            }
            if (item.animate != null) {
                List<EnterEffectAnimBean.EnterEffectFrameBean> animFrames = item.animate.repeatFrames;
                if (!ToolKit.isEmpty(animFrames)) {
                    for (EnterEffectAnimBean.EnterEffectFrameBean frameItem : animFrames) {
                        downloadAndSaveIfNeed(frameItem.local, frameItem.remote, isPreloadNeed);
                    }
                }

                if (item.animate != null && item.animate.anim != null
                        && !TextUtils.isEmpty(item.animate.anim.remote)) {
                    downloadAndSaveIfNeed("", item.animate.anim.remote, isPreloadNeed);
                }
            }
        }
    }

    /**
     * Resolves the cache directory from the item's main animation url.
     */
    public String getCacheFileDirByType(String type) {
        return getCacheFileDir(getBlessCardMP4Url(type));
    }

    /**
     * Returns the main animation url for the type, or an empty string when the type is empty, no
     * manifest is loaded, no item matches, or the item has no animation url.
     */
    public String getBlessCardMP4Url(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        EnterEffectManifestBean manifestData = getManifestData();
        if (manifestData == null) {
            return "";
        }
        EnterEffectManifestBean.EnterEffectManiFestItem item = manifestData.getItem(type);
        if (item != null && item.animate != null && item.animate.anim != null
                && !TextUtils.isEmpty(item.animate.anim.remote))
            return item.animate.anim.remote;
        else return "";
    }

    @Override
    public void deleteAll() {
        try {
            EnterEffectManifestBean manifestData = getManifestData();
            if (manifestData != null) {
                List<EnterEffectManifestBean.EnterEffectManiFestItem> enter_effects = manifestData.enter_effects;
                for (int i = 0; i < enter_effects.size(); i++) {
                    EnterEffectManifestBean.EnterEffectManiFestItem item = enter_effects.get(i);
                    if (item == null || item.animate == null || item.animate.repeatFrames == null) {
                        continue;
                    }
                    List<EnterEffectAnimBean.EnterEffectFrameBean> repeatFrames = item.animate.repeatFrames;
                    for (int j = 0; j < repeatFrames.size(); j++) {
                        deleteCacheByUrl(repeatFrames.get(j).remote);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
