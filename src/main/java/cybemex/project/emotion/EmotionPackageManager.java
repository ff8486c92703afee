/*
 * Keeps each user's emoji packages on local storage. It downloads a package's zip and thumbnail
 * into one storage directory, unpacks the zip into a folder per package type, and records the
 * package through a database helper. It also checks that the files on disk are complete and serves
 * single emoji files from the unpacked folder or from a disk LRU gif cache. init sets the paths
 * and the cache and initDao supplies the helper; initEmoji and downloadEmojiPackageWithPercent go
 * through postRun, which drops work until both are set. A synchronized map of bit flags, keyed by
 * package type or child type, makes worker tasks skip or wait on a busy type. A second
 * synchronized map holds each type's download percent and callback list, which download code
 * updates and UI code observes.
 */
package cybemex.project.emotion;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sytarex.support.SharePreStoreUtils;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.StorageToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.transport.TransportCompat;
import com.garteria.transport.URLDownLoadToolKit;
import com.nornedex.GlobalUserState;
import com.nornedex.cache.DiskLruCache;
import com.mirezo.ToolKit;
import com.mirezo.ZipFileToolKit;
import com.mirezo.action.Action;
import com.mirezo.action.ApiResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.db.EmojiPackageDaoHelper;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.emotion.model.EmotionPackageUpdate;
import cybemex.project.emotion.utils.EmotionApiManager;
import cybemex.project.emotion.utils.EmotionPackageUtils;

/**
 * A single-constant enum, so all the state below lives in the one shared INSTANCE.
 */
public enum EmotionPackageManager {
    INSTANCE;


    public static final String TAG = "EmotionPackageManager";
    /**
     * The flags are separate bits so that one Integer per key can hold several at once; for
     * example 0x02 | 0x04 = 6 means downloading and deleting together.
     */
    private static final int EMOTION_IS_CHECKING = 0x01;
    private static final int EMOTION_IS_DOWNLOADING = 0x02;
    private static final int EMOTION_IS_DELETING = 0x04;

    /**
     * Stored under the key TAG rather than under a package type, so it guards only the first-time
     * fetch in initEmoji.
     */
    private static final int EMOTION_IS_INIT = 0x08;


    private final String DIRS_NAME = "werewolf_emoji";
    private final String GIF_CACHE_NAME = "werewolf_gif_cache";
    /**
     * Root folder: zips and package thumbnails sit directly here, and each package is unpacked
     * into a subfolder named by its type.
     */
    private String mFilePath;
    /**
     * Directory of the DiskLruCache; single files are looked up in it as hash-of-url + ".0".
     */
    private String mGifCachePath;
    private EmojiPackageDaoHelper mDaoHelper;
    private Context mContext;
    private DiskLruCache mDiskLruCache;
    /**
     * Set to true only when every step of init succeeds, and reset by initDao(null); postRun
     * checks it.
     */
    private boolean mInit = false;
    /**
     * Used only to retry initEmoji five seconds after a failed first-time fetch.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Per-type progress record. percent is null when observers registered before any report,
     * 0..final during a download, and -1 after a failure.
     */
    public static class EmotionPackageDownloadObserver {
        public Integer percent = 0;//下载进度
        public List<Action<Integer>> observers;//观察者队列
    }


    //观察这部分

    private Object mEmotionPackageStateLock = new Object();
    /**
     * Key to bit mask, guarded by mEmotionPackageStateLock. Entries are never removed; clearing
     * drops bits and can leave 0.
     */
    private Map<String, Integer> mEmotionPackageState = new HashMap<>();
    private Object mEmotionPackagePercentLock = new Object();
    /**
     * Guarded by mEmotionPackagePercentLock; the observer lists inside are changed only under that
     * lock.
     */
    private Map<String, EmotionPackageDownloadObserver> mEmotionPackageDownloadObservers = new HashMap<>();

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
     */
    private int MAX_CACHE_SIZE = 1024 * 1024 * 1024;//设置 1 G 的 gif 缓存

    EmotionPackageManager() {

    }


    /**
     * 初始化表情包内容
     *
     * @param context
     */
    public void init(Context context) {
        // The paths are resolved before the cache opens. If any step throws, mInit stays false and
        // postRun drops all later work; mFilePath in the log may still be null.
        try {
            mContext = context;
            mFilePath = StorageToolKit.GetStoragePath(context, DIRS_NAME);
            mGifCachePath = StorageToolKit.GetStoragePath(context, GIF_CACHE_NAME);
            // Opened with one value per entry, which is why only stream index 0 is written in
            // downloadFileIntoGifCache.
            mDiskLruCache = DiskLruCache.open(new File(mGifCachePath), 1, 1, MAX_CACHE_SIZE);
            mInit = true;
        } catch (Exception e) {
            PLog.i(TAG, "init [" + mFilePath + "] Failed !");
            e.printStackTrace();
        }
    }


    /**
     * Stores, per user id in shared preferences under TAG, that the first-time package download
     * has run. Nothing is stored for an empty or tourist id or without a context.
     */
    private void markInit() {
        String userId = GlobalUserState.getGlobalState().getUserId();
        if (!TextUtils.isEmpty(userId) && !Utils.checkUserIdIsTourist(userId) && mContext != null) {
            SharePreStoreUtils.save(TAG, mContext, userId, true);
        }
    }

    /**
     * Returns false for an empty or tourist id or a null context, which sends initEmoji to its
     * first-time branch.
     */
    private boolean hasInit() {
        String userId = GlobalUserState.getGlobalState().getUserId();
        if (!TextUtils.isEmpty(userId) && !Utils.checkUserIdIsTourist(userId) && mContext != null) {
            return SharePreStoreUtils.getBoolean(TAG, mContext, userId, false);
        }
        return false;
    }

    /**
     * 下载任务标记进度函数
     *
     * @param type
     * @param percent
     */
    private void markDownloadPercent(String type, int percent) {
        // An existing entry gets the new percent, and every callback runs on this thread while the
        // lock is held. A missing entry is created with an empty list, so observers added later
        // still read the current percent.
        PLog.i(TAG, "markDownloadPercent " + type + ",percent=" + percent);
        synchronized (mEmotionPackagePercentLock) {
            EmotionPackageDownloadObserver observer = mEmotionPackageDownloadObservers.get(type);
            if (observer != null) {
                observer.percent = percent;
                if (!ToolKit.isEmpty(observer.observers)) {
                    for (Action<Integer> action : observer.observers) {
                        action.func(percent);
                    }
                }
            } else {
                observer = new EmotionPackageDownloadObserver();
                observer.percent = percent;
                observer.observers = new ArrayList<>();
                mEmotionPackageDownloadObservers.put(type, observer);
            }
        }

    }

    /**
     * Drops the percent and all of its callbacks; afterwards getDownloadPercent returns null for
     * this type.
     */
    private void removeDownloadPercent(String type) {
        synchronized (mEmotionPackagePercentLock) {
            mEmotionPackageDownloadObservers.remove(type);
        }
    }


    /**
     * 获取下载的进度
     *
     * @param type
     * @return
     */
    public Integer getDownloadPercent(String type) {
        // null means no entry: never started, finished and removed, or observed only. An entry
        // left by a failure returns -1.
        synchronized (mEmotionPackagePercentLock) {
            EmotionPackageDownloadObserver observer = mEmotionPackageDownloadObservers.get(type);
            return observer != null ? observer.percent : null;
        }
    }

    /**
     * 判断是否有表情
     */
    public boolean hasEmotionPackage(String type) {
        // Checks only for a database row for the current user, not for files on disk.
        if (TextUtils.isEmpty(type)) return false;
        if (mDaoHelper == null) return false;
        Object ep = mDaoHelper.getEmojiEntity(GlobalUserState.getGlobalState().getUserId(), type);
        return ep != null;
    }


    /**
     * 添加百分比观察者
     *
     * @param type     下载任务类型
     * @param callBack 百分比回调
     */
    public void addPercentObserver(String type, Action<Integer> callBack) {
        // The same callback added twice is stored twice and called twice. A new entry starts with
        // percent null so that no progress is reported before the download starts.
        synchronized (mEmotionPackagePercentLock) {
            EmotionPackageDownloadObserver observer = mEmotionPackageDownloadObservers.get(type);
            if (observer != null && observer.observers != null) {
                observer.observers.add(callBack);
            }
            if (observer == null) {
                observer = new EmotionPackageDownloadObserver();
                observer.percent = null;
                observer.observers = new ArrayList<>();
                observer.observers.add(callBack);
                mEmotionPackageDownloadObservers.put(type, observer);
            }
        }
    }

    /**
     * 移除百分百观察者
     *
     * @param type     下载类型
     * @param callBack 回调
     */
    public void removePercentObserver(String type, Action<Integer> callBack) {
        // Removes one occurrence. When the list becomes empty the whole entry goes, including its
        // percent, and the next markDownloadPercent creates it again.
        synchronized (mEmotionPackagePercentLock) {
            EmotionPackageDownloadObserver observer = mEmotionPackageDownloadObservers.get(type);
            if (observer != null && observer.observers != null) {
                observer.observers.remove(callBack);
            }
            if (observer != null && ToolKit.isEmpty(observer.observers)) {
                mEmotionPackageDownloadObservers.remove(type);
            }
        }
    }

    /**
     * 替换百分百观察者
     *
     * @param oldType
     * @param newType
     * @param callBack
     */
    public void replacePercentObserver(String oldType, String newType, Action<Integer> callBack) {
        // Empty types are ignored, so the callback stays registered under oldType.
        if (TextUtils.isEmpty(oldType)) return;
        if (TextUtils.isEmpty(newType)) return;
        // The nested calls take the same monitor again (Java locks are reentrant), so other
        // threads never see the callback under neither type or both.
        synchronized (mEmotionPackagePercentLock) {
            removePercentObserver(oldType, callBack);
            addPercentObserver(newType, callBack);
        }
    }


    /**
     * 表情数据库 （sqlite）初始化
     *
     * @param helper
     */
    public void initDao(EmojiPackageDaoHelper helper) {
        // A null helper also clears mInit, so init must run again before postRun accepts work.
        mDaoHelper = helper;
        if (mDaoHelper == null) {
            mInit = false;
        }
    }

    /**
     * 表情包管理器，post 运行
     *
     * @param r
     */
    public void postRun(Runnable r) {
        // Runs r at once on the caller's thread once init and initDao have both succeeded; any
        // exception from r is only printed.
        if (!mInit) return;
        if (mDaoHelper == null) return;
        if (r == null) return;
        try {
            r.run();
        } catch (Exception e) {//吃掉，保持稳定
            e.printStackTrace();
        }
    }

    //-------------------Emotion Package Manager 接口

    /**
     * 初始化 表情 缓存内容
     */
    public void initEmoji() {
        postRun(() -> {
            ThreadToolKit.postIntoWorkerPool(() -> {
                // Emoji packages are tied to a real user id, so an empty or tourist id does
                // nothing.
                if (TextUtils.isEmpty(GlobalUserState.getGlobalState().getUserId()) || Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId()))
                    return;
                // Stops a second first-time fetch while one is running; the flag is set at the
                // call to markState further down.
                if (hasState(TAG, EMOTION_IS_INIT)) return;
                //步骤1 读取所有的 数据库
                List<EmotionPackage> emotionPackageList = mDaoHelper.getEmojiList(GlobalUserState.getGlobalState().getUserId());
                //已初始化过的，进行检查
                if (hasInit()) {
                    // Re-checks every stored package and re-downloads any with missing files,
                    // before asking the server about revisions.
                    PLog.i(TAG, "begin check all old emoji");
                    checkEmoji(emotionPackageList);
                    PLog.i(TAG, "end check all old emoji");
                    //检查更新
                    List<EmotionPackageUpdate.EmotionPackageUpdateItem> updateItems = new ArrayList<>();
                    if (!ToolKit.isEmpty(emotionPackageList)) {
                        for (EmotionPackage pak : emotionPackageList) {
                            EmotionPackageUpdate.EmotionPackageUpdateItem updateItem = new EmotionPackageUpdate.EmotionPackageUpdateItem();
                            updateItem.rev = pak.rev;
                            updateItem.type = pak.type;
                            updateItems.add(updateItem);
                        }
                    }
                    // The server gets each local type with its rev. Example: local [a rev1, b
                    // rev2] and result [b rev3] means b's folder, thumbnail and row are deleted,
                    // then b is downloaded again. A result type with no local match is only
                    // downloaded.
                    EmotionApiManager.updateEmotionPackageInCurrentThread(updateItems, (result, exception) -> {
                        if (exception == null) {
                            if (ToolKit.isEmpty(result)) {
                                PLog.i(TAG, "no need update emoji package");
                            } else {//删除老的
                                PLog.i(TAG, "need update emoji package");
                                for (EmotionPackage newPak : result) {
                                    for (EmotionPackage oldPak : emotionPackageList) {
                                        if (TextUtils.equals(oldPak.type, newPak.type)) {
                                            removeEmojiPackage(oldPak, true);
                                            PLog.i(TAG, "delete old type " + oldPak.type);
                                            break;
                                        }
                                    }
                                    downloadAndAnalyze(newPak);
                                    PLog.i(TAG, "download new type " + newPak.type);
                                }
                            }
                        }
                    });
                } else {
                    // The first-time fetch runs only when the user has no rows. If rows exist but
                    // the preference flag is unset, this branch does nothing.
                    if (ToolKit.isEmpty(emotionPackageList)) {
                        markState(TAG, EMOTION_IS_INIT);
                        // On success every returned package is downloaded in turn and then the
                        // user is marked as initialized. On failure a retry is posted 5000 ms
                        // later.
                        EmotionApiManager.getEmojiInitDataInCurrentThread((list, exception) -> {
                            if (exception == null) {
                                //存储下载,并且加入数据库
                                for (EmotionPackage pak : list) {
                                    downloadAndAnalyze(pak);
                                }
                                markInit();
                            } else {
                                //延迟5秒重新初始化
                                mSafeHandler.postDelaySafely(() -> {
                                    initEmoji();
                                }, 5 * 1000);
                            }
                            // Cleared on both the success and the failure path, so the delayed
                            // retry can pass the check at the top.
                            clearState(TAG, EMOTION_IS_INIT);
                        });
                    }
                }
            });
        });
    }

    /**
     * 下载表情包并且，添加到数据库中，带百分比回调
     *
     * @param ep
     */
    public void downloadEmojiPackageWithPercent(EmotionPackage ep) {
        // The null callback means progress reaches UI code only through the percent observers.
        postRun(() -> {
            ThreadToolKit.postIntoWorkerPool(() -> {
                //存储下载,并且加入数据库
                downloadAndAnalyzeWithPercent(ep, null);
            });
        });
    }

    /**
     * 检查表情包内容
     *
     * @param emotionPackageList
     */
    private void checkEmoji(List<EmotionPackage> emotionPackageList) {
        // Types busy with any other operation are skipped rather than waited on. A package that
        // fails the check is downloaded again at once on this worker thread.
        if (ToolKit.isEmpty(emotionPackageList)) return;
        for (EmotionPackage emotionPackage : emotionPackageList) {
            if (hasState(emotionPackage.type, EMOTION_IS_DOWNLOADING) || hasState(emotionPackage.type, EMOTION_IS_DELETING) || hasState(emotionPackage.type, EMOTION_IS_CHECKING)) {
                continue;
            }
            if (!checkEmojiPackageWrapper(emotionPackage)) {
                PLog.i(TAG, "emoji [" + emotionPackage.type + "] check failed");
                downloadAndAnalyze(emotionPackage);
            }
        }
    }

    /**
     * checkEmoji 包装函数方便标记状态
     *
     * @param emotionPackage
     * @return
     */
    private boolean checkEmojiPackageWrapper(EmotionPackage emotionPackage) {
        // The flag is set without looking at other flags. Any exception counts as a failed check,
        // and the flag is cleared on both outcomes.
        markState(emotionPackage.type, EMOTION_IS_CHECKING);
        boolean result = false;
        try {
            result = checkEmojiPackge(emotionPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearState(emotionPackage.type, EMOTION_IS_CHECKING);
        PLog.i(TAG, "check emoji[" + emotionPackage.type + "] result " + result);
        return result;
    }

    /**
     * 检查表情包  1.主缩略图  2.主文件夹 3.子内容完整性
     *
     * @param emotionPackage
     * @return
     */
    private boolean checkEmojiPackge(EmotionPackage emotionPackage) {
        // Checks in order: the package thumbnail, then the unpacked folder, then each item's
        // resource and thumbnail file. It stops at the first missing one.
        if (emotionPackage == null) return false;
        //表情包主缩略图检查
        File groupThumbnailFile = new File(getParentThumbnailFilePath(emotionPackage));
        if (!groupThumbnailFile.exists()) {
            return false;
        }
        //文件夹检查
        File groupResourceFile = new File(getParentResourceFilePath(emotionPackage));
        if (!groupResourceFile.isDirectory()) {
            return false;
        }
        boolean result = true;
        if (!ToolKit.isEmpty(emotionPackage.list)) {
            for (EmotionPackage.EmotionPackageItem item : emotionPackage.list) {
                File childResourceFile = new File(getChildResourceFilePath(item));
                if (!childResourceFile.exists()) {
                    result = false;
                    break;
                }
                File childThumbnailFile = new File(getChildThumbnailFilePath(item));
                if (!childThumbnailFile.exists()) {
                    result = false;
                    break;
                }

            }
        } else {
            // A package with no items has its folder deleted and fails the check, so checkEmoji
            // will download it again.
            deleteFile(groupResourceFile);
            result = false;
        }
        return result;
    }


    /**
     * 获取表情包资源路径
     *
     * @param emotionPackage
     * @return
     */
    private String getParentResourceFilePath(EmotionPackage emotionPackage) {
        // Example: mFilePath "/s/werewolf_emoji" and type "cat" give "/s/werewolf_emoji/cat", the
        // same folder the zip is unpacked into.
        return mFilePath + File.separator + emotionPackage.type;
    }

    /**
     * 获取表情包缩略图文件路径
     *
     * @param emotionPackage
     * @return
     */
    private String getParentThumbnailFilePath(EmotionPackage emotionPackage) {
        // The package thumbnail is looked up directly in the root, not inside the type folder.
        return mFilePath + File.separator + emotionPackage.thumbnail_name;
    }

    /**
     * 获取表情子元素 资源文件路径
     *
     * @param item 表情子元素
     * @return String
     */
    public String getChildResourceFilePath(EmotionPackage.EmotionPackageItem item) {
        // Example: parent_type "cat" and child_resource_name "1.gif" give "<root>/cat/1.gif"
        // inside the unpacked folder.
        return mFilePath + File.separator + item.parent_type + File.separator + item.child_resource_name;
    }

    /**
     * 获取表情子元素 缩略图文件路径
     *
     * @param item 表情子元素
     * @return String
     */
    public String getChildThumbnailFilePath(EmotionPackage.EmotionPackageItem item) {
        return mFilePath + File.separator + item.parent_type + File.separator + item.child_thumbnail_name;
    }


    /**
     * 带有百分比的下载 下载表情包
     *
     * @param emotionPackage
     */
    private void downloadAndAnalyzeWithPercent(EmotionPackage emotionPackage, ApiResult<Integer> percentCallBack) {
        // Fast rejection when the type is busy. The caller's callback gets an "UnknownError"
        // exception; observers get nothing.
        if (hasState(emotionPackage.type, EMOTION_IS_DOWNLOADING) || hasState(emotionPackage.type, EMOTION_IS_CHECKING) || hasState(emotionPackage.type, EMOTION_IS_DELETING)) {
            if (percentCallBack != null) {
                PLog.i(TAG, "can't download state is not right");
                percentCallBack.onResult(null, new Exception("UnknownError"));
            }
            return;
        }
        // If the files are already complete, there is no download. The row is removed and then
        // added again so that it is not duplicated, and 100 is reported before the entry is
        // dropped.
        if (checkEmojiPackageWrapper(emotionPackage)) {//已经存在并且校验成功
            PLog.i(TAG, "download success, old file not delete");
            try {
                mDaoHelper.removeEmojiPackage(GlobalUserState.getGlobalState().getUserId(), emotionPackage);
                mDaoHelper.addEmojiPackage(GlobalUserState.getGlobalState().getUserId(), emotionPackage);
                markDownloadPercent(emotionPackage.type, 100);
                removeDownloadPercent(emotionPackage.type);
                if (percentCallBack != null)
                    percentCallBack.onResult(100, null);
            } catch (Exception e) {
                e.printStackTrace();
                // A database failure leaves the entry at -1 for later getDownloadPercent calls.
                markDownloadPercent(emotionPackage.type, -1);
                if (percentCallBack != null) {
                    percentCallBack.onResult(null, e);
                }
            }
            return;
        }
        // Checks and sets the flag under one lock, so only one thread wins DOWNLOADING for this
        // type even if two passed the check above.
        if (!markStateIfIdle(emotionPackage.type, EMOTION_IS_DOWNLOADING | EMOTION_IS_DELETING | EMOTION_IS_CHECKING, EMOTION_IS_DOWNLOADING)) {
            if (percentCallBack != null) {
                PLog.i(TAG, "can't download state is not right");
                percentCallBack.onResult(null, new Exception("UnknownError"));
            }
            return;
        }
        markDownloadPercent(emotionPackage.type, 0);
        if (percentCallBack != null) {
            percentCallBack.onResult(0, null);
        }
        try {

            //总进度按 125 计算
            File file = URLDownLoadToolKit.DownloadFile(emotionPackage.remote_zip, mFilePath, (progress) -> {
                // Zip download progress is mapped onto the 125 scale. After the zip, the fixed
                // points 110 and 125 mark the thumbnail done and full completion.
                int percent = EmotionPackageUtils.percentChange(progress, 125f);
                markDownloadPercent(emotionPackage.type, percent);
                if (percentCallBack != null) {
                    percentCallBack.onResult(percent, null);
                }
            }, null);
            if (file != null) PLog.i(TAG, "download[" + emotionPackage.type + "] remote_zip success");
            File groupThumbFile = URLDownLoadToolKit.DownloadFile(emotionPackage.thumbnail_url, mFilePath, null, null);
            if (groupThumbFile != null) PLog.i(TAG, "download[" + emotionPackage.type + "] group_thumb success");
            int percent = EmotionPackageUtils.percentChange(110f, 125f);
            markDownloadPercent(emotionPackage.type, percent);
            if (percentCallBack != null) {
                percentCallBack.onResult(percent, null);
            }
            //解压缩包

            String absPathZip = file.getAbsolutePath();
            // The trailing separator makes the unpack target the type folder that
            // getParentResourceFilePath and the child paths point at.
            String absPathTarget = mFilePath + File.separator + emotionPackage.type + File.separator;
            PLog.i(TAG, absPathZip + "," + absPathTarget);
            ZipFileToolKit.unPackZip(absPathZip, absPathTarget);
            PLog.i(TAG, "unzip[" + emotionPackage.type + "]  success");
            // The zip is deleted only after unpacking, so a failed unpack leaves it in the root.
            file.delete();
            // The row is written after the files are in place, so a listed package has already
            // been unpacked.
            mDaoHelper.addEmojiPackage(GlobalUserState.getGlobalState().getUserId(), emotionPackage);
            percent = EmotionPackageUtils.percentChange(125f, 125f);
            markDownloadPercent(emotionPackage.type, percent);
            removeDownloadPercent(emotionPackage.type);
            if (percentCallBack != null) {
                percentCallBack.onResult(percent, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the download, unpack or database steps leaves percent -1 and passes
            // the exception to the callback.
            markDownloadPercent(emotionPackage.type, -1);
            if (percentCallBack != null) {
                percentCallBack.onResult(null, e);
            }
        }
        // Reached on every path after the flag was won, including failures, so the type is never
        // left marked as downloading.
        clearState(emotionPackage.type, EMOTION_IS_DOWNLOADING);
    }


    /**
     * 下载表情包
     *
     * @param emotionPackage
     */
    private void downloadAndAnalyze(EmotionPackage emotionPackage) {
        // Same atomic check-and-set as the percent version, but a busy type is dropped silently
        // with no callback.
        if (!markStateIfIdle(emotionPackage.type, EMOTION_IS_DOWNLOADING | EMOTION_IS_DELETING | EMOTION_IS_CHECKING, EMOTION_IS_DOWNLOADING)) {//不符合状态流程
            return;
        }
        try {
            File file = URLDownLoadToolKit.DownloadFile(emotionPackage.remote_zip, mFilePath, null, null);
            File groupThumbFile = URLDownLoadToolKit.DownloadFile(emotionPackage.thumbnail_url, mFilePath, null, null);
            if (groupThumbFile != null) PLog.i(TAG, "download[" + emotionPackage.type + "] group_thumb success");
            if (file != null) {
                PLog.i(TAG, "download[" + emotionPackage.type + "] remote_zip success");
                //解压缩包

                String absPathZip = file.getAbsolutePath();
                String absPathTarget = mFilePath + File.separator + emotionPackage.type + File.separator;
                PLog.i(TAG, absPathZip + "," + absPathTarget);
                ZipFileToolKit.unPackZip(absPathZip, absPathTarget);
                PLog.i(TAG, "unzip[" + emotionPackage.type + "]  success");
                file.delete();
            }
            // The row is written for the current user; any exception above is only printed and the
            // flag is still cleared.
            mDaoHelper.addEmojiPackage(GlobalUserState.getGlobalState().getUserId(), emotionPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearState(emotionPackage.type, EMOTION_IS_DOWNLOADING);
    }


    /**
     * 标记状态
     *
     * @param emotionPackageType
     * @param state 1 for check, 2 for download, 4 for delete, 8 for init
     */
    private void markState(String emotionPackageType, int state) {
        // ORs the bit into the existing mask; for example mask 2 marked with 4 becomes 6. It is
        // also called from markStateIfIdle while the lock is already held.
        synchronized (mEmotionPackageStateLock) {
            Integer stateInteger = mEmotionPackageState.get(emotionPackageType);
            if (stateInteger == null) {
                mEmotionPackageState.put(emotionPackageType, state);
                return;
            } else {
                mEmotionPackageState.put(emotionPackageType, stateInteger | state);
            }
        }
    }

    /**
     * Holds the lock across the test and the set, so two threads cannot both see a type as idle.
     * Example: busyStates 7 with mask 1 (checking) returns false.
     */
    private boolean markStateIfIdle(String emotionPackageType, int busyStates, int state) {
        synchronized (mEmotionPackageStateLock) {
            if (hasState(emotionPackageType, busyStates)) return false;
            markState(emotionPackageType, state);
            return true;
        }
    }

    /**
     * 判断状态
     *
     * @param emotionPackageType
     * @param state
     * @return
     */
    private boolean hasState(String emotionPackageType, int state) {
        // Returns true if any bit in state is set; for example mask 4 queried with 7 is true.
        synchronized (mEmotionPackageStateLock) {
            Integer stateInteger = mEmotionPackageState.get(emotionPackageType);
            return stateInteger != null && (stateInteger & state) != 0;
        }
    }

    /**
     * 取消掉状态
     *
     * @param emotionPackageType
     * @param state
     */
    private void clearState(String emotionPackageType, int state) {

        // Masks the bits out; for example 6 cleared of 2 leaves 4. An unknown key is ignored.
        synchronized (mEmotionPackageStateLock) {
            Integer stateInteger = mEmotionPackageState.get(emotionPackageType);
            if (stateInteger == null) {
                return;
            } else {
                mEmotionPackageState.put(emotionPackageType, stateInteger & (~state));
                return;
            }
        }
    }


    /**
     * 递归删除文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        // listFiles returns null on an I/O error, and then only the delete is tried.
        if (file == null) return;
        if (file.isDirectory()) {
            if (file.listFiles() != null) {
                File[] files = file.listFiles();
                for (File target : files) {
                    deleteFile(target);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }


    /**
     * 获取表情
     * 返回一个 动画文件的绝对路径
     *
     * @param emotionPackageItem
     */
    public void getEmotionPackageItem(EmotionPackage.EmotionPackageItem emotionPackageItem, Action<File> callBack) {
        // When the file is already on disk the callback runs at once on the caller's thread;
        // otherwise it runs later on a worker thread.
        if (emotionPackageItem == null) return;
        File file = getEmotionFile(emotionPackageItem);
        if (file == null) {
            ThreadToolKit.postIntoWorkerPool(() -> {
                // Keyed by child_type in the same state map as package types. Only the thread that
                // wins downloads; the others poll every 100 ms until the winner clears the flag.
                if (!markStateIfIdle(emotionPackageItem.child_type, EMOTION_IS_DOWNLOADING, EMOTION_IS_DOWNLOADING)) {
                    while (hasState(emotionPackageItem.child_type, EMOTION_IS_DOWNLOADING)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }//等待下载
                } else {//有资格下载
                    try {
                        File thumbnailFile = new File(getChildThumbnailFilePath(emotionPackageItem));
                        if (!thumbnailFile.exists()) {
                            // Missing item files go into the gif cache, not into the package
                            // folder.
                            downloadFileIntoGifCache(emotionPackageItem.child_thumbnail_url);
                        }
                        File resourceFile = new File(getChildResourceFilePath(emotionPackageItem));
                        if (!resourceFile.exists()) {
                            downloadFileIntoGifCache(emotionPackageItem.child_resource_url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clearState(emotionPackageItem.child_type, EMOTION_IS_DOWNLOADING);
                }
                // The callback gets the local path, or else the gif cache path, whether or not the
                // file exists.
                File file1 = new File(getChildResourceFilePath(emotionPackageItem));
                if (!file1.exists()) {
                    file1 = getFileFromGifCache(emotionPackageItem.child_resource_url);
                }
                // file1 may not exist if the downloads failed, so callers should check it.
                if (callBack != null) callBack.func(file1);
            });
        } else {
            if (callBack != null)
                callBack.func(file);
        }
    }


    /**
     * 获取表情包列表 异步获取,并且同步去除检查正在变动的表情
     *
     * @param callBack
     */
    public void getOwnEmojiPackages(Action<List<EmotionPackage>> callBack) {
        // This path does not go through postRun, so mDaoHelper must already be set. Packages that
        // are busy or fail the file check are left out of this result, and the list passed on is
        // never null.
        ThreadToolKit.postIntoWorkerPool(() -> {
            List<EmotionPackage> newList = new ArrayList<>();
            List<EmotionPackage> emotionPackageList = mDaoHelper.getEmojiList(GlobalUserState.getGlobalState().getUserId());
            if (emotionPackageList != null) {
                for (EmotionPackage emotionPackage : emotionPackageList) {
                    String type = emotionPackage.type;
                    if (!hasState(type, EMOTION_IS_CHECKING) && !hasState(type, EMOTION_IS_DOWNLOADING) && !hasState(type, EMOTION_IS_DELETING)) {
                        if (checkEmojiPackageWrapper(emotionPackage)) {
                            newList.add(emotionPackage);
                        }
                    }
                }
            }
            if (callBack != null) {
                callBack.func(newList);
            }
        });
    }


    /**
     * 获取已经下载下来的表情包的数量
     */
    public int getEmotionPackageSize() {
        // Counts database rows for the current user, not packages whose files are complete; it
        // returns 0 without a helper.
        if (mDaoHelper != null) {
            List<EmotionPackage> emotionPackageList = mDaoHelper.getEmojiList(GlobalUserState.getGlobalState().getUserId());
            if (emotionPackageList != null) {
                return emotionPackageList.size();
            }
        }
        return 0;
    }


    /**
     * 删除一个表情包
     *
     * @param emotionPackage
     * @return -1 : 失败，0 成功
     */
    public int removeEmojiPackage(EmotionPackage emotionPackage) {
        return removeEmojiPackage(emotionPackage, false);
    }

    /**
     * Sets the DELETING flag without checking the other flags. Without deleteOldFile only the row
     * goes and the files stay, so a later download of that package passes the check and reuses
     * them.
     */
    public int removeEmojiPackage(EmotionPackage emotionPackage, boolean deleteOldFile) {
        int result = -1;
        if (emotionPackage == null) return result;
        markState(emotionPackage.type, EMOTION_IS_DELETING);
        try {
            if (deleteOldFile) {
                File file = new File(mFilePath + File.separator + emotionPackage.type);
                // Each delete has its own catch, so a failed file delete still lets the row be
                // removed and the method still returns 0. It returns -1 only for a null package or
                // a database exception.
                try {
                    deleteFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File thumbnailImage = new File(mFilePath + File.separator + emotionPackage.thumbnail_name);
                try {
                    deleteFile(thumbnailImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mDaoHelper != null) {
                mDaoHelper.removeEmojiPackage(GlobalUserState.getGlobalState().getUserId(), emotionPackage);
            }
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearState(emotionPackage.type, EMOTION_IS_DELETING);
        return result;
    }

    public void showEmojiPackageName(EmotionPackage emotionPackage, TextView view) {
        if (emotionPackage == null) return;
        if (view == null) return;
        view.setText(emotionPackage.name);
    }


    public void showEmojiPackageThumbnail(EmotionPackage emotionPackage, ImageView imageView) {
        if (emotionPackage == null) return;
        if (imageView == null) return;
        // Prefers the downloaded thumbnail and falls back to the remote URL, decoded at 150x150.
        String fileName = getParentThumbnailFilePath(emotionPackage);
        if (TextUtils.isEmpty(fileName)) return;
        File file = new File(fileName);
        if (!file.exists()) {
            PicassoUtils.loadImage(imageView.getContext(), emotionPackage.thumbnail_url, imageView, 150, 150);
        } else {
            PicassoUtils.loadImage(imageView.getContext(), file, imageView, 150, 150);
        }
    }


    /**
     * 表情item的缩略图 缩略图可能是静态图
     *
     * @param item
     * @param imageView
     */
    public void showEmojiItemThumbnail(EmotionPackage.EmotionPackageItem item, ImageView imageView) {
        if (item == null) return;
        String fileName = getChildThumbnailFilePath(item);
        if (TextUtils.isEmpty(fileName)) return;
        File file = new File(fileName);
        // Same local-first fallback as the package thumbnail, using the item's thumbnail URL.
        if (!file.exists()) {
            PicassoUtils.loadImage(imageView.getContext(), item.child_thumbnail_url, imageView, 150, 150);
        } else {
            PicassoUtils.loadImage(imageView.getContext(), file, imageView, 150, 150);
        }
    }


    /**
     * 表情item的名字
     *
     * @param item
     * @param tv
     */
    public void showEmojiItemName(EmotionPackage.EmotionPackageItem item, TextView tv) {
        // tv is not null-checked here, unlike the package name method.
        if (item == null) return;
        tv.setText(item.child_name);
    }


    /**
     * 获取表情的文件，首先查看表现情文件，然后查看老的gif 缓存
     */
    public File getEmotionFile(EmotionPackage.EmotionPackageItem item) {
        // Looks in the unpacked package folder first, then at the gif cache path for the item URL.
        // It returns null when neither exists.
        if (item == null) return null;
        String filePath = getChildResourceFilePath(item);
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file = getFileFromGifCache(item.child_resource_url);
                if (!file.exists()) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 从gif 缓存中获取file
     *
     * @param gifUrl
     * @return
     */
    public File getFileFromGifCache(String gifUrl) {
        // Only builds the path from the URL hash. It neither checks that the file exists nor
        // touches the cache index.
        String target = mGifCachePath + File.separator + ToolKit.GetHashKey(gifUrl) + ".0";
        return new File(target);
    }


    /**
     * 从gif 缓存中获取file，不存在则下载 gif 动画
     *
     * @param gifUrl
     * @param callBack
     */
    public void getFileFromGifCache(String gifUrl, Action<File> callBack) {
        // On a hit the callback runs at once. On a miss it runs on a worker thread after the
        // download, with the path even when the download failed.
        String target = mGifCachePath + File.separator + ToolKit.GetHashKey(gifUrl) + ".0";
        File file = new File(target);
        if (file.exists()) {
            if (callBack != null) {
                callBack.func(file);
            }
        } else {
            ThreadToolKit.postIntoWorkerPool(() -> {
                downloadFileIntoGifCache(gifUrl);
                File result = new File(target);
                if (callBack != null) {
                    callBack.func(result);
                }
            });
        }
    }

    private boolean downloadFileIntoGifCache(String gifUrl) {
        String hashKey = ToolKit.GetHashKey(gifUrl);
        boolean result = false;
        try {
            // A null editor means nothing is written and false is returned. The entry is committed
            // only after a full copy and aborted otherwise.
            DiskLruCache.Editor editor = mDiskLruCache.edit(hashKey);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                if (downloadUrlToStream(gifUrl, outputStream)) {
                    editor.commit();
                    result = true;
                    PLog.i(TAG, "downloadUrl " + gifUrl + " finish");
                } else {
                    editor.abort();
                }
            }
            // flush runs after both commit and abort to write the cache's record of the edit.
            mDiskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            TransportCompat.compatURLConnection(urlConnection);
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            // Bytes are copied one at a time through 8 KiB buffers on both sides. It returns true
            // only when the input reaches its end without an IOException.
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            PLog.e(TAG, "FileNotFound: " + urlString);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                // Closing out in finally flushes the last buffered bytes into the editor stream
                // before the caller commits.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Does nothing; the paths, cache and state maps stay on the enum instance.
     */
    public void release() {
    }
}
