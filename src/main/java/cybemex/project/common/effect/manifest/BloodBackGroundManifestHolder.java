/*
 * Manages werewolf background animations. It builds a manifest from a BloodGameConfig and stores
 * it with its version. It checks that every frame is available as a packaged drawable or a
 * downloaded file, and downloads the missing frames. Refresh and per-type downloads run in turn on
 * one single-thread executor, while display queries, lookups and listener changes run on a second,
 * so callbacks arrive on those threads. Download progress goes to registered listeners, and the
 * list is only touched inside runInLock. Check results are recorded per version and type.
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
import cybemex.project.common.model.BloodGameConfig;
import cybemex.project.common.tool.GsonTurnToolKit;

public class BloodBackGroundManifestHolder extends EffectsManifestHolder<WereWolfBackGroundManifest> {

    private static final String TAG = "BloodBGManifest";

    /**
     * 刷新清单的线程
     */
    private ExecutorService mManifestExecutor = Executors.newSingleThreadExecutor();
    /**
     * 工作线程
     */
    private ExecutorService mWorkerExecutor = Executors.newSingleThreadExecutor();

    public BloodBackGroundManifestHolder(ManifestManagerHelper helper, String manifestKey, String keyVersion, String diskName) {
        super(helper, manifestKey, keyVersion, diskName);
    }

    @Override
    protected WereWolfBackGroundManifest transformData(String data) {
        return GsonTurnToolKit.turn(data, WereWolfBackGroundManifest.class);
    }

    @Override
    public void saveManifest(WereWolfBackGroundManifest wereWolfBackGroundManifest) {
        // The in-memory copy is updated before the version and JSON are persisted. Nothing is
        // caught here, so a failure propagates to diffCheckManifest, which logs it.
        updateManifest(wereWolfBackGroundManifest);
        putVersion(wereWolfBackGroundManifest.version);
        String data = GsonHelper.getGson().toJson(wereWolfBackGroundManifest);
        putManifest(data);
    }

    @Override
    public Set<String> verifyManifest(WereWolfBackGroundManifest manifest) {
        Set<String> failedItems = new HashSet<>();
        if (manifest == null) {
            return failedItems;
        }
        List<WereWolfBackGround> backgrounds = manifest.backgrounds;
        // Each non-null background either passes its file check and is recorded as successful for
        // this version, or has its type added to the returned set.
        for (WereWolfBackGround background : backgrounds) {
            if (background == null) {
                continue;
            }
            if (checkSuccessItem(manifest.version, background.type)) {
                continue;
            }
            if (!checkWereWolfBackGround(background)) {
                failedItems.add(background.type);
                continue;
            }
            recordSuccessItem(manifest.version, background.type);
        }
        return failedItems;
    }

    private boolean checkWereWolfBackGround(WereWolfBackGround background) {
        if (background == null) {
            // A null background counts as complete.
            return true;
        }
        boolean result = true;
        // all_frames is checked first, and simple_frames only if all_frames passed, so the result
        // is true only when both are complete.
        if (!checkWereWolfBackGroundAnimate(background.all_frames)) {
            result = false;
        }
        if (result && !checkWereWolfBackGroundAnimate(background.simple_frames)) {
            result = false;
        }
        Log.i(TAG, "checkWereWolfBackGround[" + background.type + "]:" + result);
        return result;
    }

    private boolean checkWereWolfBackGroundAnimate(WereWolfBackGround.WereWolfBackGroundAnimate animate) {
        if (animate == null) {
            return true;
        }
        // A missing animate block passes. Otherwise all four transition lists must pass, and the
        // first failing list ends the check.
        if (!checkWereWolfBackGroundFrameList(animate.set_to_up)) {
            return false;
        }
        if (!checkWereWolfBackGroundFrameList(animate.up_to_set)) {
            return false;
        }
        if (!checkWereWolfBackGroundFrameList(animate.sunset)) {
            return false;
        }
        if (!checkWereWolfBackGroundFrameList(animate.sunup)) {
            return false;
        }
        return true;
    }

    private boolean checkWereWolfBackGroundFrameList(List<CustomGiftAnim.CustomAnimFrame> frames) {
        if (ToolKit.isEmpty(frames)) {
            return true;
        }
        for (CustomGiftAnim.CustomAnimFrame frame : frames) {
            // A frame whose local name resolves to a packaged mipmap or drawable id (nonzero)
            // needs no file. Only frames that resolve to 0 must have their remote file found.
            // Example: in three frames where the first is packaged and the second's file is
            // missing, the result is false and the third is never looked at.
            int value = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(frame.local);
            if (value != 0) {
                continue;
            }
            if (!findFileByUrl(frame.remote)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadManifestResource(WereWolfBackGroundManifest manifest, boolean removeCache) {
        if (manifest == null) {
            return;
        }
        // A null manifest, a null list or an empty list downloads nothing.
        if (manifest.backgrounds == null) {
            return;
        }
        if (manifest.backgrounds.size() <= 0) {
            return;
        }
        List<WereWolfBackGround> backgrounds = manifest.backgrounds;
        for (WereWolfBackGround background : backgrounds) {
            if (background == null) {
                continue;
            }
            if (checkSuccessItem(manifest.version, background.type)) {
                continue;
            }
            // Only backgrounds not yet recorded as successful for this version are downloaded, on
            // the calling thread.
            downloadWereWolfBackGround(background);
        }
    }

    private void downloadWereWolfBackGround(WereWolfBackGround background) {
        // Listeners get onDownloadStart before any frame is fetched, then either onDownloadFinish
        // or onDownloadError. Every notification walks the list inside runInLock, as registration
        // and removal do.
        runInLock(() -> {
            for (BackGroundDownloadListener backGroundDownloadListener : this.mBGDownloadListener) {
                backGroundDownloadListener.onDownloadStart(background.type);
            }
        });
        try {
            // all_frames is fetched before simple_frames. An exception from any frame stops the
            // remaining downloads and leads to onDownloadError instead of onDownloadFinish.
            downloadWereWolfBackGroundAnimate(background.all_frames);
            downloadWereWolfBackGroundAnimate(background.simple_frames);
            runInLock(() -> {
                for (BackGroundDownloadListener backGroundDownloadListener : mBGDownloadListener) {
                    backGroundDownloadListener.onDownloadFinish(background.type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runInLock(() -> {
                for (BackGroundDownloadListener backGroundDownloadListener : mBGDownloadListener) {
                    backGroundDownloadListener.onDownloadError(background.type);
                }
            });
        }
    }

    private void downloadWereWolfBackGroundAnimate(WereWolfBackGround.WereWolfBackGroundAnimate animate) {
        if (animate != null) {
            // The fetch order is sunup, sunset, up_to_set, set_to_up, the reverse of the check
            // order. This does not affect which frames get fetched.
            downloadWereWolfBackGroundFrames(animate.sunup);
            downloadWereWolfBackGroundFrames(animate.sunset);
            downloadWereWolfBackGroundFrames(animate.up_to_set);
            downloadWereWolfBackGroundFrames(animate.set_to_up);
        }
    }

    private void downloadWereWolfBackGroundFrames(List<CustomGiftAnim.CustomAnimFrame> frames) {
        if (frames != null && frames.size() > 0) {
            for (CustomGiftAnim.CustomAnimFrame frame : frames) {
                // Each frame goes through the serial download path with its own local name and
                // removeCache fixed at false.
                downloadAndSaveIfNeedBySerial(frame.local, frame.remote, false);
            }
        }
    }

    private void travelManifest(Action<WereWolfBackGround> background) {
        // Works on the stored manifest at call time. It returns without calling the action when
        // there is no manifest or its list is empty; null entries are passed to the action as they
        // are.
        WereWolfBackGroundManifest manifest = getManifestData();
        if (manifest == null) {
            return;
        }
        if (manifest.backgrounds == null) {
            return;
        }
        if (manifest.backgrounds.size() <= 0) {
            return;
        }
        List<WereWolfBackGround> backgrounds = manifest.backgrounds;
        for (WereWolfBackGround wereWolfBackGround : backgrounds) {
            if (background != null) {
                background.func(wereWolfBackGround);
            }
        }
    }


    /*****************
     * public function
     ******************/

    public void requestRefreshManifest(BloodGameConfig game) {
        // Runs on the manifest executor, so refreshes never overlap each other or
        // requestRefreshBackGround. With a config, the config version is compared with the stored
        // one; with null, only the stored manifest is rechecked.
        mManifestExecutor.execute(() -> {
            int localVersion = getVersion();
            if (game != null) {
                diffCheckManifest(localVersion, game);
            } else {
                verifyManifest();
            }
        });
    }

    public void requestRefreshBackGround(String type) {
        mManifestExecutor.execute(() -> {
            // Every background whose type equals the argument is downloaded, even one already
            // verified, because checkSuccessItem is not consulted on this path.
            travelManifest((item) -> {
                if (TextUtils.equals(item.type, type)) {
                    downloadWereWolfBackGround(item);
                }
            });
        });
    }

    public void queryBackGroundDisplayList(Action<List<WereWolfBackGround.WereWolfBackGroundDisplayItem>> action) {
        mWorkerExecutor.execute(() -> {
            // Only backgrounds that pass the file check are listed, so one whose files are still
            // missing is left out. The action gets the list, possibly empty, on the worker thread.
            List<WereWolfBackGround.WereWolfBackGroundDisplayItem> result = new ArrayList<>();
            travelManifest((item) -> {
                if (item != null && checkWereWolfBackGround(item)) {
                    WereWolfBackGround.WereWolfBackGroundDisplayItem displayItem = new WereWolfBackGround.WereWolfBackGroundDisplayItem();
                    displayItem.name = item.getName();
                    displayItem.type = item.type;
                    // price is read without a null check, so a background that passes the check
                    // must carry a price here.
                    displayItem.countType = item.price.type;
                    displayItem.count = item.price.count;
                    result.add(displayItem);
                }
            });
            if (action != null) {
                action.func(result);
            }
        });
    }

    public void getBackGround(String type, Action<WereWolfBackGround> action) {
        mWorkerExecutor.execute(() -> {
            // A one-element array is used because the lambda can only capture effectively final
            // locals. It records whether any background matched the type.
            final boolean[] findType = new boolean[1];
            travelManifest((item) -> {
                // A matching background that passes the check is handed to action, and one with
                // missing files gives null. If several backgrounds share the type, action runs
                // once for each.
                if (TextUtils.equals(type, item.type)) {
                    if (checkWereWolfBackGround(item)) {
                        if (action != null) {
                            action.func(item);
                        }
                    } else {
                        if (action != null) {
                            action.func(null);
                        }
                    }
                    findType[0] = true;
                }
            });
            // When nothing matches, action gets a single null, so a non-null action is always
            // called at least once.
            if (!findType[0]) {
                if (action != null) {
                    action.func(null);
                }
            }
        });
    }

    /***************
     * Listener Action
     *****************/

    public List<BackGroundDownloadListener> mBGDownloadListener = new ArrayList<>();

    public void registerBGDownloadListener(BackGroundDownloadListener listener) {
        // Registration is queued on the worker executor rather than applied at once. A download
        // running on the manifest executor may therefore notify before a just-registered listener
        // is added.
        mWorkerExecutor.execute(() -> {
            runInLock(() -> {
                mBGDownloadListener.add(listener);
            });
        });
    }

    public void unregisterBGDownloadListener(BackGroundDownloadListener listener) {
        // Removal is queued the same way, so a listener may still be notified after this call
        // returns.
        mWorkerExecutor.execute(() -> {
            runInLock(() -> {
                mBGDownloadListener.remove(listener);
            });
        });
    }

    /**
     * 下载监听
     */
    public interface BackGroundDownloadListener {

        /**
         * Called before any frame of the type is fetched.
         */
        void onDownloadStart(String type);

        /**
         * Called instead of onDownloadFinish when fetching a frame throws.
         */
        void onDownloadError(String type);

        /**
         * Called after all_frames and simple_frames were both processed without an exception.
         */
        void onDownloadFinish(String type);

    }


    /************************
     * INNER DATA PROCESS
     ************************/

    private void diffCheckManifest(int localVersion, BloodGameConfig gameConfig) {
        try {
            // The config is wrapped in a manifest so it can be stored, verified and downloaded
            // like one read from the cache.
            WereWolfBackGroundManifest backGroundManifest = new WereWolfBackGroundManifest();
            backGroundManifest.version = gameConfig.version;
            backGroundManifest.backgrounds = gameConfig.backgrounds;
            // Example: stored version 4 and config version 4 lead to a recheck of the stored
            // files, while config version 5 replaces the stored manifest and downloads its
            // backgrounds. Any exception, including one from saveManifest, is logged and dropped.
            if (localVersion == backGroundManifest.version) {
                verifyManifest();
            } else {
                //update
                saveManifest(backGroundManifest);
                downloadManifestResource(backGroundManifest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyManifest() {
        PLog.i(TAG, "Need Check All WerewolfBackground Data");
        WereWolfBackGroundManifest manifest = getManifestData();
        if (manifest != null) {
            // Any failed type triggers a download pass over the whole manifest, and that pass
            // skips types already recorded as successful.
            Set<String> failedSet = verifyManifest(manifest);
            PLog.i(TAG, "WerewolfBackground result " + failedSet);
            if (failedSet != null && failedSet.size() > 0) {
                downloadManifestResource(manifest, false);
            }
        } else {
            PLog.i(TAG, "BAD Action");
            // With no stored manifest, both the stored JSON and the version are removed, so no
            // stale version remains for the next comparison.
            removeManifest();
            removeVersion();
        }
    }

    @Override
    protected void deleteAll() {

    }
}
