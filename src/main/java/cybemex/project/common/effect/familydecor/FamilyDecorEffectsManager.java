/*
 * Keeps the locally stored family decoration manifest in step with the server.
 * refreshFamilyDecorManifest sends the stored version to the API. When the reply carries a
 * different revision, that manifest is saved and its resources are downloaded. Otherwise
 * verifyManifest checks the cached data and downloads only when the check reports items. The
 * isChecking flag and checkSeq keep a single request in flight, and fetchTime limits retries after
 * the cached manifest turns out to be missing.
 */
package cybemex.project.common.effect.familydecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class FamilyDecorEffectsManager {

    private static final String TAG = "FamilyDecorEffectsManager";

    /**
     * Counts retries after a missing cached manifest. Starting from 0, the first miss raises it to
     * 1 and retries, and the second raises it to 2 and stops, until resetFetchTime is called.
     */
    private int fetchTime = 0;

    private boolean isChecking = false;
    /**
     * Incremented for each request started. Only a callback whose captured seq still equals it may
     * clear isChecking, so a callback from an older request cannot unlock a newer one.
     */
    private int checkSeq = 0;


    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshFamilyDecorManifest(Action<Integer> onProgress) {

        if (isChecking()) {
            return;
        }
        setChecking(true);
        final int seq = ++checkSeq;
        int currentVersion = EffectsMainFestManager.aManager.getFamilyDecorVersion();
        // The flag is cleared in finally, so an exception inside the callback still lets the next
        // refresh run, unless a retry has started its own request.
        ApiManager.GetFamilyDecorManiFest(currentVersion, (fest, ex) -> {
            try {
                if (ex == null) {
                    PLog.i(TAG, "Need Refreash All FamilyDecor Data");
                    if (fest != null) {
                        diffCheckManifest(currentVersion, fest, onProgress);
                    } else {
                        verifyManifest(onProgress);
                    }
                    return;
                }
                verifyManifest(onProgress);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }
        });
    }

    private void verifyManifest(Action<Integer> onProgress) {
            PLog.i(TAG, "Need Check All FamilyDecor Data");
            FamilyDecorManiFest caFest = EffectsMainFestManager.aManager.getFamilyDecorManiFest();
            if (caFest != null) {
                Set<String> result = EffectsMainFestManager.aManager.verifyFamilyDecorManifestData(caFest);
                PLog.i(TAG, "FamilyDecor result " + result);
                if (result != null && result.size() > 0) {
                    EffectsMainFestManager.aManager.downloadAndSaveFamilyDecorManifestResource(caFest, false);
                } else {
                    if (onProgress != null) {
                        onProgress.func(0);
                    }
                }
            } else {
                PLog.i(TAG, "BAD Action");
                EffectsMainFestManager.aManager.removeFamilyDecorManifest();
                EffectsMainFestManager.aManager.removeFamilyDecorVersion();
                // isChecking is cleared before the retry, otherwise the nested refresh would
                // return at once. The retry passes null, so the original onProgress is never
                // called on this path.
                setChecking(false);
                fetchTime++;
                if (fetchTime >= 2) {
                    return;
                }
                refreshFamilyDecorManifest(null);
            }
    }

    private void diffCheckManifest(int currentVersion, FamilyDecorManiFest fest, Action<Integer> onProgress) {
        try {
            // If the stored revision differs from the reply's rev, the reply replaces the stored
            // manifest before its resources are fetched. An exception on either path reports -1 to
            // onProgress.
            if (currentVersion != fest.rev) {
                EffectsMainFestManager.aManager.saveFamilyDecorManifest(fest);
                EffectsMainFestManager.aManager.downloadAndSaveFamilyDecorManifestResource(fest, false);
            } else {
                verifyManifest(onProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onProgress != null) {
                onProgress.func(-1);
            }
        }
    }
}
