/*
 * Keeps the local medal manifest up to date. refreshMedalEffectManifest asks the server using the
 * stored version, then either saves a newer manifest and downloads its resources, or verifies the
 * stored one and downloads what is missing. isChecking blocks overlapping requests, and fetchTime
 * limits how often a missing stored manifest triggers a re-fetch. The callback gets 0 when nothing
 * needs downloading and -1 when an exception is caught; it gets no call when a download starts,
 * when a request is already running, or when no manifest is stored.
 */
package cybemex.project.common.effect.medal;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class MedalManager {
    private static final String TAG = "MedalManager";

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    /**
     * True from the start of a request until its response arrives; a call made in between returns
     * without calling callBack.
     */
    private boolean isChecking = false;

    /**
     * Counts re-fetches caused by a missing stored manifest; resetFetchTime sets it back to 0.
     */
    private int fetchTime = 0;

    public void resetFetchTime() {
        fetchTime = 0;
    }

    /**
     *  功能：     检查新的 Medal effect 资源，并下载
     *  参数：     callBack 当检查完毕后的回调  code  { 0:无需下载 -1:更新失败 }
     */
    public void refreshMedalEffectManifest(final Action<Integer> callBack) {
        if (this.isChecking()) return;
        this.setChecking(true);
        final int requestVersion = EffectsMainFestManager.aManager.getMedalEffectVersion();
        ApiManager.GetMedalManifest(requestVersion, (result, err) -> {
            // Cleared before the response is handled, so any call made from here on is not
            // blocked.
            this.setChecking(false);
            try {
                if (err == null) {
                    PLog.i(TAG, "Need Refreash All MedalEffect Data");
                    // A response with no items is handled like an error: the stored manifest is
                    // checked instead.
                    if (result == null || result.list == null || result.list.isEmpty()) {
                        this.verifyManifest(callBack);
                        return;
                    }
                    this.diffCheckManifest(requestVersion, result, callBack);
                    return;
                }
                this.verifyManifest(callBack);
            } catch (Exception e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.func(-1);
                }
            }
        });
    }

    /**
     * 功能:      检查资源
     * 参数:      callBack 回调
     */
    private void verifyManifest(final Action<Integer> callBack) {
        PLog.i(TAG, "Need Check All MedalEffect Data");
        final MedalManifestBean medalEffectManiFest = EffectsMainFestManager.aManager.getMedalEffectManiFest();
        if (medalEffectManiFest != null) {
            // A non-empty result starts a download of the stored manifest's resources with false
            // passed for deleting other files; an empty or null result reports 0.
            Set<String> result = EffectsMainFestManager.aManager.verifyMedalEffectManifestData(medalEffectManiFest);
            PLog.i(TAG, "MedalEffect result " + result);
            if (result != null && result.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveMedalEffectManifestResource(medalEffectManiFest, false);
                return;
            } else {
                if (callBack != null) {
                    callBack.func(0);
                }
                return;
            }
        }
        PLog.i(TAG, "BAD Action");
        // With no stored manifest, the stored manifest and version are both removed before the
        // re-fetch.
        EffectsMainFestManager.aManager.removeMedalEffectManifest();
        EffectsMainFestManager.aManager.removeMedalEffectVersion();
        this.setChecking(false);
        // 最多重新拉取一次
        if (++fetchTime >= 2) {
            return;
        }
        // The re-fetch passes no callback, so the original callBack is not called.
        this.refreshMedalEffectManifest(null);
    }

    /**
     * 功能:      通过对比 requestVersion 和 所得结果的 version 决定是否需要下载新的资源
     * @param     requestVersion 请求时候携带的 version
     * @param     newManifest 所得的动画数据
     * */
    private void diffCheckManifest(int requestVersion, MedalManifestBean newManifest, final Action<Integer> callBack) {
        try {
            // A rev equal to the requested version leads to checking the stored manifest rather
            // than saving.
            if (requestVersion == newManifest.rev) {
                this.verifyManifest(callBack);
                return;
            }
            // A new rev is saved first and its resources are downloaded after; callBack is not
            // called on this path.
            EffectsMainFestManager.aManager.saveMedalEffectManifest(newManifest);
            EffectsMainFestManager.aManager.downloadAndSaveMedalEffectManifestResource(newManifest, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.func(-1);
            }
        }
    }

    public InputStream getInputStream(String url) {
        return EffectsMainFestManager.GetMedalEffectImageInputStream(url);
    }

}
