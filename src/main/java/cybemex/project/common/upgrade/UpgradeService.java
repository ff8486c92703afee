/*
 * Runs as a started service that, depending on the upgrade type in each starting intent, either
 * asks the server for a newer build or downloads the package into the app's external cache. A
 * successful check stores the returned detail and sends it to the notification receiver. The
 * download runs on a worker pool, resumes with Range requests, verifies the file against that
 * stored detail's MD5, and reports begin, progress, finish and error through package-scoped
 * broadcasts. The download path always ends in stopSelf; the check path stops only when its
 * request fails.
 */
package cybemex.project.common.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.sytarex.sdk.AppMiddlewareApiDefines;
import cn.sytarex.sdk.model.AppUpgradeInfo;
import cn.sytarex.support.AppUtil;
import cn.sytarex.support.FileUtils;
import cn.sytarex.support.HttpUtil;
import cn.sytarex.support.MoreCloseables;

import com.R;
import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.notification.UpgradeAppNotificationReceiver;
import cybemex.project.common.utils.IntentDataHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class UpgradeService extends Service implements IUpgradeServiceDefines, AppMiddlewareApiDefines {


    private static final String TAG = "UpgradeService";

    /**
     * Each start overwrites these values, while an earlier download or check callback may still be
     * reading them.
     */
    private String upgradeType = null;
    private boolean initiativeCheck = false;
    private String apkUrl = null;
    private String token = "";
    private File mPackageFile;

    /**
     * Holds the last progress percentage that was broadcast; sendBroadCast uses it to send
     * progress only in steps of at least five points.
     */
    private int lastProcess = 0;        //更新进度条

    /**
     * The check callback writes this and the worker-pool download reads it, so it is accessed only
     * through the synchronized getter and setter.
     */
    private AppUpgradeInfo.AppUpgradeDetail mAppUpgradeDetail = null;

    /**
     * The read loop checks this after every chunk and stops early once it is true.
     */
    private final AtomicBoolean mPause = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = getExternalCacheDir();
        // A fixed target path that every download reuses and rewrites from empty.
        mPackageFile = new File(dir, "apk/xiaobanhui_werewolf.apk");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onHandleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    protected void onHandleIntent(Intent intent) {
        try {
            PLog.e(TAG, "onHandleIntent: ");
            if (intent != null) {
                upgradeType = IntentDataHelper.getUpgradeType(intent);
                apkUrl = IntentDataHelper.getDownloadApkUrl(intent);
                initiativeCheck = IntentDataHelper.getCheckType(intent);
                // A null type throws here and is swallowed by the catch below. An unknown type
                // does nothing and leaves the service running.
                if (upgradeType.equals("download_apk")) {
                    ThreadToolKit.postIntoWorkerPool(() -> downloadNewApk());
                } else if (upgradeType.equals("check_upgrade")) {
                    checking();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized AppUpgradeInfo.AppUpgradeDetail getAppUpgradeDetail() {
        return mAppUpgradeDetail;
    }

    public synchronized void setAppUpgradeDetail(AppUpgradeInfo.AppUpgradeDetail mAppUpgradeDetail) {
        this.mAppUpgradeDetail = mAppUpgradeDetail;
    }

    private void stop() {
        stopSelf();
    }


    private void checking() {
        // The callback stores a non-null detail for a later download. It shows a toast only for a
        // user-started check and stops the service only when the request failed.
        ApiManager.CheckUpdateApk(AppUtil.getVersionCode(this), AppUtil.getApkChannel(this), (appUpgradeDetail, ex) -> {
            if (ex == null) {
                if (appUpgradeDetail != null) {
                    PLog.i(TAG, "onSuccess: " + appUpgradeDetail.toString());
                    setAppUpgradeDetail(appUpgradeDetail);
                    UpgradeService.this.sendCheckResult(appUpgradeDetail);
                } else {
                    if (initiativeCheck) {
                        UIActuator.post(()->{
                            ToastToolKit.showShort(R.string.upgrade_already_is_newest);
                        });
                    }
                    PLog.e(TAG, "onSuccess: ---------------data null");
                }
            } else {
                // A failed request shows the same message as the up-to-date case.
                if (initiativeCheck) {
                    UIActuator.post(()->{
                        ToastToolKit.showShort(R.string.upgrade_already_is_newest);
                    });
                }
                stop();
                ex.printStackTrace();
            }
        });
    }

    /**
     * 开始下载文件
     */
    private void downloadNewApk() {
        // Returns before any request or broadcast when the empty target file cannot be created.
        if (!prepareFile()) {
            return;
        }
        lastProcess = 0;
        long totalDownload = 0;
        // A totalSize of 0 means no response has been seen yet; -1 means the next response's
        // length is adopted as the expected size.
        long totalSize = 0;

        boolean notFinish = true;
        while (notFinish) {
            // The download counts as done only when some bytes were counted and both the counter
            // and the file length equal the expected size. The MD5 check then chooses between
            // finish and error, and the loop ends either way.
            if (totalDownload > 0 && totalDownload == totalSize && mPackageFile.length() == totalSize) {
                AppUpgradeInfo.AppUpgradeDetail appUpgradeDetail = getAppUpgradeDetail();
                // Without a detail from an earlier check there is no checksum, so the loop ends
                // with no finish broadcast.
                if (appUpgradeDetail == null) {
                    break;
                }
                boolean validate = false;
                try {
                    // A null md5 throws here and the catch reports it as a file-check error; an
                    // empty md5 is reported the same way below.
                    String serverMD5 = appUpgradeDetail.md5.trim().toLowerCase();
                    if (!TextUtils.isEmpty(serverMD5)) {
                        String realMd5 = AppUtil.getFileMd5(mPackageFile);
                        PLog.i("Upgrade", "realMD5=" + realMd5);
                        PLog.i("Upgrade", "serverMD5=" + serverMD5);
                        validate = TextUtils.equals(serverMD5, realMd5);
                        if (validate) {
                            sendBroadCast(ACTION_FINISH_DOWNLOAD, totalDownload, totalSize);
                        } else {
                            sendBroadCast(ACTION_DOWNLOAD_ERROR, ERROR_CODE_CHECK_FILE, 0);
                        }
                    } else {
                        sendBroadCast(ACTION_DOWNLOAD_ERROR, ERROR_CODE_CHECK_FILE, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendBroadCast(ACTION_DOWNLOAD_ERROR, ERROR_CODE_CHECK_FILE, 0);
                }
                break;
            }

            HttpGet httpGet = null;
            InputStream inputStream = null;
            HttpEntity entity = null;
            FileOutputStream outputStream = null;
            try {
                httpGet = new HttpGet(apkUrl);
                // A resumed pass asks only for the bytes after those already written, e.g.
                // "bytes=2000000-" after 2,000,000 bytes.
                if (totalDownload > 0) {
                    httpGet.addHeader("Range", "bytes=" + totalDownload + "-");
                }
                HttpResponse response = HttpUtil.getHttpClient().execute(httpGet);
                entity = response.getEntity();
                long length = entity.getContentLength();
                boolean isPartial = false;
                int stateCode = response.getStatusLine().getStatusCode();
                // For 206, the remaining length becomes a full size, e.g. 3,000,000 remaining
                // after 2,000,000 gives 5,000,000, and an unknown length stays -1. Any other
                // status ends the loop through continue, which still runs the finally block.
                switch (stateCode) {
                    case HttpStatus.SC_OK:
                        break;
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        if (length < 0) {
                            length = -1L;
                        } else {
                            length += totalDownload;
                        }
                        isPartial = true;
                        break;
                    default:
                        sendBroadCast(ACTION_DOWNLOAD_ERROR, ERROR_CDOE_NETWORK, 0);
                        length = 0L;
                        notFinish = false;
                        continue;
                }

                // On the first pass totalSize is still 0, so any nonzero length resets the
                // counters to 0 and -1, and the next pass requests the whole file again. A later
                // size mismatch restarts the download the same way.
                if (totalSize >= 0 && length != totalSize) {
                    totalDownload = 0;
                    totalSize = -1;
                    continue;
                }

                if (totalSize < 0) {
                    totalSize = length;
                }

                sendBroadCast(ACTION_BEGIN_DOWNLOAD, totalDownload, totalSize);

                inputStream = entity.getContent();
                // Appends for a 206 response and truncates the file for a 200 response.
                outputStream = new FileOutputStream(mPackageFile, isPartial);
                byte[] buffer = new byte[16 * 1024];
                int len;
                // Stops at end of stream or when mPause is set. The outer loop then either checks
                // completion or requests the rest with a Range header.
                while ((len = inputStream.read(buffer)) >= 0 && !mPause.get()) {
                    outputStream.write(buffer, 0, len);
                    totalDownload += len;
                    sendBroadCast(ACTION_DOWNLOAD_PROCESS, totalDownload, totalSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception ends the whole download with a network error; no retry is made.
                notFinish = false;
                sendBroadCast(ACTION_DOWNLOAD_ERROR, ERROR_CDOE_NETWORK, 0);
            } finally {
                MoreCloseables.closeQuietly(TAG, httpGet);
                MoreCloseables.closeQuietly(TAG, entity);
                MoreCloseables.closeQuietly(TAG, inputStream);
                MoreCloseables.closeQuietly(TAG, outputStream);
            }
        }
        // Reached after success, any failure or a missing detail.
        stop();
    }

    private void sendCheckResult(AppUpgradeInfo.AppUpgradeDetail appUpgradeDetail) {
        if (appUpgradeDetail != null) {
            // Addressed to the receiver class directly rather than by action, carrying the detail
            // and whether the user started the check.
            Intent intent = new Intent(this, UpgradeAppNotificationReceiver.class);
            intent.putExtra(EXTRA_NOTIFICATION_TYPE, ACTION_CHECK_UPDATE);
            intent.putExtra(UPDATE_DETAIL, appUpgradeDetail);
            intent.putExtra("initiative_check", initiativeCheck);
            sendBroadcast(intent);
        }
    }

    private Intent newNotificationIntent() {
        Intent intent = new Intent(ACTION_NOTIFICATION);
        // Restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        return intent;
    }

    private void sendBroadCast(int state, long totalDownload, long totalSize) {
        Intent intent = null;
        // For ACTION_DOWNLOAD_ERROR, totalDownload carries the error code rather than a byte
        // count.
        switch (state) {
            case ACTION_BEGIN_DOWNLOAD:
                intent = newNotificationIntent();
                intent.putExtra(EXTRA_NOTIFICATION_TYPE, state);
                sendBroadcast(intent);
                break;
            case ACTION_DOWNLOAD_PROCESS:
                // E.g. 1,300,000 of 5,000,000 bytes gives 26, which is sent only if it is at least
                // 5 above the last sent value. With an unknown size of -1 the result is negative,
                // so no progress is sent.
                int process = (int) ((totalDownload / (float) totalSize) * 100);
                if (process - lastProcess >= 5) {
                    intent = newNotificationIntent();
                    intent.putExtra(EXTRA_NOTIFICATION_TYPE, state);
                    intent.putExtra(PROCESS, process);
                    sendBroadcast(intent);
                    lastProcess = process;
                }
                break;
            case ACTION_FINISH_DOWNLOAD:
                intent = newNotificationIntent();
                intent.putExtra(DOWNLOAD_PATH, mPackageFile.getAbsolutePath());
                intent.putExtra(EXTRA_NOTIFICATION_TYPE, state);
                sendBroadcast(intent);
                break;
            case ACTION_DOWNLOAD_ERROR:
                intent = newNotificationIntent();
                intent.putExtra(EXTRA_NOTIFICATION_TYPE, state);
                intent.putExtra(ERROR_CODE, (int) totalDownload);
                sendBroadcast(intent);
                break;
        }
    }

    private boolean prepareFile() {
        File parent = mPackageFile.getParentFile();
        // Anything at the parent path that is not a directory is deleted, and a single directory
        // level is created. A failed mkdir shows up as an IOException from createNewFile below.
        if (!parent.exists() || !parent.isDirectory()) {
            FileUtils.deletes(parent);
            parent.mkdir();
        }
        // A leftover package is removed so every download starts from an empty file whose length
        // matches the byte counter.
        if (mPackageFile.exists() && mPackageFile.length() > 0) {
            mPackageFile.delete();
        }
        if (!mPackageFile.exists()) {
            try {
                mPackageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
