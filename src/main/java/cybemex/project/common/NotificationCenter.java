/*
 * Keeps one ongoing notification for the app and rewrites its title and text as the user moves
 * between rooms and games. createNotification must run first: it builds the shared builder,
 * registers the low-importance channel and records the notification id. Until then,
 * changeNotification does nothing because the builder is still null. Each notifyX helper formats
 * its own title and content strings and passes them to changeNotification, which reposts under the
 * same id so the existing entry is replaced. notifyOutRoom restores the default text. The
 * remaining static methods check whether notifications are enabled and open the system settings
 * page.
 */
package cybemex.project.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.sytarex.support.ContextUtils;

import com.R;
import com.safedk.android.utils.Logger;

import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.floatwindow.PermissionDialog;
import cybemex.project.common.utils.MessageUtils;

/**
 * 通知提醒
 */
public class NotificationCenter {
    private NotificationManagerCompat notificationManager;
    /**
     * Shared by createNotify and changeNotify; each update changes this builder in place.
     */
    private NotificationCompat.Builder builder;
    /**
     * Id recorded by createNotify; reused by every update so it replaces the same entry.
     */
    private int sNotificationID;
    private Context context;
    private static NotificationCenter instance;

    private NotificationCenter() {

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static NotificationCenter get() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public static Notification createNotification(Context context, int id) {
        return NotificationCenter.get().createNotify(context, id);
    }

    /**
     * Does nothing until createNotification has set up the builder.
     */
    public static void changeNotification(String title, String content) {
        NotificationCenter.get().changeNotify(title, content);
    }

    /**
     * The room name is put into the title format; the content is the common room text.
     */
    public static void notifyGame(String roomName) {
        String title = MessageUtils.getString(R.string.str_notify_wolf_title, roomName);
        String content = MessageUtils.getString(R.string.str_notify_content_room);
        changeNotification(title, content);
    }

    public static void notifyVoice(String roomName) {
        String title = MessageUtils.getString(R.string.str_notify_voice_title, roomName);
        String content = MessageUtils.getString(R.string.str_notify_content_room);
        changeNotification(title, content);
    }

    public static void notifyFM(String name) {
        String title = MessageUtils.getString(R.string.str_notify_fm_title, name);
        String content = MessageUtils.getString(R.string.str_notify_content_room);
        changeNotification(title, content);
    }

    /**
     * Takes no argument: the title and content are fixed strings.
     */
    public static void notifyFarm() {
        String title = MessageUtils.getString(R.string.str_notify_farm_title);
        String content = MessageUtils.getString(R.string.str_notify_content_farm);
        changeNotification(title, content);
    }

    public static void notifyFireFox() {
        String title = MessageUtils.getString(R.string.str_notify_firefox_title);
        String content = MessageUtils.getString(R.string.str_notify_content_game);
        changeNotification(title, content);
    }

    public static void notifyFlight() {
        String title = MessageUtils.getString(R.string.str_notify_flight_title);
        String content = MessageUtils.getString(R.string.str_notify_content_game);
        changeNotification(title, content);
    }

    public static void notifySpy(String name) {
        String title = MessageUtils.getString(R.string.str_notify_spy_title, name);
        String content = MessageUtils.getString(R.string.str_notify_content_game);
        changeNotification(title, content);
    }

    public static void notifyRoom() {
        String title = MessageUtils.getString(R.string.str_notify_room_title);
        String content = MessageUtils.getString(R.string.str_notify_content_room);
        changeNotification(title, content);
    }

    public static void notifyMiniGame() {
        String title = MessageUtils.getString(R.string.str_notify_game_title);
        String content = MessageUtils.getString(R.string.str_notify_content_game);
        changeNotification(title, content);
    }

    //离开房间后恢复默认通知内容
    public static void notifyOutRoom() {
        // Same title and text that createNotify sets, so leaving a room brings back the first
        // look.
        String title = ContextUtils.getAppName() + MessageUtils.getString(R.string.string_fore_ground_service_title);
        String content = MessageUtils.getString(R.string.string_fore_ground_service_text);
        changeNotification(title, content);
    }

    //血字游戏房间通知
    public static void notifyBloodGame(String name) {
        String title = MessageUtils.getString(R.string.str_notify_blood_title, name);
        String content = MessageUtils.getString(R.string.str_notify_content_room);
        changeNotification(title, content);
    }


    private Notification createNotify(Context context, int notificationId) {
        String packageName = context.getPackageName();
        Intent appIntent = new Intent();


        // Tapping the notification starts this launcher component of the app's own package as a
        // MAIN/LAUNCHER intent.
        ComponentName componentName = new ComponentName(packageName, "com.quavonor.FakeLauncherActivity");
        appIntent = appIntent.setComponent(componentName);
        appIntent.setAction("android.intent.action.MAIN");
        appIntent.addCategory("android.intent.category.LAUNCHER");

        PendingIntent appPendingIntent;
        // From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // used; older versions use FLAG_CANCEL_CURRENT, which replaces any earlier PendingIntent
        // with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationManager = NotificationManagerCompat.from(context);
        // The package name is the channel id, matching the channel created below on API 26 and
        // later.
        builder = new NotificationCompat.Builder(context, packageName);
        builder.setSmallIcon(ProjectConfig.APP_ICON)
                .setContentTitle(ContextUtils.getAppName() + MessageUtils.getString(R.string.string_fore_ground_service_title))
                .setContentText(MessageUtils.getString(R.string.string_fore_ground_service_text))
                .setContentIntent(appPendingIntent)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts without sound and badges are turned off; creating a channel
            // whose id already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(packageName, packageName, NotificationManagerCompat.IMPORTANCE_LOW);
            channel.setDescription(packageName);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        // Priority applies below API 26; from API 26 on, the channel's importance governs instead.
        builder.setPriority(Notification.PRIORITY_MIN);
        this.sNotificationID = notificationId;
        // The build above is discarded; this one includes the priority.
        return builder.build();
    }

    private void changeNotify(String title, String content) {

        if (builder == null) {
            return;
        }
        // Uses the application instance rather than the context given to createNotify.
        NotificationManagerCompat manager = NotificationManagerCompat.from(MainApplication.getInstance());
        // setOnlyAlertOnce was set at creation, so these updates change the text without alerting
        // again.
        builder.setContentTitle(title).setContentText(content);
        manager.notify(sNotificationID, builder.build());
    }


    public static boolean notificationEnabled() {
        NotificationManagerCompat compat = NotificationManagerCompat.from(MainApplication.getInstance());
        return compat.areNotificationsEnabled();
    }

    /**
     * Both branches use the same action. API 26 and later name the package with the standard extra
     * key; older versions pass the package name and uid as "app_package" and "app_uid".
     */
    public static void jumpToNotificationSettingPage(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            safedk_Context_startActivity(context, intent);
        } else {
            // android 8.0以下
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            safedk_Context_startActivity(context, intent);
        }
    }

    /**
     * Shows the dialog only when notifications are off for the app; otherwise it does nothing.
     */
    public static void checkAndOpenNotificationPage(Context context) {
        if (!notificationEnabled()) {
            PermissionDialog dialog = new PermissionDialog(context, MessageUtils.getString(R.string.str_open_notification), (v) -> {
                jumpToNotificationSettingPage(context);
            });
            dialog.show();
        }
    }

    /**
     * Logs a fixed message and then starts the activity; a null intent is ignored.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
