/*
 * Receives upgrade broadcasts and dispatches on the int extra notification_type to five handlers:
 * one for a check result, and four that start, update, fail or finish an APK download
 * notification. The download handlers share one notification id, so each progress update replaces
 * the previous notification and an error or finish cancels it. Start and progress build the same
 * custom layout with a progress bar out of 100 on a low-importance channel. On finish, a non-empty
 * downloaded file path is handed to the installer.
 */
package cybemex.project.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.sytarex.sdk.model.AppUpgradeInfo;
import cn.sytarex.support.AppUtil;

import com.R;
import com.garteria.ToastToolKit;

import cybemex.project.ProjectConfig;
import cybemex.project.common.activity.UpgradeActivity;
import cybemex.project.common.upgrade.IUpgradeServiceDefines;

public class UpgradeAppNotificationReceiver extends BroadcastReceiver implements IUpgradeServiceDefines {

    /**
     * One id reused by start, progress, error and finish, so they all act on the same notification
     * entry.
     */
    private int mUpDateApkNotificationId = -1487711441;

    private static final String DOWNLOAD_CHANNEL_ID = "upgrade_download";

    /**
     * Android O and later require a channel; creating a channel whose id already exists does not
     * add a second one, so this can run on every notification build.
     */
    private String downloadChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID,
                    context.getString(R.string.title_downloading), NotificationManager.IMPORTANCE_LOW));
        }
        return DOWNLOAD_CHANNEL_ID;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, and a type matching none of the cases is ignored.
        switch (intent.getIntExtra("notification_type", 0)) {
            case ACTION_CHECK_UPDATE://接到检查更新命令
                checkUpdate(context, intent);
                break;
            case ACTION_BEGIN_DOWNLOAD://开始下载
                beginDownLoadApk(context, intent);
                break;
            case ACTION_DOWNLOAD_ERROR://下载错误
                downloadError(context, intent);
                break;
            case ACTION_DOWNLOAD_PROCESS://更新下载进度
                updateLoadingProcess(context, intent);
                break;
            case ACTION_FINISH_DOWNLOAD://下载完毕
                finishDownload(context, intent);
                break;
        }
    }

    private synchronized void finishDownload(Context context, Intent intent) {
        String filePath = intent.getStringExtra("file_path");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the progress notification before installing, even when the intent carries no
        // file path.
        notificationManager.cancel(mUpDateApkNotificationId);
        if (!TextUtils.isEmpty(filePath)) {
            AppUtil.installApk(context, filePath);
        }
    }

    private synchronized void updateLoadingProcess(Context context, Intent intent) {
        // Progress defaults to 0 and is drawn against a maximum of 100, so a process of 45 fills
        // 45% of the bar.
        int process = intent.getIntExtra("process", 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, downloadChannelId(context));
        builder.setSmallIcon(ProjectConfig.APP_ICON);
        Notification notification = builder.build();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_downloadapk_notificaion);
        remoteViews.setImageViewResource(R.id.iv_logo_icon, ProjectConfig.APP_ICON);
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.title_downloading));
        remoteViews.setProgressBar(R.id.progressbar, 100, process, false);
        // Replaces the builder's layout with the custom view; FLAG_NO_CLEAR keeps the user from
        // swiping it away during the download.
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.when = System.currentTimeMillis();

        // Same id as the start notification, so the bar updates in place instead of stacking new
        // notifications.
        notificationManager.notify(mUpDateApkNotificationId, notification);
    }

    /**
     * Same construction as the progress update, but the bar starts at 0.
     */
    private synchronized void beginDownLoadApk(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, downloadChannelId(context));
        builder.setSmallIcon(ProjectConfig.APP_ICON);
        Notification notification = builder.build();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_downloadapk_notificaion);
        remoteViews.setImageViewResource(R.id.iv_logo_icon, ProjectConfig.APP_ICON);
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.title_downloading));
        remoteViews.setProgressBar(R.id.progressbar, 100, 0, false);
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.when = System.currentTimeMillis();
        notificationManager.notify(mUpDateApkNotificationId, notification);
    }


    /**
     * 处理检查更新的结果
     *
     * @param intent
     */
    private synchronized void checkUpdate(Context context, Intent intent) {
        AppUpgradeInfo.AppUpgradeDetail detail = (AppUpgradeInfo.AppUpgradeDetail) intent.getSerializableExtra("update_detail");
        boolean initiative = intent.getBooleanExtra("initiative_check", false);

        // Level 0 means no update is offered; the toast saying the app is already newest appears
        // only when initiative_check is true, so checks not started by the user stay silent.
        if (detail.update_level == 0) {
            if (initiative) {
                ToastToolKit.showShort(R.string.upgrade_already_is_newest);
            }
        } else {
            // Any non-zero level is passed to UpgradeActivity, which decides how to prompt.
            UpgradeActivity.checkUpgrade(context, detail);
        }
    }


    private synchronized void downloadError(Context context, Intent intent) {
        // A missing error_code defaults to 2; codes other than the network and file-check ones
        // cancel the notification without showing a toast.
        int errorCode = intent.getIntExtra("error_code", 2);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mUpDateApkNotificationId);

        switch (errorCode) {
            case ERROR_CDOE_NETWORK:
                ToastToolKit.showShort(R.string.action_download_error);
                break;
            case ERROR_CODE_CHECK_FILE:
                ToastToolKit.showShort(R.string.action_download_error_md5);
                break;
        }
    }

}
