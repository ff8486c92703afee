/*
 * Handles the emotion manifest: parses its JSON, stores it with its version field as version, and
 * checks and fetches each emotion's files through the base class's disk cache. Verification and
 * download both key on emotion.type and skip types already verified for the current version.
 * Verification looks only at each emotion's url, while download fetches both the thumbnail and the
 * url.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class EmotionManifestHolder extends EffectsManifestHolder<EmotionManiFest> {
    private static final String TAG = "EmotionManifestHolder";

    public EmotionManifestHolder(ManifestManagerHelper helper, String manifestFile, String manifestVersionFile, String diskLruType) {
        super(helper, manifestFile, manifestVersionFile, diskLruType);
    }

    @Override
    protected EmotionManiFest transformData(String data) {
        // An empty stored string gives null, so getManifestData keeps returning null until a
        // manifest is saved.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(data, EmotionManiFest.class);
        }
    }

    @Override
    public void saveManifest(EmotionManiFest data) {
        try {
            // Writes the string, then the version, then the memory copy; an exception stops the
            // remaining steps and is only logged as a failure.
            String dataToString = GsonHelper.getGson().toJson(data);
            mHelper.putString(mCacheManifestFile, dataToString);
            putVersion(data.version);
            updateManifest(data);
            PLog.i(TAG, "save Emotion: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save Emotion: failed");
        }
    }

    @Override
    protected void deleteAll() {
    }

    @Override
    public Set<String> verifyManifest(EmotionManiFest data) {
        // Only failures are returned; an empty set means either everything is cached or nothing
        // could be checked, as with null data or a null list.
        Set<String> failSetsData = new HashSet<>();
        Set<String> okSetsData = new HashSet<>();
        if (data == null) {
            return failSetsData;
        }

        try {
            if (data.data == null) {
                return failSetsData;
            }

            for (EmotionManiFest.Emotion emotion : data.data) {
                if (emotion != null) {
                    // Types already verified for this version are skipped before any file lookup;
                    // entries with an empty type are ignored entirely.
                    if (checkSuccessItem(data.version, emotion.type)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(emotion.type)) {
                        if (verifyUrlData(emotion.url)) {
                            // A type is recorded as success only after every entry is checked,
                            // so duplicate types with one missing file stay failed.
                            okSetsData.add(emotion.type);
                        } else {
                            failSetsData.add(emotion.type);
                        }
                    }
                }
            }
            // Recording happens after the loop, so a type is marked verified only if none of its
            // entries failed in this pass.
            for (String type : okSetsData) {
                if (!failSetsData.contains(type)) {
                    recordSuccessItem(data.version, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (failSetsData.size() > 0) {
            PLog.i(TAG, "表情列表验证失败 失败的礼物为" + failSetsData.toString());
        } else {
            PLog.i(TAG, "表情列表验证成功---------------------------------------------------------------------------------------------------------");
        }
        return failSetsData;
    }

    @Override
    public void downloadManifestResource(EmotionManiFest data, boolean forceRefresh) {
        if (data == null) {
            return;
        }
        List<EmotionManiFest.Emotion> emotions = data.data;
        if (ToolKit.isEmpty(emotions)) {
            return;
        }
        for (EmotionManiFest.Emotion emotion : emotions) {
            if (emotion == null) {
                continue;
            }

            // Verified types are not downloaded again unless cleanVerifySuccess has cleared the
            // record.
            if (checkSuccessItem(data.version, emotion.type)) {
                continue;
            }

            String thumbnail = emotion.thumbnail;
            String url = emotion.url;
            // Thumbnail and url are fetched separately, so an emotion with only one of them
            // fetches just that one.
            if (!TextUtils.isEmpty(emotion.thumbnail)) {
                downloadAndSaveIfNeed(emotion.type, thumbnail, forceRefresh);
            }

            if (!TextUtils.isEmpty(emotion.url)) {
                downloadAndSaveIfNeedForGif(emotion.type, url, forceRefresh);
            }
        }
    }
}
