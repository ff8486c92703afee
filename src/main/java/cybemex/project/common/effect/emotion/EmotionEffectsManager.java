/*
 * Keeps the locally cached emotion manifest in step with the server and gives callers a filtered
 * list of the emotions they can show. refreshEmotionManifest asks for the manifest at the stored
 * version. A newer version is saved and its resources are downloaded. Otherwise the cached copy is
 * checked and any missing resources are downloaded again. The isChecking flag stops refreshes from
 * overlapping, checkSeq lets a request's completion tell whether a nested refresh has taken over,
 * and fetchTime limits retries when no cached manifest exists. queryEmotionManifest does its work
 * on a worker thread and only reports emotions whose resources passed verification.
 */
package cybemex.project.common.effect.emotion;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.nornedex.EmotionList;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class EmotionEffectsManager {
    private static final String TAG = "EmotionEffectsManager";
    /**
     * Set when a refresh starts. It is cleared in the completion handler's finally block, or just
     * before verifyManifest starts a retry.
     */
    private boolean isChecking = false;
    /**
     * Counts the retries made after the cached manifest was found missing. Retrying stops once it
     * reaches 2, and resetFetchTime sets it back to 0.
     */
    private int fetchTime = 0;
    /**
     * Incremented by each refresh that is allowed to start, so an outer request's finally block
     * can see that a nested refresh has begun and leave that refresh's flag alone.
     */
    private int checkSeq = 0;

    private boolean isChecking() {
        return isChecking;
    }

    private void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    /**
     * Returns at once, and never calls the callback, while another check is running. The callback
     * gets 0 only when the cached manifest verifies with nothing missing, and -1 when saving or
     * downloading a newer manifest throws. When a newer version is saved, or resources are
     * downloaded again, the callback is not called at all.
     */
    public void refreshEmotionManifest(Action<Integer> callBack) {
        if (isChecking()) return;
        setChecking(true);
        final int seq = ++checkSeq;
        int emotionVersion = EffectsMainFestManager.aManager.getEmotionVersion();
        // A network error and a null manifest are both handled by falling back to verifying the
        // cached copy. Only a non-null manifest goes on to the version comparison.
        ApiManager.GetEmotionManiFest(emotionVersion, (emotionManiFest, err) -> {
            try {
                if (err == null) {
                    PLog.i(TAG, "Need Refreash All Emotion Data");
                    if (emotionManiFest != null) {
                        diffCheckManifest(emotionVersion, emotionManiFest, callBack);
                    } else {
                        verifyManifest(callBack);
                    }
                } else {
                    verifyManifest(callBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so an exception on this path cannot leave later refreshes
                // blocked. Skipped when a nested refresh has started its own request.
                if (seq == checkSeq) setChecking(false);
            }
        });

    }

    /**
     * With a cached manifest, a non-empty set of missing items starts a download and the callback
     * is not called, while an empty set reports 0. With no cached manifest, the stored manifest
     * and its version are removed and the refresh is retried with a null callback, so the first
     * caller never hears back. Trace: first miss sets fetchTime to 1 and retries; a second miss
     * sets it to 2 and stops.
     */
    private void verifyManifest(Action<Integer> callBack) {
        PLog.i(TAG, "Need Check All Emotion Data");
        EmotionManiFest emotionManifest = EffectsMainFestManager.aManager.getEmotionManiFest();
        if (emotionManifest != null) {
            Set<String> result = EffectsMainFestManager.aManager.verifyEmotionManifestData(emotionManifest);
            PLog.i(TAG, "Emotion result " + result);
            // A null result is treated the same as an empty one, so the callback receives 0.
            if (result != null && result.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveEmotionManifestResource(emotionManifest, false);
            } else {
                if (callBack != null) {
                    callBack.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeEmotionManifest();
            EffectsMainFestManager.aManager.removeEmotionManifestVersion();
            // The flag has to be cleared here, or the nested refreshEmotionManifest call would be
            // rejected by its own isChecking guard.
            setChecking(false);
            fetchTime++;
            if (fetchTime >= 2) {
                return;
            }
            refreshEmotionManifest(null);
        }
    }

    /**
     * When the fetched version equals the one the request was made with, the cached copy is
     * verified. Otherwise the new manifest is saved first and then its resources are downloaded,
     * and the callback is not called on that path.
     */
    private void diffCheckManifest(int oldVersion, EmotionManiFest emotionManiFest, Action<Integer> callBack) {
        try {
            if (oldVersion == emotionManiFest.version) {
                verifyManifest(callBack);
            } else {
                EffectsMainFestManager.aManager.saveEmotionManifest(emotionManiFest);
                EffectsMainFestManager.aManager.downloadAndSaveEmotionManifestResource(emotionManiFest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.func(-1);
            }
        }
    }

    /**
     * Reads the cached manifest on a worker thread, and the callback runs on that thread. The
     * callback gets null when there is no cached manifest, when verification returns null, or when
     * anything throws. Otherwise it gets copies of the emotions whose type is not in the missing
     * set and whose thumbnail is not empty.
     */
    public void queryEmotionManifest(Action<List<EmotionManiFest.Emotion>> callBack) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            EmotionManiFest emotionManifest = EffectsMainFestManager.aManager.getEmotionManiFest();
            if (emotionManifest != null) {
                try {
                    Set<String> result = EffectsMainFestManager.aManager.verifyEmotionManifestData(emotionManifest);
                    if (result != null) {
                        EmotionList emotions = GlobalUserState.getGlobalState().getEmotions();
                        // Keyed by group. If the user's list has two items with the same group,
                        // the later one replaces the earlier one.
                        SparseArray<EmotionList.EmotionListItem> emotionSet = new SparseArray<>();
                        if (emotions != null) {
                            if (!ToolKit.isEmpty(emotions.list)) {
                                for (EmotionList.EmotionListItem item : emotions.list) {
                                    emotionSet.put(item.group, item);
                                }
                            }
                        }
                        List<EmotionManiFest.Emotion> datas = new ArrayList<>();
                        for (EmotionManiFest.Emotion e : emotionManifest.data) {
                            if (!result.contains(e.type)) {
                                if (!TextUtils.isEmpty(e.thumbnail)) {
                                    // A special emotion is listed only when the user's emotion
                                    // list has an entry for its group, and its new flag is copied
                                    // from that entry's is_new.
                                    if (e.special == true) {
                                        if (emotionSet.get(e.group) != null) {
                                            // The copy always uses delay 2000 and count 0 in place
                                            // of the manifest's own values. Fields the constructor
                                            // does not take are copied over one by one below.
                                            EmotionManiFest.Emotion fake = new EmotionManiFest.Emotion(e.type, e.mark, e.thumbnail,
                                                    e.url, 2000, 0, e.scaleAndroid, e.vip_level, e.room_level,
                                                    e.group, e.group_thumb);
                                            fake.newType = emotionSet.get(e.group).is_new;
                                            fake.new_game = e.new_game;
                                            fake.duration = e.duration;
                                            fake.url_action = e.url_action;
                                            datas.add(fake);
                                        }
                                    } else {
                                        EmotionManiFest.Emotion fake = new EmotionManiFest.Emotion(e.type, e.mark, e.thumbnail,
                                                e.url, 2000, 0, e.scaleAndroid, e.vip_level, e.room_level, e.group, e.group_thumb);
                                        // Emotions that are not special are never marked as new.
                                        fake.newType = false;
                                        fake.new_game = e.new_game;
                                        fake.duration = e.duration;
                                        fake.url_action = e.url_action;
                                        datas.add(fake);
                                    }
                                }
                            }
                        }

                        if (callBack != null) {
                            callBack.func(datas);
                        }
                        // The download is requested after the callback has received the list, so
                        // emotions that are missing now are fetched even though they are left out
                        // of this result.
                        EffectsMainFestManager.aManager.downloadAndSaveEmotionManifestResource(emotionManifest, false);
                    } else {
                        EffectsMainFestManager.aManager.downloadAndSaveEmotionManifestResource(emotionManifest, false);
                        if (callBack != null) {
                            callBack.func(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.func(null);
                    }
                }
            } else {
                if (callBack != null) {
                    callBack.func(null);
                }
            }

        });

    }

    public InputStream getInputStream(String url) {
        return EffectsMainFestManager.GetEmotionInputStream(url);
    }

    /**
     * Searches the holder's current manifest data without verifying it and returns the first
     * emotion whose type matches, or null.
     */
    public EmotionManiFest.Emotion getEmotion(String type) {
        EmotionManiFest emotionManiFest = EffectsMainFestManager.aManager.mEmotionManifestHolder.getManifestData();
        if (emotionManiFest != null && emotionManiFest.data != null) {
            for (EmotionManiFest.Emotion e : emotionManiFest.data) {
                if (TextUtils.equals(type, e.type)) {
                    return e;
                }
            }
        }
        return null;
    }
}
