/*
 * Keeps the locally stored entrance-effect manifest in step with the server.
 * refreshEnterEffectManifest sends the stored version, then takes one of three paths: it saves and
 * downloads a newer manifest, verifies the local files against the current one, or, when no local
 * manifest exists, removes the stored state and retries. The isChecking flag and the fetchTime
 * counter are shared across these steps. action receives 0 when the local data verifies and -1
 * when diffCheckManifest fails.
 */
package cybemex.project.common.effect.entereffect;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class EnterEffectsManager {

    private static final String TAG = "EnterEffectsManager";
    /**
     * Blocks overlapping refreshes. The finally block in the callback clears it unless a retry
     * has taken it over.
     */
    private boolean isChecking = false;
    /**
     * Counts refreshes that found no local manifest; once it reaches 2, no further retry starts
     * until resetFetchTime.
     */
    private int fetchTime = 0;

    private boolean isChecking() {
        return this.isChecking;
    }

    public void setChecking(boolean checking) {
        this.isChecking = checking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshEnterEffectManifest(Action<Integer> action) {
        if (isChecking()) {
            return;
        }
        setChecking(true);
        // The stored version is sent so that the response's rev can be compared with it in
        // diffCheckManifest.
        int version = EffectsMainFestManager.aManager.getEnterEffectVersion();
        ApiManager.GetEnterEffectManifest(version, (manifestBean, error) -> {
            // This snapshot lets the finally block tell whether verifyManifest started a retry
            // during this callback.
            final int fetchBefore = fetchTime;
            try {
                if (error == null) {
                    PLog.i(TAG, "Need Refreash All EnterEffect Data");
                    if (manifestBean != null) {
                        diffCheckManifest(version, manifestBean, action);
                    } else {
                        verifyManifest(action);
                    }
                } else {
                    verifyManifest(action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A retry started from verifyManifest owns the flag and clears it itself.
                if (fetchTime == fetchBefore || fetchTime >= 2) {
                    setChecking(false);
                }
            }
        });
    }

    /**
     * action receives 0 only when the stored data passes verification; the download and retry
     * paths never call it.
     */
    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All EnterEffect Data");
        EnterEffectManifestBean enterEffectManifest = EffectsMainFestManager.aManager.getEnterEffectManiFest();
        if (enterEffectManifest != null) {
            Set<?> result = EffectsMainFestManager.aManager.verifyEnterEffectManifestData(enterEffectManifest);
            PLog.i(TAG, "EnterEffect result " + result);
            // A non-empty verification result triggers a download of the stored manifest's
            // resources.
            if (result != null && result.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveEnterEffectManifestResource(enterEffectManifest, false);
            } else {
                if (action != null) {
                    action.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeEnterEffectManifest();
            EffectsMainFestManager.aManager.removeEnterEffectVersion();
            // The flag is cleared before the nested refresh, otherwise the guard in
            // refreshEnterEffectManifest would return at once; the retry passes null, so the
            // caller's action is not called.
            setChecking(false);
            fetchTime++;
            if (fetchTime >= 2) {
                return;
            }
            refreshEnterEffectManifest(null);
        }
    }

    private void diffCheckManifest(int version, EnterEffectManifestBean manifestBean, Action<Integer> action) {
        try {
            // A matching rev means the local copy is current, so only its files are checked;
            // otherwise the new manifest is saved and its resources downloaded.
            if (version == manifestBean.rev) {
                verifyManifest(action);
            } else {
                EffectsMainFestManager.aManager.saveEnterEffectManifest(manifestBean);
                EffectsMainFestManager.aManager.downloadAndSaveEnterEffectManifestResource(manifestBean, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                // This is the only path that calls action with -1.
                action.func(-1);
            }
        }
    }

    public InputStream getInputStream(String decorType) {
        return EffectsMainFestManager.GetEnterEffectImageInputStream(decorType);
    }
}
