/*
 * Keeps the locally stored name-decoration manifest in step with the server and checks that its
 * resources are present. refreshNameDecorManifest rejects overlapping checks through isChecking,
 * requests the manifest for the stored version, and in the callback either saves and downloads a
 * newer manifest through diffCheckManifest or checks the stored one through verifyManifest. When
 * no manifest is stored, verifyManifest clears the stored manifest and version and requests once
 * more, limited by fetchTime until resetFetchTime is called. The action gets 0 when the stored
 * data needs no download and -1 when saving or downloading throws.
 */
package cybemex.project.common.effect.namedecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class NameDecorEffectsManager {

    private static final String TAG = "NameDecorEffectsManager";

    /**
     * Set before each request and cleared in the callback's finally block, so a second refresh
     * while one is in flight returns at once.
     */
    private boolean isChecking = false;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }


    /**
     * Counts automatic re-requests: the first missing manifest makes it 1 (1 < 2, retry), the next
     * makes it 2 (no retry), so at most one retry happens between resets.
     */
    private int fetchTime = 0;
    /**
     * Increased by each accepted refresh, so an older callback does not clear the flag set by a
     * newer request.
     */
    private int checkSeq = 0;

    public void resetFetchTime() {
        this.fetchTime = 0;
    }

    public void refreshNameDecorManifest(Action<Integer> action) {
        if (isChecking()) {
            return;
        } else {
            setChecking(true);
        }
        final int seq = ++checkSeq;
        final int version = EffectsMainFestManager.aManager.getNameDecorVersion();
        ApiManager.GetNameDecorManiFest(version, (fest, e) -> {
            try {
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All NameDecor Data");
                    if (fest != null) {
                        // Only a successful, non-null response is compared by revision; an error
                        // or an empty response falls back to checking what is stored.
                        diffCheckManifest(version, fest, action);
                    } else {
                        verifyManifest(action);
                    }
                } else {
                    verifyManifest(action);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Example: the callback for seq 1 reaches verifyManifest, which retries and makes
                // checkSeq 2, so here 1 != 2 leaves the flag set until the retry's own callback
                // clears it.
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }

        });
    }

    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All NameDecor Data");
        NameDecorManiFest manifest = EffectsMainFestManager.aManager.getNameDecorManiFest();
        if (manifest != null) {
            Set hashSet = EffectsMainFestManager.aManager.verifyNameDecorManifestData(manifest);
            PLog.i(TAG, "NameDecor result " + hashSet);
            // A non-empty result means stored data failed the check, so the whole manifest is
            // downloaded again and the action is not called.
            if (hashSet != null && hashSet.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveNameDecorManifestResource(manifest, false);
            } else {
                if (action != null) {
                    action.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeNameDecorManifest();
            EffectsMainFestManager.aManager.removeNameDecorVersion();
            // Cleared here so the retry below is not turned away by the busy check.
            setChecking(false);
            if (++fetchTime < 2) {
                refreshNameDecorManifest(null);
            }

        }
    }

    private void diffCheckManifest(int localVersion, NameDecorManiFest result, Action<Integer> action) {
        try {
            // Same revision means nothing new, so only the stored resources are checked.
            if (localVersion == result.rev) {
                verifyManifest(action);
                return;
            } else {
                // The new manifest is saved before its resources are downloaded, so the next
                // refresh requests with its revision.
                EffectsMainFestManager.aManager.saveNameDecorManifest(result);
                EffectsMainFestManager.aManager.downloadAndSaveNameDecorManifestResource(result, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }
}
