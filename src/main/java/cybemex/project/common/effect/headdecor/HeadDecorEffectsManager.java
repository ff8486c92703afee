/*
 * Keeps the stored head-decoration manifest current. refreshHeadDecorManifest sends the stored
 * version to the server. A returned manifest with a different rev is saved and its resources
 * downloaded. A same-rev, missing or failed response leads to verifyManifest, which checks the
 * stored copy and downloads only when verification reports entries. isChecking drops overlapping
 * calls, requestId decides which response handler may clear that flag, and fetchTime limits the
 * automatic retry made when no stored manifest exists.
 */
package cybemex.project.common.effect.headdecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class HeadDecorEffectsManager {

    private static final String TAG = "HeadDecorEffectsManager";
    //头像框操作
    private boolean isChecking = false;
    /**
     * Counts checks that found no stored manifest since the last resetFetchTime; the second one
     * stops the retry.
     */
    private int fetchTime = 0;
    /**
     * Bumped on every started request; a handler compares its captured value to tell whether a
     * retry has begun since.
     */
    private int requestId = 0;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshHeadDecorManifest(Action<Integer> callBack) {
        // A call made while a request is in flight is ignored, and its callBack never runs.
        if (isChecking()) return;
        setChecking(true);
        final int currentRequest = ++requestId;
        int headDecorVersion = EffectsMainFestManager.aManager.getHeadDecorVersion();
        ApiManager.GetHeadDecorManiFest(headDecorVersion, (maniFest, e) -> {
            try {
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All HeadDecor Data");
                    //NEED REFREASH
                    if (maniFest != null) {
                        diffCheckManifest(headDecorVersion, maniFest, callBack);
                    } else {
                        // A reply without a manifest, like a failed request below, falls back to
                        // checking the stored copy.
                        verifyManifest(callBack);
                    }
                } else {
                    verifyManifest(callBack);
                }
            } catch (Exception excep) {
                excep.printStackTrace();
            } finally {
                // The flag is cleared once the response has been handled, even if handling threw,
                // unless a retry started from this response is still running.
                if (currentRequest == requestId) {
                    setChecking(false);
                }
            }
        });
    }

    private void verifyManifest(Action<Integer> callBack) {
        PLog.i(TAG, "Need Check All HeadDecor Data");
        //NEED CHECK ALL DATA
        HeadDecorManiFest maniFest = EffectsMainFestManager.aManager.getHeadDecorManiFest();
        if (maniFest != null) {
            Set result = EffectsMainFestManager.aManager.verifyHeadDecorManifestData(maniFest);
            PLog.i(TAG, "HeadDecor result " + result);
            // A non-empty set starts a resource download, and callBack is not invoked on that
            // path; a null or empty set reports 0.
            if (result != null && result.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveHeadDecorManifestResource(maniFest, false);
            } else {
                if (callBack != null) {
                    callBack.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            //BAD ACTION
            EffectsMainFestManager.aManager.removeHeadDecorManifest();
            EffectsMainFestManager.aManager.removeHeadDecorVersion();
            // Cleared first so the retry below is not dropped by the in-flight check.
            setChecking(false);
            fetchTime += 1;
            // After resetFetchTime, the first missing manifest sets fetchTime to 1 and retries,
            // and the next one sets it to 2 and stops.
            if (fetchTime >= 2) {
                return;
            }
            // The retry passes null, so the caller's callBack is never invoked from it.
            refreshHeadDecorManifest(null);
        }
    }

    private void diffCheckManifest(int localVersion, HeadDecorManiFest maniFest, Action<Integer> callBack) {
        try {
            // A rev equal to the version that was sent means no change, so only the stored copy is
            // verified.
            if (localVersion == maniFest.rev) {
                verifyManifest(callBack);
            } else {
                //先更新到本地  然后开始下载
                EffectsMainFestManager.aManager.saveHeadDecorManifest(maniFest);
                EffectsMainFestManager.aManager.downloadAndSaveHeadDecorManifestResource(maniFest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.func(-1);
            }
        }
    }
}
