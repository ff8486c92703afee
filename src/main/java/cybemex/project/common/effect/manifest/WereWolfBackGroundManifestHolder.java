/*
 * Keeps a werewolf-game background manifest in step with the server and checks that every frame
 * image it names is available. requestRefreshManifest compares the stored version with a fetched
 * manifest. A new version is saved and its backgrounds are downloaded; otherwise the stored
 * manifest is checked and downloaded again only if a frame is missing. A frame counts as available
 * when its local name resolves to a bundled resource or its remote file is found. Refreshes and
 * downloads run on one single-thread executor, while queries and listener changes run on another,
 * and the listener list is only touched inside runInLock.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.effect.constant.WereWolfBackGround;
import cybemex.project.common.effect.constant.WereWolfBackGroundManifest;
import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.tool.GsonTurnToolKit;

public class WereWolfBackGroundManifestHolder extends EffectsManifestHolder<WereWolfBackGroundManifest> {

    /**
     * Gets the background type when a download starts, then finish or error for it, on the thread
     * running the download.
     */
    public interface BackGroundDownloadListener {

        void onDownloadStart(String type);

        void onDownloadError(String type);

        void onDownloadFinish(String type);
    }

    private static final String TAG = "WereWolfBGManifest";

    /**
     * Serializes manifest refreshes and background downloads, so a refresh and a single-background
     * request never overlap.
     */
    private ExecutorService mManifestExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keeps display queries and listener changes apart from downloads, so a query is not held up
     * behind a long download.
     */
    private ExecutorService mWorkerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Iterated inside runInLock during downloads; register and unregister change it inside the
     * same lock.
     */
    public List<BackGroundDownloadListener> mBGDownloadListener = new ArrayList<>();

    public WereWolfBackGroundManifestHolder(ManifestManagerHelper helper, String manifestKey, String versionKey, String cacheName) {
        super(helper, manifestKey, versionKey, cacheName);
    }

    @Override
    protected WereWolfBackGroundManifest transformData(String value) {
        return GsonTurnToolKit.turn(value, WereWolfBackGroundManifest.class);
    }

    @Override
    public void saveManifest(WereWolfBackGroundManifest manifest) {
        updateManifest(manifest);
        putVersion(manifest.version);
        putManifest(GsonHelper.getGson().toJson(manifest));
    }

    @Override
    protected void deleteAll() {

    }

    /**
     * Returns the types of backgrounds with at least one missing frame, and gives an empty set for
     * a null manifest. Types already recorded as successful for this version are skipped, and each
     * newly complete type is recorded. Later checks of the same version therefore only look at
     * types that were incomplete.
     */
    @Override
    public Set<String> verifyManifest(WereWolfBackGroundManifest manifest) {
        Set<String> result = new HashSet<>();
        if (manifest != null) {
            for (WereWolfBackGround child : manifest.backgrounds) {
                if (child == null) {
                    continue;
                }
                if (checkSuccessItem(manifest.version, child.type)) {
                    continue;
                }
                if (!checkWereWolfBackGround(child)) {
                    result.add(child.type);
                } else {
                    recordSuccessItem(manifest.version, child.type);
                }
            }
        }
        return result;
    }

    /**
     * A null background counts as complete. all_frames is checked before simple_frames, the check
     * stops at the first failure, and the outcome is logged per type.
     */
    private boolean checkWereWolfBackGround(WereWolfBackGround backGround) {
        if (backGround == null) {
            return true;
        }
        boolean result = true;
        if (!checkWereWolfBackGroundAnimate(backGround.all_frames)) {
            result = false;
        }
        if (result && !checkWereWolfBackGroundAnimate(backGround.simple_frames)) {
            result = false;
        }
        Log.i(TAG, "checkWereWolfBackGround[" + backGround.type + "]:" + result);
        return result;
    }

    /**
     * A null animation counts as complete; the four phase lists are checked as set_to_up,
     * up_to_set, sunset, sunup, stopping once one fails.
     */
    private boolean checkWereWolfBackGroundAnimate(WereWolfBackGround.WereWolfBackGroundAnimate animate) {
        if (animate == null) {
            return true;
        }
        boolean result = true;
        if (!checkWereWolfBackGroundFrameList(animate.set_to_up)) {
            result = false;
        }
        if (result && !checkWereWolfBackGroundFrameList(animate.up_to_set)) {
            result = false;
        }
        if (result && !checkWereWolfBackGroundFrameList(animate.sunset)) {
            result = false;
        }
        if (result && !checkWereWolfBackGroundFrameList(animate.sunup)) {
            result = false;
        }
        return result;
    }

    /**
     * An empty list counts as complete. A nonzero id from ApkResourceManager for item.local means
     * the frame is bundled and needs no file. Only when that id is 0 must the remote file be
     * found, and the first such miss makes the list incomplete.
     */
    private boolean checkWereWolfBackGroundFrameList(List<CustomGiftAnim.CustomAnimFrame> frameList) {
        if (ToolKit.isEmpty(frameList)) {
            return true;
        }
        for (CustomGiftAnim.CustomAnimFrame item : frameList) {
            int res = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(item.local);
            if (res != 0) {
                continue;
            } else {
                if (!findFileByUrl(item.remote)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Downloads every non-null background not already recorded as successful for this manifest's
     * version; a null or empty backgrounds list does nothing.
     */
    @Override
    public void downloadManifestResource(WereWolfBackGroundManifest manifest, boolean force) {
        if (manifest != null && manifest.backgrounds != null && manifest.backgrounds.size() > 0) {
            for (WereWolfBackGround child : manifest.backgrounds) {
                if (child == null) {
                    continue;
                }
                if (checkSuccessItem(manifest.version, child.type)) {
                    continue;
                }
                downloadWereWolfBackGround(child);
            }
        }
    }

    /**
     * Notifies each listener of the start, then downloads all_frames before simple_frames and
     * sends finish. An exception from either download skips the rest and the finish callbacks, and
     * sends error instead.
     */
    private void downloadWereWolfBackGround(WereWolfBackGround backGround) {
        runInLock(() -> {
            for (BackGroundDownloadListener item : mBGDownloadListener) {
                item.onDownloadStart(backGround.type);
            }
        });
        try {
            downloadWereWolfBackGroundAnimate(backGround.all_frames);
            downloadWereWolfBackGroundAnimate(backGround.simple_frames);
            runInLock(() -> {
                for (BackGroundDownloadListener item : mBGDownloadListener) {
                    item.onDownloadFinish(backGround.type);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            runInLock(() -> {
                for (BackGroundDownloadListener item : mBGDownloadListener) {
                    item.onDownloadError(backGround.type);
                }
            });
        }
    }

    /**
     * Null animations are skipped; the phases download in sunup, sunset, up_to_set, set_to_up
     * order, the reverse of the check order.
     */
    private void downloadWereWolfBackGroundAnimate(WereWolfBackGround.WereWolfBackGroundAnimate animate) {
        if (animate != null) {
            downloadWereWolfBackGroundFrames(animate.sunup);
            downloadWereWolfBackGroundFrames(animate.sunset);
            downloadWereWolfBackGroundFrames(animate.up_to_set);
            downloadWereWolfBackGroundFrames(animate.set_to_up);
        }
    }

    /**
     * Each frame is passed in list order to downloadAndSaveIfNeedBySerial with its local and
     * remote names.
     */
    private void downloadWereWolfBackGroundFrames(List<CustomGiftAnim.CustomAnimFrame> frames) {
        if (frames != null && frames.size() > 0) {
            for (CustomGiftAnim.CustomAnimFrame item : frames) {
                downloadAndSaveIfNeedBySerial(item.local, item.remote, false);
            }
        }
    }

    /**
     * Runs the action on each entry of the current manifest, null entries included; nothing runs
     * if there is no manifest or its list is empty.
     */
    private void travelManifest(Action<WereWolfBackGround> action) {
        WereWolfBackGroundManifest manifest = getManifestData();
        if (manifest != null && manifest.backgrounds != null && manifest.backgrounds.size() > 0) {
            for (WereWolfBackGround item : manifest.backgrounds) {
                if (action != null) {
                    action.func(item);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 外部调用
    ////////////////////////////////////////////////////////////////////////////////

    public void requestRefreshManifest(String region, String lang) {
        WereWolfBackGroundManifestHolder self = this;
        // The stored version is read on the manifest executor and sent with the request.
        mManifestExecutor.execute(() -> {
            int version = self.getVersion();
            ApiManager.requestWereWolfBackGroundManifest(version, region, lang, (manifest, ex) -> {
                // A fetched manifest goes to diffCheckManifest, while a null result or an error
                // falls back to checking the stored manifest.
                if (ex == null) {
                    PLog.i(TAG, "Need Refreash All WerewolfBackground Data");
                    if (manifest != null) {
                        diffCheckManifest(version, manifest);
                    } else {
                        verifyManifest();
                    }
                } else {
                    verifyManifest();
                }
            });
        });
    }

    /**
     * Downloads each background in the current manifest whose type equals type, on the manifest
     * executor, without the success-record skip that downloadManifestResource applies.
     */
    public void requestRefreshBackGround(String type) {
        mManifestExecutor.execute(() -> {
            travelManifest(backGround -> {
                if (TextUtils.equals(backGround.type, type)) {
                    downloadWereWolfBackGround(backGround);
                }
            });
        });
    }

    /**
     * Builds, on the worker executor and in manifest order, the list of backgrounds whose frames
     * are all available. Each entry copies the name, type, price type and count. The list is
     * passed to action on that thread and is empty when nothing qualifies.
     */
    public void queryBackGroundDisplayList(Action<List<WereWolfBackGround.WereWolfBackGroundDisplayItem>> action) {
        mWorkerExecutor.execute(() -> {
            List<WereWolfBackGround.WereWolfBackGroundDisplayItem> result = new ArrayList<>();
            travelManifest(backGround -> {
                if (backGround != null && checkWereWolfBackGround(backGround)) {
                    WereWolfBackGround.WereWolfBackGroundDisplayItem item = new WereWolfBackGround.WereWolfBackGroundDisplayItem();
                    item.name = backGround.getName();
                    item.type = backGround.type;
                    item.countType = backGround.price.type;
                    item.count = backGround.price.count;
                    result.add(item);
                }
            });
            if (action != null) {
                action.func(result);
            }
        });
    }

    /**
     * Calls action on the worker executor with the matching background if its frames are all
     * available, otherwise with null; no match also gives null. If entries share a type, action
     * runs once per entry, so two entries of type x call it twice.
     */
    public void getBackGround(String type, Action<WereWolfBackGround> action) {
        mWorkerExecutor.execute(() -> {
            // A one-element array, because the lambda cannot assign a local variable.
            boolean[] found = new boolean[]{false};
            travelManifest(backGround -> {
                if (TextUtils.equals(type, backGround.type)) {
                    if (checkWereWolfBackGround(backGround)) {
                        if (action != null) {
                            action.func(backGround);
                        }
                    } else {
                        if (action != null) {
                            action.func(null);
                        }
                    }
                    found[0] = true;
                }
            });
            if (!found[0]) {
                if (action != null) {
                    action.func(null);
                }
            }
        });
    }

    /**
     * Queued on the worker executor, so the listener is added only after earlier worker tasks, and
     * a download already running may not see it yet.
     */
    public void registerBGDownloadListener(BackGroundDownloadListener listener) {
        mWorkerExecutor.execute(() -> {
            runInLock(() -> {
                mBGDownloadListener.add(listener);
            });
        });
    }

    /**
     * Also queued, so callbacks can still reach the listener until this task runs.
     */
    public void unregisterBGDownloadListener(BackGroundDownloadListener listener) {
        mWorkerExecutor.execute(() -> {
            runInLock(() -> {
                mBGDownloadListener.remove(listener);
            });
        });
    }

    /**
     * A stored version equal to the fetched one only triggers a local check; any other version,
     * older or newer, is saved and downloaded. For example, stored 3 and fetched 3 means verify,
     * while fetched 4 means save and download. Exceptions are printed and do not leave the request
     * callback.
     */
    private void diffCheckManifest(int oldVersion, WereWolfBackGroundManifest newManifest) {
        try {
            if (oldVersion == newManifest.version) {
                verifyManifest();
            } else {
                saveManifest(newManifest);
                downloadManifestResource(newManifest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the stored manifest and downloads again when any type is incomplete;
     * downloadManifestResource still skips types already recorded as successful. Without a stored
     * manifest, both the manifest and version entries are removed, so no version remains without
     * its manifest.
     */
    private void verifyManifest() {
        PLog.i(TAG, "Need Check All WerewolfBackground Data");
        WereWolfBackGroundManifest manifest = getManifestData();
        if (manifest != null) {
            Set<String> result = verifyManifest(manifest);
            PLog.i(TAG, "WerewolfBackground result " + result);
            if (result != null && result.size() > 0) {
                downloadManifestResource(manifest, false);
            }
        } else {
            PLog.i(TAG, "BAD Action");
            removeManifest();
            removeVersion();
        }
    }
}
