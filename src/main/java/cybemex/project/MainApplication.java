/*
 * Sets up process-wide state when the app starts and keeps it for the rest of the process.
 * onCreate runs a config hook, then the base class, then startInitializing on the main thread for
 * routing, crash handling, logging, SDKs, the socket engines and database helpers. It then posts
 * the remaining setup (sockets, conversations, network constants, header decoration, WebView
 * cache, sharing) to a worker pool. A lifecycle callback keeps the live activities in creation
 * order and a count of started activities, which the activity helpers, resetApp and isBackground
 * read. Database helpers live in a string-keyed map that onTerminate destroys, and user data,
 * consent and log uploads pass through here to global state, storage and the upload service.
 */
package cybemex.project;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.LocaleListCompat;
import androidx.multidex.MultiDex;

import cn.sytarex.orbit.manager.OrbitManager;
import cn.sytarex.orbit.manager.OrbitManagerConfig;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.AppUtil;
import cn.sytarex.support.SytarexUncaughtExceptionHandler;
import cn.sytarex.support.ReportRobot;

import com.ToolsInitializer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$couple;
import com.alibaba.android.arouter.routes.ARouter$$Group$$family;
import com.alibaba.android.arouter.routes.ARouter$$Group$$minigame;
import com.alibaba.android.arouter.routes.ARouter$$Group$$redpacket;
import com.alibaba.android.arouter.routes.ARouter$$Group$$werewolf;
import com.garteria.ApkToolKit;
import com.garteria.DateToolKit;
import com.garteria.Environment;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.StorageToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.logger.AndroidLogAdapter;
import com.garteria.logger.DiskLogAdapter;
import com.garteria.logger.LogUtil;
import com.garteria.logger.PrettyFormatStrategy;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.nornedex.UserVipInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lloydfinch.lib_share.ShareInitiator;
import com.norvenex.transport.Constant;
import com.norvenex.transport.GlobalDecorateManager;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.norvenex.transport.RequestTaskUtils;
import com.cybemex.lib_tools.network.SP;
import cn.sytarex.support.SharePreStoreUtils;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.mirezo.ToolKit;
import com.mirezo.ZipFileToolKit;
import com.mirezo.action.Destroyable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cybemex.project.bean.CoupleBean;
import cybemex.project.bean.GameStoreBean;
import cybemex.project.bean.TokenBean;
import cybemex.project.bean.UserBean;
import cybemex.project.chat.ConversationsManager;
import cybemex.project.chat.db.ConversationMsgDBHelper;
import cybemex.project.common.db.DaoHelper;
import cybemex.project.common.db.EmojiPackageDaoHelper;
import cybemex.project.common.db.GooglePaySubsOrderAssitHelper;
import cybemex.project.common.db.MiniGameAIRecordDaoHelper;
import cybemex.project.common.db.MiniGameLaunchRecordDaoHelper;
import cybemex.project.common.db.MiniGameRecordDaoHelper;
import cybemex.project.common.db.MusicDataEntityDaoHelper;
import cybemex.project.common.db.MusicInfoDaoHelper;
import cybemex.project.common.db.RoomTempMsgDaoHelper;
import cybemex.project.common.db.UserPayOrderDaoV2Helper;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.MiniGameSocketEngine;
import cybemex.project.common.engine.RoomSocketEngine;
import cybemex.project.common.floatwindow.event.RestoreEvent;
import cybemex.project.common.listener.SocketStatusRecorder;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UpLoadTokenResult;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.system.SystemController;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.country_code.CountryCode;
import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.unity.UnityMsgSender;
import cybemex.thirdparty.qiniu.QiNiuManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class MainApplication extends SytarexApplication {
    /**
     * One callback manager for the whole process, created when the class loads, so every caller of
     * getCallbackManager registers on and forwards results to the same object.
     */
    private static final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Assigned in onCreate after super.onCreate, so getInstance and get return null before that
     * point.
     */
    private static MainApplication mainApplication;

    public String androidId;
    public String adId;
    public String googleAdId;
    /**
     * Current user, replaced by refreshUserData. It stays null until a non-null bean is passed in.
     */
    public UserBean userBean;

    private static final String TAG = "MainApplication";
    private final String LOGTAG = "UPLOAD_LOG";

    /**
     * Value kept for callers through storeDisplayKako and getDisplayKako. It is false until
     * stored.
     */
    private boolean mDisplayKako;


    private DaoHelper mDaoHelper;
    /**
     * Baselines captured in startInitializing. A null locale and a 0 font scale mean nothing was
     * captured, and the change checks then report no change.
     */
    private Locale mCurLocale = null;
    private float mFontSize = 0f;
    /**
     * Activities in creation order, added on create and removed on destroy. The last element is
     * treated as the top activity.
     */
    private List<Activity> mAllActivity = new ArrayList<>();
    private String rankUrl = "";
    /**
     * Filled by initDBHelper under fixed keys. The typed getters cast entries by those keys, and
     * onTerminate destroys every entry.
     */
    private Map<String, Destroyable> mDBHelperMap = new HashMap<>();

    /**
     * Set once initUmengSDK has run its body, so later calls return at once.
     */
    private boolean isUmengInit = false;

    /**
     * Console log format used by refreshLogVisibility: one method line per entry, no thread info,
     * and APP_TAG as the tag.
     */
    public static final int METHOD_COUNT = 1;
    public static final boolean SHOW_THREAD = false;
    public static final String APP_TAG = "WereWolf-CN";

    public static CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public static MainApplication getInstance() {
        return mainApplication;
    }

    public static MainApplication get() {
        return mainApplication;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean resetApp = false;
        // Both checks return false until startInitializing has stored a baseline. A change in
        // either one makes resetApp end the process so the app restarts with the new
        // configuration.
        if (localeChanged(newConfig) || fontSizeChanged(newConfig)) {
            resetApp = true;
        }
        resetApp(resetApp);
    }

    @Override
    public void onCreate() {
        // Hook that subclasses can override. It runs before super.onCreate and before
        // startInitializing reads ProjectConfig.
        onPreInitProjectConfig();
        super.onCreate();
        // Assigned before startInitializing, so code it calls can already reach the instance
        // through getInstance.
        mainApplication = this;
        startInitializing();
        // Registered after startInitializing, so only activities created from here on are tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
                mAllActivity.add(activity);
                Log.i("GlobalActivity", "onActivityCreated: " + activity);
            }

            @Override
            public void onActivityStarted(@NonNull final Activity activity) {
                Log.i("GlobalActivity", "onActivityStarted: " + activity);
                // Counts activities that are started but not yet stopped. For example, A starts
                // (1), B starts (2), A stops (1) and B stops (0), and onBack fires only at that
                // last step.
                frontActivityCount++;
            }

            @Override
            public void onActivityResumed(@NonNull final Activity activity) {
                Log.i("GlobalActivity", "onActivityResumed: " + activity);
            }

            @Override
            public void onActivityPaused(@NonNull final Activity activity) {
                Log.i("GlobalActivity", "onActivityPaused: " + activity);
            }

            @Override
            public void onActivityStopped(@NonNull final Activity activity) {
                Log.i("GlobalActivity", "onActivityStopped: " + activity);
                frontActivityCount--;
                // Only the drop to zero notifies the listener, so the app is reported as going to
                // the background once per transition.
                if (frontActivityCount == 0) {
                    PLog.d(TAG, "App位于后台了");
                    if (mOnAppStatusListener != null) {
                        mOnAppStatusListener.onBack();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull final Activity activity) {
                // remove keeps the order of the remaining entries, so getTopActivity still sees
                // the newest surviving activity.
                mAllActivity.remove(activity);
                Log.i("GlobalActivity", "onActivityDestroyed: " + activity);
            }
        });

        // The empty handler takes RxJava errors that the plugin hook receives. Registration fails
        // if a handler was already set, and the catch then logs and carries on.
        try {
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable e) {
                }
            });
        } catch (Exception e) {
            PLog.debug(TAG, "RXJava registerErrorHandler error");
            e.printStackTrace();
        }


        // The log flag follows the debug setting. The worker task reads it again to decide whether
        // to start SocketStatusRecorder.
        PLog.needLog = ProjectConfig.DEBUG_ABLE;

        // This lambda runs on a worker thread after onCreate has returned, so an activity may
        // start before these managers are ready.
        ThreadToolKit.postIntoWorkerPool(() -> {

            // rmOldLog posts its own task, so stale logs are deleted while the rest of this setup
            // continues.
            rmOldLog();

            Abi64WebViewCompat.obliterate(MainApplication.this);

            onPreApplicationCreate();

            GlobalSocketEngine.INSTANCE.setUp();

            ConversationsManager.INSTANCE.setUp();

            PLog.initLog(StorageToolKit.GetStoragePath(MainApplication.this, "log"));

            Environment.SetUpContext(MainApplication.this);
            RequestTaskUtils.initAppType(ProjectConfig.APP_TYPE);
            // Base URLs are set before the Constant.init calls below.
            Constant.setHttpUrl(Constant.HTTP_URL);
            Constant.setHigHttpUrl();

            if (PLog.needLog) {
                // SocketStatusRecorder starts only when both flags are on.
                if (ProjectConfig.DEBUG_ABLE) {
                    SocketStatusRecorder.init();
                }
            }

            // APP初始化环境
            Constant.init(MainApplication.this);

            SystemController.bindApplicationContext(getApplicationContext());

            ApkToolKit.Bind(MainApplication.this);
            Constant.init();
            ToastToolKit.bind(MainApplication.this);
            ScreenUtils.initialization(MainApplication.this);

            GlobalDecorateManager.INSTANCE.setHeaderDecorate(new HeaderDecorate());

            // Socket headers go through whatever header decorate GlobalDecorateManager holds at
            // call time. A later replacement therefore applies to sockets too, and with none set
            // the headers pass through unchanged.
            OrbitManager.INSTANCE.setOliveHeadDecorate(headers -> {
                if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                    return GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateSocketHeader(headers);
                }
                return headers;
            });

            initQinNiu();

            GlobalConversationHelper.Init(MainApplication.this);
            EffectsManager.Init(MainApplication.this);
            PublicShareManager.INSTANCE.initShareContent("/share_case/get_share_case_from_client_V3?type=werewolf&version=");

            onAfterApplicationCreate();
            //init emotion package manager
            EmotionPackageManager.INSTANCE.init(MainApplication.this);


            // Adds mp3 as an extra extension the WebView interceptor caches. The interceptor is
            // initialised first, and rmWebViewCache then posts a task that clears its cache.
            CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
            cacheExtensionConfig.addExtension("mp3");
            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(MainApplication.this);
            builder.setCacheExtensionConfig(cacheExtensionConfig);
            // 初始化配置
            WebViewCacheInterceptorInst.getInstance().init(builder);
            // 清理WebView缓存
            rmWebViewCache();

            // Guarded by isUmengInit, so a call from elsewhere before or after this one does
            // nothing the second time.
            initUmengSDK();


        });
        // Runs on the main thread right after the task is posted, without waiting for it.
        initVMPolicy();
    }

    private void initVMPolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                builder.detectFileUriExposure();
                StrictMode.setVmPolicy(builder.build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One DaoHelper is created, and each entity helper wraps one of its DAOs. The map keys are the
     * ones the typed getters read, so a key changed here must change in its getter. The emoji
     * helper goes to EmotionPackageManager rather than the map, so onTerminate does not destroy
     * it.
     */
    private void initDBHelper() {
        // 初始化DB帮助类
        DaoHelper daoHelper = mDaoHelper = new DaoHelper(this);
        mDBHelperMap.put("MiniGameRecord", new MiniGameRecordDaoHelper(daoHelper.getMiniGameEntityDao()));
        mDBHelperMap.put("MiniGameAiRecord", new MiniGameAIRecordDaoHelper(mDaoHelper.getMiniGameAIEntityDao()));
        mDBHelperMap.put("MiniGameLaunchRecord", new MiniGameLaunchRecordDaoHelper(mDaoHelper.getMiniGameLaunchRecord()));
        mDBHelperMap.put("PayOrderRecord", new UserPayOrderDaoV2Helper(mDaoHelper.getUserPayOrderEntity()));
        mDBHelperMap.put("PaySubsOrderAssitRecord", new GooglePaySubsOrderAssitHelper(mDaoHelper.getGoogleSubsOrderAssitEntity()));
        mDBHelperMap.put("MusicDataEntityDaoHelper", new MusicDataEntityDaoHelper(mDaoHelper.getMusicDataEntityDao()));
        mDBHelperMap.put("MusicInfoDaoHelper", new MusicInfoDaoHelper(mDaoHelper.getMusicInfoDao()));
        mDBHelperMap.put("ROOM_TEMP_MSG_HELPER", new RoomTempMsgDaoHelper(
                mDaoHelper.getRoomTempMsgDao(),
                mDaoHelper.getRoomTempMsgListDao(),
                mDaoHelper.getRoomTempMsgBlackListDao(),
                mDaoHelper.getRoomTempRecordDao()));
        EmotionPackageManager.INSTANCE.initDao(new EmojiPackageDaoHelper(daoHelper.getEmojiEntity()));
        mDBHelperMap.put("ConversationMsgDBHelper", new ConversationMsgDBHelper(daoHelper.getDaoSession().getConversationMsgDBEntityDao()));
    }

    private void initRobot() {
        try {
            String ABI = Build.CPU_ABI;
            // "86" matches both x86 and x86_64 ABIs, and only those devices report the audio
            // error. Any exception is swallowed.
            if (ABI.contains("86")) {
                ReportRobot.robot.reportAudioErrorX86();
            }
        } catch (Exception e) {

        }
    }

    public void initUmengSDK() {
        PLog.d(TAG, "initUmengSDK: " + isUmengInit);
        // The flag is set only after both inits finish, so if one throws it stays false and a
        // later call tries again.
        if (isUmengInit) {
            return;
        }
        ShareInitiator.init(this);
        ReportEventUtils.bindContext(this);

        isUmengInit = true;
    }

    /**
     * Keeps the previous default handler as the fallback only when it is not itself an
     * SytarexUncaughtExceptionHandler, so calling this again never wraps one reporter inside
     * another; otherwise null is passed on. The handler is also set on the current thread, where
     * it takes precedence over the default.
     */
    private void setUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
        if (!(defaultHandler instanceof SytarexUncaughtExceptionHandler)) {
            uncaughtExceptionHandler = defaultHandler;
        }
        ReportableUncaughtExceptionHandler handler = new ReportableUncaughtExceptionHandler(uncaughtExceptionHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        Thread.currentThread().setUncaughtExceptionHandler(handler);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files can load on devices without native multidex.
        MultiDex.install(this);
    }

    /**
     * Created in startInitializing. Before that it is null, and socketIsAlive returns false.
     */
    private RoomSocketEngine helper;
    private MiniGameSocketEngine mMiniGameHelper;
    private boolean isJustlog = false;

    public RoomSocketEngine getSocketEngineHelper() {
        return helper;
    }

    public MiniGameSocketEngine getMiniGameSocketEngineHelper() {
        return mMiniGameHelper;
    }

    public boolean socketIsAlive() {
        // True only when the room engine exists and currently holds an engine object.
        return helper != null && helper.getEngine() != null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i(TAG, "onTerminate: ");
        // Each map helper is destroyed first, and the DaoHelper whose DAOs they wrap is destroyed
        // last.
        ToolKit.travelMap(mDBHelperMap, (key, value) -> {
            value.destroy();
        });
        if (mDaoHelper != null) {
            mDaoHelper.destroy();
        }
    }




    /**
     * Returns the live map rather than a copy, so changes affect what the getters and onTerminate
     * see.
     */
    public Map<String, Destroyable> getDBHelperMap() {
        return mDBHelperMap;
    }

    public MiniGameRecordDaoHelper getMiniGameRecordDaoHelper() {
        try {
            // The try only catches a failed cast when the key holds another type. A missing key
            // returns null without any exception.
            return (MiniGameRecordDaoHelper) mDBHelperMap.get("MiniGameRecord");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public MiniGameAIRecordDaoHelper getMiniGameAIRecordDaoHelper() {
        try {
            return (MiniGameAIRecordDaoHelper) mDBHelperMap.get("MiniGameAiRecord");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public RoomTempMsgDaoHelper getRoomTempMsgDaoHelper() {
        // There is no try here, so a wrong type under this key throws to the caller.
        return (RoomTempMsgDaoHelper) mDBHelperMap.get("ROOM_TEMP_MSG_HELPER");
    }

    public MiniGameLaunchRecordDaoHelper getMiniGameLaunchRecordDaoHelper() {
        try {
            return (MiniGameLaunchRecordDaoHelper) mDBHelperMap.get("MiniGameLaunchRecord");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * What the home screen registers to hear of changes made elsewhere, such as a changed play list.
     */
    public interface MainActivityObserver {
        void notifyPlayList();
    }

    /**
     * A single slot, where setting a new observer replaces the old one. It is null until set.
     */
    private MainActivityObserver mainActivityObserver;

    public MainActivityObserver getMainActivityObserver() {
        return mainActivityObserver;
    }

    public void setMainActivityObserver(MainActivityObserver observer) {
        mainActivityObserver = observer;
    }

    public UserPayOrderDaoV2Helper getUserPayOrderDaoV2Helper() {
        try {
            return (UserPayOrderDaoV2Helper) mDBHelperMap.get("PayOrderRecord");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public GooglePaySubsOrderAssitHelper getGooglePaySubsOrderAssitHelper() {
        try {
            return (GooglePaySubsOrderAssitHelper) mDBHelperMap.get("PaySubsOrderAssitRecord");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MusicDataEntityDaoHelper getMusicDataEntityDaoHelper() {
        try {
            // Unlike the other getters, a failed cast replaces the entry with a new helper built
            // from this context and returns it. A missing key still returns null.
            return (MusicDataEntityDaoHelper) mDBHelperMap.get("MusicDataEntityDaoHelper");
        } catch (Exception e) {
            e.printStackTrace();
            MusicDataEntityDaoHelper merchantDaoHelper = new MusicDataEntityDaoHelper(this);
            mDBHelperMap.put("MusicDataEntityDaoHelper", merchantDaoHelper);
            return merchantDaoHelper;
        }
    }

    public MusicInfoDaoHelper getMusicInfoDaoHelper() {
        try {
            // Same fallback as getMusicDataEntityDaoHelper: a wrong type under the key is replaced
            // by a new helper that is returned.
            return (MusicInfoDaoHelper) mDBHelperMap.get("MusicInfoDaoHelper");
        } catch (Exception e) {
            e.printStackTrace();
            MusicInfoDaoHelper merchantDaoHelper = new MusicInfoDaoHelper(this);
            mDBHelperMap.put("MusicInfoDaoHelper", merchantDaoHelper);
            return merchantDaoHelper;
        }
    }

    private boolean localeChanged(Configuration newConfig) {
        // Compares display names of the first locale only. For example, baseline "English (United
        // States)" against new "French (France)" gives true. Without a baseline, or if reading the
        // locale throws, the result is false.
        boolean changed = false;
        if (mCurLocale != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    changed = !TextUtils.equals(newConfig.getLocales().get(0).getDisplayName(), mCurLocale.getDisplayName());
                } else {
                    changed = !TextUtils.equals(newConfig.locale.getDisplayName(), mCurLocale.getDisplayName());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return changed;
    }

    private boolean fontSizeChanged(Configuration newConfig) {
        // Exact float comparison. Baseline 1.0 against new 1.15 gives true, and a baseline of 0
        // (never captured) always gives false.
        return mFontSize != 0f && newConfig.fontScale != mFontSize;
    }

    private void resetApp(boolean resetApp) {
        if (resetApp) {
            PLog.i(TAG, "locale is change");
            // Every tracked activity is finished, the exit is reported, and then the process kills
            // itself. System.exit runs only if killProcess has not already ended the process.
            for (Activity activity : mAllActivity) {
                activity.finish();
            }
            ReportEventUtils.reportAppExit(this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            PLog.i(TAG, "locale is not change ");
        }
    }


    public void closeActivity(String clazz) {
        try {
            for (Activity activity : mAllActivity) {
                // Matches a substring of the full class name. Passing "Main" would finish both an
                // activity named ...MainActivity and one named ...DomainSettingsActivity.
                if (activity.getComponentName().getClassName().contains(clazz)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getTopActivity() {
        Activity topActivity = null;
        try {
            if (mAllActivity != null) {
                // The newest activity still alive by creation order, not by which one is resumed.
                // On an empty list get(-1) throws, the exception is caught, and null is returned.
                topActivity = mAllActivity.get(mAllActivity.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivity;
    }

    /**
     * 初始化LogUtil
     */
    private void initLogUtil() {
        try {
            // Adds the disk adapter. refreshLogVisibility runs after this and adds a console
            // adapter, so log entries go to both.
            LogUtil.addLogAdapter(new DiskLogAdapter(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示LogCat
     */
    private void refreshLogVisibility() {
        // The console adapter asks showLog, which always returns true here, so every priority is
        // printed and PLog debug output is on.
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(SHOW_THREAD)
                .methodCount(METHOD_COUNT)
                .tag(APP_TAG)
                .build();
        LogUtil.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return showLog();
            }
        });
        PLog.debugAble(showLog());
    }

    public void uploadLog() {
        // Each entry of the "logger" directory is zipped on its own and uploaded under a token
        // fetched for that file. A successful upload deletes both the zip and the source. A token
        // error or failed upload deletes only the zip, so the source is tried again on the next
        // call.
        ThreadToolKit.postIntoWorkerPool(() -> {
            try {
                PLog.debug(LOGTAG, "start upload log");
                String logPath = StorageToolKit.GetStoragePath(this, "logger");
                File file = new File(logPath);
                if (file.exists()) {
                    PLog.debug(LOGTAG, "log exits");
                    int count = 1;
                    // listFiles returns null when the path is not a readable directory. The outer
                    // catch then logs the error and ends the task.
                    for (File f : file.listFiles()) {
                        // The index is fixed for each iteration so each callback keeps its own
                        // number. Three files produce logger_zip1.zip through logger_zip3.zip, and
                        // the same names are reused on the next call.
                        final int index = count++;
                        File zipFile = new File(StorageToolKit.GetStoragePath(this, ""), "logger_zip" + index + ".zip");
                        if (!zipFile.exists()) {
                            PLog.debug(LOGTAG, "crate new file: " + zipFile.createNewFile());
                        }
                        // FileOutputStream truncates a zip left from an earlier call, so the new
                        // archive replaces it.
                        FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                        ZipFileToolKit.toZip(f, fileOutputStream, true);
                        fileOutputStream.close();
                        //upload file
                        ApiManager.RefreshUpLoadToken("", (UpLoadTokenResult result, Exception e) -> {
                            if (e != null) {
                                PLog.debug(LOGTAG, "upload to qiniu failure, delete zip file " + zipFile.delete());
                                PLog.debug(LOGTAG, "get token error: " + e);
                                return;
                            }
                            try {
                                // An empty token returns without deleting the zip. The file then
                                // stays until the same name is overwritten on a later call.
                                if (TextUtils.isEmpty(result.token)) {
                                    return;
                                }
                                PLog.debug(LOGTAG, "token got, start upload " + zipFile);
                                // The remote name is built as logger_cn/<uid>_<date of the zip's
                                // last modification>_<zip name>, so uploads from different users
                                // and days do not collide.
                                String name = "logger_cn/" + GlobalUserState.getGlobalState().getUserUid() + "_" + DateToolKit.getDateStr(new Date(zipFile.lastModified()), null) + "_" + zipFile.getName();
                                PLog.debug(LOGTAG, "upload to qiniu name is " + name);
                                QiNiuManager.UpLoadLoggerFile(zipFile, name, result.token, () -> {
                                    PLog.debug(LOGTAG, "upload [" + zipFile + "] success, so delete the file: " + zipFile.delete());
                                    PLog.debug(LOGTAG, "upload success, delete files " + f.delete());
                                }, () -> PLog.debug(LOGTAG, "upload [" + zipFile + "] failure, so delete the zipfile: " + zipFile.delete()));
                            } catch (Exception ex) {
                                PLog.debug(LOGTAG, "upload to qiniu failure, delete zip file " + zipFile.delete());
                                ex.printStackTrace();
                            }
                        });
                    }
                } else {
                    PLog.debug(LOGTAG, "log not exits");
                }
            } catch (Exception e) {
                PLog.debug(LOGTAG, "upload log error: " + e);
            }
        });
    }

    private void rmOldLog() {
        // Runs as its own pool task. Only direct children of the "logger" directory are checked,
        // and delete fails on a directory that still has files.
        ThreadToolKit.postIntoWorkerPool(() -> {
            try {
                PLog.debug("deleteLog", "start delete log");
                String logPath = StorageToolKit.GetStoragePath(this, "logger");
                File file = new File(logPath);
                if (file.exists()) {
                    PLog.debug("deleteLog", "log exits");
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File f : files) {
                        PLog.debug("deleteLog", "current file: " + f);
                        long lastModified = f.lastModified();
                        long timeDelay = System.currentTimeMillis() - lastModified;
                        PLog.debug("deleteLog", "delayTime is " + timeDelay);
                        // The threshold is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. A file last
                        // changed 50 hours ago (180,000,000 ms) is deleted, while one changed 47
                        // hours ago is kept.
                        if (timeDelay > 2 * 24 * 60 * 60 * 1000l) { // 最后操作时间 大于2天
                            boolean result = f.delete();
                            PLog.debug("deleteLog", "delete file " + f + " " + result);
                        } else {
                            PLog.debug("deleteLog", "delete file, but last modified time is " + lastModified);
                        }
                    }
                } else {
                    PLog.debug("deleteLog", "log not exits");
                }
            } catch (Exception e) {
                PLog.debug("deleteLog", "upload log error: " + e);
            }
        });
    }

    public void uploadGmeLog() {
        // Same zip, token and upload flow as uploadLog, but over the top-level storage directory.
        // Uploads go under gme_logger_cn/, and each zip is named after its source file.
        ThreadToolKit.postIntoWorkerPool(() -> {
            try {
                PLog.debug(LOGTAG, "start upload gme log");
                String logPath = StorageToolKit.GetStoragePath(this, "");
                File file = new File(logPath);
                if (file.exists()) {
                    for (File f : file.listFiles()) {
                        // Both conditions must hold. "QAVSDK_1.log" passes, while "QAVSDK.dat" (no
                        // "log") and "sdk_log.txt" (wrong prefix) are skipped.
                        if (!f.getName().startsWith("QAVSDK") || !f.getName().contains("log")) {
                            continue;
                        }
                        File zipFile = new File(StorageToolKit.GetStoragePath(this, ""), f.getName() + ".zip");
                        if (!zipFile.exists()) {
                            PLog.debug(LOGTAG, "crate new file: " + zipFile.createNewFile());
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                        ZipFileToolKit.toZip(f, fileOutputStream, true);
                        fileOutputStream.close();
                        PLog.debug(LOGTAG, "current file: " + zipFile);
                        //upload file
                        ApiManager.RefreshUpLoadToken("", (UpLoadTokenResult result, Exception e) -> {
                            if (e != null) {
                                PLog.debug(LOGTAG, "upload to qiniu failure, delete zip file " + zipFile.delete());
                                PLog.debug(LOGTAG, "get token error: " + e);
                                return;
                            }
                            try {
                                if (TextUtils.isEmpty(result.token)) {
                                    return;
                                }
                                PLog.debug(LOGTAG, "token got, start upload " + zipFile);
                                String name = "gme_logger_cn/" + GlobalUserState.getGlobalState().getUserUid() + "_" + DateToolKit.getDateStr(new Date(zipFile.lastModified()), null) + "_" + zipFile.getName();
                                PLog.debug(LOGTAG, "upload to qiniu name is " + name);
                                // The source is deleted only in the success callback, after its
                                // zip has been uploaded.
                                final File sourceFileName = f;
                                QiNiuManager.UpLoadLoggerFile(zipFile, name, result.token, () -> {
                                    PLog.debug(LOGTAG, "upload [" + zipFile + "] success, so delete the file: " + zipFile.delete());
                                    PLog.debug(LOGTAG, "upload to qiniu success, delete source file " + sourceFileName.delete());
                                }, () -> PLog.debug(LOGTAG, "upload [" + zipFile + "] failure, so delete the zipfile: " + zipFile.delete()));
                            } catch (Exception ex) {
                                PLog.debug(LOGTAG, "upload to qiniu failure, delete zip file " + zipFile.delete());
                                ex.printStackTrace();
                            }

                        });
                    }
                } else {
                    PLog.debug(LOGTAG, "log not exits");
                }
            } catch (Exception e) {
                PLog.debug(LOGTAG, "upload log error: " + e);
            }
        });
    }

    private void rmWebViewCache() {
        // Clears the interceptor's cache off the main thread. Errors are only logged.
        ThreadToolKit.postIntoWorkerPool(() -> {
            try {
                WebViewCacheInterceptorInst.getInstance().clearCache();
            } catch (Exception e) {
                PLog.debug("rmWebViewCache", "upload log error: " + e);
            }
        });
    }

    public void storeDisplayKako(boolean display) {
        mDisplayKako = display;
    }

    public boolean getDisplayKako() {
        return mDisplayKako;
    }

    public void storeRankUrl(String url) {
        this.rankUrl = url;
    }

    public String getRankUrl() {
        return rankUrl;
    }


    public boolean isJustlog() {
        return isJustlog;
    }

    public void setJustlog(boolean justlog) {
        isJustlog = justlog;
    }

    public boolean isBackground() {
        // Also true before any activity has started, since the count begins at 0.
        return frontActivityCount == 0;
    }

    /**
     * Changed only by the lifecycle callbacks registered in onCreate.
     */
    private int frontActivityCount = 0;

    public void startInitializing() {
        // ARouter must be initialised before route groups are added to it.
        ARouter.init(this);
        // ARouter's dex scan finds no route classes where the app runs from plain class files
        // (Robolectric), so the route groups of the providers that the helpers look up are added
        // here by hand.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$couple());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$family());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$minigame());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$redpacket());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$werewolf());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setUncaughtExceptionHandler();
        initLogUtil();
        // 初始化是否显示LogCat
        refreshLogVisibility();
        ToolsInitializer.init(this);
        try {
            // Baselines for onConfigurationChanged. If reading them throws, they stay null and 0,
            // and configuration changes never restart the app.
            mCurLocale = LocaleListCompat.getDefault().get(0);
            mFontSize = getResources().getConfiguration().fontScale;
            // 设置初始化语言
            ToolKit.setIsSimplified(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        OrbitManagerConfig config = new OrbitManagerConfig();
        config.setVideoEnable(false); //关闭视频功能
        OrbitManager.INSTANCE.initGlobal(this, config);
        // The engine is created before the RxToolKit registration because the restore action calls
        // it.
        helper = new RoomSocketEngine();
        // a tap on the floating window (or another way back) reopens the minimized room
        RxToolKit.Build(this, RestoreEvent.class).action(event -> helper.restoreRoom(getTopActivity() != null ? getTopActivity() : this,
                true, e -> ToastToolKit.showShort(e.getMessage()))).register();
        mMiniGameHelper = new MiniGameSocketEngine();
        // The host is set before the SDK is initialised with the key from ProjectConfig.
        SobotBaseUrl.setApi_Host("https://www.sobotws.cn");
        ZCSobotApi.initSobotSDK(getApplicationContext(), ProjectConfig.SOBOT_KEY, "");
        ZCSobotApi.setInternationalLanguage(getApplicationContext(), "en", true, false);

        // 友盟初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AppUtil.getApkChannel(this));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initRobot();
        ReportUtils.INSTANCE.sharedInstance();

        // Runs last on the main thread, so the helper getters return null if called before
        // onCreate reaches this point.
        initDBHelper();
        AppLifecycleDataStore.INSTANCE.Init(this);
    }

    /**
     * A single listener, replaced on each set. onBack is called when the started-activity count
     * drops to zero.
     */
    private OnAppStatusListener mOnAppStatusListener;

    public void setOnAppStatusListener(OnAppStatusListener listener) {
        this.mOnAppStatusListener = listener;
    }

    public interface OnAppStatusListener {
        void onBack();
    }

    public void refreshUserData(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        // If the incoming bean has no token, the current user's token is copied into it. This way
        // an update without a token keeps the session token.
        if (this.userBean != null && userBean.getToken() == null) {
            userBean.addToken(this.userBean.getToken());
        }
        this.userBean = userBean;
        // Copies the bean into GlobalUserState, then passes the profile to UnifiedBridgeHelper.
        inflateToGlobal(this.userBean);
        UnifiedBridgeHelper.sendUpdateProfileToRn(userBean);
    }

    public void finishOther(int exclude) {
        for (Activity activity : mAllActivity) {
            // The caller passes the hashCode of the activity to keep. Finished activities stay in
            // the list until their onDestroy removes them.
            if (activity.hashCode() == exclude) {
                continue;
            }
            LogUtil.e("Finish Activity: " + activity.getLocalClassName());
            activity.finish();
        }
    }

    public void storeUserData(final UserBean userBean) {
        // The in-memory update happens at once. The JSON is written on a single-thread pool, so
        // stores are saved in call order.
        refreshUserData(userBean);
        ThreadToolKit.postIntoSinglePool(() -> {
            LogicUtils.storeUserData(GsonParser.createJson(userBean));
        });
    }

    /**
     * 同步 Unity Data 到后台
     */
    public void syncUnityData(JSONObject object) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            // {"levels":[{"level":1,"score":13455,"star":3,"hood":11}]}
            JSONObject value = new JSONObject();
            JSONArray levels = new JSONArray();
            try {
                if (object == null) {
                    int next_level = SharePreStoreUtils.getInt(getPackageName() + ".v2.playerprefs", MainApplication.this, "next_level");
                    // Levels 1 through next_level - 1 are read into indexes 0 onward. For example,
                    // next_level 4 gives levels 1, 2 and 3, and 1 or less gives an empty array.
                    for (int i = 1; i < next_level; i++) {
                        JSONObject level = new JSONObject();
                        level.put("level", i);
                        level.put("score", SharePreStoreUtils.getInt(getPackageName() + ".v2.playerprefs", MainApplication.this, "level_score_" + i));
                        level.put("star", SharePreStoreUtils.getInt(getPackageName() + ".v2.playerprefs", MainApplication.this, "level_stars_" + i));
                        level.put("hood", SharePreStoreUtils.getInt(getPackageName() + ".v2.playerprefs", MainApplication.this, "hood_key_" + i));
                        levels.put(i - 1, level);
                    }
                } else {
                    levels.put(0, object);
                }
                value.put("levels", levels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestTask.create()
                    .mode("post")
                    .urlMode("url_parent")
                    .withToken(GlobalUserState.getGlobalState().getToken())
                    .request("/bubble/operator/sync")
                    .load(value)
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            GameStoreBean bean = GsonTurnToolKit.turn(result, GameStoreBean.class);
                            // Levels are keyed by level number, so a duplicate number keeps the
                            // later entry. The list size plus one is sent as the next level (3
                            // levels give 4), and an empty or missing list sends nothing.
                            if (bean.levels != null && bean.levels.size() != 0) {
                                HashMap<Integer, GameStoreBean.Bean> temp = new HashMap<>();
                                for (GameStoreBean.Bean b : bean.levels) {
                                    temp.put(b.level, b);
                                }
                                UnityMsgSender.sendBubbleLevelInfo(temp, bean.levels.size() + 1);
                            }
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            LogUtil.e(TAG, "syncUnityData onFailed: " + error);
                        }

                        @Override
                        public void onError(Exception e) {
                            LogUtil.e(TAG, "syncUnityData onFailed: " + e.getMessage());
                        }
                    })
                    .build().execute();
        });
    }

    private void inflateToGlobal(UserBean userBean) {
        if (userBean != null) {
            inflateGlobalState(userBean, GlobalUserState.getGlobalState());
        }
    }

    /**
     * Plain fields are always overwritten. VIP info, token and couple state change only when the
     * bean has them, so a null there keeps the previous global values.
     */
    public static void inflateGlobalState(UserBean userBean, GlobalUserState globalState) {
        SafeUtils.run(() -> {
            globalState.setUserId(userBean.getId());
            globalState.setUserUid(userBean.getUid());
            globalState.setUserSex(userBean.getSex());
            globalState.setUserName(userBean.getName());
            globalState.setUserIcon(userBean.getImage());
            globalState.setTourist(userBean.isTour());
            globalState.setCountryCode(userBean.getCountry_code());
            globalState.setMoneyBean(userBean.getMoney());
            UserVipInfo vipInfo = userBean.getVipInfo();
            if (vipInfo != null) {
                globalState.setUserVipInfo(vipInfo);
                globalState.setVipLevel(vipInfo.lvl);
            }
            TokenBean tokenBean = userBean.getToken();
            if (tokenBean != null) {
                globalState.setToken(tokenBean.getAccess_token());
            }
            CoupleBean coupleBean = userBean.getCouple();
            if (coupleBean != null) {
                globalState.setHasCouple(coupleBean.has_couple);
            }
        });
    }

    /**
     * protocol
     */

    private Boolean agreeProtocol;

    /**
     * Reads storage only while the cached value is null; a choice never stored reads as agreed.
     */
    public boolean readProtocol() {
        if (agreeProtocol == null) {
            agreeProtocol = LogicUtils.readProtocol();
        }
        return agreeProtocol;
    }

    public void storeProtocol(boolean agree) {
        // The cache and storage are updated together, so readProtocol does not read storage again.
        agreeProtocol = agree;
        LogicUtils.storeProtocol(agree);
    }

    public void storeUserId(String userId) {
        // TextUtils.equals treats two nulls as equal. Any other difference, including a first
        // login after a stored id, clears the per-user data before the new id is stored.
        if (!TextUtils.equals(getOldUserId(), userId)) {
            //change user
            clearDatabase();
            LogUtil.d("Change User Login");
        }
        LogicUtils.storeUserId(userId);
    }

    public String getOldUserId() {
        return LogicUtils.getOldUserId();
    }

    public void clearDatabase() {
        // Clears the stored blacklist and the friend sync markers only. The database helpers are
        // left untouched.
        LogicUtils.storeBlacklist("");
        SP.get().store("friend_version", "");
        SP.get().store("new_friend_time", "");
        LogUtil.d("ClearDatabase Success");
    }


    public void storeLoginCountry(CountryCode.CodeInfo countryCode) {
    }


    private void initQinNiu() {
    }

    /**
     * Returns this application, so the SDK setup that passes getApplicationContext receives this
     * instance.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    /**
     * Hook that runs on the worker thread before the socket and conversation setup.
     */
    protected void onPreApplicationCreate() {

    }

    /**
     * Hook that runs on the worker thread after the share setup and before the emotion package
     * init.
     */
    protected void onAfterApplicationCreate() {

    }

    /**
     * Hook that runs on the main thread before super.onCreate.
     */
    protected void onPreInitProjectConfig() {
    }

    /**
     * Always true, so both the console adapter and PLog debug output are always enabled.
     */
    private boolean showLog() {
        return true;
    }

    private class ReportableUncaughtExceptionHandler extends SytarexUncaughtExceptionHandler {

        public ReportableUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultUEH) {
            super(defaultUEH);
        }

        @Override
        public void uncaughtException(final Thread t, final Throwable e) {
            // The crash text is written to the local file only when UPLOAD_LOG is set. It is then
            // reported, and the base handler runs last.
            if (ProjectConfig.UPLOAD_LOG) {
                saveCrashInfo(e);
            }
            MobclickAgent.reportError(MainApplication.this, e);
            super.uncaughtException(t, e);
        }


        private void saveCrashInfo(final Throwable e) {
            // The entry is the message, one line per stack frame, then the device lines, all ended
            // with CRLF, plus a blank line. The file name is derived from a fixed string, so every
            // crash is appended to the same file. The "rwd" mode writes content synchronously
            // before the process goes down, and any exception is ignored so the rest of the
            // handler still runs.
            String logPath = StorageToolKit.GetStoragePath(Environment.GetAppContext(), "");
            try {
                StringBuilder errorMessage = new StringBuilder(e.getMessage() + "\r\n");
                StackTraceElement[] ste = e.getStackTrace();
                for (int i = 0; i < ste.length; i++) {
                    errorMessage.append(ste[i].toString()).append("\r\n");
                }

                StringBuilder deviceMessage =
                        errorMessage.append("App版本号：").append(202302151).append("\r\n")
                                .append("系统版本号：").append(Build.VERSION.RELEASE).append("\r\n")
                                .append("手机厂商：").append(Build.BRAND).append("\r\n")
                                .append("手机型号：").append(Build.MODEL).append("\r\n")
                                .append("\r\n");

                File file = new File(logPath, FileToolKit.md5("crash_cn/"));
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.seek(file.length());
                raf.write(deviceMessage.toString().getBytes());
                raf.close();
            } catch (Exception ex) {

            }
        }
    }

}
