/*
 * Keeps the stored mic decoration manifest and its resource files in step with the server. A
 * refresh sends the stored version to the API. A manifest with a different revision is saved and
 * its resources are downloaded, while an equal revision, a null reply or an error leads to
 * checking the stored manifest's files. A busy flag stops refreshes from overlapping, and a fetch
 * counter limits the retries made when nothing is stored. The action gets 0 when every stored file
 * checks out and -1 when the diff step throws.
 */
package cybemex.project.common.effect.micdecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class MicDecorEffectsManager {

    private static final String TAG = "MicDecorEffectsManager";

    /*
     *  private var
     */
    private boolean isChecking = false;
    /**
     * Counts passes that found no stored manifest; at 2 the retries stop until resetFetchTime sets
     * it back to 0.
     */
    private int fetchTime = 0;

    /*
     *  manifest check
     */
    private boolean isChecking() {
        return this.isChecking;
    }

    public void setChecking(boolean checking) {
        this.isChecking = checking;
    }

    public void resetFetchTime() {
        this.fetchTime = 0;
    }

    public void refreshMicDecorManifest(Action<Integer> action) {
        // While a check is in flight, a second call returns at once and its action is never run.
        if (isChecking()) {
            return;
        }
        setChecking(true);
        int version = EffectsMainFestManager.aManager.getMicDecorVersion();
        ApiManager.GetMicDecorManifest(version, (manifest, e) -> {
            // verifyManifest bumps fetchTime and clears the flag itself when it starts a retry.
            final int attempts = this.fetchTime;
            try {
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All MicDecor Data");
                    if (manifest != null) {
                        diffCheckManifest(version, manifest, action);
                    } else {
                        verifyManifest(action);
                    }
                } else {
                    verifyManifest(action);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // If verifyManifest started a retry, fetchTime no longer equals attempts and the
                // new request keeps the flag set; otherwise this call releases it.
                if (this.fetchTime == attempts) {
                    setChecking(false);
                }
            }
        });
    }

    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All MicDecor Data");
        MicDecorManifest manifest = EffectsMainFestManager.aManager.getMicDecorManiFest();
        if (manifest != null) {
            Set invalidFiles =
                    EffectsMainFestManager.aManager.verifyMicDecorManifestData(manifest);
            PLog.i(TAG, "MicDecor result " + invalidFiles);
            // When files are invalid they are downloaded again, and the action is not called on
            // this path.
            if (invalidFiles != null && invalidFiles.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveMicDecorManifestResource(
                        manifest, false
                );
            } else if (action != null) {
                action.func(0);
            }
        } else {
            // 脏数据
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeMicDecorManifest();
            EffectsMainFestManager.aManager.removeMicDecorVersion();
            // The flag is cleared first so that the recursive refresh below can get past its busy
            // check.
            this.setChecking(false);
            this.fetchTime = this.fetchTime + 1;
            // Example: the first empty pass moves fetchTime from 0 to 1 and retries with no
            // action; a second moves it to 2 and stops.
            if (this.fetchTime >= 2) {
                return;
            }
            refreshMicDecorManifest(null);
        }
    }

    private void diffCheckManifest(int version, MicDecorManifest manifest, Action<Integer> action) {
        try {
            // A matching revision means there is nothing new, so only the local files are checked;
            // a different one replaces the stored manifest and fetches its resources without
            // calling the action.
            if (version == manifest.rev) {
                verifyManifest(action);
            } else {
                EffectsMainFestManager.aManager.saveMicDecorManifest(manifest);
                EffectsMainFestManager.aManager.downloadAndSaveMicDecorManifestResource(manifest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

}
