/*
 * Keeps the stored message-box decoration manifest in step with the server, and lets callers look
 * up entries and open resource streams. A refresh sends the stored version to the API. A manifest
 * with a different revision is saved and downloaded, while an equal revision, a null reply or an
 * error leads to verifying the stored files. A busy flag together with a sequence number stops
 * refreshes from overlapping, and a fetch counter caps retries when no manifest is stored. The
 * action gets 0 when all stored files are valid and -1 when the diff step throws.
 */
package cybemex.project.common.effect.msgdecor;

import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class MsgDecorEffectsManager {

    private final static String TAG = "MsgDecorEffectsManager";

    /*
     *  private var
     */
    private boolean isChecking = false;
    /**
     * Counts passes that found no stored manifest; reaching 2 stops the retries until
     * resetFetchTime is called.
     */
    private int fetchTime = 0;
    private int checkSeq = 0;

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

    public void refreshMsgDecorManifest(final Action<Integer> action) {
        // A call made while a check runs is dropped, and its action is never invoked.
        if (isChecking()) {
            return;
        }
        setChecking(true);
        // Example: this refresh gets seq 1, and if verifyManifest retries, the retry raises
        // checkSeq to 2, so the outer finally sees 1 != 2 and leaves the flag to the retry.
        final int seq = ++checkSeq;
        int version = EffectsMainFestManager.aManager.getMsgDecorVersion();
        ApiManager.GetMsgDecorManiFest(version, (fest, e) -> {
            try {
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All MsgDecor Data");
                    if (fest != null) {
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
                // A retry started from this callback owns the flag now.
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }
        });
    }

    private void diffCheckManifest(int version, MsgDecorManiFest fest, Action<Integer> action) {
        try {
            // An equal revision only rechecks local files; a different one is saved and its
            // resources fetched, and the action is not called on that path.
            if (version == fest.rev) {
                verifyManifest(action);
            } else {
                EffectsMainFestManager.aManager.saveMsgDecorManifest(fest);
                EffectsMainFestManager.aManager.downloadAndSaveMsgDecorManifestResource(fest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All MsgDecor Data");
        MsgDecorManiFest manifest = EffectsMainFestManager.aManager.getMsgDecorManiFest();
        if (manifest != null) {
            Set invalidFiles =
                    EffectsMainFestManager.aManager.verifyMsgDecorManifestData(manifest);
            PLog.i(TAG, "MsgDecor result " + invalidFiles);
            // Invalid files trigger a fresh download instead of a callback, so the action runs
            // only when nothing is invalid.
            if (invalidFiles != null && invalidFiles.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveMsgDecorManifestResource(
                        manifest, false
                );
            } else if (action != null) {
                action.func(0);
            }
        } else {
            // 脏数据
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeMsgDecorManifest();
            EffectsMainFestManager.aManager.removeMsgDecorVersion();
            // The flag is cleared before the recursive refresh, otherwise the busy check would
            // drop it.
            this.setChecking(false);
            this.fetchTime = this.fetchTime + 1;
            if (this.fetchTime >= 2) {
                return;
            }
            // The retry passes no action, so the original caller is not called back.
            refreshMsgDecorManifest(null);
        }
    }

    /**
     * Returns null for an empty or null id or when no manifest is stored; otherwise returns the
     * stored manifest's entry with this type.
     */
    public MsgDecorManiFest.MsgDecorManiFestItem findItem(String msgDecorId) {
        if (TextUtils.isEmpty(msgDecorId)) {
            return null;
        }
        MsgDecorManiFest mainFest = EffectsMainFestManager.aManager.getMsgDecorManiFest();
        if (mainFest != null) {
            return mainFest.find(msgDecorId);
        }
        return null;
    }

    public InputStream getInputStream(String remote) {
        return EffectsMainFestManager.GetMsgDecorInputStream(remote);
    }

}
